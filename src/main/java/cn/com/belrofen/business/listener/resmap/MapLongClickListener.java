/*
 * Handles taps on the map. A long press resets the map to a single point marker, shows a popup for
 * that point and stores it as the activity's query location. A short tap dismisses that popup. The
 * stored point is what LoadMapInfoRunnable later reads through getXy.
 */
package cn.com.belrofen.business.listener.resmap;

import cn.com.belrofen.business.dialog.MapLocationPopupWindow;
import cn.com.belrofen.business.view.activity.gis.sydedex.MapQueryRes;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapForAddress7Activity;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.http.IRemote;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import java.util.List;
import java.util.Map;

/**
 *         类说明：地图长按事件监听类
 */
public class MapLongClickListener implements AMap.OnMapLongClickListener,AMap.OnMapClickListener {
	private IRemote remote;
	/**
	 * Stays empty with the shorter constructors, which selects the plain long-press popup rather
	 * than the tenant one.
	 */
	private String maptype = "";//当前地图类型
	private List<Map<String,Object>> listData;

	private PageActivity act;
	private MapView mapView;
	private AMap amap;

	public MapLongClickListener(){		
	}
	
	public MapLongClickListener(PageActivity act, IRemote remote, MapView mapView,AMap amap, List<Map<String,Object>> listData){
		this.act = act;
		this.mapView = mapView;
		this.amap = amap;
		this.remote = remote;
		this.listData = listData;
	}
	/**
	 * maptype 地图类型
	 * @param act
	 * @param remote
	 * @param mapView
	 * @param amap
	 * @param listData
	 * @param maptype
	 */
	public MapLongClickListener(PageActivity act, IRemote remote, MapView mapView,AMap amap, List<Map<String,Object>> listData,String maptype){
		this.act = act;
		this.mapView = mapView;
		this.amap = amap;
		this.remote = remote;
		this.listData = listData;
		this.maptype = maptype;
	}
	@Override
	public void onMapLongClick(LatLng point) {
		initPop(point);
	}

	@Override
	public void onMapClick(LatLng point) {
		MapLocationPopupWindow.dismissPopupWindow();
		/**收回左右滑动菜单*/
		if(act instanceof ResourceMapForAddress7Activity){
			((ResourceMapForAddress7Activity)act).drawer.close();;
		}

	}
	
	/**
	 * 
	 * 方法说明 ：初始化地图点击/长按后的操作类型
	 * @param curPoint
	 */
	private void initPop(LatLng curPoint){
		// Clearing removes all overlays, including earlier resource markers and polylines, before
		// the new point marker is added.
		amap.clear();
		if(listData != null && listData.size() > 0 ){
			// Every type entry is marked unchecked to match the now empty map.
			for(Map<String, Object> map:listData){
				map.put("checked", false);
			}
		}
		MapQueryRes.createMarker(act, amap, curPoint,MarkObject.newInstance(1));
		amap.setMyLocationStyle(ResourceMapActivity.getMylocationMarkStyle());
		if(!"".equals(maptype)){
			MapLocationPopupWindow.showMapTelantResLongClickPointPW(remote,act, mapView, curPoint);
		}else{
			MapLocationPopupWindow.showMapLongClickPointPW(remote,act, mapView, curPoint);
		}
		// Stored after the popup is shown; LoadMapInfoRunnable will not query until this point has
		// been set.
		act.setXy(curPoint);
	}

}
