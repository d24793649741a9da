/*
 * Shows a map centred on the device and marks nearby resources returned by a remote query.
 * onCreate restores the zoom and last coordinates from the encrypted properties, adds the location
 * overlay and calls getMyLocation. That uses the first last-known fix from gps, then network, then
 * lbs; with none, it starts GPS listening so onLocationChanged recentres once and stops. The
 * fields x and y hold latitude and longitude, shared by centring, querying and onStop, which saves
 * them back. Menu items pick a provider, recentre, or run queryResource, whose answer replaces the
 * marker overlay held in siteResourceOverlays.
 */
package cn.com.belrofen.business.view.sydedex;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.listener.location.LocationListenerProxy;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.sydedex.overitem.MLocationOverlay;
import cn.com.belrofen.business.view.sydedex.overitem.OverItemResourceList;
import cn.com.belrofen.business.view.sydedex.overitem.OverlayItemResource;
import cn.com.belrofen.business.view.sydedex.util.WGS84toGCJ02Util;
import cn.com.belrofen.custom.control.CustomDialog;
import cn.com.belrofen.frame.INetgeoApplication;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.frame.http.impl.CommonRemote;
import cn.com.belrofen.vpipe.R;

import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.core.OverlayItem;
import com.sydedex.mapapi.location.LocationManagerProxy;
import com.sydedex.mapapi.map.ItemizedOverlay;
import com.sydedex.mapapi.map.MapActivity;
import com.sydedex.mapapi.map.MapController;
import com.sydedex.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class SydeDexActivity extends MapActivity implements LocationListener {

	private MapController controller;
	private MapView mapView = null;
	private String tag = SydeDexActivity.class.getSimpleName();

	ImageView myLocationView;
	private Display dis;
	public MLocationOverlay myOverlay;

	/**
	 * The LOCATION_* values select the provider in enableMyLocation and also match menu item
	 * orders 1 to 3.
	 */
	public static final int JTKH = 999;
	public static final int LOCATION_GPS = 1;
	public static final int LOCATION_NETWORK = 2;
	public static final int LOCATION_LBS = 3;
	public static final int MAP_POINT = -1;
	public static final int CABLETERM_JJX = 1;
	public static final int CABLETERM_FXX = 2;
	public static final int SITE = 3;

	/**
	 * These are compared with item.getOrder() in onMenuItemSelected; they sit at 100 to 103, so
	 * they never collide with the provider orders 1 to 4.
	 */
	public static final int menu_cableterm_jjx = 100;
	public static final int menu_cableterm_fxx = 101;
	public static final int menu_site = 102;
	public static final int menu_jtkh = 103;

	private IRemote remote;

	/**
	 * The response's "result" field must equal this text for the list to be plotted; any other
	 * value shows the response's "desc" instead.
	 */
	private static final String QUERY_RESULT_SUCCESS = "0";
	private Properties properties;
	/**
	 * Null when the stored value is missing; each centring call then falls back to zoom level 15.
	 */
	private Integer zoom ;
	public Location location;
	/**
	 * x is latitude and y is longitude. Both stay null until they are read from properties or a
	 * fix arrives, and checkLocationIsNull treats null or 0 as no position.
	 */
	private Double x;
	private Double y;
	private CustomDialog dialog;
	private View popView;
	private ProgressDialog progressDialog;
	/**
	 * The overlay from the latest successful query. Each new answer removes it before adding its
	 * replacement, so only one result set is on the map.
	 */
	private OverItemResourceList siteResourceOverlays;
	/**
	 * Static, so every instance shares it, keyed by resource order id. onCreate replaces it, which
	 * drops entries registered by an earlier instance.
	 */
	private static Map<Integer, ItemizedOverlay<OverlayItem>> resourceOverlays;

	/**
	 * Non-null only between enableMyLocation and disableMyLocation; disableMyLocation nulls it, so
	 * the next request builds a fresh proxy.
	 */
	private LocationListenerProxy mLocationListener;
	private LocationManagerProxy locationManagerProxy;

	// 定义比例尺
	private static double distance = 1000;
	/**
	 * called when tap on the "my location" icon on the right hand bottom of the
	 * screen.
	 */
	private View.OnClickListener myLocationViewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showMyLocation();
		}
	};
	/**
	 * Swaps the pressed and released backgrounds. It returns false so the event is not consumed
	 * and the click listener still fires showMyLocation.
	 */
	private View.OnTouchListener myLocationViewOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				myLocationView
						.setBackgroundResource(R.drawable.sydedex_navigation_back_down);
				break;
			case MotionEvent.ACTION_UP:
				myLocationView
						.setBackgroundResource(R.drawable.sydedex_navigation_back);
				break;
			}

			return false;
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gis_sydedex);
		setCachInInstalledPackage(true);

		resourceOverlays = new HashMap<Integer, ItemizedOverlay<OverlayItem>>(5);

		RelativeLayout gis_title = (RelativeLayout) this
				.findViewById(R.id.gis_title);
		((TextView) gis_title.findViewById(R.id.textCenter))
				.setText(R.string.gis_map_title);

		myLocationView = (ImageView) this.findViewById(R.id.iv_mylocation);
		myLocationView.setOnClickListener(myLocationViewOnClickListener);
		myLocationView.setOnTouchListener(myLocationViewOnTouchListener);

		dis = getWindowManager().getDefaultDisplay();
        // remote is the transport that queryResource posts through.
        remote = new CommonRemote(((INetgeoApplication) getApplication()).getConfig());
		locationManagerProxy = LocationManagerProxy.getInstance(this);

		mapView = (MapView) findViewById(R.id.sydedexView);
		mapView.setBuiltInZoomControls(true);

		controller = mapView.getController();

		properties = HttpUtil.openProperties(this);
		// The stored values pass through Crypt.getProperty before parsing, matching the
		// Crypt.setProperty encoding in onStop.
		zoom = ValidateUtil.toInt(Crypt.getProperty(properties.getProperty("sydedex.zoom")));
		
		// If parsing throws, the failure is only logged and x and y keep whatever they held, null
		// on first use, until getMyLocation or a fix sets them.
		try {
			x = ValidateUtil.toDouble(Crypt.getProperty(properties.getProperty("geox")));
			y = ValidateUtil.toDouble(Crypt.getProperty(properties.getProperty("geoy")));
		} catch (Exception e) {
			ITag.showLog(tag,"x,y is null......");
		}

		// The overlay must exist before getMyLocation, because that method enables its location
		// and compass.
		myOverlay = new MLocationOverlay(this, mapView);
		mapView.getOverlays().add(myOverlay);

		getMyLocation();
	}

	/**
	 * 加载地图中心点位置
	 */
	protected void getMyLocation() {
		
		// Both are switched off again in onPause.
		myOverlay.enableMyLocation();
		myOverlay.enableCompass();

		if (locationManagerProxy == null) {
			locationManagerProxy = LocationManagerProxy
					.getInstance(this);
		}

		// Tries providers in a fixed order and stops at the first non-null fix: gps, then network,
		// then lbs.
		location = locationManagerProxy
				.getLastKnownLocation("gps");

		if (location == null) {
			location = locationManagerProxy
					.getLastKnownLocation("network");
		}
			
		// The lbs lookup sits in a try because a NullPointerException from the provider query is
		// expected; it is logged and location stays null.
		try {
			if (location == null
					&& locationManagerProxy.getProvider("lbs") != null) {
				location = locationManagerProxy
						.getLastKnownLocation("lbs");
			}
		} catch (NullPointerException e) {
			ITag.showLog(tag,"lbs  provider is null......");
		}
		
		if (location != null) {
			x = location.getLatitude();
			y = location.getLongitude();
			
			// GeoPoint takes micro-degrees, so a latitude of 31.2 becomes 31200000; the cast to
			// int drops digits past the sixth decimal.
			GeoPoint point = new GeoPoint((int) (x * 1E6), (int) (y * 1E6));
			controller.setCenter(point);
			controller.setZoom(zoom == null?15:zoom);
			controller.animateTo(point);
		} else {
			// Starts GPS listening with this activity as the listener, so the first fix arrives in
			// onLocationChanged.
			enableMyLocation(LOCATION_GPS);

			Toast.makeText(this, "正在定位,请稍后", Toast.LENGTH_LONG).show();
		}
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Safe to call when nothing is listening. Clearing the field makes enableMyLocation build a
	 * new proxy next time.
	 */
	public void disableMyLocation() {
		if (mLocationListener != null) {
			mLocationListener.stopListening();
		}
		mLocationListener = null;
	}

	protected void onPause() {
		// Stops the overlay and the listener together. Within this class they are re-enabled only
		// through getMyLocation and enableMyLocation.
		myOverlay.disableMyLocation();
		myOverlay.disableCompass();
		disableMyLocation();
		super.onPause();
	}

	/**
	 * auto location
	 * 
	 * @return
	 */
	public boolean enableMyLocation(int s) {
		// Any value of s other than the three LOCATION_* constants starts nothing and returns
		// false. An existing listener is reused, and each provider gets the same 10000 and 10f
		// arguments.
		boolean status = false;
		if (mLocationListener == null) {
			locationManagerProxy = LocationManagerProxy
					.getInstance(this);
			mLocationListener = new LocationListenerProxy(locationManagerProxy);
		}
		switch (s) {
		case LOCATION_GPS:
			status = mLocationListener.startGPSListening(this, 10000, 10f);
			break;
		case LOCATION_NETWORK:
			status = mLocationListener.startNetWorkListening(this, 10000, 10f);
			break;
		case LOCATION_LBS:
			status = mLocationListener.startLBSListening(this, 10000, 10f);
			break;
		}
		return status;
	}

	protected void onStop() {
		// Saves the map's current zoom level rather than the field zoom, so the next onCreate
		// restores what the user last viewed. An x or y that is still null is written as the text
		// "null".
		properties.setProperty("sydedex.zoom", Crypt.setProperty(String.valueOf(mapView.getZoomLevel())));
		properties.setProperty("geox", Crypt.setProperty(String.valueOf(x)));
		properties.setProperty("geoy", Crypt.setProperty(String.valueOf(y)));
		FileOperation.savePropertiesFile(properties, "inetgeo.properties", this);
		super.onStop();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Keeps the fix in the location field too, where a marker's popup reads it.
		this.location = location;
		// The same axis order as elsewhere: latitude goes to x and longitude to y.
		this.y = location.getLongitude();
		this.x = location.getLatitude();
		
		Toast.makeText(this, "x:" + x + ",y:" + y, Toast.LENGTH_SHORT).show();
		GeoPoint point = new GeoPoint((int) (x * 1E6), (int) (y * 1E6));
		controller.setCenter(point);
		controller.setZoom(zoom == null?15:zoom);
		controller.animateTo(point);
		// Stops after the first fix, so each enableMyLocation call recentres the map at most once.
		disableMyLocation();
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		ITag.showLog("LocationListener", "provider:" + provider);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_sydedex, menu);
		return true;
	}

	/**
	 * Dispatches on item.getOrder(). Orders 1 to 3 start the matching provider, 4 recentres, and
	 * 100 to 103 query resources. For example, menu_site (102) calls queryResource with resType 3
	 * and resourceType 5.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		ITag.showLog(tag, "item.getOrder()" + item.getOrder());
		if (item.getOrder() == LOCATION_GPS)
			enableMyLocation(item.getOrder());
		if (item.getOrder() == LOCATION_NETWORK) {
			enableMyLocation(item.getOrder());
		}
		if (item.getOrder() == LOCATION_LBS)
			enableMyLocation(item.getOrder());
		if (item.getOrder() == 4) {
			showMyLocation();
		}
		
		// 未定位时以 0 传入，由 queryResource 提示先定位
		double queryX = x == null ? 0 : x;
		double queryY = y == null ? 0 : y;
		if(item.getOrder() == menu_cableterm_jjx){
			queryResource(item.getOrder(),1,2,queryX,queryY);
		}
		if(item.getOrder() == menu_cableterm_fxx){
			queryResource(item.getOrder(),2,2,queryX,queryY);
		}
		if(item.getOrder() == menu_site){
			queryResource(item.getOrder(),3,5,queryX,queryY);
		}
		if(item.getOrder() == menu_jtkh){
			queryResource(item.getOrder(),999,5,queryX,queryY);
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Here x is longitude and y latitude, the opposite of the fields. Each call adds a fresh
	 * overlay that is not tracked, so removeAllOverlays leaves it on the map.
	 */
	private void showResourceInfo(double x, double y, long resOrderId,
			String resourceName, int locationType) {
		GeoPoint point = new GeoPoint((int) (y * 1E6), (int) (x * 1E6));
		point = calcXYByNetgeoMap(point);
		OverlayItemResource item = new OverlayItemResource(point, resourceName,resourceName, null);
		List<OverlayItem> mOverlaysList = new ArrayList<OverlayItem>();
		mOverlaysList.add(item);
		Drawable defaultMarker = getResources().getDrawable(
				R.drawable.sydedex_da_marker_red);
		defaultMarker.setBounds(0, 0, defaultMarker.getIntrinsicWidth(),
				defaultMarker.getIntrinsicHeight());

		OverItemResourceList resourceList = new OverItemResourceList(defaultMarker,this, mOverlaysList);
		mapView.getOverlays().add(resourceList);

	}
	
	public void queryResource(int resOrderId, final int resType,
			final int resourceType, double x, double y) {
		// The check reads the fields, not the x and y arguments; a missing fix makes the menu pass
		// 0 for both, and this branch catches that case.
		if(checkLocationIsNull()){
			Toast.makeText(this, "请先定位再进行查询....", Toast.LENGTH_LONG).show();
		}else{
			showProgressing("", R.string.gis_progressing);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("type", Const.REMOTE_WEBRES_TYPE_SYDEDEX_QUERY_RESOURCE);
			param.put("x", x);
			param.put("y", y);
			param.put("restype", resType);
			param.put("distance", distance);
			param.put("domain", "NA");
			param.put("resourcetype", resourceType);
			// The post runs on a worker thread; its answer, or its error, is shown on the UI thread, and the
			// progress dialog closes after either.
			HttpUtil.postQuery(this, remote, param, new HttpUtil.IAnswer() {
				public void answer(String response) throws Exception {
					JSONObject result = new JSONObject(response);
					if (QUERY_RESULT_SUCCESS.equals(result.getString("result"))) {
						// A response without "list" changes no markers, but the progress dialog
						// still closes.
						JSONArray resources = result.optJSONArray("list");
						if (resources != null) {
							List<OverlayItem> mOverlaysList = new ArrayList<OverlayItem>();
							for (int index = 0; index < resources.length(); index++) {
								Map<String, Object> resource = JsonUtil.toMap(resources.getJSONObject(index));
								// Each marker's data map records which resource type it came from.
								resource.put("resourcetype", resourceType);
								// A null or non-Double geox or geoy throws here, and fail below
								// discards the whole batch.
								Double geox = (Double) resource.get("geox");
								Double geoy = (Double) resource.get("geoy");
								String resourceName = (String) resource.get("name");
								// The server's geoy is used as latitude and geox as longitude, and
								// both are shifted through calcXYByNetgeoMap like every plotted
								// point.
								GeoPoint point = calcXYByNetgeoMap(new GeoPoint((int) (geoy * 1E6),
										(int) (geox * 1E6)));
								mOverlaysList.add(new OverlayItemResource(point, resourceName, resourceName, resource));
							}
							Drawable defaultMarker = getResources().getDrawable(
									R.drawable.sydedex_da_marker_red);
							defaultMarker.setBounds(0, 0, defaultMarker.getIntrinsicWidth(),
									defaultMarker.getIntrinsicHeight());
							// Removes the previous result set before adding the new one; on the
							// first query the field is still null.
							mapView.getOverlays().remove(siteResourceOverlays);
							siteResourceOverlays = new OverItemResourceList(defaultMarker, SydeDexActivity.this, mOverlaysList);
							mapView.getOverlays().add(siteResourceOverlays);
						}
					} else {
						showDialog("错误信息", result.optString("desc"));
					}
					hideProgressing();
				}

				public void fail(Exception e) {
					showDialog("错误信息", "出现错误:" + e.getMessage() + e.getCause());
					hideProgressing();
				}
			});
		}
	}

	/**
	 * A null location counts as no fix and requests an LBS fix. Otherwise the map recentres on the
	 * x and y fields, which onLocationChanged keeps in step with location.
	 */
	public void showMyLocation() {
		if (location == null) {
			Toast.makeText(this, "正在定位,请稍候", Toast.LENGTH_SHORT).show();
			enableMyLocation(LOCATION_LBS);
		} else {
			GeoPoint point = new GeoPoint((int) (x * 1E6), (int) (y * 1E6));
			controller.setCenter(point);
			controller.setZoom(zoom == null?15:zoom);
			controller.animateTo(point);
		}
	}
	
	/**
	 * 判断经纬度是否有值
	 * @return
	 */
	private boolean checkLocationIsNull(){
		// The fields count as missing if either is null or exactly 0.
		return (x == null|| y == null || x == 0 || y == 0);
	}

	public void setPopView(View component) {
		popView = component;
	}

	protected ProgressDialog showProgressing(Object title, Object msg) {
		// Reuses an open dialog and only swaps its texts, so overlapping queries share one dialog.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, toCharSequence(title),
					toCharSequence(msg));
		} else {
			progressDialog.setTitle(toCharSequence(title));
			progressDialog.setMessage(toCharSequence(msg));
		}
		return progressDialog;
	}

	protected CharSequence toCharSequence(Object target) {
		// A Number is taken as a string resource id, so R.string.gis_progressing resolves to its
		// text. A CharSequence such as "" is kept as is, and any other object uses toString.
		return target == null ? null : target instanceof CharSequence ? (CharSequence) target
				: target instanceof Number ? getResources().getString(
						((Number) target).intValue()) : target.toString();
	}

	protected void hideProgressing() {
		// Nulling the field makes the next showProgressing create a new dialog.
		if (progressDialog != null) {
			progressDialog.hide();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * 移除所有图层
	 */
	public void removeAllOverlays(){
			// Removes only the overlay from the latest query. Overlays in resourceOverlays and
			// those from showResourceInfo stay on the map.
			mapView.getOverlays().remove(siteResourceOverlays);
	}
	
	/**
	 * 图层从地图上移除
	 * 
	 * @param orderId
	 */
	public void removeOverlaysByResOrderid(int orderId) {
		// getOverlay returns null for an unknown id, which makes this a no-op.
		ItemizedOverlay<OverlayItem> temp = getOverlay(orderId);
		if(temp != null){
			resourceOverlays.remove(orderId);
			mapView.getOverlays().remove(temp);
		}
	}

	/**
	 * 将图层添加到内存
	 * 
	 * @param resOrderId
	 */
	private void addOverlayToMap(ItemizedOverlay<OverlayItem> itemize,
			int resOrderId) {
		// A null overlay is kept out of the map, but addResourceOverlay still passes it to the map
		// view.
		if (itemize != null)
			resourceOverlays.put(resOrderId, itemize);
	}

	/**
	 * 添加图层
	 * 
	 * @param resOrderId
	 */
	public void addResourceOverlay(int resOrderId,
			ItemizedOverlay<OverlayItem> itemize) {
		addOverlayToMap(itemize, resOrderId);
		mapView.getOverlays().add(itemize);
	}

	/**
	 * 获取资源编号对应的图层
	 * 
	 * @param resOrderId
	 * @return
	 */
	public ItemizedOverlay<OverlayItem> getOverlay(int resOrderId) {
		return resourceOverlays != null ? resourceOverlays.get(resOrderId)
				: null;
	}

	/**
	 * 经纬度加密
	 */
	public static GeoPoint calcXYByNetgeoMap(GeoPoint p) {
		// Converts micro-degrees to degrees; for example, 31200000 becomes 31.2. It passes
		// longitude first, then latitude, to getEncryPoint, and builds the result with getIntY as
		// latitude and getIntX as longitude. A null point is returned unchanged.
		if (p != null) {
			double x = Double.valueOf(p.getLatitudeE6()) / 1e6;
			double y = Double.valueOf(p.getLongitudeE6()) / 1e6;
			WGS84toGCJ02Util.Point tPoint = WGS84toGCJ02Util.getEncryPoint(y,
					x);
			GeoPoint tGeopoint = new GeoPoint(tPoint.getIntY(),
					tPoint.getIntX());
			return tGeopoint;
		}

		return p;

	}

	public static void main(String[] args) {
	}

	public void hidenPopView() {
		// popView is whatever setPopView last stored; it is removed from the root content frame
		// and cleared.
		if (popView != null) {
			((FrameLayout) this.findViewById(android.R.id.content))
					.removeView(popView);
			popView = null;
		}
	}

	public void showDialog(String title, String msg) {
		// The dialog is created on first use and shared by showDialog and showListDialog.
		if(dialog == null)
			dialog = new CustomDialog(this);
		dialog.showDialog(title, msg);
	}

	public void showListDialog(String title, BaseAdapter ba,
			AdapterView.OnItemClickListener listener) {
		if(dialog == null)
			dialog = new CustomDialog(this);
		dialog.showListDialog(title, ba, listener);
	}

	public void hideDialog() {
		// Requires showDialog or showListDialog to have run first, since only they create dialog.
		dialog.hideDialog();
	}
}
