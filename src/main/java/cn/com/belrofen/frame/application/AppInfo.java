/*
 * Static helpers that report device identity and location-provider state and open system settings
 * screens. userPhoneInfo reads the telephony service and the build model into a map, and getImei
 * reuses that map. isOpenGps asks the location service about two providers. openSet turns a GPS or
 * WIFI code into a settings action and starts it through the given page, expecting a result.
 */
package cn.com.belrofen.frame.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.com.belrofen.frame.base.activity.PageActivity;

import java.util.HashMap;
import java.util.Map;

public class AppInfo extends Activity {
	/**
	 * Codes accepted by openSet; any other value falls through the switch and opens nothing.
	 */
	public static final int GPS = 1;
	public static final int WIFI = 2;
	
	/**
	 * Result keys are "imei", "phonenumber" and "telemodel"; the telephony values can be null when
	 * the device reports none.
	 */
	public static Map<String, Object> userPhoneInfo(Context context){
		Map<String, Object> result = new HashMap<String, Object>();
		
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();		//手机串号
		String phonenumber = telephonyManager.getLine1Number();		//手机号码
		String telemodel = Build.MODEL;
		result.put("imei", imei);
		result.put("phonenumber", phonenumber);
		result.put("telemodel", telemodel);
		
		return result;
	}
	
	public static String getImei(Context context){
		Object imei = userPhoneInfo(context).get("imei");
		// A missing id yields null rather than the string "null".
		return imei == null ? null : imei.toString();
	}
	
	public static Map<String, Object> userLocationInfo(Context context){
		Map<String, Object> result = new HashMap<String, Object>();
		
		return result;
	}
	
	//GPS是否打开
	public static final boolean isOpenGps(Context context){
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsIsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkIsEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		// True if either provider is enabled, so network-only location also counts as open.
		return gpsIsEnable == true || networkIsEnable == true;
	}
	
	//打开设置
	public static void openSet(PageActivity context, int openType){
		switch(openType){
			case GPS: openSetings(context, android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);break;
			case WIFI: openSetings(context, android.provider.Settings.ACTION_WIFI_SETTINGS);break;
		}
	}
	
	private static void openSetings(PageActivity context, String ACTION){
		Intent intent = new Intent(ACTION);        
		// Request code 0 is fixed, so the caller's result handler cannot tell a location-settings
		// return from a Wi-Fi one.
		context.startActivityForResult(intent, 0); 
	}
}
