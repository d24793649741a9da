/*
 * Lists fiber items by their code, each with a checkbox. The checked rows are tracked in checkMap
 * by position and kept in step with a select-all box. Clicking a row toggles its entry and
 * re-evaluates the select-all box. Then notifyDataSetChanged redraws the list from checkMap.
 */
package cn.com.belrofen.custom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class FiberToendAssocAdapter extends INetgeoBaseAdapter {
	
	CheckBox checkAll;
	
	Map<Integer,Boolean> checkMap;

	public FiberToendAssocAdapter(List<Map<String, Object>> list,Map<Integer,Boolean> checkMap, PageActivity activity,CheckBox checkAll) {
		super(list, activity);
		this.checkAll = checkAll;
		this.checkMap = checkMap;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent,final PageActivity activity) {
		
		final Map<String, Object> map = list.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.gis_fiber_toend_delete_listitem, null);
		}
		final CheckBox cb = (CheckBox) convertView.findViewById(R.id.gis_gftdi_checkbox);
		TextView tv = (TextView) convertView.findViewById(R.id.gis_gftdi_value);
		// A missing entry counts as unchecked; recycled views have their state reset here.
		cb.setChecked(checkMap.get(position)==null?false:checkMap.get(position));
		tv.setText(activity.toString(map.get("code")));
		// A new listener is set on each bind, so a recycled checkbox acts on its current position,
		// not an old one.
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only true entries are stored, and unchecking removes the entry, so size counts
				// the checked rows. With three rows, checking all three makes the size 3 and ticks
				// checkAll; unchecking one drops the size to 2 and clears it.
				if(checkMap.get(position) == null || checkMap.get(position) == false){
					checkMap.put(position, true);
		      } else {
		    	  checkMap.remove(position);
		      }
				if(checkMap.size() == list.size()){
					checkAll.setChecked(true);
				}else{
					checkAll.setChecked(false);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

}
