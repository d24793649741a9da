/*
 * Binds project maps to rows of gis_project_list_item, showing the values under "prgname",
 * "resourcetype_name" and "gatherdate" as text. The list field comes from INetgeoBaseAdapter,
 * whose getView variant passes in the PageActivity used for inflation.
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

public class ProjectListAdapter extends INetgeoBaseAdapter {
	public ProjectListAdapter(List<Map<String, Object>> list,
			PageActivity activity) {
		super(list, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			PageActivity activity) {
		// A recycled row is reused as it is; all three text fields are overwritten below, so no
		// value from its previous item remains.
		if(convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.gis_project_list_item, parent, false);
		}
		Map<String,Object> map = list.get(position);
		TextView pri_name = (TextView) convertView.findViewById(R.id.gis_project_list_item_name);
		TextView pri_type = (TextView) convertView.findViewById(R.id.gis_project_list_item_type);
		TextView pri_date = (TextView) convertView.findViewById(R.id.gis_project_list_item_createdate);
		
		pri_name.setText(ValidateUtil.toString(map.get("prgname")));
		pri_type.setText(ValidateUtil.toString(map.get("resourcetype_name")));
		pri_date.setText(ValidateUtil.toString(map.get("gatherdate")));
		return convertView;
	}
}
