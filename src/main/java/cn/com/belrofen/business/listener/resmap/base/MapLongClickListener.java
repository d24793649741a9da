/*
 * Handles map clicks, long presses and marker taps for the AMap, Baidu and Esri ArcGIS SDKs
 * through one listener bound to a single map view. A long press opens the MapPopupWindow
 * long-click popup with a PointMgr built from the pressed location. On AMap and Esri it also first
 * places a pick marker through MarketMgr. Marker taps are routed by the MarkObject type stored on
 * the marker, so the type given when a marker is created decides which popup its tap opens.
 */
package cn.com.belrofen.business.listener.resmap.base;

import android.view.View;

import cn.com.belrofen.business.dialog.MapLocationPopupWindow;
import cn.com.belrofen.business.dialog.map.MapPopupWindow;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.view.activity.gis.amap.ResourceMapActivity;
import cn.com.belrofen.business.view.activity.gis.base.MarketMgr;
import cn.com.belrofen.business.view.activity.gis.base.PointMgr;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.baidu.mapapi.map.BaiduMap;
import com.esri.android.map.status.LongPressListener;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Envelope;

/**
 * 地图 长按监听 实现类
 * */
public class MapLongClickListener implements AMap.OnMapClickListener,AMap.OnMapLongClickListener,
							AMap.OnMarkerClickListener,BaiduMap.OnMapLongClickListener
										,LongPressListener{
	private static final long serialVersionUID = 1L;
	private PageActivity act;
	/**
	 * Kept as a plain View. Each callback casts it to its own SDK's MapView, so the listener must
	 * only be registered on the map type whose callback it receives, or the cast throws
	 * ClassCastException.
	 */
	private View mapView;
	public MapLongClickListener(PageActivity act,View mapView) {
		super();
		this.act = act;
		this.mapView = mapView;
	}
	@Override
	public void onMapLongClick(LatLng latlng) {
		AMap gdmap = ((MapView)mapView).getMap();
		// Clearing drops all earlier overlays so only the new pick marker remains. The my-location
		// style is set again below, after this clear.
		gdmap.clear();
		/*设置 标签覆盖物*/
		MarketMgr.getInstance(act, R.drawable.gis_marker, new MarkObject(1), latlng, null);
		// The marker built above carries MarkObject(1), which onMarkerClick treats as case 1, so
		// tapping it later reopens this long-click popup at the marker's position.
		MarketMgr.clear(mapView);
		MarketMgr.add(mapView);
		//加载自己设置的样式
		gdmap.setMyLocationStyle(ResourceMapActivity.getMylocationMarkStyle());
		/*************弹出框**************/
		MapPopupWindow.showMapLongClick(act,PageActivity.getRemote(), mapView
				, new PointMgr(latlng.longitude, latlng.latitude));
	}
	
	@Override
	public void onMapClick(LatLng latLng) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Object obj = marker.getObject();
		if(obj == null){//当前位置的标志
			MapPopupWindow.showMylocationPW(act, mapView, marker);
			return true;
		}
		// Objects of any other class skip the switch, and the method still returns true without
		// opening a popup. Types 2 and 5 share the resource detail popup.
		if(obj instanceof MarkObject){
			MarkObject mark = (MarkObject)obj;
			switch (mark.getType()) {
			case 1: //地图选址
				PointMgr pointMgr = new PointMgr(marker.getPosition());
				MapPopupWindow.showMapLongClick(act, PageActivity.getRemote(), mapView, pointMgr);
				break;
			case 2: //资源
				MapPopupWindow.showMapResDetail(act, mapView, marker);
				break;
			case 5: //规划
				MapPopupWindow.showMapResDetail(act, mapView, marker);
				break;
			case 6: //小区资源
				MapLocationPopupWindow.showMapXCustomerResourcePW(act, mapView, null, marker);
				break;
			default:
				break;
			}
		}
		
		return true;
	}

	@Override
	public void onMapLongClick(com.baidu.mapapi.model.LatLng latLng) {
		/*************弹出框**************/
		MapPopupWindow.showMapLongClick(act, PageActivity.getRemote(), mapView, new PointMgr(latLng));
		
	}

	@Override
	public boolean onLongPress(float x, float y) {//esri  arcgis
		Envelope e = new Envelope();
		((com.esri.android.map.MapView)mapView).getExtent().queryEnvelope(e);
	    ITag.showLog("onLongPress", e.getMinX()+","+e.getMinY()+","+e.getMaxX()+","+e.getMaxY());
	    
	    Point point = ((com.esri.android.map.MapView)mapView).screenToMap(x, y);
	    
	    /*设置 标签覆盖物*/
	    MarketMgr.getInstance(act, R.drawable.gis_marker, null, point, null);
		MarketMgr.clear(mapView);
		MarketMgr.add(mapView);
		
		// toArcgisWGS84 converts the screen point for the popup, while setOrg keeps the
		// untransformed map coordinates from screenToMap beside it.
		PointMgr pointMgr = new PointMgr(PointMgr.toArcgisWGS84((com.esri.android.map.MapView)mapView, x, y));
		pointMgr.setOrg(point.getX(), point.getY()); //原始数据
		
	    MapPopupWindow.showMapLongClick(act, PageActivity.getRemote(), mapView, pointMgr);
	    return false;
	}

	
}
