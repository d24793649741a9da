/*
 * Handles a return-home entry inside a popup menu. Holding the entry colors it blue_dark and
 * release colors it blue. Release then closes the popup through UserPopupWindow.dismissPw, starts
 * MainActivity and finishes the current activity.
 */
package cn.com.belrofen.business.listener.common;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.view.activity.main.MainActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class MenuReturnHomeListener extends BaseOnTouchListener{

	private PopupWindow pw;
	
	public MenuReturnHomeListener(PageActivity activity,PopupWindow pw) {
		super(activity);
		this.pw = pw;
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
			// The popup is dismissed before the page changes, so it does not stay attached to the
			// activity that is about to finish.
			UserPopupWindow.dismissPw(pw);
			activity.startPage(new Page(MainActivity.class.getName(), null));
			activity.finish();
			break;
		}
		return true;
	}

}
