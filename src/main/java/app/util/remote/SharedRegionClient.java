/*
 * Process-wide client that binds to the shared-region service and forwards queries to it.
 * getInstance keeps the first Context it gets. bind starts an asynchronous bind whose callback
 * later sets remoteService, so the query methods throw until that callback has run. getValue,
 * saveValue and removeValue call callService, hasAccess and isGroupOpen, passing this app's
 * package name as the caller.
 */
package app.util.remote;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

public class SharedRegionClient {
	private Context context;
	private String packageName;
	/**
	 * These two fields are package-private so SharedRegionConnection can set them from the binding
	 * callbacks.
	 */
	boolean connected = false;
	ISharedRegion remoteService = null;

	private static SharedRegionClient instance = null;

	private SharedRegionClient() {
	}

	private SharedRegionClient(Context context) {
		this.context = context;
		packageName = context.getPackageName();
	}

	/**
	 * @return 共享服务对象
	 */
	public static synchronized SharedRegionClient getInstance(Context context) {
		// Later calls return the existing instance and ignore their context.
		if (instance == null) {
			instance = new SharedRegionClient(context);
		}
		return instance;
	}

	private ServiceConnection connection = new SharedRegionConnection(this);

	/**
	 * 绑定共享区服务
	 */
	public boolean bind() {
		if (context == null) {
			return false;
		}
		Intent i = new Intent("droid.app.hp.api.aidl.remoteservice.ISharedRegion");
		i.setPackage("droid.app.hp");
		// true only means the bind request was accepted; the service object arrives later, in
		// onServiceConnected.
		return context.bindService(i, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 解绑共享区服务
	 */
	public boolean unbind() {
		// Unbinds only after a connection was made, yet returns true either way.
		if (connected) {
			context.unbindService(connection);
			connected = false;
			remoteService = null;
		}
		return true;
	}

	/**
	 * 获取共享键值数据
	 * 
	 * @return 键值对应的数据
	 */
	public String getValue(String groupID, String key) throws Exception {
		String result = null;
		if (groupID == null || "".equals(groupID) || key == null
				|| "".equals(key)) {
			throw new Exception("参数不能为空！");
		}
		if (remoteService != null) {
			try {
				result = remoteService.callService(packageName, groupID, key);
			} catch (RemoteException e) {
				e.printStackTrace();
				throw new Exception("分组共享区已关闭,请重新打开分组！");
			}
		} else {
			throw new Exception("无法获取共享区，请重启后再试！");
		}
		return result;
	}

	/**
	 * 判断是否有group权限
	 * 
	 * @return 是否有权限
	 */
	public boolean saveValue(String groupID, String key) throws Exception {
		boolean result = false;
		// Only groupID is checked here; key may be null or empty.
		if (groupID == null || "".equals(groupID)) {
			throw new Exception("参数不能为空！");

		}
		if (remoteService != null) {
			try {
				result = remoteService.hasAccess(packageName, groupID, key);
			} catch (RemoteException e) {
				e.printStackTrace();
				throw new Exception("分组共享区已关闭,请重新打开分组！");
			}
		} else {
			throw new Exception("无法获取共享区，请重启后再试！");
		}
		return result;
	}

	/**
	 * 判断group是否打开
	 */
	public boolean removeValue(String groupID) throws Exception {
		if (remoteService == null) {
			throw new Exception("无法获取共享区，请重启后再试！");
		}
		// A RemoteException here propagates unchanged, while the other two queries rewrap it.
		return remoteService.isGroupOpen(groupID);
	}

}
