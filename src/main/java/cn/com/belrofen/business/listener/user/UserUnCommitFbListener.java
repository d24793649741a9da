/*
 * Touch handler for the popup item that queries unsubmitted feedback. It darkens the item while
 * pressed. On release it restores blue, sets the Intent extra "commit" to false, closes the popup
 * and opens SearchFbInfoActvity with that Intent. UserCommitFbListener opens the same activity
 * with true, so the extra alone separates the two lists.
 */
package cn.com.belrofen.business.listener.user;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.view.activity.feedback.SearchFbInfoActvity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

/**
 * 	查询未提交反馈
 *
 */
public class UserUnCommitFbListener extends BaseOnTouchListener{
	/**
	 * This is the popup holding the item, dismissed before navigating.
	 */
	private PopupWindow pw;
	
	public UserUnCommitFbListener(PageActivity context, PopupWindow pw) {
		super(context);
		this.pw = pw;
	}
	
	@Override
	public boolean onTouch(View v, final MotionEvent event, final PageActivity context) throws Exception {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundColor(context.getResources().getColor(R.color.blue_dark));
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundColor(context.getResources().getColor(R.color.blue));
				Intent i = new Intent();
				// The value false marks the unsubmitted case, the counterpart of the true sent by
				// the submitted-feedback item.
				i.putExtra("commit", false);
				
				UserPopupWindow.dismissPw(pw);
				
				context.startPage(new Page(SearchFbInfoActvity.class.getName(), null), i);
				break;
			default:
				break;
		}
		// Every action returns true, including the ones the switch ignores.
		return true;
	}

}
