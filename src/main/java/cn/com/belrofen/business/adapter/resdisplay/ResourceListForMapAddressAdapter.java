/*
 * Builds rows for a map-location address list whose shown fields come from showList. Each showList
 * entry names a key (resource_attr_en) to read from the row's map. The first entry's value becomes
 * the row title. Each later entry's value goes into a TextView found by the entry's id, or into a
 * new TextView appended with a thin divider to the row's condition container. Every returned row
 * is tracked in the static listViews list.
 */
package cn.com.belrofen.business.adapter.resdisplay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 *@Description: 地图定位--地址列表
 */

public class ResourceListForMapAddressAdapter extends INetgeoBaseAdapter{
	/**
	 * Static and shared by every instance. Each getView call appends the row it returns and drops
	 * the recycled row it was given; a new adapter starts the list empty.
	 */
	public static List<View> listViews = new ArrayList<View>();
	private boolean isfeedback = false;
	
	private int mResource;
	
	private LayoutInflater mLayoutInflater;
	
	private ViewHolder holder;
	private List<Map<String,Object>> showList;
	private Properties properties;
	
	private Map<Integer, Boolean> selectMap;
	
	public ResourceListForMapAddressAdapter(PageActivity act, List<Map<String, Object>> list, int resource, List<Map<String, Object>> showList
			){
		super(list, act);
		this.mResource = resource;
		LayoutInflater inflater = (LayoutInflater) act.getSystemService(act.LAYOUT_INFLATER_SERVICE);  
		mLayoutInflater = inflater;
		this.showList = showList;
		properties= FileOperation.getPropertiesFile("inetgeo.properties", act);
		isfeedback = ValidateUtil.toBoolean(Crypt.getProperty(properties.getProperty("inetgeo.feedback.visible")));
		selectMap = new HashMap<Integer,Boolean>();
		listViews.clear();
	}
	
	public View getView(int pos,View src,ViewGroup vw,PageActivity act) { 
		holder = new ViewHolder();
		View v = mLayoutInflater.inflate(mResource,vw,false);
		holder.t_valueName = (TextView) v.findViewById(R.id.gis_list_item_title_value);
		holder.t_attr1 = (TextView) v.findViewById(R.id.gis_list_item_attr1);
		holder.linearLayout = (LinearLayout)v.findViewById(R.id.gis_include_list_condition);
		
		final Map<String, Object> map = list.get(pos);
		for(int i = 0;i < showList.size(); i++){
			Map<String, Object> showMap = showList.get(i);
			String key = ValidateUtil.toString(showMap.get("resource_attr_en"));
			String value = "";
			// An entry with no key gives an empty value instead of looking up map with an empty
			// key.
			if("".equals(key)){
				value  = "";
			}else{
				value = ValidateUtil.toString(map.get(key));
			}
			switch(i)
			{
			case 0:
				holder.t_valueName.setText(value);
			break;
			default:
				int keytitle  = ValidateUtil.toInt(showMap.get("id"));
				TextView titleText = (TextView) v.findViewById(keytitle);
				// Example: with three showList entries and no matching ids in the layout, entries
				// 1 and 2 each add a TextView and a divider, so four children are appended to the
				// container.
				if(null == titleText){
					titleText = new TextView(act);
					// The new TextView takes the layout params of the t_attr1 view, so added
					// fields are sized like the layout's own attribute field.
					titleText.setLayoutParams(holder.t_attr1.getLayoutParams());
					titleText.setText(value);
					// Only positive ids are assigned, so an entry whose id converts to zero or
					// less gets a TextView with no id, and findViewById cannot find it later.
					if(keytitle > 0){
						titleText.setId(keytitle);
					}
					holder.linearLayout.addView(titleText);
					View lineview = createLine();
					holder.linearLayout.addView(lineview);
				}else{
					titleText.setText(value);
				}
				break;
			}
		}
		// List.remove does nothing when src is null or not tracked, so a row shown for the first
		// time is simply added.
		listViews.remove(src);
		listViews.add(v);
		return v;
	}
	
	/**
	 * Returns a full-width divider one pixel high with the gray_weak background.
	 */
	private View createLine(){
		View view = new View(act);
		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		view.setLayoutParams(params); 
		view.setBackgroundResource(R.color.gray_weak);
		return view;
	}
	
	private class ViewHolder{
		CheckBox checked;
		TextView t_valueName;
		TextView t_attr1;
		TextView t_isfeedBack;
		LinearLayout linearLayout;
	} 
}
