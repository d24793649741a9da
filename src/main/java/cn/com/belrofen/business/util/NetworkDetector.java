/*
 * Checks connectivity on demand and, as a receiver for connectivity-change broadcasts, shows a
 * toast when the system reports no connectivity.
 */
package cn.com.belrofen.business.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkDetector extends BroadcastReceiver {

	private final static String NET_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	public static boolean detector(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connMgr == null)
			return false;
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// True only if there is an active network and it reports itself available; a missing
		// connectivity service gives false.
		return networkInfo != null && networkInfo.isAvailable();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions are ignored.
		if (intent.getAction().equals(NET_ACTION)) {
			boolean noNetFlag = intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			if (noNetFlag)
				ToastUtil.show(context, "网络连接断开!");
		}
	}

}
