/*
 * Baidu map version of the BaseMapActivity screen. setMapView initializes the SDK, then inflates
 * and returns its own layout, keeping the map view, its BaiduMap and UiSettings for later steps.
 * setZoom, setCompass, setBaseShow and setMyLocation act on those, using the inherited ZOOM, x and
 * y values. Pause, resume and destroy events are forwarded to the MapView.
 */
package cn.com.belrofen.business.view.activity.gis.baidumap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.com.belrofen.business.listener.resmap.baidu.GetCurrentLocationListener;
import cn.com.belrofen.business.listener.resmap.base.MapLongClickListener;
import cn.com.belrofen.business.view.activity.gis.base.BaseMapActivity;
import cn.com.belrofen.vpipe.R;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;

public class ResourceMapActivity extends BaseMapActivity {
	/**
	 * 百度地图对象
	 */
	private BaiduMap mBaiduMap;
	/**
	 * 地位客户端
	 */
	private LocationClient locClient;
	/**
	 * 当前定位
	 */
	private ImageView mMyLocation;
	/**
	 * 图层切换图标
	 */
	private ImageView mMapLayers, mOpenLayers;
	/**
	 * GIS地图MapView
	 */
	private MapView mMapView;
	/**
	 * 地图控件
	 */
	private UiSettings mUiSettings;

	@Override
	public View setMapView(Bundle savedInstanceState) {
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		// 百度地图
		View map = 	LayoutInflater.from(this).inflate(
				R.layout.gis_baidu_resource_map, null);
		mMapView = (MapView) map.findViewById(R.id.gis_baidumap);
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		// Unlike the ArcGIS screen, the inflated layout itself is returned.
		return map;
	}

	@Override
	public void setZoom() {
		// Animates to the inherited ZOOM level, cast to float.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo((float) ZOOM);
		mBaiduMap.animateMapStatus(u);
	}

	@Override
	public void setCompass() {
		mUiSettings.setCompassEnabled(true);
	}

	@Override
	public void setMyLocation() {
		//开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        locClient = new LocationClient(this);
        //注册监听函数
		locClient.registerLocationListener(new GetCurrentLocationListener(this, mMapView, mBaiduMap, locClient));
        // The listener receives the location client itself as well as the map objects.
        LocationClientOption option = new LocationClientOption();
    	option.setOpenGps(true);//打开gps
    	option.setCoorType("bd09ll"); //设置坐标类型
    	locClient.setLocOption(option);
    	locClient.start();
	}

	@Override
	public void setBaseShow() {
		//设置baiduMap可视范围
		MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLng(new LatLng(y, x));
		// LatLng takes latitude first, so y is used as latitude and x as longitude; setMapStatus
		// jumps there without the animation setZoom uses.
		mBaiduMap.setMapStatus(mapStatus);
	}

	@Override
	public void initData() {
		// 当前定位
		mMyLocation = (ImageView) findViewById(R.id.gis_current_location);
		//图层切换控件
		mMapLayers = (ImageView) findViewById(R.id.gis_layer);
		// locClient is only assigned in setMyLocation, so if this runs first both listeners
		// receive null.
		mMapLayers.setOnTouchListener(
				new GetCurrentLocationListener(this, mMapView, mBaiduMap, locClient));
		//当前定位控件
		mMyLocation.setOnTouchListener(
				new GetCurrentLocationListener(this, mMapView, mBaiduMap, locClient));
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// locClient exists only after setMyLocation has run; it is stopped before the map view is
		// destroyed.
		if (locClient != null) {
			locClient.stop();
		}
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	public void showMyLocation() {
		
	}

	@Override
	public void openMapLayers() {
		// Only looks the view up again; its touch listener is attached in initData.
		mMapLayers = (ImageView) findViewById(R.id.gis_layer);
	}

	@Override
	public void roadSearch() {
	}

	@Override
	public void setOnLongClick() {
		mBaiduMap.setOnMapLongClickListener(new MapLongClickListener(this, mMapView));
	}

	@Override
	public void setOnClick() {
	}

	@Override
	public void setOnMarkerClick() {
	}

	@Override
	public String setTitle() {
		return null;
	}
}
