/*
 * Toggles the project detail popup menu from a menu button. Touch down shows the pressed drawable.
 * Release restores the normal one and either dismisses the open popup or shows a new one built
 * from the parent layout and the project params.
 */
package cn.com.belrofen.business.listener.project;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class ProjectDetailMenuListener extends BaseOnTouchListener {

	private PopupWindow popupWindow;
	private RelativeLayout parent;
	private Bundle params;

	public ProjectDetailMenuListener(PageActivity act,
			PopupWindow popupWindow, RelativeLayout parent, Bundle params) {
		super(act);
		this.popupWindow = popupWindow;
		this.parent = parent;
		this.params = params;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act)
			throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.drawable.gis_user_meun_down);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.drawable.gis_user_meun);
			// The window returned on show is stored back in the field, so the next release sees it
			// showing and dismisses it instead of opening a second one.
			if (popupWindow != null && popupWindow.isShowing()) {
				UserPopupWindow.dismissPw(popupWindow);
			} else {
				popupWindow = UserPopupWindow.showPopupWindowByProjectDetail(
						act, parent, params);
			}
			break;
		}
		return true;
	}

}
