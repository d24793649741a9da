/*
 * Shows an AMap map inside the base map activity's layout and wires its zoom, layer, list, road
 * search and map-click controls through listener objects. setMapView assigns amap and mMapView,
 * which the other overridden hooks dereference, so it has to run before them. When the map starts
 * location, activate stores the map's listener and posts gotoMyLocation, which pushes the current
 * fix into that listener. A road search result arriving in onActivityResult drops a marker and
 * recentres the map. On destroy, the camera zoom and centre are encrypted and written to a
 * properties file.
 */
package cn.com.belrofen.business.view.activity.gis.amap;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.belrofen.business.dialog.MapLocationPopupWindow;
import cn.com.belrofen.business.handle.resmap.QueryResourceHandler;
import cn.com.belrofen.business.listener.resmap.MapResourceListListener;
import cn.com.belrofen.business.listener.resmap.base.MapLongClickListener;
import cn.com.belrofen.business.listener.resmap.base.MapSelectLayerListener;
import cn.com.belrofen.business.listener.resmap.base.MapZoomListener;
import cn.com.belrofen.business.listener.resmap.base.RoadSearchListener;
import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.base.BaseMapActivity;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class ResourceMapActivity extends BaseMapActivity implements LocationSource {
	/**
	 * Stays null until setMapView runs; every hook that touches the map relies on it being set by
	 * then.
	 */
	public  AMap            amap                 =  null;
	protected Bundle        bundleData;
	public QueryResourceHandler     queryHandler;
	/**
	 * Bound to this activity when the activity is constructed; setMyLocation posts its map setup
	 * through it.
	 */
	public QueryResourceHandler     uiHandler    =  new QueryResourceHandler(this);

	private MapView mMapView;
	OnLocationChangedListener mListener;
	/**
	 * Reads the current fix again when it runs, and does nothing if that fix is null. It
	 * dereferences mListener, which is only assigned in activate, the method that posts this
	 * runnable.
	 */
	Runnable gotoMyLocation = new Runnable(){
		@Override
		public void run() {
			Location b = GetLocationManager.currentLocationInfo(ResourceMapActivity.this);
			if(b!=null) {
				flag_location = true;
				mListener.onLocationChanged(b);
			}
		}		 
	};
	 
	@Override
	public void setContentView(){
		// Inflated with no parent; setMapView reads contentView, so this has to run first.
		contentView = LayoutInflater.from(this).inflate(R.layout.gis_resource_map, null);
	}

	@Override
	public View setMapView(Bundle b) {
		mMapView = (MapView) contentView.findViewById(R.id.gis_resource_map);
		// Saved state goes to the MapView here, and the lifecycle overrides below forward resume,
		// pause, save and destroy to it as well.
		mMapView.onCreate(b);
		amap      = mMapView.getMap(); 
		// The inherited mapView field and mMapView hold the same instance.
		mapView   = mMapView;
		return null;
	}

	@Override
	public void setZoom() {
	}
	
	@Override
	public void setCompass() {
	}

	@Override
	public void setMyLocation() {
		// The map setup is posted to uiHandler, so it runs later on that handler's thread rather
		// than inline.
		uiHandler.post(new Runnable(){
			@Override
			public void run() {
				// Registering this activity as the location source is what makes the map call
				// activate and deactivate.
				amap.setLocationSource(ResourceMapActivity.this);//设置定位监听
				amap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示
				amap.getUiSettings().setCompassEnabled(true);//是否显示指南针
				amap.getUiSettings().setZoomControlsEnabled(false);//是否显示缩放控件
				amap.getUiSettings().setAllGesturesEnabled(true);//是否开启所有手势功能
				amap.getUiSettings().setLogoPosition(2);
				//定位样式
				amap.setMyLocationStyle(getMylocationMarkStyle());
				amap.setMyLocationEnabled(true);
				// An x of 0 is treated as having no stored position, and the camera is left where
				// it is. Here x is the longitude and y the latitude, so x=116.4 with y=39.9 gives
				// LatLng(39.9, 116.4).
				if(x!=0){
					LatLng latLng = new LatLng(y,x);
					amap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,(float) ZOOM));
				}
				uiHandler.sendMessage(4);
			}
		});
	}
	 
	@Override
	public void setBaseShow() {}
	
	//添加按钮部分
	@Override
	public void initData() {
		// The title bar's imgvLast button is reused as the list toggle. Its listener receives
		// amap, so this hook has to run after setMapView.
		ImageView img = (ImageView) rl_title.findViewById(R.id.imgvLast);
		img.setBackgroundResource(R.drawable.gis_map_list_up);
		img.setOnTouchListener(new MapResourceListListener(ResourceMapActivity.this, amap));
		img.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void showMyLocation() {	}
	
	//放大与缩小地图，打开地图选择界面
	@Override
	public void openMapLayers() {
		// Both zoom buttons use MapZoomListener and are told apart by its third argument: 1 for
		// the zoom-in view and 2 for the zoom-out view.
		ImageView[] img = new ImageView[3];
		img[0] = (ImageView) findViewById(R.id.amap_zoom_in);
		img[1] = (ImageView) findViewById(R.id.amap_zoom_out);
		img[2] = (ImageView) findViewById(R.id.amap_maplayers);
		img[0].setOnTouchListener(new MapZoomListener(this, mMapView, 1));
		img[1].setOnTouchListener(new MapZoomListener(this, mMapView, 2));
		img[2].setOnTouchListener(new MapSelectLayerListener(this, mMapView));
	}
	 
	/**
	 * Static and built lazily: the first call creates the style, and every later call, from any
	 * instance, returns that same object.
	 */
	private static MyLocationStyle myLocationStyle = null;//定位样式
	/**查询当前位置的图标样式*/
	public static MyLocationStyle getMylocationMarkStyle(){
		if (myLocationStyle != null) return myLocationStyle;
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gis_current_loocation));
		myLocationStyle.strokeColor(Color.BLACK);
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeWidth(1.0f);
		return myLocationStyle;
	}

	@Override
	public void roadSearch(){
		LinearLayout roadSearch = (LinearLayout) findViewById(R.id.gis_search_map);
		// et_input is inherited; onActivityResult writes to it, so a result can only be applied
		// after this hook has set it.
		et_input = (EditText) roadSearch.findViewById(R.id.gis_cs_input);
		et_input.setOnTouchListener(new RoadSearchListener(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only request 100 with result 10 is handled, and any other pair is ignored. The result
		// intent is expected to carry extras.
		if(100 == requestCode && 10 == resultCode){
			Bundle bundle = data.getExtras();
			bundle.get("latlon");bundle.get("address");
			et_input.setText(bundle.getString("input"));
			// latlon is expected as "a,b". If it is missing or has fewer than two parts, the
			// method returns after the input text is set but before x and y change. For
			// "30.5,114.3", x becomes 30.5 and is passed as LatLng's first argument.
			String[] latlon = null != bundle.get("latlon") ? bundle.get("latlon").toString().split(",") : null;
			if(null == latlon || latlon.length < 2){
				return;
			}
			x = ValidateUtil.toDouble(latlon[0]);
			y = ValidateUtil.toDouble(latlon[1]);
			LatLng ll = new LatLng(x, y);
			MarkerOptions mo = new MarkerOptions();
			mo.position(ll);
			mo.title(bundle.getString("address"));
			mo.draggable(false);
			mo.icon(BitmapDescriptorFactory.fromResource(R.drawable.gis_icon_gcoding));
			amap.addMarker(mo);
			// Only the centre changes; the current zoom level is kept.
			amap.animateCamera(CameraUpdateFactory.newLatLngZoom(ll,amap.getCameraPosition().zoom));
		}
	}
	
	@Override
	public void activate(OnLocationChangedListener listener) {//定位更新
		// The map's listener is kept for gotoMyLocation. With no fix, the toast is shown and the
		// listener is never called here.
		mListener = listener;
		Location b = GetLocationManager.currentLocationInfo(this);
		if(b!=null) {
			// The post goes to the inherited handler, not to uiHandler.
			handler.post(gotoMyLocation);
		} else {
			ToastUtil.show(ResourceMapActivity.this, "没有定位成功，请稍后再试");
		}
	}

	@Override
	public void deactivate() {// 定位停止
		
	}

	@Override
	public void setOnLongClick() {
		// Long click, click and marker click each get their own MapLongClickListener instance.
		amap.setOnMapLongClickListener(new MapLongClickListener(this, mMapView));
	}
	
	@Override
	public void setOnClick() {
		amap.setOnMapClickListener(new MapLongClickListener(this, mMapView));
	}

	@Override
	public void setOnMarkerClick() {
		amap.setOnMarkerClickListener(new MapLongClickListener(this, mMapView));
	}

	@Override
	public String setTitle() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {//保存状态
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		// This runs before super.onDestroy and mMapView.onDestroy because it reads the camera
		// position from amap.
		wirteLatLngToProperties();
		MapLocationPopupWindow.dismissPopupWindow();
		super.onDestroy();
		mMapView.onDestroy();
		deactivate();
	}
	
	/** 保存最近一次地图缩放级别信息 */
	private void wirteLatLngToProperties(){
		// The values are stored as Crypt-encoded strings: zoom under amap.zoom, longitude under
		// amap.geox and latitude under amap.geoy. A zoom of 15.0 is encoded from "15.0".
		float zoom = amap.getCameraPosition().zoom;
		LatLng  latLng = amap.getCameraPosition().target;
		properties.setProperty("amap.zoom", Crypt.setProperty(zoom+""));
		properties.setProperty("amap.geox", Crypt.setProperty(latLng.longitude+""));
		properties.setProperty("amap.geoy", Crypt.setProperty(latLng.latitude+""));
		FileOperation.savePropertiesFile(properties, "inetgeo.properties", this);
	}
}
