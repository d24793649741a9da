/*
 * Touch handler that shows the item dark blue while pressed. On release it closes the user popup
 * and asks the page activity to show its cut-port dialog, passing the object type and parameter
 * bundle supplied at construction.
 */
package cn.com.belrofen.business.listener.user;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class UserOpenCutPortListener extends BaseOnTouchListener {
	
	private PopupWindow pw;
	/**
	 * Passed unchanged to showCutPortDialog on every release, with no null check in this class.
	 */
	private String objectType;
	private Bundle ps;
	
	public UserOpenCutPortListener(PageActivity context, View v, PopupWindow pw, String objectType, Bundle ps) {
		super(context);
		this.pw = pw;
		this.objectType = objectType;
		this.ps = ps;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity context) throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// setBackgroundResource with a colour id gives the same look as the getColor calls in
			// the sibling listeners without resolving the colour here.
			v.setBackgroundResource(R.color.blue_dark);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.color.blue);
			UserPopupWindow.dismissPw(pw);
			// Dismissing first leaves the cut-port dialog as the only window over the activity.
			context.showCutPortDialog(context, ps, objectType);
			break;
		default:
			break;
		}
		return true;
	}

}
