/*
 * Renders rows of a cut-port list, each with a checkbox, a name and a bandwidth. It overrides
 * SimpleAdapter's binding with its own: each row's text comes from data by the first two keys in
 * from, and the check state comes from the caller's selected map.
 */
package cn.com.belrofen.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomDialogCutPortAdapter extends SimpleAdapter{

	private Context context;
	
	/**
	 * Keyed by row position, and shared with the caller, which owns the contents. A row shows
	 * checked when any value is stored for it, so even a stored false displays as checked.
	 */
	private HashMap<Integer, Boolean> selected = null;
	
	private List<Map<String, Object>> data = null;
	
	private String[] from;
	
	private int[] to;
	
	public CustomDialogCutPortAdapter(Context context,List<Map<String, Object>> data,
			int resource,String[] from , int[] to,HashMap<Integer, Boolean> selected) {
		super(context, data, resource, from, to);
		this.context = context;
		this.data = data;
		this.from = from;
		this.to = to;
		this.selected = selected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			// Always inflates gis_cutport_list_item, not the resource given to the constructor,
			// and inflates it with no parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.gis_cutport_list_item, null);
		}
		CheckBox gis_gcli_select_checked = (CheckBox)convertView.findViewById(R.id.gis_gcli_select_checked);
		// Only the first two entries of to and from are used: to[0] with from[0] for the name, and
		// to[1] with from[1] for the bandwidth. Both arrays therefore need at least two elements.
		TextView gis_gcli_cutport_name = (TextView)convertView.findViewById(to[0]);
		TextView gis_gcli_cutport_bandwidth = (TextView)convertView.findViewById(to[1]);
		gis_gcli_select_checked.setChecked(selected.get(position) ==null? false : true);
		Map<String,Object> rowMap = data.get(position);
		gis_gcli_cutport_name.setText(ValidateUtil.toString(rowMap.get(from[0])));
		gis_gcli_cutport_bandwidth.setText(ValidateUtil.toString(rowMap.get(from[1])));
		return convertView;
	}
	
}
