/*
 * Puts a product-instance resource on the map. onCreateActivity inflates the layout, passes the
 * saved state to the MapView and runs init. init loads two property files and wires the title,
 * zoom, list and menu controls. While amap is still null, init also starts a worker thread whose
 * handler loads the map and schedules the resource display. setMethodFordisplayType maps
 * displayType to a loader: type 8 reads ids, names and coordinates from bundleData, binds the
 * locate button to them and looks the address up. The camera callbacks then keep setXy on the map
 * centre while the user pans.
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
import cn.com.belrofen.business.listener.sydedex.MapMenu4ProdinsListener;
import cn.com.belrofen.business.listener.sydedex.MapMenuListener;
import cn.com.belrofen.business.listener.resmap.MapResourceListListener;
import cn.com.belrofen.business.listener.resmap.MapSelectionOnClickListener;
import cn.com.belrofen.business.listener.resmap.MapZoomOnClickListener;
import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.sydedex.util.WGS84toGCJ02Util;
import cn.com.belrofen.frame.base.thread.BaseThread;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeSearch;

import java.util.HashMap;
import java.util.Map;

public class ResourceMapForProdinsActivity extends ResourceMapActivity implements AMap.OnCameraChangeListener {

	/**
	 * Found in init, but it gets a click listener only in showProdinsRes, so it has no action
	 * until display type 8 runs.
	 */
	private Button locate;
	/**
	 * lat and lon hold the converted camera target and are rewritten on every camera change; both
	 * stay 0 until the map first moves.
	 */
	private double lat = 0;
	private double lon = 0;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_resource_map_4_prodins_byabc);
		mapView = (MapView) findViewById(R.id.gis_resource_map);

		// The MapView must receive onCreate with the saved state before init calls getMap on it
		// and posts the map load.
		mapView.onCreate(savedInstanceState);
		init();
		// Registered after init(), which assigns amap: the feedback takes where the map was moved.
		amap.setOnCameraChangeListener(this);
	}

	@Override
	protected void init() {
		// inetgeo.properties supplies the zoom and default centre read below; resconfig.properties
		// is opened again in setMethodFordisplayType.
		properties = FileOperation.getPropertiesFile("inetgeo.properties", this);
		resConfig = FileOperation.getPropertiesFile("resconfig.properties", this);

		checkIntent();

		RelativeLayout title_rl = (RelativeLayout) findViewById(R.id.gis_title);
		TextView imgvBack = (TextView) title_rl.findViewById(R.id.imgvBack);
		TextView tv = (TextView) title_rl.findViewById(R.id.textCenter);
		ImageView imgv_map = (ImageView) findViewById(R.id.amap_zoom_in);
		ImageView imgv_map_left = (ImageView) findViewById(R.id.amap_zoom_out);
		ImageView imgv_selector = (ImageView) findViewById(R.id.amap_maplayers);
		// getExtras() is dereferenced directly, so the activity must be started with a non-null
		// extras bundle.
		String title = toString(getIntent().getExtras().get("function_name"));
		tv.setText(title);
		imgvBack.setOnTouchListener(new BackListener(this));

		imgv_map.setOnClickListener(new MapZoomOnClickListener(this, true));

		imgv_map_left.setOnClickListener(new MapZoomOnClickListener(this, false));

		Button map_menu = (Button) findViewById(R.id.gis_grm_map_menu);
		locate = (Button) findViewById(R.id.gis_grm_map_locate);

		initResData();

		LinearLayout inp = (LinearLayout) findViewById(R.id.gis_search_map);
		et_input = (EditText) inp.findViewById(R.id.gis_cs_input);
		et_input.setOnTouchListener(inputOnTouch);

		// amap.zoom has no default here, unlike the two coordinates below, which fall back to "0".
		ZOOM = ValidateUtil.toDouble(properties.get("amap.zoom"));

		// 地图默认地址为程序指定地址
		x = ValidateUtil.toDouble(properties.getProperty("amap.geoy", "0"));
		y = ValidateUtil.toDouble(properties.getProperty("amap.geox", "0"));

		// The map, worker thread and handler are created only in this branch; when amap is already
		// set, the listeners below get whatever queryHandler already holds.
		if (amap == null) {
			amap = mapView.getMap();
			// 加载地图
			showProgressDialog("正在初始化地图资源...");
			// The thread is started before its looper is asked for, and the handler is built on
			// that looper, so the posted jobs run on this thread rather than on the UI thread.
			BaseThread thread = new BaseThread("displayResourceJob");
			thread.start();

			queryHandler = new QueryResourceHandler(ResourceMapForProdinsActivity.this, thread.getLooper());
			// loadMap goes first and displayResourceJob 500 ms later on the same queue, so the
			// display runs after the map load; with calibration true in bundleData, no display is
			// scheduled at all.
			queryHandler.post(loadMap);
			if (!this.bundleData.getBoolean("calibration", false)) {
				queryHandler.postDelayed(displayResourceJob, 500);
			}
		}

		imgv_selector.setOnClickListener(new MapSelectionOnClickListener(this, displayType, bundleData, amap, queryHandler, layerMap, listData));
		// The layer selector is wired but hidden at once, so it cannot be opened on this screen.
		imgv_selector.setVisibility(View.GONE);

		ImageView img_gon = (ImageView) title_rl.findViewById(R.id.imgvLast);
		img_gon.setBackgroundResource(R.drawable.gis_map_list_up);
		img_gon.setOnTouchListener(new MapResourceListListener(this, amap));
		img_gon.setVisibility(View.VISIBLE);

		// The menu gets empty id and name parameters, whereas the locate button gets the real ones
		// in showProdinsRes.
		map_menu.setOnClickListener(new MapMenuListener(this, mapView, makeBundleParams("", ""), displayType, bundleData, amap, queryHandler, layerMap, listData));
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);

	}

	/**
	 * Chooses the loader for displayType; 1, 7 and any value outside the listed cases show
	 * nothing.
	 */
	@Override
	protected void setMethodFordisplayType(float width, float height) {

		switch (displayType) {

		case 0:

			// INIT_LOAD_RESOURCE is a comma-separated list, and each entry goes to showNearbyRes
			// in order; for example, "1,3" calls showNearbyRes("1") and then showNearbyRes("3").
			String resTypeIds = FileOperation.getPropertiesFile("resconfig.properties", this).getProperty("INIT_LOAD_RESOURCE");
			resTypeIds = toString(resTypeIds);
			String[] resTypeIdsArray = resTypeIds.split(",");
			for (int i = 0; i < resTypeIdsArray.length; i++) {
				showNearbyRes(resTypeIdsArray[i]);
			}
			break;

		case 2:
			showResourceList();
			break;
		case 6:
			showNearbyRes("集团客户点");

			break;
		case 3:
			showEnterpriseCustomer();
			break;
		case 4:
			showEnterpriseCustomerAccessResource();
			break;

		case 5:
			showFailCableSection();
			break;
			
		case 8:
			showProdinsRes();
			break;	

		default:
			break;
		}

	}


	/**
	 * Reads the product instance from bundleData, binds the locate button to its id, name,
	 * original coordinates and account, then looks its address up for the map position.
	 */
	protected void showProdinsRes() {
		GetLocationManager.currentLocationInfo(this);
		// id must be a decimal int string, because Integer.valueOf throws NumberFormatException
		// otherwise; the value is then widened to long.
		long id = Integer.valueOf(bundleData.get("id").toString());
		String addrname = bundleData.get("addrname").toString();
		// geox is taken as the longitude and geoy as the latitude; these are the orilon and orilat
		// values handed to MapMenu4ProdinsListener.
		double orilon = ValidateUtil.toDouble(bundleData.getDouble("geox"));
		double orilat = ValidateUtil.toDouble(bundleData.getDouble("geoy"));	
		String account = ValidateUtil.toString(bundleData.getString("account"));

		Map<String, Object> map = new HashMap<String, Object>();
		// The address name is stored under the addressid key.
		map.put("addressid", addrname);
		map.put("id", id);
		map.put("resource_type", ValidateUtil.toString(bundleData.get("resource_type")));
		map.put("resourcetypeid", ValidateUtil.toInt(bundleData.get("resourcetypeid")));
		map.put("area", ValidateUtil.toString(bundleData.get("area")));

		locate.setOnClickListener(new MapMenu4ProdinsListener(ResourceMapForProdinsActivity.this, mapView, makeBundleParams("id",
				id, "name", addrname, "orilon", orilon, "orilat", orilat, "account", account), displayType, bundleData, amap, queryHandler, layerMap,
				listData));

		locateByAddress(map);

	}

	/**
	 * Hands the map to the inherited getLatlonByCustomer.
	 */
	private void locateByAddress(Map<String, Object> map) {
		getLatlonByCustomer(map);

	}

	/**
	 * lon and lat hold the converted camera target from the last camera change. setXy, which
	 * the position feedback reads, gets the camera target itself, in the map's coordinates like
	 * the found address it starts at; onCameraChangeFinish updates only setXy, not these fields.
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		LatLng latlng = cameraPosition.target;
		WGS84toGCJ02Util.Point point = WGS84toGCJ02Util.getEncryPoint(latlng.longitude, latlng.latitude);
		lon = point.getX();
		lat = point.getY();
		setXy(latlng);
		System.out.println(lon + "mira------" + lat);
	}
	
	/**
	 * Records the resting target once panning stops; lon and lat keep the values from the last
	 * onCameraChange.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		setXy(cameraPosition.target);
	}

}
