/*
 * Shows every resource of one project on an AMap map. initData reads the project id from the
 * intent extras and runs two remote queries, one for point resources and one for line resources,
 * and hands both lists to drawView, which places them through LocResUtil. The lifecycle callbacks
 * forward to the MapView, and onDestroy stores the final camera position and zoom in a properties
 * file. The location layer works through LocationSource: activate keeps the listener that
 * gotoMyLocation later feeds. onActivityResult takes a road-search result and places a marker at
 * the returned position.
 */
package cn.com.belrofen.business.view.activity.project;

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
import cn.com.belrofen.business.dialog.map.MapPopupWindow;
import cn.com.belrofen.business.handle.resmap.QueryResourceHandler;
import cn.com.belrofen.business.listener.resmap.base.MapSelectLayerListener;
import cn.com.belrofen.business.listener.resmap.base.MapZoomListener;
import cn.com.belrofen.business.listener.resmap.base.RoadSearchListener;
import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.util.map.amap.LocResUtil;
import cn.com.belrofen.business.view.activity.gis.base.BaseMapActivity;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.handler.BHandler;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单个工程全部资源地图
 */
public class ProjectResMapActivity extends BaseMapActivity implements
		AMap.OnMarkerClickListener,LocationSource{

	/**
	 * Taken from mMapView in setMapView and null before that, so every method that uses it must
	 * run after setMapView.
	 */
	public AMap amap;
	MapView mMapView;
	Bundle ps;
	
	public QueryResourceHandler queryHandler;
	public QueryResourceHandler uiHandler = new QueryResourceHandler(this); 

	protected Bundle bundleData;
	
	/**
	 * Set only in activate; gotoMyLocation calls it, so that runnable must not run before AMap has
	 * called activate.
	 */
	LocationSource.OnLocationChangedListener mListener;
	
	@Override
	public void setContentView() {
		contentView = LayoutInflater.from(this).inflate(
				R.layout.gis_resource_map, null);
	}

	public View setMapView(Bundle savedInstanceState) {
		// initData later reads the "id" extra from this bundle as the project id for both queries.
		ps = getIntent().getExtras();
		mMapView =(MapView) contentView.findViewById(R.id.gis_resource_map);
		mMapView.onCreate(savedInstanceState);// 此方法必须重写
        amap = mMapView.getMap();
        // Also stored in the inherited mapView field, which onMarkerClick passes to the detail
        // popup.
        mapView = mMapView;
        return null;
	}

	@Override
	public String setTitle() {
		
		return "工程资源地图";
	}

	@Override
	public void setZoom() {
		
	}

	@Override
	public void setCompass() {
		
	}

	@Override
	public void setMyLocation() {
		
	}
	@Override
	public void setBaseShow() {
		
	}
	@Override
	public void initData() {
		// getData builds the result map and drawView receives it as data; the sendEmptyMessage(1)
		// at the end starts this chain.
		new BHandler(this, "正在加载工程资源数据") {
			
			@SuppressWarnings("unchecked")
			@Override
			public Object getData() throws InterruptedException {

				Map<String, Object> resultMap = new HashMap<String, Object>();
				//加载点数据
				Bundle bundle = act.makeBundleParams("projectid", ValidateUtil.toString(ps.get("id")),"_SELECT_STATEMENT","SELECTPROJECTRESMAPBYPOINT");
				// Both queries go to the same "project_sd" source and differ only in the
				// _SELECT_STATEMENT parameter; each returns at most 1000 rows, starting at 0.
				PagedResult result = remote.query("project_sd", "", 0, 1000,bundle);
				//加载线数据
				Bundle bundle1 = act.makeBundleParams("projectid", ValidateUtil.toString(ps.get("id")),"_SELECT_STATEMENT","SELECTPROJECTRESMAPBYLINE");
				PagedResult result1 = remote.query("project_sd", "", 0, 1000,bundle1);

				// A missing or empty result is stored as null, so drawView's null checks skip
				// drawing for that kind.
				resultMap.put("point", (result!=null &&result.getData().size()>0)?result.getData():null);
				resultMap.put("line", (result1!=null &&result1.getData().size()>0)?result1.getData():null);
				return resultMap;
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void drawView(Object data) { 
				Map<String, Object> resultMap = JsonUtil.toMap(data);
				LocResUtil locutil=LocResUtil.init(act, 0);
				List<Map<String, Object>> _pointList=(List<Map<String, Object>>)resultMap.get("point"); 
				List<Map<String, Object>> _lineList=(List<Map<String, Object>>)resultMap.get("line");
				//画资源点 - 小图标
				if(_pointList != null && _pointList.size()>0){
					
					for(int i=0;i<_pointList.size();i++){
						
						Map resMap=_pointList.get(i);
						// LatLng takes latitude first, so GEOY is used as latitude and GEOX as
						// longitude; line ends follow the same order.
						LatLng latlng = new LatLng(ValidateUtil.toDouble(resMap.get("GEOY")),ValidateUtil.toDouble(resMap.get("GEOX")));
						int resTypeId=ValidateUtil.toInt(resMap.get("RESTYPEID")); 
						locutil.LocARP(mMapView, latlng, resTypeId, resMap);
					}
					// The camera centres on the first point and keeps its current zoom; if only
					// lines came back, the camera stays where it is.
					amap.animateCamera(
							CameraUpdateFactory.newLatLngZoom(  
									new LatLng(ValidateUtil.toDouble(_pointList.get(0).get("GEOY")),ValidateUtil.toDouble(_pointList.get(0).get("GEOX"))), 
									amap.getCameraPosition().zoom));
				}
				//画资源线
				if(_lineList != null && _lineList.size()>0){
					for(int j=0;j<_lineList.size();j++){
						Map resMap=_lineList.get(j);
						// Each line row carries its two ends under the A and Z prefixes, and
						// LocARL draws the line between them by resource type.
						LatLng latlng = new LatLng(ValidateUtil.toDouble(resMap.get("AGEOY")),ValidateUtil.toDouble(resMap.get("AGEOX")));
						LatLng latlng1 =new LatLng(ValidateUtil.toDouble(resMap.get("ZGEOY")),ValidateUtil.toDouble(resMap.get("ZGEOX")));
						int resTypeId=ValidateUtil.toInt(resMap.get("RESTYPEID"));
						locutil.LocARL(mMapView, latlng, latlng1, resTypeId, resMap);
					} 
				}
			}
			
		}.handler.sendEmptyMessage(1);
	}

	public void showMyLocation() { 
		// The layer setup is posted to uiHandler so it runs on the handler's thread rather than in
		// the caller's.
		uiHandler.post(new Runnable() {
			public void run() {
				amap.setLocationSource(ProjectResMapActivity.this);// 设置定位监听
				amap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
				amap.getUiSettings().setCompassEnabled(true); 
				amap.getUiSettings().setZoomControlsEnabled(false);
				amap.getUiSettings().setAllGesturesEnabled(true);
				amap.getUiSettings().setLogoPosition(2);
				amap.setMyLocationStyle(getMylocationMarkStyle());
				// Once the layer is on, AMap calls activate on the LocationSource set above, which
				// starts the current-location lookup.
				amap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
				
				// An x of 0 means no position is stored, so the camera only moves to (x, y) at
				// ZOOM when x is non-zero.
				if(x != 0){
					LatLng latlng = new LatLng(x, y);
					amap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng,(float)ZOOM));
				}
				uiHandler.sendMessage(4);
			}
		});
	}
	@Override
	public void openMapLayers() {
		ImageView amap_zoom_in = (ImageView) findViewById(R.id.amap_zoom_in); 
		ImageView amap_zoom_out = (ImageView) findViewById(R.id.amap_zoom_out); 
		ImageView amap_maplayers = (ImageView) findViewById(R.id.amap_maplayers); 
		amap_zoom_in.setOnTouchListener(new MapZoomListener(
				ProjectResMapActivity.this, mMapView, 1)); 
		amap_zoom_out.setOnTouchListener(new MapZoomListener(
				ProjectResMapActivity.this, mMapView, 2)); 
		amap_maplayers.setOnTouchListener(new MapSelectLayerListener(
				ProjectResMapActivity.this, mMapView)); 
	}
	/**
	 * 设置显示我的位置样式 
	 */
	private static MyLocationStyle myLocationStyle; 
	/**
	 * Built on the first call and cached in a static field, so every instance and every later call
	 * gets the same style object.
	 */
	public static MyLocationStyle getMylocationMarkStyle(){
		if(myLocationStyle !=null){
			return myLocationStyle;
		}else{
			myLocationStyle = new MyLocationStyle(); 
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory 
					.fromResource(R.drawable.gis_current_loocation));// 设置小蓝点的图标
			
			myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
			// An alpha of 100 out of 255 gives a see-through blue accuracy circle.
			myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
			myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
			return myLocationStyle;
		}
	}
	public void roadSearch() {
		LinearLayout topLayout = (LinearLayout) findViewById(R.id.gis_search_map);
		// onActivityResult writes into et_input, so roadSearch must have run before a search
		// result comes back.
		et_input = (EditText) topLayout.findViewById(R.id.gis_cs_input);
		et_input.setOnTouchListener(new RoadSearchListener(this));
	}
	
	@Override
	public void setOnLongClick() {
		
	}
	
	@Override
	public void setOnClick() {
		
	}
	
	@Override
	public void setOnMarkerClick() {
		amap.setOnMarkerClickListener(ProjectResMapActivity.this);
	}
	
	Runnable gotoMyLocation = new Runnable() {
		
		@Override
		public void run() {
			// If no location is known, the runnable does nothing; otherwise it sets flag_location
			// and pushes the fix to the map's listener.
			Location location = GetLocationManager.currentLocationInfo(ProjectResMapActivity.this);
			if(location!=null){
				flag_location=true;
				mListener.onLocationChanged(location);
			}
		}
	};

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		// The camera is read before super.onDestroy and mMapView.onDestroy, because amap belongs
		// to the map view that is destroyed after it.
		wirteLatLngToProperties();
		MapLocationPopupWindow.dismissPopupWindow();
		super.onDestroy();
		mMapView.onDestroy();
		deactivate();
	}
	private void wirteLatLngToProperties(){
		float zoom=amap.getCameraPosition().zoom;
		LatLng latlng= amap.getCameraPosition().target;
		// Each value is stored as a string through Crypt.setProperty; longitude goes under
		// amap.geox and latitude under amap.geoy.
		properties.setProperty("amap.zoom", Crypt.setProperty(zoom+""));
		properties.setProperty("amap.geox", Crypt.setProperty(latlng.longitude+""));
		properties.setProperty("amap.geoy", Crypt.setProperty(latlng.latitude+""));
		FileOperation.savePropertiesFile(properties, "inetgeo.properties", this);
	}
	
	 @Override
	    public void deactivate() {
	    }
	 
		@Override
		public void activate(LocationSource.OnLocationChangedListener mListener) {
			this.mListener=mListener;
				// Checks for a fix before posting, so without one the user only sees the toast and
				// the listener gets no location.
				if (GetLocationManager.currentLocationInfo(this) != null) {
					handler.post(gotoMyLocation);
				} else {
					ToastUtil.show(this, "没有定位成功，请稍后再试");
				}
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// Only request 100 returning with result 10 is handled; any other result is ignored.
			if (100 == requestCode
					&& 10 == resultCode) {
				Bundle bundle = data.getExtras();
				Object latlon = bundle.get("latlon");
				Object address = bundle.get("address");
				//获得查询框输入的文字
				et_input.setText(bundle.getString("input")); 
				// latlon is split at its comma: "31.2,121.5" gives x=31.2 and y=121.5, and x is
				// then used as latitude. Without a comma, the x and y already held are used.
				if(bundle.get("latlon") != null && bundle.get("latlon").toString().indexOf(",")>=0){
						x = ValidateUtil.toDouble(bundle.getString("latlon").split(",")[0]);	
						y = ValidateUtil.toDouble(bundle.getString("latlon").split(",")[1]);
				}
				LatLng latlng = new LatLng(x,y);
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(latlng);
				markerOptions.title(bundle.getString("address"));
				markerOptions.draggable(false);
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.gis_icon_gcoding));
				amap.addMarker(markerOptions);
				amap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng,amap.getCameraPosition().zoom));
			}
		}

	@Override
	public boolean onMarkerClick(Marker marker) {
		MapPopupWindow.showMapProResDetail(this,
				mapView, marker);
		// Returning true consumes the tap, so AMap's default marker handling does not run and only
		// the detail popup appears.
		return true;
	}

}
