/*
 * Binds cascade-list rows from a list of maps and reuses recycled rows. Each row gets four text
 * fields from the entry's name, devname, assemblename and count values. getView first looks up the
 * row's TextViews into fields, then initValue writes the text, so the fields point at the row
 * being bound.
 */
package cn.com.belrofen.business.adapter.resdisplay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class ResourceListForXCustomerCascadeAdapter extends BaseAdapter{
	
	private List<Map<String, Object>> data;

	private TextView codeTV;
	private TextView latTV;
	private TextView lonTV;
	private TextView gatherdateTV;
	private String code = "";
	private String lat = "";
	private String lon = "";
	private String gatherdate = "";
	
	private PageActivity act;
	
	public ResourceListForXCustomerCascadeAdapter(PageActivity act, List<Map<String, Object>> data) {
		this.act = act;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an item's id changes if data is reordered.
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		
		if(null == convertView){
			convertView = LayoutInflater.from(act).inflate(R.layout.gis_xcustomer_cascade_resource_list_item, null);
		}
		
		final Map<String, Object> map = data.get(position);

		// findView must run before initValue, which writes into the TextView fields set here; a
		// recycled row has its views looked up again.
		findView(convertView);
		
		initValue(map);
		
		return convertView;
	}

	private void findView(View convertView) {
		codeTV=(TextView) convertView.findViewById(R.id.gis_xcustomer_cascade_list_item_name);
		latTV=(TextView) convertView.findViewById(R.id.gis_xcustomer_cascade_list_item_olt);
		lonTV=(TextView) convertView.findViewById(R.id.gis_xcustomer_cascade_list_item_pos);
		gatherdateTV=(TextView) convertView.findViewById(R.id.gis_xcustomer_cascade_list_item_count);
	}

	private void initValue(Map<String, Object> map) {
		code = ValidateUtil.toString(map.get("name"));
		// assemblename is stored in lon and shown in lonTV (the pos view), while devname goes to
		// lat and latTV (the olt view).
		lon = ValidateUtil.toString(map.get("assemblename"));
		lat = ValidateUtil.toString(map.get("devname"));
		gatherdate = ValidateUtil.toString(map.get("count"));
		
		codeTV.setText(code);
		latTV.setText(lat);
		lonTV.setText(lon);
		gatherdateTV.setText(gatherdate);
	}
	

}
