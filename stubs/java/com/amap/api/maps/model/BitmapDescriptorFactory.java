// Stand-in for the AMap SDK (com.amap.api.maps.model.BitmapDescriptorFactory): icons from drawable resources.
package com.amap.api.maps.model;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		Bitmap bitmap = null;
		Application app = currentApplication();
		if (app != null) {
			try {
				bitmap = BitmapFactory.decodeResource(app.getResources(), resourceId);
			} catch (RuntimeException e) {
				bitmap = null;
			}
		}
		return new BitmapDescriptor(resourceId, bitmap);
	}

	/** The SDK reads resources through the running application, as it is initialised by the map. */
	static Application currentApplication() {
		try {
			return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}
