/*
 * Shows each resource map as a row of gis_project_resource_list_item whose only text is the map's
 * "NAME" value. Rows are built through INetgeoBaseAdapter's getView variant, which supplies the
 * PageActivity.
 */
package cn.com.belrofen.business.adapter.project;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class ProjectResourceAdapter extends INetgeoBaseAdapter {

	public ProjectResourceAdapter(List<Map<String, Object>> list,
			PageActivity activity) {
		super(list, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			PageActivity activity) {
		Map<String,Object> map = list.get(position);
		// Inflation happens only when no recycled row is given; the name is set on every call, so
		// a reused row shows its new item.
		if(convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.gis_project_resource_list_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.gis_prli_item_name);
		name.setText(ValidateUtil.toString(map.get("NAME")));
		return convertView;
	}
	
}
