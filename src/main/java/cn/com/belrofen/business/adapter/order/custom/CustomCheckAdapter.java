/*
 * Builds the rows of a list that mixes group header rows, which carry a non-empty label, with
 * resource rows. Resource rows use checkboxes to show which access methods apply and whether the
 * row is picked. Pick state lives in itemSelectMap, keyed by list position. Tapping a row's pick
 * box flips that entry and redraws the list, and getView reads the entry back each time it builds
 * the row.
 */
package cn.com.belrofen.business.adapter.order.custom;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.listener.order.custom.CustomListItemListener;
import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomCheckAdapter extends INetgeoBaseAdapter{
	
	private LayoutInflater inflater;
	private Bundle params;
	/**
	 * Picked positions map to true. Unpicked positions have no entry at all, because the click
	 * handler removes the entry instead of storing false.
	 */
	HashMap<Integer, Boolean> itemSelectMap;//选择map
	
	public CustomCheckAdapter(List<Map<String, Object>> list, HashMap<Integer, Boolean> itemSelectMap, PageActivity activity) {
		super(list, activity);
		this.itemSelectMap = itemSelectMap;
		inflater = LayoutInflater.from(activity);
		params = activity.getIntent().getExtras();
		// With no map passed in, the adapter creates its own, so pick state is then held only
		// inside this adapter.
		if(this.itemSelectMap == null) {
			initMap();
		}
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup, final PageActivity activity) {		
		ViewHolder viewHolder = new ViewHolder();
		Map<String, Object> map = list.get(i);
		Object label = map.get("label");
		View rtv;
		// An empty label marks a resource row. Any other label turns the row into a group header
		// that shows that label.
		if (ValidateUtil.empty(label)) {
			String resourcetype_cn = activity.toString(map.get("resourcetype_cn"));
	
			// Each call inflates a fresh row and does not reuse the passed-in view, so the holder
			// is not kept as a tag.
			rtv = inflater.inflate(R.layout.gis_custom_check_list_item, viewgroup, false);
			viewHolder.cbPon = (CheckBox) rtv.findViewById(R.id.gis_gcli_pon);
			viewHolder.cbFiber = (CheckBox) rtv.findViewById(R.id.gis_gcli_fiber);
			viewHolder.cbPointFiber = (CheckBox) rtv.findViewById(R.id.gis_gcli_point_fiber);
			viewHolder.cbTrans = (CheckBox) rtv.findViewById(R.id.gis_gcli_trans);
			viewHolder.cbNo = (CheckBox) rtv.findViewById(R.id.gis_gcli_no);
			TextView tvTypeName = (TextView) rtv.findViewById(R.id.gis_gcli_typename);
			TextView tvName = (TextView) rtv.findViewById(R.id.gis_gcli_name);
			TextView tvGongli = (TextView) rtv.findViewById(R.id.gis_gcli_gongli);
			TextView tvAddr = (TextView) rtv.findViewById(R.id.gis_gcli_addr);
			TextView tvGcoding = (TextView) rtv.findViewById(R.id.gis_gcli_gcoding);
			CheckBox cbItemSelect = (CheckBox) rtv.findViewById(R.id.gis_gcli_select_checked);
            
			double distance = ValidateUtil.toDouble(map.get("distance"));
			int ponnum = ValidateUtil.toInt(map.get("ponnum"));
			int fibernum = ValidateUtil.toInt(map.get("fibernum"));
			int devnum = ValidateUtil.toInt(map.get("devnum"));
			
			// The pon box is ticked only when ponnum is non-zero and distance is at most 100. For
			// example, ponnum 2 at distance 80 gives true, while the same ponnum at distance 150
			// gives false.
			boolean pon = (ponnum != 0 && !(distance > 100)) ? true : false;
			boolean isfibertype=  resourcetype_cn.equals(Const.CUSTOMER_INFO_RESOURCETYPE_SITE)?true:false	;
			// Both fiber boxes need a non-zero fibernum plus the matching resource type: site rows
			// can tick only cbFiber, and resource point rows only cbPointFiber.
			boolean fiber = (fibernum == 0) ? false : isfibertype;
			boolean ispointfibertype=  resourcetype_cn.equals(Const.CUSTOMER_INFO_RESOURCETYPE_RESOURCEPOINT)?true:false	;
			boolean ponit_fiber = (fibernum == 0) ? false : ispointfibertype;
			// trans is ticked when distance is at most 100 and devnum is non-zero. A distance of
			// exactly 100 still counts.
			boolean trans = (distance > 100 || devnum == 0) ? false : true;
			
			//设置选择控件是否选中
			cbItemSelect.setChecked(itemSelectMap.get(i)==null?false: itemSelectMap.get(i));
			viewHolder.cbPon.setChecked(pon);
			viewHolder.cbFiber.setChecked(fiber);
			viewHolder.cbPointFiber.setChecked(ponit_fiber);
			viewHolder.cbTrans.setChecked(trans);
			// cbNo is ticked only when none of the other four boxes is ticked.
			viewHolder.cbNo.setChecked((pon || fiber || ponit_fiber || trans) ? false : true);
			
			//点击选择item
			cbItemSelect.setOnClickListener(customCheckSelectChangedListener(i));
			
			tvTypeName.setText("【" + resourcetype_cn + "】");
			tvName.setText(activity.toString(map.get("name")));
			tvGongli.setText(GetLocationManager.distance(toDouble(map.get("distance"))));
			tvAddr.setText(activity.toString(map.get("detailaddress")));
			// The resource type id comes from the launching intent's extras, not from the row map.
			String resourcetypeid = activity.toString(params.get("resourcetypeid"));
			tvGcoding.setOnClickListener(new CustomListItemListener(activity, (HashMap) map, resourcetypeid, 4));
		} else {
			rtv = inflater.inflate(R.layout.gis_custom_check_list_group_item, viewgroup, false);
			TextView tvGroupname = (TextView) rtv.findViewById(R.id.gis_gcclgi_groupname);
			tvGroupname.setText(activity.toString(map.get("label")));
		}
		return rtv;
	}
	
	private class ViewHolder{
		CheckBox cbPon;
		CheckBox cbFiber;
		CheckBox cbPointFiber;
		CheckBox cbTrans;
		CheckBox cbNo;
	}
	
	private Double toDouble(Object obj) {
		return ValidateUtil.toDouble(obj);
	}
	
	//点击选择列表item
	private BaseViewOnClickLinstener customCheckSelectChangedListener(final int position) {
		return new BaseViewOnClickLinstener(act) {
			@Override
			public void onClick(View arg0, PageActivity activity) throws Exception {
				if (itemSelectMap.get(position) == null) {
					itemSelectMap.put(position, true);
				} else {
					itemSelectMap.remove(position);
				}
				    notifyDataSetChanged();
			}
		};
	}
	
	@SuppressLint("UseSparseArrays")
	private void initMap() {	
		itemSelectMap = new HashMap<Integer, Boolean>();
	}
}
