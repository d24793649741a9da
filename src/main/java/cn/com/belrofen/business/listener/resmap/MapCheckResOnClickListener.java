/*
 * Reacts to the resource-type checkboxes on the resource map. It records which layer tags are
 * checked and shows or hides that layer's markers. For type 0 it also fetches the type record and
 * posts LoadMapInfoRunnable to load nearby resources. The checkbox tag is the key throughout: it
 * serves as the layer name and is parsed as the resource type id. The package-private fields act,
 * amap, resMap and queryHandler are read by that runnable, and createMarker is shared with it to
 * build icon markers.
 */
package cn.com.belrofen.business.listener.resmap;

import android.widget.CompoundButton;

import cn.com.belrofen.business.handle.resmap.QueryResourceHandler;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.Map;

/**
 *         类说明：地图点击资源 类型复选框时的监听
 */
public class MapCheckResOnClickListener implements CompoundButton.OnCheckedChangeListener{
	PageActivity act;
	private ResourceMapActivity mapActivity;
	/**
	 * Selects the behaviour in onCheckedChanged. 0 also loads data, 2 to 4 only toggle visibility,
	 * and other values only update layerMap.
	 */
	private int type ;
	AMap amap;
	/**
	 * 操作结果实例
	 */
	Map<String, Object> resMap = null;
	QueryResourceHandler queryHandler;
	
	/**
	 * Null unless the five-argument constructor supplies it; onCheckedChanged writes to it on
	 * every change and keeps only checked tags, each mapped to true.
	 */
	private Map<String,Object> layerMap = null;
	
	public MapCheckResOnClickListener(PageActivity act,int type){
		this.act = act;
		// The cast requires act to be a ResourceMapActivity; any other PageActivity throws
		// ClassCastException here.
		this.mapActivity = (ResourceMapActivity) this.act;
		this.type = type;
	}
	
	public MapCheckResOnClickListener(PageActivity act,int type,AMap amap ,QueryResourceHandler queryHandler,Map<String,Object> layerMap){
		this.layerMap = layerMap;
		this.act = act;
		this.mapActivity = (ResourceMapActivity) this.act;
		this.type = type;
		this.amap = amap;
		this.queryHandler = queryHandler;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean status) {

		if(status)
			layerMap.put(act.toString(buttonView.getTag()), status);
		else
			layerMap.remove(act.toString(buttonView.getTag()));

		// isHide is the inverse of the check state, so checking shows the layer and unchecking
		// hides it.
		boolean isHide = status?false:true;
		
		switch(type){
			case 0:
				mapActivity.showOrHideMarkers(act.toString(buttonView.getTag()), isHide);

				if(!isHide){
					// The tag is parsed as a numeric type id; the record is left in resMap for the
					// runnable to read when it runs.
					resMap = PageActivity.serviceFactory.getResourceQueryService().queryResourceTypeById(ValidateUtil.toLong(buttonView.getTag()));
					// The load is posted only when the record exists, its resource_type is not the
					// empty string and a handler was supplied.
					if(resMap != null && !"".equals(resMap.get("resource_type")) && queryHandler != null)
					queryHandler.post(loadMapInfo);
				}
			break;
			case 2:
				mapActivity.showOrHideMarkers(act.toString(buttonView.getTag()), isHide);
			break;
			case 3:
				mapActivity.showOrHideMarkers(act.toString(buttonView.getTag()), isHide);
				break;
			case 4:
				mapActivity.showOrHideMarkers(act.toString(buttonView.getTag()), isHide);
				break;
		}
	}
	
	/**
	 * One runnable per listener; it reads this listener's fields only when run, so a later post
	 * sees the newest resMap.
	 */
	Runnable loadMapInfo = new LoadMapInfoRunnable(this);	
	
	/**
	 * 
	 * 方法说明 ：创建标注
	 * @param act
	 * @param aMap
	 * @param position
	 * @param title
	 * @return
	 */
	public static Marker createMarker(PageActivity act ,AMap aMap,LatLng position,MarkObject markObj,String title,boolean draging){
		// Starts from the default gis_marker icon, which is kept when markObj is null or its type
		// is not 2, 3 or 4.
		MarkerOptions options = new MarkerOptions();
		options.position(position);
		options.title(title);
		options.draggable(draging);
		options.icon(BitmapDescriptorFactory.fromResource(R.drawable.gis_marker));
		if(markObj!=null){
			switch (markObj.getType()) {
			case 2:
				String icon = String.valueOf(markObj.getResourceInfo().get("icon"));
				// An icon name ending in png loses its last four characters, so "pole.png" becomes
				// "pole" and can match a drawable resource name.
				if(icon!=null && icon.endsWith("png")){
					icon = icon.substring(0, icon.length()-4);
				}
				// getIdentifier returns 0 when no drawable has that name; for "pole" it looks up
				// pole and pole_selected, and falls back to the generic resource drawables for
				// either lookup that is missing.
				int id = act.getResources().getIdentifier(icon, "drawable",  act.getPackageName());
				int select_icon_id = act.getResources().getIdentifier(icon+"_selected", "drawable",  act.getPackageName());
				if(select_icon_id!=0){
					markObj.setSelectedicon(select_icon_id);
				}else{
					markObj.setSelectedicon(R.drawable.gis_map_resource_selected);
				}
				if(id!=0){
					options.icon(BitmapDescriptorFactory.fromResource(id));
				}else{
					options.icon(BitmapDescriptorFactory.fromResource(R.drawable.gis_map_resource));
				}
				break;
			case 3:
				// Type 3 uses gis_map_resource for both the normal and the selected icon, whatever
				// checkstatus holds.
				String resource_type = ValidateUtil.toString(markObj.getResourceInfo().get("checkstatus"));
				if(resource_type.equals("未核查")){
					options.icon(BitmapDescriptorFactory.fromResource(R.drawable.gis_map_resource));
				}else{
					options.icon(BitmapDescriptorFactory.fromResource(R.drawable.gis_map_resource));
				}
				markObj.setSelectedicon(R.drawable.gis_map_resource);
				break;
			case 4:
				// Same name stripping and fallback lookup as type 2.
				String tenantIcon = String.valueOf(markObj.getResourceInfo().get("icon"));
				if(tenantIcon!=null && tenantIcon.endsWith("png")){
					tenantIcon = tenantIcon.substring(0, tenantIcon.length()-4);
				}
				int tenantId = act.getResources().getIdentifier(tenantIcon, "drawable",  act.getPackageName());
				int tenantSelectId = act.getResources().getIdentifier(tenantIcon+"_selected", "drawable",  act.getPackageName());
				if(tenantSelectId!=0){
					markObj.setSelectedicon(tenantSelectId);
				}else{
					markObj.setSelectedicon(R.drawable.gis_map_resource_selected);
				}
				if(tenantId!=0){
					options.icon(BitmapDescriptorFactory.fromResource(tenantId));
				}else{
					options.icon(BitmapDescriptorFactory.fromResource(R.drawable.gis_map_resource));
				}
				break;
			}
		}
		Marker marker = aMap.addMarker(options);
		// Attaching the MarkObject lets code that holds the Marker recover the row data and the
		// selected icon id.
		marker.setObject(markObj);
		return marker;
	}
	
}
