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

/**
 * Groups rows by "RESCLASS". The first row of each class shows only the class label, and later
 * rows of that class show type and count.
 */
public class ProjectResListAdapter extends INetgeoBaseAdapter {
	/**
	 * Holds the class of the row before the one being built, read from the list, so the output does
	 * not depend on the order in which rows are requested.
	 */
	private String currentLabel = "";
	
	public ProjectResListAdapter(List<Map<String, Object>> list,
			PageActivity activity) {
		super(list, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			PageActivity activity) {
		Map<String,Object> map = list.get(position);
		currentLabel = position > 0 ? ValidateUtil.toString(list.get(position - 1).get("RESCLASS")) : "";
		// rows of the same resource class follow a single label row
		if(!ValidateUtil.empty(currentLabel) && currentLabel.equals(ValidateUtil.toString(map.get("RESCLASS")))) {
			// convertView is not reused because the label and item rows use different layouts.
			convertView = LayoutInflater.from(activity).inflate(R.layout.gis_project_reslist_item, parent, false);
			TextView pri_type = (TextView) convertView.findViewById(R.id.gis_pri_type);
			TextView pri_num = (TextView) convertView.findViewById(R.id.gis_pri_num);
			pri_type.setText(ValidateUtil.toString(map.get("RESTYPE")));
			pri_num.setText(ValidateUtil.toString(map.get("RESNUM")));
		} else {
			// A row that opens a new class shows only the label, not its own RESTYPE or RESNUM.
			currentLabel = ValidateUtil.toString(map.get("RESCLASS"));
			convertView = LayoutInflater.from(activity).inflate(R.layout.gis_project_reslist_item_label, parent, false);
			TextView pril_label = (TextView) convertView.findViewById(R.id.gis_pril_label);
			pril_label.setText(currentLabel);
		}
		return convertView;
	}
	
}
