/*
 * Touch handler for the exit item of the user popup. It darkens the item while pressed. On release
 * it restores the blue background, closes the popup and shows a confirmation dialog whose confirm
 * action is a LoginExitListener bound to the same activity.
 */
package cn.com.belrofen.business.listener.user;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.listener.login.LoginExitListener;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

/**
 * 	退出
 *
 */
public class UserExitListener extends BaseOnTouchListener {
	private PopupWindow pw;

	public UserExitListener(PageActivity context, PopupWindow pw) {
		super(context);
		this.pw = pw;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity context) throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(context.getResources().getColor(R.color.blue_dark));
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(context.getResources().getColor(R.color.blue));
			// The popup is closed before the dialog opens, so only the confirmation remains on
			// screen.
			UserPopupWindow.dismissPw(pw);
			
			// The dialog asks whether to quit the program, and any exit work is left to
			// LoginExitListener.
			context.showDialog("系统提示", "确定要退出程序吗？", new LoginExitListener(context));
			break;
		default:
			break;
		}
		return true;
	}

}
