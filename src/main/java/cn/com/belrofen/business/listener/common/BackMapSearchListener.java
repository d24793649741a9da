/*
 * Finishes the activity when the touch is released, after setting the gis_left_pop background. A
 * press has no effect on the background.
 */
package cn.com.belrofen.business.listener.common;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class BackMapSearchListener extends BaseOnTouchListener {
	
	
	public BackMapSearchListener(PageActivity activity) {
		super(activity);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity activity) throws Exception {
			switch (event.getAction()){

			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.drawable.gis_left_pop);
				activity.finish();
				break;
		}
		// True is returned even for actions that do nothing here.
		return true;
	}

	
}
