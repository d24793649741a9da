/*
 * When a touch is released, closes the activity's dialog and opens the settings page chosen by
 * item through AppInfo.openSet; the background turns gray while pressed and lighter gray on
 * release.
 */
package cn.com.belrofen.business.listener.order.custom;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.frame.application.AppInfo;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

/**
 * 对话框中打开设置页面
 */
public class OpenSetListener extends BaseOnTouchListener {

	public OpenSetListener(PageActivity act, int item) {
		super(act);
		this.item = item;
	}

	private int item;

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.color.gray);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.color.gray_weak);
			act.hideDialog();
			AppInfo.openSet(act, item);
			break;
		}
		// Unlike the other listeners here, reports the event as not consumed.
		return false;
	}

}
