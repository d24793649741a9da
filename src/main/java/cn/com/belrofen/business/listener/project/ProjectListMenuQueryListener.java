/*
 * Toggles the project query popup from the list page's menu button. The popup is built with the
 * list layout and the ProjectListAsync, so a query chosen in it can reload that list.
 */
package cn.com.belrofen.business.listener.project;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.com.belrofen.business.async.project.ProjectListAsync;
import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class ProjectListMenuQueryListener extends BaseOnTouchListener {
	private PopupWindow popupWindow;
	private RelativeLayout layout;
	private ProjectListAsync async;

	public ProjectListMenuQueryListener(PageActivity act,
			PopupWindow popupWindow, RelativeLayout layout,
			ProjectListAsync async) {
		super(act);
		this.popupWindow = popupWindow;
		this.layout = layout;
		this.async = async;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act)
			throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Down and up set the same drawable, so this button shows no pressed state.
			v.setBackgroundResource(R.drawable.gis_offdownload_order);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.drawable.gis_offdownload_order);
			// As in the detail menu, the shown window is kept in the field so the next release
			// closes it instead of opening another.
			if (popupWindow != null && popupWindow.isShowing()) {
				UserPopupWindow.dismissPw(popupWindow);
			} else {
				popupWindow = UserPopupWindow.showPopupWindowByProjectQuery(
						act, layout, async);
			}
			break;
		}
		return true;
	}

}
