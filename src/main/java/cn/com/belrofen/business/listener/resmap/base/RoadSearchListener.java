/*
 * Opens MapAddressListActivity for a result as soon as the route address field is pressed down,
 * not when it is released.
 */
package cn.com.belrofen.business.listener.resmap.base;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.view.sydedex.MapAddressListActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

/**
 * 地图  路线地址  监听 动作
 * */
public class RoadSearchListener extends BaseOnTouchListener{
	
	public RoadSearchListener(PageActivity act) {
		super(act);
	}

	@Override
	public boolean onTouch(View currView, MotionEvent event, PageActivity act)
			throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Intent intent = new Intent(act, MapAddressListActivity.class);
			// The result comes back to act's onActivityResult under request code 100.
			act.startActivityForResult(intent, 100);
			break;
		case MotionEvent.ACTION_UP:

			break;
		default:
			break;
		}
	
		return false;
	}

}
