/*
 * Abstract map screen that builds the layout, reads the intent extras and map settings, and then
 * hands all map-specific setup to subclass hooks before it loads resources onto the map.
 * onCreateActivity fixes the order: inflate the layout, store the extras in params, then set up
 * the title, display type, resource list, zoom and center, map view and interaction hooks. The
 * base class fills listData, x, y, ZOOM and displayType, which subclasses can read. Resources come
 * either from a list passed in the intent or from a configured default set.
 */
package cn.com.belrofen.business.view.activity.gis.base;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.handle.resmap.QueryResourceHandler;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.service.map.base.ResQuery;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseMapActivity extends PageActivity {
	public BaseData bd;
	public View contentView;
	public RelativeLayout rl_title;
	public EditText et_input;
	public List<Map<String, Object>> listData;
	public double x;
	public double y;
	/**
	 * Default zoom, which initBaseData replaces with the configured amap.zoom value.
	 */
	public double ZOOM = 10;
	private Intent intent;
	public Bundle params;
	public int displayType = 0;
	public boolean flag_location = false;
	public View mapView;
	/**
	 * Created at field initialization with this activity, before onCreateActivity runs. Only
	 * queries for resources passed in the intent use it.
	 */
	QueryResourceHandler queryHandler = new QueryResourceHandler(this);

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {

		// Must run first, because initTitle and initMap look up views inside contentView.
		setContentView();

		intent = getIntent();
		// params must be set before initTitle, checkIntent and initMapInfo, since all of them read
		// extras from it.
		params = intent.getExtras();

		bd = new BaseData(remote);

		initTitle();
		checkIntent();
		initResData();
		initBaseData();
		// The map view is attached here, so initInfo's map hooks and the later resource loading
		// must come after this call.
		initMap(savedInstanceState);
		initInfo();
		roadSearch();
		initData();
		
		// Runs last, once the map and every hook are set up, because it draws onto mapView.
		initMapInfo();
	}

	public void initMapInfo() {
		ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) params.getSerializable("list");

		// With no "list" extra, each default resource name from Const.INIT_LOAD_RESOURCE is shown
		// near the current location.
		if (list == null) {//自动初始化加载资源
			FileOperation.getPropertiesFile("resconfig.properties", this);
			for (String res : Const.INIT_LOAD_RESOURCE) {
				showNearbyRes(res);
			}
		} else {
			// The current location becomes the query point, with longitude as X and latitude as Y.
			Location locationInfo = GetLocationManager.currentLocationInfo(this);
			PointMgr point = new PointMgr(locationInfo.getLongitude(), locationInfo.getLatitude());
			if (list != null && list.size() > 0) {
				// Only display type 2 queries the passed entries. For each entry, its
				// resourcetypeid picks the resource definition and its id picks the single record,
				// and the results go to queryHandler.
				if (ValidateUtil.toInt(params.get("type")) == 2) {
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						Map<String, Object> res = getServiceFactory().getResourceQueryService().queryResourceMapById(toString(map.get("resourcetypeid")));
						ResQuery.queryResource(this, remote, point, mapView, res, queryHandler, false, toString(map.get("id")));
					}
				}
			}
		}
	}
	protected void showNearbyRes(String resName){
		 Location locationInfo = GetLocationManager.currentLocationInfo(this);
		 PointMgr point = new PointMgr(locationInfo.getLongitude(), locationInfo.getLatitude());
		// Resolves the type by name and then its map definition by id. An unknown name gives null,
		// so nothing is drawn. The fixed 500 and the empty id go straight to ResQuery.
		Map<String, Object> resource = serviceFactory.getResourceQueryService().queryresourceTypeByName(resName, 0);
		 if(resource!=null){
			 Map<String, Object>  res = serviceFactory.getResourceQueryService().queryResourceMapById(toString(resource.get("id")));
			 ResQuery.queryResource(this, remote, point, mapView, res, 500, false,"");
		 }
	 }

	public void setContentView() {
		// Inflates without a parent, so the view stays hidden until initMap passes it to
		// setContentView(View).
		contentView = LayoutInflater.from(this).inflate(R.layout.gis_resource_basemap, null);
	}

	private void initTitle() {
		rl_title = (RelativeLayout) contentView.findViewById(R.id.gis_title);
		TextView et_back = (TextView) rl_title.findViewById(R.id.imgvBack);
		TextView tv_title = (TextView) rl_title.findViewById(R.id.textCenter);
		et_back.setOnTouchListener(new BackListener(this));
		// Title precedence: a non-empty setTitle() wins, then the function_name extra, then this
		// default. For example, setTitle() returning empty with function_name "Pipes" gives
		// "Pipes".
		String defaultTitle = "资源地图";
		String resourceName = toString(params.get("function_name"));
		if (ValidateUtil.empty(resourceName)) {
			resourceName = defaultTitle;
		} else {
			resourceName = toString(params.get("function_name"));
		}
		String title = setTitle();
		if (!ValidateUtil.empty(title)) {
			resourceName = title;
		}
		tv_title.setText(resourceName);
	}

	public abstract String setTitle();

	private void initMap(Bundle savedInstanceState) {
		LinearLayout gis_content = (LinearLayout) contentView.findViewById(R.id.gis_content);
		View  map_view = setMapView(savedInstanceState);
		// A subclass may return null, which leaves the content area empty; the page layout is
		// attached either way.
		if (map_view != null) {
			gis_content.addView(map_view);
		}
		setContentView(contentView);
	}
	public abstract View  setMapView(Bundle savedInstanceState) ;

	private void initBaseData() {
		properties = FileOperation.getPropertiesFile("inetgeo.properties", this);
		// Each setting is read from inetgeo.properties, passed through Crypt.getProperty and then
		// parsed to double. geox and geoy fall back to "0" before that step, while amap.zoom has
		// no fallback.
		ZOOM = ValidateUtil.toDouble(Crypt.getProperty(ValidateUtil.toString(properties.get("amap.zoom"))));
		x = ValidateUtil.toDouble(Crypt.getProperty(ValidateUtil.toString(properties.getProperty("amap.geox", "0"))));
		y = ValidateUtil.toDouble(Crypt.getProperty(ValidateUtil.toString(properties.getProperty("amap.geoy", "0"))));

	}

	private void initInfo() {
		// The hooks run in this fixed order, and showMyLocation comes only after the click
		// handlers are set.
		setBaseShow();
		setZoom();
		setCompass();
		setMyLocation();
		openMapLayers();
		setOnClick();
		setOnLongClick();
		setOnMarkerClick();
		showMyLocation();
	}

	public abstract void setOnMarkerClick();

	public abstract void showMyLocation();

	public abstract void openMapLayers();

	public abstract void setOnLongClick();

	public abstract void setOnClick();

	public abstract void setMyLocation();

	public abstract void setCompass();

	public abstract void setZoom();

	public abstract void setBaseShow();

	private void checkIntent() {
		Object type = params.get("type");
		// When the "type" extra is absent or empty, displayType keeps its default of 0.
		if (ValidateUtil.notEmpty(type)) {
			displayType = ValidateUtil.toInt(type);
		}
	}

	private List<Map<String, Object>> initResData() {
		// Rebuilt on every call. It holds one entry for each name in R.array.resourceType whose
		// type is found with a non-null id, and each entry has id, label and checked=false. Names
		// with no match are skipped.
		listData = new ArrayList<Map<String, Object>>();
		String[] res = getResources().getStringArray(R.array.resourceType);
		for (String item : res) {
			Map<String, Object> resourcetype = getServiceFactory().getResourceQueryService().queryresourceTypeByName(item, 0);
			Map<String, Object> data = new HashMap<String, Object>();
			if (resourcetype != null && resourcetype.get("id") != null) {
				data.put("id", resourcetype.get("id"));
				data.put("label", item);
				data.put("checked", false);
				listData.add(data);
			}
		}
		return listData;
	}

	public abstract void initData();

	public abstract void roadSearch();

}
