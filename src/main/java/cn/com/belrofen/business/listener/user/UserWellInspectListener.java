/*
 * Touch handler for the well-resource inspection item of the user popup. It shows dark blue on
 * press. On release it restores blue, closes the popup and starts InspectWellResourceListActvity
 * with an Intent carrying the boolean extra "commit" set to true, built the same way as the
 * feedback items.
 */
package cn.com.belrofen.business.listener.user;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.view.activity.inspect.InspectWellResourceListActvity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

/**
 * 	井资源巡检列表
 *
 */
public class UserWellInspectListener extends BaseOnTouchListener{
	/**
	 * This is the popup owning the item; it is only dismissed here.
	 */
	private PopupWindow pw;
	
	public UserWellInspectListener(PageActivity context, PopupWindow pw) {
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
				// The same "commit" key and true value as the submitted-feedback item, here sent
				// to the inspection list activity.
				i.putExtra("commit", true);
				
				UserPopupWindow.dismissPw(pw);
				
				// Navigation happens only on ACTION_UP and after the popup is closed; other
				// actions just return true.
				context.startPage(new Page(InspectWellResourceListActvity.class.getName(), null), i);
				break;
			default:
				break;
		}
		return true;
	}

}
