/*
 * Binding callbacks that store the service interface in the owning client's fields, and clear it
 * on disconnect.
 */
package app.util.remote;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class SharedRegionConnection implements ServiceConnection {
	final SharedRegionClient owner;

	SharedRegionConnection(SharedRegionClient owner) {
		this.owner = owner;
	}

	// 已连接共享区服务
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// 建立连接后，以接口的方式获取共享服务的对象
		owner.remoteService = ISharedRegion.Stub.asInterface(service);
		Log.d("mConnection", "------------" + owner.remoteService);
		// connected is set only for a non-null interface. onServiceDisconnected leaves it true, so
		// a later unbind still unbinds.
		if (null != owner.remoteService)
			owner.connected = true;
	}

	// 与共享区服务断开
	@Override
	public void onServiceDisconnected(ComponentName name) {
		// 断开连接后，置空共享服务对象
		owner.remoteService = null;
	}
}
