/*
 * Fills optic path rows with the logical code, A and Z sites and rooms, standard name and type,
 * and shows a needs-scheduling marker. Rows are recycled whenever the list hands back a view.
 * setListResult lets the owner swap in a new result list.
 */
package cn.com.belrofen.business.adapter.order.fiberscheduler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

/**
 * 光纤自动调度光路列表适配
 * 
 */
public class OpticListAdapter extends INetgeoBaseAdapter {
	
	public OpticListAdapter(List<Map<String, Object>> list, PageActivity activity) {
		super(list, activity);
	}
	
	@Override
	public View getView(int i, View view, ViewGroup viewgroup, PageActivity activity) {
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.gis_fs_optic_item, null);
		}
		TextView tvLogicalcode = (TextView) view.findViewById(R.id.list_item_name);
		TextView tvAsite = (TextView) view.findViewById(R.id.list_item_optic_asite);
		TextView tvZsite = (TextView) view.findViewById(R.id.list_item_optic_zsite);
		TextView tvAroom = (TextView) view.findViewById(R.id.list_item_optic_aroom);
		TextView tvZroom = (TextView) view.findViewById(R.id.list_item_optic_zroom);
		TextView tvStandardName = (TextView) view.findViewById(R.id.list_item_optic_standardname);
		TextView tvNeedsch = (TextView) view.findViewById(R.id.gis_fs_optic_needsch);
		TextView tvType = (TextView) view.findViewById(R.id.imageview_type);
		ImageView ivStart = (ImageView) view.findViewById(R.id.imageview_start);
		ImageView ivEnd = (ImageView) view.findViewById(R.id.imageview_end);
		
		Map<String, Object> map = list.get(i);
		
		// logicalcode is read with toString directly, so every row must carry a non-null value for
		// it.
		tvLogicalcode.setText(map.get("logicalcode").toString());
		tvAsite.setText(activity.toString(map.get("asite")));
		tvZsite.setText(activity.toString(map.get("zsite")));
		tvAroom.setText(activity.toString(map.get("aroom")));
		tvZroom.setText(activity.toString(map.get("zroom")));
		tvStandardName.setText(activity.toString(map.get("standardname")));
		tvType.setText(activity.toString(map.get("type")));
		// The marker shows for any needsch whose text is not "1"; only "1" hides it.
		if (!"1".equals(activity.toString(map.get("needsch")))) {
			tvNeedsch.setVisibility(View.VISIBLE);
		} else {
			tvNeedsch.setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * Only the list reference is replaced; nothing here redraws the list.
	 */
	public void setListResult(List<Map<String, Object>> listResult) {
		this.list = listResult;
	}
	
}
