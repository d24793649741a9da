// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation): a position fix.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocation(Location location) {
		super(location);
	}
}
