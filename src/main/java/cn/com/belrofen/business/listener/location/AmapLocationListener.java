package cn.com.belrofen.business.listener.location;

import android.location.Location;
import android.os.Bundle;

import cn.com.belrofen.business.location.GetLocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位监听：保存最新的位置信息，供GetLocationManager.currentLocationInfo()读取
 */
public class AmapLocationListener implements AMapLocationListener {

	@Override
	public void onLocationChanged(AMapLocation location) {
		onLocationChanged((Location) location);
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			GetLocationManager.setLocation(location);
			GetLocationManager.setLastChangeLocationTimeMillis(System.currentTimeMillis());
		}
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
}
