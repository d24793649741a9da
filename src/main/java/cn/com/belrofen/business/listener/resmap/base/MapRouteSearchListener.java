/*
 * Supplies the route-mode handlers for the route search flow inherited from
 * MapSearchRouteListener, choosing behaviour by the concrete class of the map view. For AMap, the
 * bus, car or walk button gets a MapSelectRouteListener built from the start point, the end point
 * and the parent's dialog. For Esri, the walk search runs ArcgisRouteSearch at once.
 */
package cn.com.belrofen.business.listener.resmap.base;

import android.view.View;

import cn.com.belrofen.business.listener.resmap.MapSearchRouteListener;
import cn.com.belrofen.business.listener.resmap.MapSelectRouteListener;
import cn.com.belrofen.business.listener.resmap.arcgis.ArcgisRouteSearch;
import cn.com.belrofen.business.view.activity.gis.base.PointMgr;
import cn.com.belrofen.frame.base.activity.PageActivity;

import com.amap.api.maps.model.LatLng;

/**
 * 线路 查询 监听
 * **/
public class MapRouteSearchListener extends MapSearchRouteListener{

	public MapRouteSearchListener(PageActivity act, View mapView,
			PointMgr startPoint, PointMgr endPoint) {
		super(act, mapView, startPoint, endPoint);
	}

	@Override
	public void busRouteSearch() {
		if(mapView instanceof com.amap.api.maps.MapView){//高德地图
			// The code treats PointMgr.Y as latitude and X as longitude, while LatLng takes
			// latitude first, hence (Y, X). For example, X=116.4, Y=39.9 becomes LatLng(39.9,
			// 116.4).
			bus.setOnTouchListener(new MapSelectRouteListener(act, ((com.amap.api.maps.MapView) mapView).getMap()
							, new LatLng(startPoint.Y,startPoint.X), new LatLng(endPoint.Y,endPoint.X), dialog));
		}else if(mapView instanceof com.baidu.mapapi.map.MapView){//百度地图

		}else if(mapView instanceof com.esri.android.map.MapView){//Esri图廊
			
		}
	}

	@Override
	public void carRouteSearch() {
		if(mapView instanceof com.amap.api.maps.MapView){//高德地图
			car.setOnTouchListener(new MapSelectRouteListener(act, ((com.amap.api.maps.MapView) mapView).getMap()
							, new LatLng(startPoint.Y,startPoint.X), new LatLng(endPoint.Y,endPoint.X), dialog));
		}else if(mapView instanceof com.baidu.mapapi.map.MapView){//百度地图

		}else if(mapView instanceof com.esri.android.map.MapView){//Esri图廊

		}
	}

	@Override
	public void walkRouteSearch() {
		if(mapView instanceof com.amap.api.maps.MapView){//高德地图
			walk.setOnTouchListener(new MapSelectRouteListener(act, ((com.amap.api.maps.MapView) mapView).getMap()
							, new LatLng(startPoint.Y,startPoint.X), new LatLng(endPoint.Y,endPoint.X), dialog));
		}else if(mapView instanceof com.baidu.mapapi.map.MapView){//百度地图
			
		}else if(mapView instanceof com.esri.android.map.MapView){//Esri图廊
			// The AMap branches only attach a touch listener to a button. This Esri walk search
			// instead starts as soon as walkRouteSearch runs.
			ArcgisRouteSearch arcgisRouteSearch = ArcgisRouteSearch.getInstance(act, (com.esri.android.map.MapView) mapView, startPoint, endPoint);
			arcgisRouteSearch.walk();
		}
	}

}
