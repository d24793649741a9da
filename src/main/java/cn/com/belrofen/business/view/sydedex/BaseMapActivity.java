/*
 * Shows resources on an AMap map inside a PageActivity screen and lets the user place, group and
 * look up points. onCreateActivity hands the saved state to the MapView and calls init. init reads
 * two properties files and the launching Intent's extras, picks displayType, then starts a
 * BaseThread whose looper runs setUpMap and, 500 ms later, the display method chosen by
 * displayType, but only once a location has been shown. The display methods put stored coordinates
 * through WGS84toGCJ02Util, draw markers or polylines, and file the markers in markerMap by a
 * string key so other code can show, hide or destroy each group. Geocoding answers from
 * GeocodeSearch come back to the two callbacks at the end, and the camera position is written back
 * to the properties file on destroy so the next screen opens there.
 */
package cn.com.belrofen.business.view.sydedex;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belrofen.business.dialog.MapLocationPopupWindow;
import cn.com.belrofen.business.handle.resmap.QueryResourceHandler;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.sydedex.MapMenuListener;
import cn.com.belrofen.business.listener.resmap.MapCalibrationLongListener;
import cn.com.belrofen.business.listener.resmap.MapLongClickListener;
import cn.com.belrofen.business.listener.resmap.MapMarkerListener;
import cn.com.belrofen.business.listener.resmap.MapResourceListListener;
import cn.com.belrofen.business.listener.resmap.MapSelectionOnClickListener;
import cn.com.belrofen.business.listener.resmap.MapZoomOnClickListener;
import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.MapQueryRes;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapForAddress7Activity;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.business.view.sydedex.util.WGS84toGCJ02Util;
import cn.com.belrofen.business.view.sydedex.util.SydeDexUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.thread.BaseThread;
import cn.com.belrofen.vpipe.R;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Acts as its own location source and geocode listener: AMap calls activate when my-location is
 * enabled in setUpMap, and GeocodeSearch results arrive at onGeocodeSearched and
 * onRegeocodeSearched.
 */
public class BaseMapActivity extends PageActivity  implements
AMapLocationListener, LocationSource,GeocodeSearch.OnGeocodeSearchListener{ 
	
	/**
	 * Cached by getMylocationMarkStyle; it is static, so one instance is shared by every activity
	 * of this class and its subclasses in the process.
	 */
	protected static MyLocationStyle myLocationStyle;
	protected EditText et_input;

	public static final long ANIMATE_TIME=500;

	public MapView mapView;
	public AMap amap;

	/**
	 * Checkbox rows built by initResData, each with id, label and checked; the same list object is
	 * handed to the listeners set up in init and setUpMap.
	 */
	protected List<Map<String,Object>> listData;
	
	/**
	 * Given by AMap in activate; gotoMyLocation pushes the current fix into it.
	 */
	protected OnLocationChangedListener mListener;
	protected Properties properties;
	
	/**
	 * Latitude of the camera start or of the last picked address; x is always used as the first
	 * LatLng argument.
	 */
	protected double x;
	/**
	 * Longitude paired with x.
	 */
	protected double y;
	/**
	 * Zoom the camera opens at; replaced in init by the stored amap.zoom value.
	 */
	protected double ZOOM = 10d;
	
	/**
	 * Selects what setMethodFordisplayType draws; set from the Intent in checkIntent and forced to
	 * 6 in some cases, a value that draws nothing there.
	 */
	public int displayType = 0;
	protected float maxZoom = 20.0f;
	protected float currentZoom = 0.0f;
	
	/**
	 * Set only by gotoMyLocation; displayResourceJob draws nothing while it is false.
	 */
	protected boolean flag_location = false;
	protected Bundle bundleData;
	 
	/**
	 * Bound to the BaseThread looper created in init; loadMap and displayResourceJob run on it,
	 * and its looper is quit in onDestroy.
	 */
	public  QueryResourceHandler queryHandler;

	/**
	 * Second handler, built at field initialization; setUpMap and showNearbyRes send their
	 * messages through it rather than through queryHandler.
	 */
	public QueryResourceHandler uiHandler=new QueryResourceHandler(this);
             
	protected GeocodeSearch geocoderSearch;

	
	/**
	 * Set by getLatlonByCustomer and read again when the geocode answer arrives, so it must be set
	 * before getLatlon is called.
	 */
	private Map<String,Object> customer;
	 
	/**
	 * Text of the last geocode or reverse-geocode answer.
	 */
	private String addressName;
	
 
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_resource_map);
		mapView = (MapView) findViewById(R.id.gis_resource_map);
		// The MapView must get the saved state before init calls getMap on it.
		mapView.onCreate(savedInstanceState);
		init();
	}

	protected void init() {
		// Both files are read before checkIntent, which looks up a province key in properties and
		// the INSERT_CUSTOMER key in resConfig.
		properties = FileOperation.getPropertiesFile("inetgeo.properties", this);
		resConfig = FileOperation.getPropertiesFile("resconfig.properties", this);
		// Fills bundleData; every later read of bundleData in init and setUpMap depends on this
		// running first.
		checkIntent();
		
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.gis_title);
		TextView textViewBack = (TextView)titleLayout.findViewById(R.id.imgvBack);
		TextView textViewTitle = (TextView)titleLayout.findViewById(R.id.textCenter);
		ImageView zoomIn = (ImageView)findViewById(R.id.amap_zoom_in);
		ImageView zoomOut = (ImageView)findViewById(R.id.amap_zoom_out);
		ImageView maplayers = (ImageView)findViewById(R.id.amap_maplayers);
		
		// Requires the Intent to carry extras; the title is the function_name extra.
		textViewTitle.setText(toString(this.getIntent().getExtras().get("function_name")));
		
		textViewBack.setOnTouchListener(new BackListener(this));
		zoomIn.setOnClickListener(new MapZoomOnClickListener(this, true));
		zoomOut.setOnClickListener(new MapZoomOnClickListener(this, false));
		Button menu = (Button)findViewById(R.id.gis_grm_map_menu);
		// Runs after checkIntent, so function_code "1" overrides any type extra with 6 and also
		// hides the layers button.
		if(bundleData.getString("function_code")!=null &&"1".equals(bundleData.getString("function_code"))){
			maplayers.setVisibility(View.GONE);
            displayType = 6;
		}	
        
		initResData();
		LinearLayout searchLayout = (LinearLayout) findViewById(R.id.gis_search_map);
		et_input = (EditText)searchLayout.findViewById(R.id.gis_cs_input);
		et_input.setOnTouchListener(inputOnTouch);
		
		// Reloads what wirteLatLngToProperties stored: amap.geoy holds latitude and goes into x,
		// amap.geox holds longitude and goes into y.
		ZOOM = ValidateUtil.toDouble(properties.get("amap.zoom")); 
		x = ValidateUtil.toDouble(!"".equals(Crypt.getProperty(properties.getProperty("amap.geoy")))? Crypt.getProperty(properties.getProperty("amap.geoy")):"");
		y = ValidateUtil.toDouble(!"".equals(Crypt.getProperty(properties.getProperty("amap.geox")))?Crypt.getProperty(properties.getProperty("amap.geox")):"");
		// True on the first init because amap starts null; the worker thread and queryHandler
		// exist only when this branch runs.
		if (amap == null) {
			amap = mapView.getMap();
			showProgressDialog("正在初始化地图资源...");
			BaseThread thread = new BaseThread("displayResourceJob");
			thread.start();
			// Handler on the worker's looper, so loadMap and displayResourceJob run off the main
			// thread in the order they were posted.
			queryHandler  = new QueryResourceHandler(this, thread.getLooper());
			queryHandler.post(loadMap);
			// In calibration mode no resources are drawn, only the map set-up runs. Otherwise the
			// job is posted behind loadMap on the same looper, so it runs after setUpMap, and it
			// still draws nothing unless gotoMyLocation has set flag_location by then.
			if(!bundleData.getBoolean("calibration",false))
				queryHandler.postDelayed(displayResourceJob, 500L);
		}
		maplayers.setOnClickListener(new MapSelectionOnClickListener(this, displayType,bundleData,amap, queryHandler,layerMap,listData));
		ImageView listResource = (ImageView)titleLayout.findViewById(R.id.imgvLast);
		listResource.setBackgroundResource(R.drawable.gis_map_list_up);
		listResource.setOnTouchListener(new MapResourceListListener(this, amap));
		listResource.setVisibility(View.VISIBLE);
		
		menu.setOnClickListener(new MapMenuListener(this, mapView,makeBundleParams("",""),
				displayType,bundleData,amap, queryHandler,layerMap,listData));
		
		// The geocoder must exist before getLatlon or getAddress is called; its answers come back
		// to this activity.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}
	

	/**
	 * Each kept entry gets id, label from resource_name and checked false; entries that are null
	 * or have no id are skipped, and listData is replaced by a new list on every call.
	 */
	protected List<Map<String, Object>> initResData() {
		listData = new ArrayList<Map<String, Object>>();
		List<Map<String,Object>> maps = getServiceFactory().getResourceQueryService()
				.queryResourceFromMap(1);
		for(Map map : maps){
			Map<String,Object> m = new HashMap<String, Object>();
			if(map!=null&& map.get("id")!=null){
				m.put("id", map.get("id"));
				m.put("label", map.get("resource_name"));
				m.put("checked", false);
				listData.add(m);
			}
		}
		return listData;
	}
	
	/**
	 * Runs on the worker thread through loadMap. Enabling my-location here makes AMap call
	 * activate with its listener.
	 */
	final void setUpMap() {   
		amap.setLocationSource(this);
		amap.getUiSettings().setMyLocationButtonEnabled(true);
		amap.getUiSettings().setCompassEnabled(true);
		amap.getUiSettings().setZoomControlsEnabled(false);
		amap.getUiSettings().setAllGesturesEnabled(true);
		amap.getUiSettings().setLogoPosition(0);
		amap.setMyLocationStyle(getMylocationMarkStyle());
		amap.setMyLocationEnabled(true);
		// A stored latitude of 0 counts as no stored position and the camera stays where AMap put
		// it; otherwise the camera jumps without animation to the stored point and zoom, and that
		// point is kept in xy.
		if(x!=0){
			LatLng originLL = new LatLng(x,y);
			amap.moveCamera(CameraUpdateFactory.newLatLngZoom(originLL, (float)ZOOM));
			xy =originLL;
		}
		
		// The normal listener is built in every case because it also becomes the click listener
		// below.
		MapLongClickListener onMapLongClickListener =  new MapLongClickListener(this,remote,mapView, amap,listData);
		AMap.OnMapLongClickListener calibrationonMapLongClickListener =  new MapCalibrationLongListener(this,amap);
		boolean calibration =  bundleData.getBoolean("calibration",false);
		if(calibration){
			 ToastUtil.show(this,R.string.calibration_prompt);
		}
		
		// Screens launched for ResourceMapForAddress7Activity get the "telant" long-click variant
		// whether or not calibration is set; all others get the calibration listener only when the
		// calibration extra is true.
		if(bundleData.getString("function_classname")!=null && bundleData.getString("function_classname").equals(ResourceMapForAddress7Activity.class.getName())){
			MapLongClickListener telantclick =  new MapLongClickListener(this,remote,mapView, amap,listData,"telant");
			amap.setOnMapLongClickListener(telantclick);
		}else{
			amap.setOnMapLongClickListener(!calibration?onMapLongClickListener:calibrationonMapLongClickListener);
		}
		// Short clicks go to the normal listener even in calibration or telant mode.
		amap.setOnMapClickListener(onMapLongClickListener);
		amap.setOnMarkerClickListener(new MapMarkerListener(amap,this,mapView));
		uiHandler.sendMessage(4);
	}
    
	// The style is built once and shared by all map screens.
	public static MyLocationStyle getMylocationMarkStyle(){
		MyLocationStyle locationStyle;
		if(myLocationStyle!=null)
		{
			locationStyle = myLocationStyle;
		}
		else{
			locationStyle = new MyLocationStyle();
			myLocationStyle = locationStyle;
			 locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gis_current_loocation));

			locationStyle.strokeColor(Color.BLACK);

			locationStyle.radiusFillColor(Color.TRANSPARENT);

			// Stroke width 0 with a transparent fill leaves only the icon visible, with no drawn
			// accuracy circle.
			locationStyle.strokeWidth(0.0f);
		}
		return locationStyle;
	}
             
	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle call is forwarded to the MapView, which AMap's MapView needs in order to
		// keep drawing and release its resources.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	@Override
	protected void onDestroy() {
		// Camera state is saved first, while amap is still usable, before super and
		// mapView.onDestroy run.
		wirteLatLngToProperties();
		MapLocationPopupWindow.dismissPopupWindow();
		super.onDestroy();
		mapView.onDestroy();
		deactivate();
		if(queryHandler!=null){
			// Ends the worker thread's loop; any job still queued on queryHandler, such as a
			// pending displayResourceJob, is dropped.
			queryHandler.getLooper().quit();
		}
	}
	/**
	 * Values go through Crypt.setProperty before saving; for example zoom 15.5 is stored as the
	 * encoded form of "15.5", and init reads it back through Crypt.getProperty. Does nothing when
	 * the map was never set up.
	 */
	private void wirteLatLngToProperties(){
		if(amap!=null){
			float zoom = amap.getCameraPosition().zoom;
			LatLng cameraLatLng= amap.getCameraPosition().target;
	    	properties.setProperty("amap.zoom", Crypt.setProperty(zoom+""));
	    	properties.setProperty("amap.geox", Crypt.setProperty(cameraLatLng.longitude+""));
	    	properties.setProperty("amap.geoy", Crypt.setProperty(cameraLatLng.latitude+""));
	    	FileOperation.savePropertiesFile(properties, "inetgeo.properties", this);
		}
	}
	
	
	/**
	 * Order sets precedence: the type extra sets displayType first, then the province rule and the
	 * INSERT_CUSTOMER rule can each force 6. The Intent must carry extras, as bundleData is used
	 * without a null check.
	 */
	protected void checkIntent() {
		bundleData = this.getIntent().getExtras();
		Object type = bundleData.get("type");
		if(ValidateUtil.notEmpty(type)){
			displayType = ValidateUtil.toInt(type);
		}
		
		if("shandong".equals(Crypt.getProperty(ValidateUtil.toString(properties.get("inetgeo.province"))))){
			if("nwgroupcustom".equals(bundleData.getString("function_code"))){
				displayType = 6;
			}
		}
		// Compares the decoded resConfig value with function_code, so a screen launched for that
		// function is drawn as type 6.
		if(Crypt.getProperty(resConfig.getProperty("INSERT_CUSTOMER")).equals(toString(bundleData.get("function_code")))){
			displayType = 6;
		}
	}
	
	
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if(GetLocationManager.currentLocationInfo(this)!=null){
			// handler comes from the base class; the fix is read again when the runnable runs.
			handler.post(gotoMyLocation);
		}else{
			ToastUtil.show(this, "没有定位成功，请稍后再试");
		}
	}
	
	@Override
	public void deactivate() {
	}    
	/**
	 * Runs after activate returns, so it reads the fix again; on a fix it sets flag_location and
	 * moves the location dot through mListener.
	 */
	Runnable gotoMyLocation = new Runnable() {
		public void run() {
			Location curLoacationInfo = GetLocationManager.currentLocationInfo(BaseMapActivity.this);
			if(curLoacationInfo!=null){
				flag_location = true;
				mListener.onLocationChanged(curLoacationInfo);
			}
		}
	};
	
	/**
	 * Values 0, 2, 3 and 4 each pick one drawing method; any other value, including 6, draws
	 * nothing here.
	 */
	protected void setMethodFordisplayType(float currentZoom,float maxZoom) {

       
		switch (displayType) {
		case 0:
			showNearbyRes("站点");
			break;
		case 2:
			showResourceList();
			break;
		case 3:
			showEnterpriseCustomer();
			break;
		case 4:
			showEnterpriseCustomerAccessResource();
        break;
		default:
			break;
		}
		
	}
	
	/**
	 * Needs a current fix and an "id" extra that parses as an int, both read without checks. The
	 * named resource type is looked up, and if the lookup returns null nothing is queried.
	 */
	protected void showNearbyRes(String showType){
		uiHandler.sendShowProgressDialogMessage("正在加载附近的资源...");
		Location curLoacationInfo = GetLocationManager.currentLocationInfo(BaseMapActivity.this);
		long id=Integer.valueOf(bundleData.get("id").toString());
		LatLng curLatLng = new LatLng(curLoacationInfo.getLatitude(),
				curLoacationInfo.getLongitude());
		setXy(curLatLng);
		Map<String, Object> resType = serviceFactory.getResourceQueryService()
				.queryresourceTypeByName(showType);
		if(resType!=null){
			String icon = getLocaticonByResid(ValidateUtil.toString(resType.get("id")));
			serviceFactory.getResourceQueryService()
				.queryResourceMapById(ValidateUtil.toString(resType.get("id")));
			resType.put("icon", icon);
			// Search radius handed to MapQueryRes.queryResource: 0 for the one type name tested
			// here and 500 for all others; for that same type the type's id is replaced by the
			// bundle id.
			double distance =showType.equals("集团客户点")?0:500;
		if("集团客户点".equals(showType)){
			resType.put("id", id);
		}

		// Results are handled through queryHandler, on the worker thread.
		MapQueryRes.queryResource(this ,remote, curLatLng, amap,
				resType, queryHandler, distance,false);
		}
		
	}
	@SuppressWarnings("unchecked")
	protected void showEnterpriseCustomer(){
		Double geoy, geox;
		LatLng markCenter =null;
		ArrayList<Map<String, Object>> pagedResults = (ArrayList<Map<String, Object>>) bundleData.getSerializable("list");
		if(pagedResults==null){
			return;
		}
		List<Marker> markers = new ArrayList<Marker>();
		List<Marker> marker_success = new ArrayList<Marker>();
		for(Map<String, Object> res:pagedResults){
			geoy = ValidateUtil.toDouble(res.get("geoy"));
			geox = ValidateUtil.toDouble(res.get("geox"));
			if(geoy.doubleValue()!=0){
				WGS84toGCJ02Util.Point locPt = WGS84toGCJ02Util.getEncryPoint(geox, geoy);
				markCenter = new LatLng(locPt.getY(), locPt.getX());
				res.put("icon",getLocaticonByResid(ValidateUtil.toString(res.get("resourcetypeid"))));
				MarkObject mark = new MarkObject(3,res);
			    Marker marker = MapQueryRes.createMarker(this, amap,markCenter, mark);
			    // Markers are split on checkstatus: rows equal to the tested status go under key
			    // "1", all others under "2"; both keys are replaced on every call, so earlier
			    // lists are no longer reachable through markerMap.
			    if(ValidateUtil.toString(res.get("checkstatus")).equals("未核查")){
			    	markers.add(marker);
			    }else{
			    	marker_success.add(marker);
			    }
			}
		}
		// Centres on the last plotted row while keeping the current zoom.
		if(markCenter!=null){
			amap.animateCamera(CameraUpdateFactory.newLatLngZoom(markCenter, amap.getCameraPosition().zoom));
		}
		markerMap.put("1", markers);
		markerMap.put("2", marker_success);
		
	}
	/**
	 * Unlike showEnterpriseCustomer, the "list" extra is iterated without a null check. Each
	 * plotted row is merged over its resource type record and filed under its resourcetypeid, so
	 * one key per type collects all of that type's markers.
	 */
	protected void showEnterpriseCustomerAccessResource(){
		Double geoy, geox;
		LatLng markCenter =null;
		ArrayList<Map<String, Object>> pagedResults = (ArrayList<Map<String, Object>>) bundleData.getSerializable("list");
		for(Map<String, Object> res:pagedResults){
			geoy = ValidateUtil.toDouble(res.get("geoy"));
			geox = ValidateUtil.toDouble(res.get("geox"));
			if(geoy.doubleValue()!=0){
				WGS84toGCJ02Util.Point locPt = WGS84toGCJ02Util.getEncryPoint(geox, geoy);
				markCenter = new LatLng(locPt.getY(), locPt.getX());
				int resourcetypeid = ValidateUtil.toInt(res.get("resourcetypeid"));
				Map<String, Object> mapResourceType = serviceFactory.getResourceQueryService().queryResourceTypeById(resourcetypeid);
				// termtype 1 and 2 swap the icon for that of a named terminal type; any other
				// value keeps the type's own icon.
				if(res.get("termtype")!=null){
					String terName=null;
					switch (ValidateUtil.toInt(res.get("termtype"))) {
					case 1:
						terName="光交接箱";
						break;
					case 2:
						terName="光分纤箱";
						break;
					}
					if(terName!=null){
						Map<String, Object> mapTerResourceType = serviceFactory.getResourceQueryService().queryresourceTypeByName(terName,-1);
						String icon=serviceFactory.getResourceQueryService().queryIconByResourceId(ValidateUtil.toString(mapTerResourceType.get("id")));
						mapResourceType.put("icon",icon);
					}
				}
				
			    // Row values are copied over the type record, so a row key such as icon would
			    // replace the one set above.
			    mapResourceType.putAll(res);
				MarkObject mark = new MarkObject(4,mapResourceType);
			    Marker marker = MapQueryRes.createMarker(this, amap,markCenter, mark);
			    List<Marker> markers =markerMap.get(resourcetypeid+"");
			    if(markers==null){
			    	markers = new ArrayList<Marker>();
			    	markerMap.put(resourcetypeid+"", markers);
			    }
			    markers.add(marker);
			}
		}
		if(markCenter!=null){
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(markCenter, amap.getCameraPosition().zoom);
			amap.animateCamera(cameraUpdate);
		}
	}
	
	
	/**
	 * Draws only when ageox is present and not 0; all four end values must be Double objects or
	 * the casts fail.
	 */
	protected void paintLine(Map<String, Object> res, int color) {
        Double ageox = (Double) res.get("ageox");
		Double ageoy = (Double) res.get("ageoy");
		Double zgeox = (Double) res.get("zgeox");
		Double zgeoy = (Double) res.get("zgeoy");
		 if(ageox!=null){
			 if(ageox.doubleValue()!=0){
				 showMapPolyline(res, ageox, ageoy, zgeox, zgeoy, color,null);
			 }
		 }
		
	}
	/**
	 * For each row in the "list" extra, duct segments get a blue line and sling segments a green
	 * line, both plus markers at their ends. Cables and cable sections get their laid paths from a
	 * remote query, and anything else becomes one marker. The camera ends on the last point drawn.
	 */
	protected void showResourceList() {
		Double ax, ay, zx, zy,geox,geoy;
		LatLng markCenter =null;
		ArrayList<Map<String,Object>> result = (ArrayList<Map<String,Object>>)bundleData.getSerializable("list");
		for (Map<String,Object> res : result) {
			String objectType = ValidateUtil.toString((res.get("objectType")));
			if( res.get("objectType")!=null&&getResConfigProperty("RESOURCETYPE_DUCTSEG").equals(objectType)){
				paintLine(res, Color.BLUE);
			}else if(res.get("objectType")!=null&&getResConfigProperty("RESOURCETYPE_SLINGSEG").equals(objectType)){
				paintLine(res, Color.GREEN);
			}
			// Both segment types also get end markers; only the name keys differ, beginname and
			// endname for sling segments, a and z for duct segments.
			if(res.get("objectType")!=null &&(getResConfigProperty("RESOURCETYPE_DUCTSEG").equals(objectType)||getResConfigProperty("RESOURCETYPE_SLINGSEG").equals(objectType))){
				ax = (Double) res.get("ax");
				ay = (Double) res.get("ay");
				zx = (Double) res.get("zx");
				zy = (Double) res.get("zy");
				String name=(String) res.get("name");
				String aname, zname;
				if(getResConfigProperty("RESOURCETYPE_SLINGSEG").equals(objectType)){
					aname= (String) res.get("beginname");
					zname= (String) res.get("endname");
				}else{
					aname=(String) res.get("a");
					zname= (String) res.get("z");
				}
				// The a end is plotted only when ax is present and ay is not 0, and the z end only
				// when the a end was; ay and zy are unboxed, so they must be present whenever ax
				// and zx are.
				if (ax != null) {
					if (ay != 0) {
						markCenter=showMapMarker(res, markCenter, ay, ax,aname ,"a");
					if(zx!=null){
						if (zy != 0) {
							markCenter = showMapMarker(res, markCenter, zy, zx,zname, "z");
						}
					}
					}
				}
			}else if(getResConfigProperty("RESOURCETYPE_CABLE").equals(objectType)||getResConfigProperty("RESOURCETYPE_CABLESECTION").equals(objectType)){
				try {
					// Selects which stored query the server runs: cables use
					// SelectRelationByCableId and cable sections SelectRelationByCablesectionId.
					String _SELECTED_MAP="SelectRelationByCablesectionId";
					if(getResConfigProperty("RESOURCETYPE_CABLE").equals(objectType)){
						_SELECTED_MAP="SelectRelationByCableId";
					}
					
						Bundle params = makeBundleParams(
								"_SELECT_STATEMENT", _SELECTED_MAP,
								getConfig().getIdKey(),
								String.valueOf(res.get("id")),
								getConfig().getObjTypeKey(),
								String.valueOf(res.get("objectType")));
						// Blocking remote call for up to 1000 rows from page 0; it runs on the
						// thread that called setMethodFordisplayType, which is the worker thread
						// when reached through displayResourceJob.
						PagedResult<Map<String, Object>> data = remote.query("bean/query.do", 0, 1000, params);
						if(data==null || data.getData()==null || data.getData().size()<=0){
							ToastUtil.show(this,"查询已完成,没有铺设信息");
						}else{
							LatLng Al=null;
							for(int i=0;i<data.getData().size();i++){
								Double AGEOX = (Double)data.getData().get(i).get("ageox");
								Double AGEOY = (Double)data.getData().get(i).get("ageoy");
								Double ZGEOX = (Double)data.getData().get(i).get("zgeox");
								Double ZGEOY= (Double)data.getData().get(i).get("zgeoy");
								if (AGEOX != null) {
									// Rows with ageox 0 are skipped; each other row becomes one
									// green line from its a point to its z point.
									if (AGEOX==0) {
										continue;
									}else{
									WGS84toGCJ02Util.Point locPtAL = WGS84toGCJ02Util.getEncryPoint(AGEOX, AGEOY);
									Al= new LatLng(locPtAL.getY(), locPtAL.getX());
									WGS84toGCJ02Util.Point locPtZL = WGS84toGCJ02Util.getEncryPoint(ZGEOX, ZGEOY);
									LatLng Zl= new LatLng(locPtZL.getY(), locPtZL.getX());
									amap.addPolyline(new PolylineOptions().
									add(Al,Zl).width(4).color(Color.GREEN));
									markCenter = Al;
								}
								}							
						}
				}
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}else{
				// Point resources are plotted only when geoy is not 0, with geoy as latitude and
				// geox as longitude.
				geoy = ValidateUtil.toDouble(res.get("geoy"));
				geox = ValidateUtil.toDouble(res.get("geox"));
				String name=(String) res.get("name");
				if(geoy.doubleValue()!=0){
					markCenter =showMapMarker(res, markCenter, geoy, geox,name, "");
				}
			}
		}
		if(markCenter!=null){
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(markCenter, amap.getCameraPosition().zoom);
			amap.animateCamera(cameraUpdate);
		}
	}
	/**
	 * Converts both ends, draws a 4-pixel line and returns the converted a end; the markCenter
	 * argument is overwritten, so only the return value matters.
	 */
	public LatLng showMapPolyline(Map<String, Object> res, Double ax,
			Double ay, Double zx, Double zy, int color, LatLng markCenter) {
		WGS84toGCJ02Util.Point locPt = WGS84toGCJ02Util.getEncryPoint(ax, ay);
		LatLng Al = new LatLng(locPt.getY(), locPt.getX());
		WGS84toGCJ02Util.Point locPt1 = WGS84toGCJ02Util.getEncryPoint(zx, zy);
		LatLng Zl = new LatLng(locPt1.getY(), locPt1.getX());
		amap.addPolyline(new PolylineOptions().
									add(Al,Zl).width(4).color(color));
		markCenter = Al;
		return markCenter;
	}
	/**
	 * y is latitude and x longitude before conversion; ay tags the point as the a end, the z end
	 * or, when empty, a plain point. The icon comes from resourcetypeid, then termtype 1 or 2,
	 * then for an end from its terminal type. The marker is filed under the row's resourcetypeid
	 * and the converted point is returned.
	 */
	public LatLng showMapMarker(Map<String,Object> res,LatLng markCenter,Double y,
			Double x,String name, String													 ay) {
		
		String terName=null;
		LatLng marker = null;
		Map<String, Object> terType = new HashMap<String, Object>();
		WGS84toGCJ02Util.Point locPt = WGS84toGCJ02Util.getEncryPoint(x, y);
		LatLng xy = new LatLng(locPt.getY(), locPt.getX());
		marker = xy;
		int resourcetypeid = ValidateUtil.toInt(res.get("resourcetypeid"));
		Map<String, Object> mapResourceType = serviceFactory.getResourceQueryService().queryResourceTypeById(resourcetypeid);
		String icon=serviceFactory.getResourceQueryService().queryIconByResourceId(ValidateUtil.toString(resourcetypeid));
		mapResourceType.put("icon",icon);
		if(res.get("termtype")!=null){
			switch (ValidateUtil.toInt(res.get("termtype"))) {
			case 1:
				terName="光交接箱";
				break;
			case 2:
				terName="光分纤箱";
				break;
			}
			if(terName!=null){
				Map<String, Object> mapTerResourceType = serviceFactory.getResourceQueryService().queryresourceTypeByName(terName,-1);
				String terIcon=serviceFactory.getResourceQueryService().queryIconByResourceId(ValidateUtil.toString(mapTerResourceType.get("id")));
				mapResourceType.put("icon",terIcon);
			}
		}
		// Ends of a segment take the icon and type of the terminal at that end.
		if(!"".equals(ay)){
			// atermtype 0, 1 and 7 each name a terminal type, and other values leave terType
			// empty. For a known type the row's id is rewritten to the terminal id, beginid for
			// ductseg_sh rows and atermid otherwise; res is changed in place, so the caller's row
			// keeps this id.
			if("a".equals(ay)&&res.get("atermtype")!=null){
				terName=null;
				switch (ValidateUtil.toInt(res.get("atermtype"))) {
				case 0:
					terName="电杆";
					break;
				case 1:
					terName="人手井";
					break;
				case 7:
					terName="站点";
					break;
				}
				if(terName!=null){
					Map<String, Object> mapTerResourceType = serviceFactory.getResourceQueryService().queryresourceTypeByName(terName,-1);
					String terIcon=serviceFactory.getResourceQueryService().queryIconByResourceId(ValidateUtil.toString(mapTerResourceType.get("id")));
					terType.put("icon",terIcon);
					terType.put("resource_type",String.valueOf(mapTerResourceType.get("resource_type")));
					terType.put("resourcetypeid",String.valueOf(mapTerResourceType.get("id")));
					terType.put("datasource",String.valueOf(mapTerResourceType.get("datasource")));
					if(res.get("objectType").equals("ductseg_sh")){
						res.put("id",String.valueOf(res.get("beginid")));
					}else{
						res.put("id",String.valueOf(res.get("atermid")));
					}
				}
			}
			// Same as the a end but driven by ztermtype, with endid or ztermid as the new id.
			if("z".equals(ay)&&res.get("ztermtype")!=null){
				terName=null;
				switch (ValidateUtil.toInt(res.get("ztermtype"))) {
				case 0:
					terName="电杆";
					break;
				case 1:
					terName="人手井";
					break;
				case 7:
					terName="站点";
					break;
				}
				if(terName!=null){
					Map<String, Object> mapTerResourceType = serviceFactory.getResourceQueryService().queryresourceTypeByName(terName,-1);
					String terIcon=serviceFactory.getResourceQueryService().queryIconByResourceId(ValidateUtil.toString(mapTerResourceType.get("id")));
					terType.put("icon",terIcon);
					terType.put("resource_type",String.valueOf(mapTerResourceType.get("resource_type")));
					terType.put("resourcetypeid",String.valueOf(mapTerResourceType.get("id")));
					terType.put("datasource",String.valueOf(mapTerResourceType.get("datasource")));
					if(res.get("objectType").equals("ductseg_sh")){
						res.put("id",String.valueOf(res.get("endid")));
					}else{
						res.put("id",String.valueOf(res.get("ztermid")));
					}
				}
			}
		}
		
	    // Any key res already holds, such as icon or resourcetypeid, replaces what was set above;
	    // an end's terminal type is put back after it.
	    mapResourceType.putAll(res);
	    mapResourceType.putAll(terType);
		MarkObject mark = new MarkObject(2,mapResourceType);
	    Marker marker2 = MapQueryRes.createMarker(this, amap,marker, mark,name,false);
	    // Grouped by the resourcetypeid read at the top, which the putAll steps do not change.
	    List<Marker> markers =markerMap.get(resourcetypeid+"");
	    if(markers==null){
	    	markers = new ArrayList<Marker>();
	    	markerMap.put(resourcetypeid+"", markers);
	    }
	    markers.add(marker2);
		return marker;
	}
	/**
	 * Sets visibility for every marker under key; an unknown key does nothing.
	 */
	public void showOrHideMarkers(String key,boolean b){
		List<Marker> mark = markerMap.get(key);
		if(mark!=null){
			for(Marker marker : mark){
				marker.setVisible(b);
			}
		}
		
	}
	/**
	 * Replaces any list already under key without touching its markers.
	 */
	public void setMarksToMap(String key,List<Marker> mark){
		markerMap.put(key, mark);
	}
	/**
	 * Removes each marker from the map but leaves the keys and lists in markerMap; a null list
	 * under any key would throw.
	 */
	public void destroyMapMarks(){
		Set<String> keys = markerMap.keySet();
		for(String key : keys){
			List<Marker> mark = markerMap.get(key);
			for(Marker marker : mark){
				marker.destroy();	
				}
		}
	}
	
	
	/**
	 * Live key view, so later changes to markerMap show through it.
	 */
	public Set<String> getMarksMapKey(){
		return markerMap.keySet();
	}
	public List<Marker> getMarksMap(){
		return markerMap!=null?markerMap.get(0):null;
	}
	
	public String getLocaticonByResid(String resid){
		return  serviceFactory.getResourceQueryService().queryIconByResourceId(resid);
	}
	/**
	 * Posted first on queryHandler in init, so the map is set up on the worker thread.
	 */
	protected Runnable loadMap = new Runnable() {
		@Override
		public void run() {
			setUpMap();
		}
	};
	
	/**
	 * Key is a resource type id or a check-status group key, value the markers drawn for it.
	 */
	protected Map<String, List<Marker>> markerMap;
	/**
	 * Field initializers run before this body, so both maps exist before onCreateActivity and
	 * before any listener receives them.
	 */
	public BaseMapActivity(){
		this.markerMap = new HashMap<String, List<Marker>>();
		this.layerMap= new HashMap<String, Object>();
		
	}
	/**
	 * Shared with the layer and menu listeners set up in init.
	 */
	protected Map<String, Object> layerMap;
	
	
	/**
	 * Runs once per post; if no location has been shown yet, nothing is drawn and it is not posted
	 * again here.
	 */
	protected Runnable displayResourceJob = new Runnable() {
		@Override
		public void run() {
			if(flag_location)
			setMethodFordisplayType(currentZoom,maxZoom);
		}
	};
	
	/**
	 * Touching the search box opens MapAddressListActivity with request code 100; returning false
	 * lets the EditText handle the touch as usual.
	 */
	protected View.OnTouchListener inputOnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Intent intent = new Intent(BaseMapActivity.this, MapAddressListActivity.class);
				startActivityForResult(intent, 100);
				break;
			default:
				break;
			}
			return false;
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10 from request 100 is handled. latlon is "lat,lng", so "30.5,114.3"
		// gives x 30.5 and y 114.3; without a comma x and y keep their previous values and the
		// marker goes there.
		if(100 == requestCode &&
				resultCode == 10){
			Bundle bundle = data.getExtras();
			Object latlon = bundle.get("latlon");
			Object address = bundle.get("address");
			et_input.setText(bundle.getString("input"));
			if(bundle.get("latlon")!=null && bundle.get("latlon").toString().indexOf(",")>=0){
				x = ValidateUtil.toDouble(bundle.getString("latlon").split(",")[0]);
				y = ValidateUtil.toDouble(bundle.getString("latlon").split(",")[1]);
			}
			LatLng latLng = new LatLng(x,y);
			MarkerOptions markOpt = new MarkerOptions();
			markOpt.position(latLng);
			markOpt.title(bundle.getString("address"));
			markOpt.draggable(false);
			markOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.gis_icon_gcoding));
			// The marker is added straight to the map and not filed in markerMap, so
			// destroyMapMarks and showOrHideMarkers do not reach it.
			amap.addMarker(markOpt);
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, amap.getCameraPosition().zoom);
			amap.animateCamera(cameraUpdate);
		}
	}
	
	/**
	 * In this class position reaches the map only through activate and gotoMyLocation; the
	 * location callbacks here are empty.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		
	}
	
	/**
	 * Does nothing for a null customer or one without addressid; otherwise geocodes the addressid
	 * value.
	 */
	public void getLatlonByCustomer(Map<String, Object> customer){
		this.customer =customer;
		if(customer!=null && customer.get("addressid")!=null){
			getLatlon(ValidateUtil.toString((customer.get("addressid"))));
		}
	}
    /**
     * customer must already be set because its area picks the city code; the answer comes back to
     * onGeocodeSearched.
     */
    public void getLatlon(String name){
		GeocodeQuery query = new GeocodeQuery(name, SydeDexUtil.getCityCodeByProvince(ValidateUtil.toString(customer.get("area")),this));
		geocoderSearch.getFromLocationNameAsyn(query);
    }
    public void getAddress(final LatLonPoint latLonPoint){
    	showDialog("提示","正在获取地址...");
		// Reverse geocodes within 200 metres using AMap coordinates; the dialog opened here is
		// closed in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}
	@Override
	public void onRegeocodeSearched(final RegeocodeResult result, int rCode) {
		hideDialog();
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				addressName = result.getRegeocodeAddress().getFormatAddress()+"附近";
				ToastUtil.show(BaseMapActivity.this, addressName);
			} else {
				ToastUtil.show(BaseMapActivity.this, "对不起，没有搜索到相关数据！");
			}
		}else if (rCode == 27) {
			Toast.makeText(BaseMapActivity.this, "搜索失败,请检查网络连接！", Toast.LENGTH_LONG).show();
		}else if (rCode == 32) {
			Toast.makeText(BaseMapActivity.this, "key验证无效", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(BaseMapActivity.this, "未知错误，请稍后重试!错误码为" + rCode,Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		hideDialog();
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				amap.animateCamera(CameraUpdateFactory.newLatLngZoom(SydeDexUtil.convertToLatLng(address.getLatLonPoint()), 15));
				setXy(SydeDexUtil.convertToLatLng(address.getLatLonPoint()));
				Location location = GetLocationManager.currentLocationInfo(this);
				// prodins customers get MarkObject type 8 with the point and address; any other
				// customer gets type 6 with its id, name and distance.
				if(ValidateUtil.toString(customer.get("resource_type")).equals("prodins")){
					Map<String, Object> datas = new HashMap<String, Object>();
					datas.put("latlon", SydeDexUtil.convertToLatLng(address.getLatLonPoint()));
					datas.put("x", SydeDexUtil.convertToLatLng(address.getLatLonPoint()).longitude);
					datas.put("y", SydeDexUtil.convertToLatLng(address.getLatLonPoint()).latitude);
					datas.put("address", address.getFormatAddress());
					amap.clear();
					destroyMapMarks();
					MarkObject mark = new MarkObject(8,datas);
					Marker marker = MapQueryRes.createMarker(this, amap,SydeDexUtil.convertToLatLng(address.getLatLonPoint()), mark,"",false);
					marker.showInfoWindow();
					List<Marker> markers = new ArrayList<Marker>();
					markers.add(marker);
					setMarksToMap(String.valueOf(customer.get("resourcetypeid")), markers);
					addressName="经纬度值:"+address.getLatLonPoint()+"\n"+"位置描述:"+address.getFormatAddress();
				}else{
				// Distance runs from the current fix to the match and needs a fix, which is read
				// without a check; it is passed with 2 to ValidateUtil.decimal and given a unit
				// suffix before being stored.
				double  distance = SydeDexUtil.getDistance(location.getLatitude(), location.getLongitude(),address.getLatLonPoint().getLatitude(),address.getLatLonPoint().getLongitude());
				Map<String, Object> datas = new HashMap<String, Object>();
				datas.put("x", SydeDexUtil.convertToLatLng(address.getLatLonPoint()).longitude);
				datas.put("y", SydeDexUtil.convertToLatLng(address.getLatLonPoint()).latitude);
				datas.put("domain", "NA");
				datas.put("id",ValidateUtil.toLong(customer.get("id")));
				datas.put("icon", "customer.png");
				datas.put("datasource",1);
				datas.put("name", customer.get("name"));
				datas.put("distance", ValidateUtil.decimal(distance,2)+"米");
				datas.put("detailaddress", address.getFormatAddress());
				datas.put("resourcetypeid", ValidateUtil.toInt(customer.get("resourcetypeid")));
				amap.clear();
				destroyMapMarks();
				MarkObject mark = new MarkObject(6,datas);
				Marker marker = MapQueryRes.createMarker(this, amap,SydeDexUtil.convertToLatLng(address.getLatLonPoint()), mark,ValidateUtil.toString(customer.get("name")),false);
				marker.showInfoWindow();
				List<Marker> markers = new ArrayList<Marker>();
				markers.add(marker);
				setMarksToMap(String.valueOf(customer.get("resourcetypeid")), markers);
				addressName="经纬度值:"+address.getLatLonPoint()+"\n"+"位置描述:"+address.getFormatAddress();
				}
			} else {
				ToastUtil.show(BaseMapActivity.this, "对不起，没有搜索到相关数据！");
			}
		}else if (rCode == 27) {
			Toast.makeText(BaseMapActivity.this, "搜索失败,请检查网络连接！", Toast.LENGTH_LONG).show();
		}else if (rCode == 32) {
			Toast.makeText(BaseMapActivity.this, "key验证无效", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(BaseMapActivity.this, "未知错误，请稍后重试!错误码为" + rCode,Toast.LENGTH_LONG).show();
		}
	}
}
