/*
 * Handles a pick in the resource-type dialog in map mode. It highlights the chosen row, loads that
 * type's record together with its icon, and asks MapQueryRes to query resources around the
 * inherited location. It then closes the dialog. Construction only forwards its arguments to
 * MapNearbyResListener, which owns the fields used here.
 */
package cn.com.belrofen.business.listener.resmap;

import android.view.View;
import android.widget.AdapterView;

import cn.com.belrofen.business.adapter.sydedex.SydeDexDialogAdapter;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.MapQueryRes;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.http.IRemote;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

import java.util.Map;

/**
 * 类说明：地图模式下资源下钻查询监听
 */
public class MapMapResListener extends MapNearbyResListener {

	public MapMapResListener(IRemote remote
			, PageActivity act
			, AMap amap
			, SydeDexDialogAdapter adapter
			, LatLng latLng
			, int distance
			, boolean isContinue){
		super(remote,act,amap,adapter,latLng,distance,isContinue);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id,PageActivity act) throws Exception {
		this.dialogAdapter.setSelectItem(position);
		// 刷新listview和TextView的显示
		this.dialogAdapter.notifyDataSetInvalidated();
		// Each dialog row is a map whose id is the resource type id, used for both the record
		// lookup and the icon lookup.
		Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
		String resource_type_id = map.get("id").toString();
		Map<String,Object> resMap = serviceFactory.getResourceQueryService().queryResourceTypeById(ValidateUtil.toLong(resource_type_id));
		// 增加 icon 项目
		Object iconMap = serviceFactory.getResourceQueryService().queryIconByResourceId(resource_type_id);
		// queryResourceTypeById must return a record for this id, since the icon is put straight
		// into it for the query to pick marker drawables.
		resMap.put("icon", iconMap);
		// Location, distance, handler and clearMarks all come from inherited fields, so the query
		// runs around the point the listener was built with.
		MapQueryRes.queryResource(act,remote,latLng,amap,resMap,queryResourceHandler,distance,clearMarks);
		/** 查询完毕后，对话框关闭 */
		act.hideDialog();
	}
}
