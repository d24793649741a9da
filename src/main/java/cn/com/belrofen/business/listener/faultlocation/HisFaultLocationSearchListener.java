/*
 * Acts as a search button for fault location history: pressing darkens it, and releasing restores
 * its look and opens the fault location list screen. The query extras come from the tags on the
 * device and port fields, the domain_ value of a gisdomain lookup by the user's city id, and the
 * checkbox state.
 */
package cn.com.belrofen.business.listener.faultlocation;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.faultlocation.FaultLocationListActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import java.util.Map;

public class HisFaultLocationSearchListener extends BaseOnTouchListener {
	
	private	TextView gis_device,gis_port;
	
	private	CheckBox check;
	
	public HisFaultLocationSearchListener(PageActivity act,TextView gis_device,TextView gis_port ,CheckBox check) {
		super(act);
		this.gis_device = gis_device;
		this.gis_port = gis_port;
		this.check = check;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act)
			throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.drawable.gis_button_blue_dark);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.drawable.gis_button_blue);
			Intent intent = new Intent();
			// The gisdomain query runs synchronously on the touch-handling thread before the
			// Intent is filled, and its result map is read for domain_.
			Map<String,Object> domain = act.getServiceFactory().getResourceQueryService().
				query("gisdomain", ValidateUtil.toInt(act.getAgUser().getUser_Cityid()));
			// Only the tags go into the extras, not the visible text, so the fields must have been
			// filled by a pick that set their tags.
			intent.putExtras(act.makeBundleParams("deviceid",ValidateUtil.toString(gis_device.getTag()),
				"faultportid", ValidateUtil.toString(gis_port.getTag()),"domain_", ValidateUtil.toString(domain.get("domain_")),
				"type", check.isChecked() ? "1" : "0"));
			Page page = new Page(FaultLocationListActivity.class.getName(), null);
			act.startPage(page, intent);
			break;
		default:
			break;
		}
		// Returning false lets the view's own touch handling run as well.
		return false;
	}
}
