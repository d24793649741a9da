/*
 * Finishes the activity on touch release. Presses change nothing on the view, and true is returned
 * for every action.
 */
package cn.com.belrofen.business.listener.common;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

public class OnTouchFinishListener extends BaseOnTouchListener {


	public OnTouchFinishListener(PageActivity activity) {
		super(activity);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity activity) throws Exception {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			activity.finish();
			break;
		}
		return true;
	}

}
