/*
 * Handles a popup menu entry that opens the page named by url. Holding the entry colors it
 * blue_dark and release colors it blue. Release then dismisses the popup through
 * UserPopupWindow.dismissPw and starts the page.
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

public class UserOnTouchListener extends BaseOnTouchListener{

	private PopupWindow pw;
	private String url;
	private Bundle ps;
	
	public UserOnTouchListener(PageActivity activity,PopupWindow pw, String url, Bundle ps) {
		super(activity);
		this.pw = pw;
		this.url = url;
		this.ps = ps;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity activity)
			throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(activity.getResources().getColor(R.color.blue_dark));
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(activity.getResources().getColor(R.color.blue));
			UserPopupWindow.dismissPw(pw);
			Intent intent = new Intent();
			// The extras in ps are copied into a new Intent, and url is used as the page name in
			// the Page given to startPage. The current activity stays open underneath.
			intent.putExtras(ps);
			activity.startPage(new Page(url, null), intent);
			break;
		}
		return true;
	}

}
