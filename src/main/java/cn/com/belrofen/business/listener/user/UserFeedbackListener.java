/*
 * Touch handler for the feedback item of the user popup. Pressing shows dark blue. Release returns
 * the item to blue, dismisses the popup through UserPopupWindow.dismissPw and opens
 * UserOpinionActivity with no extra data.
 */
package cn.com.belrofen.business.listener.user;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.view.activity.other.UserOpinionActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

/**
 * 	意见反馈
 *
 */
public class UserFeedbackListener extends BaseOnTouchListener {
	/**
	 * This is the popup that contains the item; it is used only to dismiss it on release.
	 */
	private PopupWindow pw;

	public UserFeedbackListener(PageActivity context, PopupWindow pw) {
		super(context);
		this.pw = pw;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity context)throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(context.getResources().getColor(R.color.blue_dark));
			break;
		case MotionEvent.ACTION_UP:
			// This undoes the pressed colour set on ACTION_DOWN. Moves and ACTION_CANCEL reach
			// default and change nothing.
			v.setBackgroundColor(context.getResources().getColor(R.color.blue));
			UserPopupWindow.dismissPw(pw);
			context.startPage(new Page(UserOpinionActivity.class.getName(), null));
			break;
		default:
			break;
		}
		// True is returned for every action, so even ignored ones count as consumed.
		return true;
	}

}
