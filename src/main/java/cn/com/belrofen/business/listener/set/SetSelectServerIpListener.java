/*
 * Touch handler for an add-server control. Pressing swaps the control's background drawable, and
 * lifting the finger swaps it again and opens ServerInfoActivity through the page activity's
 * startPage.
 */
package cn.com.belrofen.business.listener.set;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.view.activity.other.ServerInfoActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

/**
 * 	add into the servers
 *
 */
public class SetSelectServerIpListener extends BaseOnTouchListener {
	private View v;
	
	public SetSelectServerIpListener(PageActivity context,View v) {
		super(context);
		this.v = v;
	}
	
	@Override
	public boolean onTouch(View v1, MotionEvent event, PageActivity context) throws Exception {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v1.setBackgroundResource(R.drawable.gis_add_normal);
				break;
			case MotionEvent.ACTION_UP:
				v1.setBackgroundResource(R.drawable.gis_add_pressed);
				// Navigation happens only on ACTION_UP. A cancelled gesture falls to default and
				// opens nothing, and the Page carries no extra data.
				context.startPage(new Page(ServerInfoActivity.class.getName(), null));
				break;
			default:
				break;
		}
		// Every action, including the ignored ones, is reported as handled.
		return true;
	}

}
