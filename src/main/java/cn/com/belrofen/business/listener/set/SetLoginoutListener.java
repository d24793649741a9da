/*
 * Touch listener for logging out: on finger release it opens the login page with "switch_account"
 * set to true; a press does nothing, and every touch event is consumed by returning true.
 */
package cn.com.belrofen.business.listener.set;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.view.activity.login.LoginActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

/**
 * 注销登陆
 */
public class SetLoginoutListener extends BaseOnTouchListener {

	public SetLoginoutListener(PageActivity act) {
		super(act);
	}

	public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			Intent intent = new Intent();
			intent.putExtra("switch_account", true);
			act.startPage(new Page(LoginActivity.class.getName(), null), intent);
			break;
		}
		return true;
	}

}
