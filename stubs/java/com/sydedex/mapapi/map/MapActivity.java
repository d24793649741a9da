// Stand-in for the sydedex map SDK (com.sydedex.mapapi.map.MapActivity): the Activity a MapView lives in.
package com.sydedex.mapapi.map;

import android.app.Activity;

public class MapActivity extends Activity {
	private boolean cacheInInstalledPackage;

	/** Whether map data is cached in the app's own package directory instead of external storage. */
	public void setCachInInstalledPackage(boolean inPackage) {
		cacheInInstalledPackage = inPackage;
	}

	public boolean isCachInInstalledPackage() {
		return cacheInInstalledPackage;
	}

	protected boolean isRouteDisplayed() {
		return false;
	}
}
