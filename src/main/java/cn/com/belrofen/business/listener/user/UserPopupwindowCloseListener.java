/*
 * Closes a popup when a touch lands below or to the right of a given child view. It compares the
 * event coordinates with that child's bottom and right edges on every touch action.
 */
package cn.com.belrofen.business.listener.user;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

/**
 * 	点击PopupWindow范围外的区域关闭窗口
 *
 */
public class UserPopupwindowCloseListener extends BaseOnTouchListener {
	/**
	 * This is the popup's root view; id must name a descendant of it, or findViewById returns null
	 * and the lookup throws.
	 */
	private View v;
	private int id;
	private PopupWindow pw;
	
	public UserPopupwindowCloseListener(PageActivity context, View v, int id, PopupWindow pw) {
		super(context);
		this.v = v;
		this.id = id;
		this.pw = pw;
	}

	@Override
	public boolean onTouch(View v1, MotionEvent event, PageActivity context) throws Exception {
		// Bounds are read again on each event, so layout changes are picked up.
		int bottom = v.findViewById(id).getBottom();
		int right = v.findViewById(id).getRight();
		int y = (int) event.getY();
		int x = (int) event.getX();
		// Example: bottom 400 and right 300; a touch at (120, 450) dismisses, while (120, 200)
		// keeps it open. Touches above or left of the child never dismiss.
		if (y > bottom || x > right) {
			UserPopupWindow.dismissPw(pw);
		}
		return true;
	}

}
