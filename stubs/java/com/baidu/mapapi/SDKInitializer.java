// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer): records the application context the SDK
// runs in; no key check or native engine is involved.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context c) {
		context = c.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
