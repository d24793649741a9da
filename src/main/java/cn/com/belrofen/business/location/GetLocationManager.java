/*
 * Keeps a single process-wide AMap location subscription in static fields, and offers reverse
 * geocoding and distance formatting. init() creates the listener and proxy once and registers that
 * listener for updates. In this class the stored location and its change timestamp are written
 * only through setLocation and setLastChangeLocationTimeMillis, so currentLocationInfo returns
 * null until something calls them. destroyListener() unregisters and clears the proxy, so the next
 * currentLocationInfo call runs init again.
 */
package cn.com.belrofen.business.location;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import cn.com.belrofen.business.listener.location.AmapLocationListener;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.context.INetgeoContext;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 高德<BR>
 * Title 获取位置信息<BR>
 * Description 获取位置信息类(是一个公共类)
 */
public class GetLocationManager {
	/**
	 * Minimum interval in milliseconds passed to every requestLocationUpdates call; 6000 means
	 * updates at most about every 6 seconds. DISTANCE is the matching minimum movement in meters.
	 */
	private static final long UPDATE_TIME=6000;
	//位置更新的最小距离
	private static final float DISTANCE=10f;
	/**
	 * Null until init() and again after destroyListener(); currentLocationInfo treats null as "not
	 * initialized".
	 */
	private static LocationManagerProxy amapLocationManagerProxy;
	private static AmapLocationListener locationListener=null;// 当前位置监听
	private static Location location=null; //当前地理位置信息
	private static long lastChangeLocationTimeMillis=0; //最后改变位置时间戳	
	public static void init(){
		// Guarded on the listener rather than the proxy; destroyListener clears both, so either
		// check leads to a fresh setup.
		if(locationListener==null){
			locationListener=new AmapLocationListener();
			amapLocationManagerProxy = LocationManagerProxy.getInstance(INetgeoContext.getApplication());
			if(location==null){
				amapLocationManagerProxy.requestLocationUpdates("gps",UPDATE_TIME,DISTANCE,locationListener);
			}
			// This check runs right after the gps request, so unless the location was set
			// meanwhile, every provider is also registered with the same listener; that list may
			// include gps again.
			if(location==null){
				for(String provider:amapLocationManagerProxy.getAllProviders()){
					amapLocationManagerProxy.requestLocationUpdates(provider,UPDATE_TIME,DISTANCE,locationListener);
				}
			}
		}
	}	
	/**
	 * 获取当前设备位置信息 
	 */
	public static Location currentLocationInfo(PageActivity activity) {
		// Lazily initializes, but the returned fix can still be null because updates arrive after
		// registration.
		if(amapLocationManagerProxy==null){
			init();
		}
		return location;
	}

	
	/**
	 * 当前设备位置信息
	 */
	public static Location currentLocationInfo() {
		if(amapLocationManagerProxy==null){
			init();
		}
		return location;		
	}	
	
	/**
	 * 获取当前设备GPS位置信息
	 */
	public static Location getGPSLocation() {
		// Assumes the proxy exists, i.e. init() has run and destroyListener() has not; otherwise
		// this dereferences null.
		return amapLocationManagerProxy.getLastKnownLocation("gps");
	}		
	/**
	 * 获取当前设备网络位置信息
	 */
	
	public static Location getNetWorkocation() {
		return amapLocationManagerProxy.getLastKnownLocation("network");
	}
	
	/**
	 * 该方法已经废弃,不建议使用，可以使用currentLocationInfo()方法
	 * 获取当前设备位置信息
	 */
	@Deprecated
	public static Location providerLocationInfo(PageActivity activity, com.sydedex.mapapi.location.LocationManagerProxy locationManager, String provider) {
		
		return locationManager.getLastKnownLocation(provider);
	}

	/**
	 * 查询当前地址详细信息
	 * 该方法已经废弃
	 */
	@Deprecated
	public static Map<String, Object> getAddress(PageActivity activity) {
		// Stays empty when there is no fix, no geocoder match or an IOException; otherwise it
		// holds address, latitude and longitude.
		Map<String, Object> addressMap = new HashMap<String, Object>(); // 返回的地理信息集合

		// 获取当前手机位置信息
		Location location = GetLocationManager.currentLocationInfo(activity);

		if (null != location) {
			Geocoder geocoder = new Geocoder(activity);

			try {
				// 查询当前手机的地址信息
				List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 3);
				if (addresses.size() > 0) {
					Address address = addresses.get(0);

					addressMap.put("address", getDetailAddress(address)); // 详细地址
					addressMap.put("latitude", address.getLatitude()); // 纬度
					addressMap.put("longitude", address.getLongitude()); // 经度
				}

			} catch (IOException e) {
				ToastUtil.show(activity, "获取地址信息失败!");
			}
		} else {
			ToastUtil.show(activity, "获取地址信息失败!");
		}

		return addressMap;
	}

	/**
	 * 获取坐标点的地址信息
	 * 该方法已弃用
	 */
	@Deprecated
	public static String getAddressByCoor(PageActivity activity, double locationX, double locationY) {
		Geocoder geocoder = new Geocoder(activity);

		try {
			// 查询坐标点的地址信息
			List<Address> addresses = geocoder.getFromLocation(locationX, locationY, 3);
			if (addresses.size() > 0) {
				Address address = addresses.get(0);

				return getDetailAddress(address);
			}
		} catch (IOException e) {
			ITag.showError("GetLocationManager", e.getMessage(), e);
			ToastUtil.show(activity, "获取地址信息失败!");
		}

		// Also reached when the geocoder returns no match.
		return "";
	}
	
	/**
	 * 根据高德坐标点获取详细地址 <br>
	 */
	public static String getAddressByAMAP(PageActivity activity, double geolongitude, double geolatitude) {
		String address = "";

		GeocodeSearch geocodeSearch = new GeocodeSearch(activity);

		try {
			// 200 is the search radius, and GeocodeSearch.AMAP marks the point as an AMap
			// coordinate.
			RegeocodeQuery locregeocodewQuery = new RegeocodeQuery(new LatLonPoint(geolongitude, geolatitude), 200, GeocodeSearch.AMAP);

			// Any exception from the lookup is logged and leaves the result as an empty string.
			RegeocodeAddress regeocodeAddress = geocodeSearch.getFromLocation(locregeocodewQuery);
			address = getDetailAddress(regeocodeAddress);

		} catch (Exception e) {
			ITag.showError("GetLocationManager", e.getMessage(), e);
		}

		return address;
	}
	
	
	/**
	 * 根据高德坐标点获取城市 <br>
	 */
	public static String getDomainByAMAP(PageActivity activity, double geolongitude, double geolatitude) {
		String domain = "";

		GeocodeSearch geocodeSearch = new GeocodeSearch(activity);

		try {
			RegeocodeQuery locregeocodewQuery = new RegeocodeQuery(new LatLonPoint(geolongitude, geolatitude), 200, GeocodeSearch.AMAP);

			RegeocodeAddress regeocodeAddress = geocodeSearch.getFromLocation(locregeocodewQuery);
			// A null lookup result throws inside the try and is caught, so domain stays empty.
			domain = regeocodeAddress.getCity();

		} catch (Exception e) {
			ITag.showError("GetLocationManager", e.getMessage(), e);
		}

		return domain;
	}

	/**
	 * 设置详细地址，为了统一地址格式
	 */
	private static String getDetailAddress(Address address){
		// Non-null parts are joined with no separator, then "附近" is appended. For example, admin
		// area A and locality B with all other parts null give "AB附近".
		String addressMsg = "";
		if (null != address.getAdminArea()) {
			addressMsg += address.getAdminArea(); // 省信息
		}
		if (null != address.getLocality()) {
			addressMsg += address.getLocality(); //市信息
		}
		if (null != address.getSubLocality()) {
			addressMsg += address.getSubLocality(); // 区信息
		}	
		if (null != address.getThoroughfare()) {
			addressMsg += address.getThoroughfare(); // 道路信息
		}
		if (null != address.getFeatureName()) {
			addressMsg += address.getFeatureName(); // 门牌号信息
		}
		
		addressMsg += "附近";
		
		return addressMsg;
	}
	
	private static String getDetailAddress(RegeocodeAddress address){
	
		return address.getFormatAddress();
	}

	public static Location getLocation() {
		return location;
	}

	public static void setLocation(Location location) {
		GetLocationManager.location = location;
	}

	public static long getUntilNowLocationTimeMillis() {
		// Milliseconds since the last recorded change; while the timestamp is still 0 this equals
		// the current epoch time, a very large value.
		return System.currentTimeMillis() - lastChangeLocationTimeMillis;
	}

	public static void setLastChangeLocationTimeMillis(long lastChangeLocationTimeMillis) {
		GetLocationManager.lastChangeLocationTimeMillis = lastChangeLocationTimeMillis;
	}
	/**
	 * 销毁监听
	 */
	public static void destroyListener(){
		if(amapLocationManagerProxy!=null){
			// Updates are removed before the proxy is destroyed, then both fields are nulled so
			// init() builds them anew. The stored location is kept, so getLocation still returns
			// the last fix.
			amapLocationManagerProxy.removeUpdates(locationListener);
			amapLocationManagerProxy.destory();
			amapLocationManagerProxy=null;
			locationListener=null;
		}
	}
	/**
	 * 按照人性化方式计算两点间的实际距离
	 */
	public static String distance(double preUserLongitude, double preUserLatitude, double longitude, double latitude){
		double distances = 0;
		
		// If any coordinate is exactly 0 the distance stays 0, which formats as "0米".
		if(Double.valueOf(preUserLongitude) != 0 && Double.valueOf(preUserLatitude) !=0 && Double.valueOf(longitude) != 0 && Double.valueOf(latitude) != 0){
			// LatLng takes latitude first, hence the order is swapped relative to this method's
			// parameters.
			distances = AMapUtils.calculateLineDistance(new LatLng(preUserLatitude, preUserLongitude), new LatLng(latitude, longitude));
		}
		
		return distance(distances);
	}
	
	/**
	 * 按照人性化方式生成距离信息
	 */
	public static String distance(double distances){
		String distanceMsg = "";
		
		// 距离小于一公里，以米为单位
		if(distances < 1000){
			distanceMsg = ValidateUtil.toInt(distances) + "米";
		}else if(distances >= 1000){ // 距离大于一公里，以公里为单位
			
			distanceMsg = (ValidateUtil.toInt(distances) / 1000) + "公里";
		} 
		
		return distanceMsg;
	}
}
