/*
 * Touch handler for the map-gathering item of the user popup. It shows dark blue while the finger
 * is down. On release it resets to blue, closes the popup and starts MapGatherActivity through
 * startPage with no extra data.
 */
package cn.com.belrofen.business.listener.user;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.view.activity.gis.sydedex.MapGatherActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

/**
 * 	地图采集
 *
 */
public class UserMapGatherListener extends BaseOnTouchListener {
	/**
	 * This is the popup holding the item; it is only dismissed here.
	 */
	private PopupWindow pw;

	public UserMapGatherListener(PageActivity context, PopupWindow pw) {
		super(context);
		this.pw = pw;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity context)
			throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(context.getResources().getColor(
					R.color.blue_dark));
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(context.getResources()
					.getColor(R.color.blue));
			// The popup is closed first, then navigation starts, the same order the other
			// user-popup items follow.
			UserPopupWindow.dismissPw(pw);
			context.startPage(new Page(MapGatherActivity.class
					.getName(), null));
			break;
		default:
			break;
		}
		// This returns true for all actions, including moves and cancels, which do nothing.
		return true;
	}

}
