/*
 * Closes the current activity when its button is released, tinting the button a weaker gray while
 * pressed and restoring gray before finishing.
 */
package cn.com.belrofen.business.listener.reslist;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

/**
 * 退出当前地图
 * 
 *
 */
public class CloseCurrentListener extends BaseOnTouchListener {

	/**
	 * 构造器
	 */
	public CloseCurrentListener (PageActivity activity) {
		super(activity);
	}

	/* (non-Javadoc)
	 * @see cn.com.belrofen.frame.base.listener.BaseOnTouchListener#onTouch(android.view.View, android.view.MotionEvent, cn.com.belrofen.frame.base.activity.PageActivity)
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event, PageActivity act)
			throws Exception {
		switch (event.getAction()) {
			    case MotionEvent.ACTION_DOWN:
					view.setBackgroundColor(act.getResources().getColor(R.color.gray_weak));
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundColor(act.getResources().getColor(R.color.gray));
					// Finishing happens only on ACTION_UP. An ACTION_CANCEL falls through the
					// switch, leaves the screen open and keeps the pressed color.
					act.finish();
					break;
		}
		return true;
	}

}
