// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptorFactory): icons from drawable resources.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		Context context = SDKInitializer.getContext();
		if (context == null) {
			try {
				context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			} catch (Exception e) {
				context = null;
			}
		}
		Bitmap bitmap = null;
		if (context != null) {
			try {
				bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
			} catch (RuntimeException e) {
				bitmap = null;
			}
		}
		return new BitmapDescriptor(resourceId, bitmap);
	}
}
