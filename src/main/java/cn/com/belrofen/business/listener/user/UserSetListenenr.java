/*
 * Touch handler for the settings item of the user popup. Pressed, it turns dark blue. Released, it
 * returns to blue, dismisses the popup through UserPopupWindow.dismissPw and opens SetActivity via
 * startPage with no extra data.
 */
package cn.com.belrofen.business.listener.user;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.view.activity.login.SetActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

/**
 * 	设置
 *
 */
public class UserSetListenenr extends BaseOnTouchListener {
	/**
	 * This is the popup containing the item, referenced only so it can be closed.
	 */
	private PopupWindow pw;

	public UserSetListenenr(PageActivity context, PopupWindow pw) {
		super(context);
		this.pw = pw;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity context)throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(context.getResources().getColor(
					R.color.blue_dark));
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(context.getResources().getColor(R.color.blue));
			UserPopupWindow.dismissPw(pw);
			// Navigation runs only on ACTION_UP, after the popup is gone. Cancelled gestures reach
			// default and open nothing.
			context.startPage(new Page(SetActivity.class.getName(), null));
			break;
		default:
			break;
		}
		return true;
	}

}
