// Stand-in for the AMap SDK (com.amap.api.maps.LocationSource): the app hands the map its own position.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
