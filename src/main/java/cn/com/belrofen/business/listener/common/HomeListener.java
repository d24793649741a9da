/*
 * Returns to the main page. The button shows gis_home_down while held, and on release it shows
 * gis_home_up, starts MainActivity through startPage with no extra page data, and finishes the
 * current activity.
 */
package cn.com.belrofen.business.listener.common;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.view.activity.main.MainActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class HomeListener extends BaseOnTouchListener{

	public HomeListener(PageActivity activity) {
		super(activity);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity activity) throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.drawable.gis_home_down);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.drawable.gis_home_up);
			// Finishing after startPage takes the current page out of the back stack, so back from
			// the main page does not return here.
			activity.startPage(new Page(MainActivity.class.getName(), null));
			activity.finish();
			break;
		}
		return true;
	}

	
}
