/*
 * Map screen on ResourceMapActivity that lists the resource types with ordertype 6, loads map
 * settings from two property files and queries nearby 人手井 and 管道段 resources. On its first run,
 * init wires the title bar, zoom, layer, list and menu controls. It also starts a BaseThread whose
 * looper backs queryHandler, and posts loadMap and, unless the bundle flag calibration is true,
 * displayResourceJob after 500 ms. As the camera moves, the target is passed to setXy, and lat and
 * lon follow the camera.
 */
package cn.com.belrofen.business.view.activity.gis.sydedex;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.handle.resmap.QueryResourceHandler;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.sydedex.MapMenu4WellInspectListener;
import cn.com.belrofen.business.listener.resmap.MapResourceListListener;
import cn.com.belrofen.business.listener.resmap.MapSelection4WellinspectOnClickListener;
import cn.com.belrofen.business.listener.resmap.MapZoomOnClickListener;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.sydedex.util.WGS84toGCJ02Util;
import cn.com.belrofen.frame.base.thread.BaseThread;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 
 * @Description 巡检 地图
 */
public class ResourceMap4WellInspectByABCActivity extends ResourceMapActivity implements AMap.OnCameraChangeListener{

	/**
	 * Latest camera position, starting at 0; both camera callbacks overwrite it.
	 */
	private double lat = 0, lon = 0;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		// mapView.onCreate must run before init, because init calls mapView.getMap().
		setContentView(R.layout.gis_resource_map_4_well_inspect_byabc);
		mapView  = (MapView) findViewById(R.id.gis_resource_map);
		mapView.onCreate(savedInstanceState);
		init();
		// Registered after init, which assigns amap when it is still null.
		amap.setOnCameraChangeListener(this);
	}

	@Override
	protected void init() {
		properties = FileOperation.getPropertiesFile("inetgeo.properties", this);
		resConfig = FileOperation.getPropertiesFile("resconfig.properties", this);
		checkIntent();
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.gis_title);
		TextView imgvBack = (TextView) layout.findViewById(R.id.imgvBack);
		TextView textTitle = (TextView) layout.findViewById(R.id.textCenter);
		ImageView zoomin = (ImageView) findViewById(R.id.amap_zoom_in);
		ImageView zoomout = (ImageView) findViewById(R.id.amap_zoom_out);
		ImageView maplayers = (ImageView) findViewById(R.id.amap_maplayers_4_wellinspect);
		
		Bundle deivcesBundle = getIntent().getExtras();
		textTitle.setText(toString(deivcesBundle.get("function_name")));
		imgvBack.setOnTouchListener(new BackListener(this));
		zoomin.setOnClickListener(new MapZoomOnClickListener(this, true));
		zoomout.setOnClickListener(new MapZoomOnClickListener(this, false));
		
		//菜单按钮
 		Button gis_grm_map_menu = (Button) findViewById(R.id.gis_grm_map_menu);
		
		// Fills listData before the layer and menu listeners below receive it.
		initResData();
		
		LinearLayout l = (LinearLayout) findViewById(R.id.gis_search_map);
		et_input= (EditText) l.findViewById(R.id.gis_cs_input);
		//输入框触摸事件
		et_input.setOnTouchListener(inputOnTouch);
		
		ZOOM = ValidateUtil.toDouble(properties.get("amap.zoom"));
		// amap.geoy is read into x and amap.geox into y, each defaulting to 0.
		x = ValidateUtil.toDouble(properties.getProperty("amap.geoy", "0"));
		y = ValidateUtil.toDouble(properties.getProperty("amap.geox", "0"));
		// 初始化全局 amap 对象。
		if (amap == null) {
			amap = mapView.getMap();
			showProgressDialog("正在初始化地图资源...");
			
			BaseThread displayThread = new BaseThread("displayResourceJob");
			displayThread.start();
			// queryHandler runs on displayThread's looper, so loadMap, displayResourceJob and the
			// queries MapQueryRes posts to it all run there.
			queryHandler = new QueryResourceHandler(this, displayThread.getLooper());
			queryHandler.post(loadMap);
			// With calibration true, the initial resource display job is not scheduled.
			if(!bundleData.getBoolean("calibration", false)){
				queryHandler.postDelayed(displayResourceJob, 500);
			}
		}
		
		// 资源图层
		maplayers.setOnClickListener(new MapSelection4WellinspectOnClickListener(this, displayType, bundleData, amap, queryHandler, layerMap, listData));
		
		//列表 marker
		ImageView gis_map_up = (ImageView) layout.findViewById(R.id.imgvLast);
		gis_map_up.setBackgroundResource(R.drawable.gis_map_list_up);
		gis_map_up.setOnTouchListener(new MapResourceListListener(this, amap));
		gis_map_up.setVisibility(View.VISIBLE);
		
		//菜单
		gis_grm_map_menu.setOnClickListener(new MapMenu4WellInspectListener(this, mapView, makeBundleParams("latitude", lat, "longitude", lon),
				displayType, bundleData, amap, queryHandler, layerMap, listData));
	}
	
	@Override
	protected List<Map<String, Object>> initResData(){
		// Each call replaces listData. Entries with a null map or a null id are left out, and
		// every entry starts unchecked, labelled with its resource_name.
		listData = new ArrayList<Map<String,Object>>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ordertype", 6);
		List<Map<String, Object>> mapList = getServiceFactory().getResourceQueryService().queryResourceMapByParams(params);
		
		for(Map map : mapList){
			Map<String, Object> data = new HashMap<String, Object>();
			if(map != null && map.get("id") != null){
				data.put("id", map.get("id"));
				data.put("label", map.get("resource_name"));
		        data.put("checked", false);
		        listData.add(data);
			}
		}
		return listData;
	}
	
	@Override
	protected void setMethodFordisplayType(float x, float y) {
		//需要查询的资源类型
		showNearbyRes("人手井");
		// The x and y arguments are ignored; two fixed types are queried, 人手井 first and then 管道段.
		showNearbyRes("管道段");
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		LatLng llahLatLng = cameraPosition.target;
		// lat and lon get the converted point, while setXy gets the unconverted target.
		WGS84toGCJ02Util.Point point = WGS84toGCJ02Util.getEncryPoint(llahLatLng.longitude,llahLatLng.latitude);
		
		lon = point.getX();
		lat = point.getY();
		
		setXy(llahLatLng);
		
		ITag.showLog("经纬度信息", llahLatLng.latitude + "|||||" + llahLatLng.longitude);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// When the camera change finishes, lat and lon are overwritten with the raw target,
		// without the conversion applied during movement.
		LatLng llahLatLng = cameraPosition.target;
		lat = llahLatLng.latitude;
		lon = llahLatLng.longitude;
	}
}
