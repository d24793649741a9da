/*
 * Touch handler for the personal-information item of the user popup. It darkens the item on press.
 * On release it restores blue, closes the popup via UserPopupWindow.dismissPw and opens
 * UserInfoActivity with an empty Page payload.
 */
package cn.com.belrofen.business.listener.user;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.view.activity.other.UserInfoActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

/**
 * 	个人信息
 *
 */
public class UserInfoListener extends BaseOnTouchListener {
	/**
	 * This is the popup hosting the item, held so it can be dismissed when the item is released.
	 */
	private PopupWindow pw;

	public UserInfoListener(PageActivity context, PopupWindow pw) {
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
			// The popup is dismissed before startPage so it is no longer showing over this
			// activity when the new page opens.
			UserPopupWindow.dismissPw(pw);
			context.startPage(new Page(UserInfoActivity.class.getName(), null));
			break;
		default:
			break;
		}
		return true;
	}

}
