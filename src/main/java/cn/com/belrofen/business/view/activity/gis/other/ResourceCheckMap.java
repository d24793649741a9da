/*
 * Hosts the map-selection tab: an AMap MapView whose lifecycle follows the fragment's, and which
 * takes its my-location fixes from this fragment acting as location source. init binds the view,
 * sets the UI options and my-location style, turns on the location layer, and installs the
 * long-click and marker-click listeners. When the map activates the source, activate keeps the
 * map's listener; if GetLocationManager has a fix, it posts gotoMyLocation to the activity
 * handler, which reads the fix again and hands it to that listener. Otherwise it shows a toast.
 * One my-location style object is cached statically and shared by every instance.
 */
package cn.com.belrofen.business.view.activity.gis.other;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;

import cn.com.belrofen.business.listener.resmap.MapCalibrationLongListener;
import cn.com.belrofen.business.listener.resmap.MapMarkerListener;
import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.frame.base.fragment.BaseFragment;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;

public class ResourceCheckMap extends BaseFragment implements LocationSource {
	
	private  MapView mapView;
	public  AMap amap;
	private static MyLocationStyle myLocationStyle;
	
	/**
	 * 所定的位置,用于地图切换时候定位当前的位置
	 */
	OnLocationChangedListener mListener;
	boolean flag_location = false;
	
	/**
	 * Runs later on the activity handler, so it reads the fix again instead of reusing the one
	 * activate saw, and pushes nothing when that read returns null; mListener is set by activate
	 * before the post, so it is non-null here.
	 */
	Runnable gotoMyLocation = new Runnable() {
		@Override
		public void run() {
			/* 移动到当前的位置 */
			Location currentInfo = GetLocationManager.currentLocationInfo(act);
			if (currentInfo != null) {
				flag_location = true;
				mListener.onLocationChanged(currentInfo);
			}
		}
	};
	
	
	@Override
	public int setLayoutId() {
		return R.layout.gis_select_latlng_map;
	}

	@Override
	public void onResume() {
		super.onResume();
		// mapView is still null if the fragment resumes before init has bound it, so each
		// lifecycle forward is guarded.
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		// The MapView is torn down before the fragment's own teardown runs.
		if (mapView != null) {
			mapView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void init(Bundle savedInstanceState) {
		mapView = (MapView) contentView.findViewById(R.id.gis_resource_map);
		// The MapView must receive onCreate with the saved state before getMap and any map setup
		// below.
		mapView.onCreate(savedInstanceState);
		if (amap == null) {
			amap = mapView.getMap();
		}
		
		// The location source has to be registered before setMyLocationEnabled, because enabling
		// the layer is what lets the map call activate on this fragment.
		amap.setLocationSource(this);// 设置定位监听
		amap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		amap.getUiSettings().setCompassEnabled(true);// 设置指南针
		amap.getUiSettings().setZoomControlsEnabled(false);// 取消地图上放大缩小按钮
		amap.getUiSettings().setAllGesturesEnabled(true);// 允许地图手势
		
		MyLocationStyle myLocationStyle = getMylocationMarkStyle();
		amap.setMyLocationStyle(myLocationStyle);
		
		amap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		
		MapCalibrationLongListener lontclick = new MapCalibrationLongListener(act, amap);
		amap.setOnMapLongClickListener(lontclick);
		
		MapMarkerListener marklistener = new MapMarkerListener(amap, act, mapView);
		amap.setOnMarkerClickListener(marklistener);
		
	}

	/**
	 * 我的位置的标记
	 * 
	 * @return
	 */
	public static MyLocationStyle getMylocationMarkStyle() {
		// The first call builds the style and every later call, from any instance, returns that
		// same object, so changing its settings changes them for all maps that use it.
		if (myLocationStyle != null) {
			return myLocationStyle;
		}
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gis_current_loocation));
		myLocationStyle.strokeColor(Color.BLACK);
		// Alpha 100 of 255 gives a semi-transparent blue accuracy circle.
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeWidth(1.0f);
		return myLocationStyle;
	}

	@Override
	public void deactivate() { 
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		Location currentLocationInfo = GetLocationManager.currentLocationInfo(act);
		if (currentLocationInfo != null) {
			// Posting defers delivery to the handler instead of calling the listener from inside
			// activate.
			act.handler.post(gotoMyLocation);
		} else {
			ToastUtil.show(act, "没有定位成功，请稍后再试");
		}
	}

}
