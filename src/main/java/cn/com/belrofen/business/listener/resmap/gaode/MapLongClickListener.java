/*
 * Handles taps on an AMap map. A long press clears the map and, if the shared resource list has
 * rows, sets each row's checked flag to false in place, so the caller's list sees the change. It
 * then adds a location marker at the pressed point, sets the my-location style again and opens the
 * function popup for that point. A plain tap only closes that popup.
 */
package cn.com.belrofen.business.listener.resmap.gaode;

import cn.com.belrofen.business.dialog.MapLocationPopupWindow;
import cn.com.belrofen.business.view.activity.gis.sydedex.MapQueryRes;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.http.IRemote;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.List;
import java.util.Map;

/**
 * 地图监听类(高德)
 * 监听地图点击动作(当长按地图时,打开指定位置的功能操作窗口)
 * */
public class MapLongClickListener implements AMap.OnMapClickListener, AMap.OnMapLongClickListener {
	
	private PageActivity act;
	private IRemote remote;	//通讯类对象
	private AMap amap;
	private MapView mapView;//高德地图控件
	private List<Map<String, Object>> listData;

	public MapLongClickListener(PageActivity act, IRemote remote, MapView mapView,
                                AMap amap, List<Map<String, Object>> listData) {
		this.act = act;
		this.mapView = mapView;
		this.amap = amap;
		this.remote = remote;
		this.listData = listData;
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
		initPop(latLng);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		MapLocationPopupWindow.dismissPopupWindow();
	}

	private void initPop(LatLng latlng) {
		// Clearing comes first so that only the new marker remains on the map.
		amap.clear();
		//去除选中资源的标识符
		if (listData != null && listData.size() > 0) {
			for (Map<String, Object> data : listData) {
				data.put("checked", false);
			}
		}
		//创建定位小图标
		MapQueryRes.createMarker(act, amap, latlng,
				MarkObject.newInstance(1));
		//绘制我的位置的小蓝点
		MyLocationStyle myLocationStyle = ResourceMapActivity.getMylocationMarkStyle();
		// The style is set again after clear() so the my-location dot is drawn again.
		amap.setMyLocationStyle(myLocationStyle);
		//显示功能操作窗口
		MapLocationPopupWindow.showMapLongClickPointPW(remote, act, mapView, latlng);
	}
}
