/*
 * Handles a popup menu entry that jumps to another page. Holding the entry colors it blue_dark and
 * release colors it blue. Release then dismisses the popup and starts the page named activityName.
 */
package cn.com.belrofen.business.listener.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class PopupJumpListener extends BaseOnTouchListener {

	private PopupWindow pw;
	private String activityName;
	private Bundle ps;

	public PopupJumpListener(PageActivity activity, PopupWindow pw,
			String activityName, Bundle ps) {
		super(activity);
		this.pw = pw;
		this.activityName = activityName;
		this.ps = ps;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity activity)
			throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(activity.getResources().getColor(
					R.color.blue_dark));
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(activity.getResources().getColor(R.color.blue));
			UserPopupWindow.dismissPw(pw);
			Intent intent = new Intent();
			// The extras in ps are copied into a new Intent, and startPage receives it along with
			// a Page built from activityName. Unlike the return-home listener, the current
			// activity is not finished, so back returns to it.
			intent.putExtras(ps);
			activity.startPage(new Page(activityName, null), intent);
			break;
		}
		return true;
	}

}
