/*
 * Touch handler for the popup item that queries submitted feedback. It darkens the item while
 * pressed. On release it restores blue, closes the owning popup and opens SearchFbInfoActvity with
 * an Intent whose boolean extra "commit" is true. UserUnCommitFbListener does the same with false,
 * so that extra is the only difference between the two items.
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
 * 	查询已提交反馈
 *
 */
public class UserCommitFbListener extends BaseOnTouchListener{
	/**
	 * This is the popup holding the item, kept only so it can be dismissed before navigating.
	 */
	private PopupWindow pw;
	
	public UserCommitFbListener(PageActivity context, PopupWindow pw) {
		super(context);
		this.pw = pw;
	}
	
	@Override
	public boolean onTouch(View v1, MotionEvent event, PageActivity context) throws Exception {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v1.setBackgroundColor(context.getResources().getColor(R.color.blue_dark));
				break;
			case MotionEvent.ACTION_UP:
				v1.setBackgroundColor(context.getResources().getColor(R.color.blue));
				Intent i = new Intent();
				// The value true marks the submitted case; the target activity reads this key.
				i.putExtra("commit", true);
				UserPopupWindow.dismissPw(pw);
				// This overload of startPage passes the Intent along with the Page, unlike the
				// plain navigations in the sibling listeners.
				context.startPage(new Page(SearchFbInfoActvity.class.getName(), null), i);
				break;
			default:
				break;
		}
		return true;
	}

}
