/*
 * Opens the resource map screen when a touch ends, passing subclass-supplied data as extras.
 * Subclasses implement getData to provide the fields, and BundleUtil converts them to a Bundle.
 * type is then forced to 9, so any type key from getData is overwritten.
 */
package cn.com.belrofen.business.listener.faultlocation;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

import java.util.Map;

public abstract class FaultLocationGotoMapListener extends BaseOnTouchListener {
	
	public abstract Map<String,Object> getData();

	public FaultLocationGotoMapListener(PageActivity act) {
		super(act);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act)
			throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			Map<String,Object> data = getData();
			Bundle bundle = BundleUtil.toMap(data);
			Intent data1 = new Intent();
			bundle.putInt("type", 9);
			data1.putExtras(bundle);
			Page page = new Page(ResourceMapActivity.class.getName(), null);
			act.startPage(page, data1);
			break;
		default:
			break;
		}
		// Returning true consumes every event, including ACTION_DOWN, which keeps the rest of the
		// gesture, ACTION_UP included, coming to this listener.
		return true;
	}
}
