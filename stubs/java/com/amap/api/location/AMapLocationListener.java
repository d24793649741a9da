// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationListener): receives fixes as
// AMapLocation (and, being a LocationListener, the provider events).
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
