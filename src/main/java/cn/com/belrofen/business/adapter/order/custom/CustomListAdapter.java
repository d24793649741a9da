/*
 * Shows one row per resource: its name, address, system and manual cover types, and its distance
 * from the point given by the launching intent's x and y extras. Each call computes that distance
 * from the row's geox and geoy. It then stores the formatted result back into the row map under
 * distance, so the coding listener receives it with the rest of the row.
 */
package cn.com.belrofen.business.adapter.order.custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belrofen.business.listener.order.custom.CustomListItemListener;
import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.Util;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomListAdapter extends INetgeoBaseAdapter{
	
	private Bundle params;
	public CustomListAdapter(List<Map<String, Object>> list, PageActivity activity) {
		super(list, activity);
		params = activity.getIntent().getExtras();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup, PageActivity activity) {
		// Rows are recycled, so inflation happens only when the list has no old view to hand back.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.gis_custom_list_item, null);
		}
		
		TextView tvName = (TextView)view.findViewById(R.id.gis_gcli_name);
		TextView tvGongli = (TextView)view.findViewById(R.id.gis_gcli_gongli);
		TextView tvAddr = (TextView)view.findViewById(R.id.gis_gcli_addr);
		TextView tvSystem = (TextView) view.findViewById(R.id.gis_gcli_system);
		TextView tvUser = (TextView) view.findViewById(R.id.gis_gcli_user);
		TextView tvGcoding = (TextView) view.findViewById(R.id.gis_gcli_gcoding);
		
		Map<String, Object> map = list.get(i);
		String distanceStr = GetLocationManager.distance(toDouble(params.get("x")), toDouble(params.get("y")),
				toDouble(map.get("geox")), toDouble(map.get("geoy")));
		
		tvName.setText(activity.toString(map.get("name")));
		tvGongli.setText(distanceStr);
		tvAddr.setText(activity.toString(map.get("addressid")));
		tvSystem.setText("系统:" + Util.covertype(activity.toString(map.get("syscovertype"))));
		tvUser.setText("人工:" + Util.covertype(activity.toString(map.get("usercovertype"))));
		
		map.put("distance", distanceStr);
		String resourcetypeid = activity.toString(params.get("resourcetypeid"));
	    // Type code 3 is passed here; CustomCheckAdapter passes 4 for its resource rows.
	    tvGcoding.setOnClickListener(new CustomListItemListener(activity, (HashMap) map,resourcetypeid, 3));
		
		return view;
	}
	
	private Double toDouble(Object obj) {
		return ValidateUtil.toDouble(obj);
	}
}
