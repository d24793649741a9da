/*
 * Client-side bridge to a shared service in another app, reached as an Android bound service. A
 * caller builds it with getInstance and one listener, then calls bindService and waits for
 * onConnected, because every request goes through the proxy that ShareServiceConnection stores on
 * connect. Requests leave through that proxy, and replies come back later through
 * ActionCallbackAdapter to the ActionListener or through ResultCallbackAdapter to the
 * ResultListener. The static helpers separately fetch launch parameters on a worker thread behind
 * a progress dialog, then start the target app's activity for a result.
 */
package app.share.platform;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import app.share.ipc.ShareCallback;
import app.share.ipc.ShareCallbackWithAction;
import app.share.ipc.ShareService;
import app.util.AppLaunchParams;
import app.util.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformBridge {

	private static String packageName;

	private Context context;

	private static PlatformBridge instance;

	/**
	 * Remote proxy: null until onServiceConnected and null again after a disconnect.
	 */
	ShareService shareService;

	private String serviceAction = "droid.app.hp.api.share.ShareService";

	/**
	 * The callback adapters read these listener fields at each callback, so a listener swapped in
	 * later takes effect at once.
	 */
	ActionListener actionListener = null;

	ResultListener resultListener = null;

	boolean connected = false;

	private String lastRequestJson = null;

	private PlatformBridge() {
	}

	/**
	 * Each call replaces the static instance with a new bridge holding only this action listener.
	 * Its result listener stays null, so request throws on it.
	 */
	public static PlatformBridge getInstance(Context context, PlatformBridge.ActionListener l) {
		instance = null;
		packageName = context.getPackageName();

		if (instance == null) {
			instance = new PlatformBridge();
			instance.setContext(context);
			instance.setActionListener(l);
		}
		return instance;
	}

	/**
	 * Does the same replacement, but the new bridge holds only a result listener, which is the
	 * kind request requires.
	 */
	public static PlatformBridge getInstance(Context context, PlatformBridge.ResultListener l) {
		instance = null;
		packageName = context.getPackageName();

		if (instance == null) {
			instance = new PlatformBridge();
			instance.setContext(context);
			instance.setResultListener(l);
		}
		return instance;
	}

	// 请求平台
	public void request(String action, String param) {
		// Refuses to send without a result listener, because the action-tagged callbacks are
		// forwarded only to that listener.
		if (this.resultListener == null) {
			throw new IllegalArgumentException("请使用PlatformCallbackWithAction回调初始化Platform！");
		}

		try {
			shareService.request(action, param);
		} catch (RemoteException e) {
			e.printStackTrace();
			// A failed remote call is reported with its action name, just like a failure from the
			// service side.
			if (this.resultListener != null) {
				this.resultListener.onError(action, "请求失败");
			}
		}
	}

	// 日志记录
	public void recordModuleUse(String modulename, String remark) {
		PackageInfo info = null;
		try {
			// Reads this app's own label and version to tag the usage record. If the lookup fails,
			// each listener that is set gets an error and nothing is sent.
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			if (actionListener != null) {
				actionListener.onError("无法获取应用信息");
			}
			if (resultListener != null) {
				resultListener.onError("recordModuleUse", "无法获取应用信息");
			}
			return;
		}

		String appname = info.applicationInfo.loadLabel(context.getPackageManager()).toString();
		String appversion = info.versionName;

		// Parameters
		Map<String, String> params = new HashMap<>();
		params.put("appname", appname);
		params.put("appversion", appversion);
		params.put("modulename", modulename);
		params.put("ostype", "andriod");
		params.put("remark", remark);

		// Convert to JSON
		String logmsg = "{\"appname\":" + JSONObject.quote(appname) + "," + "\"appversion\":" + JSONObject.quote(appversion) + ","
				+ "\"modulename\":" + JSONObject.quote(modulename) + ",\"ostype\":\"android\",\"remark\":"
				+ JSONObject.quote(remark) + "}";
		// The record is a hand-built JSON object with ostype fixed to android. JSONObject.quote
		// escapes each value, so quotes or backslashes in names keep it valid JSON.
		try {
			shareService.recordModuleUse(logmsg);
		} catch (RemoteException e) {
			e.printStackTrace();

			if (actionListener != null) {
				actionListener.onError("模块使用日志记录失败!" + e.getMessage());
			}
			if (resultListener != null) {
				resultListener.onError("recordModuleUse", "模块使用日志记录失败!" + e.getMessage());
			}
		}

	}

	public ResultListener getResultListener() {
		return resultListener;
	}

	public void setResultListener(ResultListener resultListener) {
		this.resultListener = resultListener;
	}

	/**
	 * Matches the service by action only inside the host package. The return value says whether
	 * binding started, not whether it connected; ShareServiceConnection reports the connection
	 * later.
	 */
	public boolean bindService() {
		Intent intent = new Intent(this.serviceAction);
		intent.setPackage("droid.app.hp");
		return this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
	}

	public void unbindService() {
		// Unbinds only while connected and clears the flag, so a repeated call does nothing.
		if (this.connected) {
			Log.d("Platform", "unbindService");
			this.context.unbindService(this.serviceConnection);
			this.connected = false;
		}
	}

	/**
	 * Each requestX method sends one named query for a package through sendAction. Nothing is
	 * returned here; any reply comes through the registered callbacks.
	 */
	public void requestIp(String packageName) {
		sendAction("getIp", packageName);
	}

	public void requestPort(String packageName) {
		sendAction("getPort", packageName);
	}

	public void requestServerType(String packageName) {
		sendAction("getServerType", packageName);
	}

	public void requestUserName(String packageName) {
		sendAction("getUserName", packageName);
	}

	public void requestPassword(String packageName) {
		sendAction("getPassword", packageName);
	}

	public void requestCompany(String packageName) {
		sendAction("getCompany", packageName);
	}

	public void requestUserInfo(String packageName) {
		sendAction("getUserInfo", packageName);
	}

	public void requestBaseUrl(String packageName) {
		sendAction("getBaseUrl", packageName);
	}

	public void requestUserId(String packageName) {
		sendAction("getUserId", packageName);
	}

	/**
	 * Builds a two-key object, for example action getIp and packageName p, and keeps its text in
	 * lastRequestJson before opening the session. A remote failure reaches the action listener as
	 * a plain error with no action name.
	 */
	private void sendAction(String action, String packageName) {
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("action", action);
			requestJson.put("packageName", packageName);
			this.lastRequestJson = requestJson.toString();
			this.shareService.startSession(this.lastRequestJson);
		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		} catch (RemoteException remoteException) {
			remoteException.printStackTrace();
			if (this.actionListener != null) {
				this.actionListener.onError("请求失败");
			}
		}
	}

	/**
	 * Must only be called once connected, since the proxy is used without a null check.
	 */
	public void dispatchAction(String action, String dstPkg, String dstClass, String jsonPara, String cb) throws RemoteException {
		shareService.shareContent(action, dstPkg, dstClass, jsonPara, cb);
	}

	/**
	 * Does nothing when no service is connected; a call while connected still passes
	 * RemoteException to the caller.
	 */
	public void dispatchActionIfBound(String action, String dstPkg, String dstClass, String jsonPara) throws RemoteException {
		if (shareService != null) {
			shareService.shareText(action, dstPkg, dstClass, jsonPara);
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public boolean checkAvailable(String action) throws RemoteException {
		return this.shareService.isAvailable(action);
	}

	/**
	 * The adapters are created with each bridge and registered with the service on every connect.
	 */
	ShareCallback actionCallback = new ActionCallbackAdapter(this);

	ShareCallbackWithAction resultCallback = new ResultCallbackAdapter(this);

	private ServiceConnection serviceConnection = new ShareServiceConnection(this);

	public static interface ActionListener {
		void onSuccess(String json);

		void onError(String errMsg);

		void onConnected();
	}

	public static interface ResultListener {
		void onSuccess(String action, String json);

		void onError(String action, String errMsg);

		void onConnected();
	}

	// Shows a progress dialog while the launch parameters are fetched, then launches the app
	public static void invokeWithProgress(final Activity activity, final int resultCode, final String enName, final String pkgName,
			String appName) {
		// Touching outside the dialog does not close it; DialogResultCallback dismisses it when
		// the worker reports, whatever the outcome.
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载,请稍后...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The handler binds to the calling thread's looper, normally the UI thread, so the result
		// is handled there. The value passed as the callback's name is the package that launchApp
		// later starts.
		Handler result = new Handler(new DialogResultCallback(dialog, activity, resultCode, pkgName));
		Thread t = new InvokeThread(result, enName, pkgName);
		t.start();
	}

	/**
	 * A blank or unknown package name ends in the not-installed toast rather than an exception.
	 */
	public static void launchApp(Activity activity, int resultCode, String pkgName, AppLaunchParams params) {
		PackageInfo pInfo = null;
		try {
			if (!TextUtils.isBlank(pkgName)) {
				pInfo = activity.getPackageManager().getPackageInfo(pkgName, 0);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// 不存在
			e.printStackTrace();
		}
		if (pInfo == null) {
			// 尚未安装则提示
			Toast.makeText(activity, "您还未安装此应用,请先至应用仓库获取此应用！", Toast.LENGTH_SHORT).show();
		} else {
			// First looks for a MAIN/DEFAULT activity in that package. If none matches, it tries
			// the platform action, and shows a toast when that also finds nothing.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setPackage(pInfo.packageName);
			List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, 0);
			if (resolveInfos.size() <= 0) {
				intent = new Intent("com.inspur.zsyw.APP");// 原生支持平台规范
				intent.addCategory("android.intent.category.DEFAULT");
				intent.setPackage(pInfo.packageName);
				resolveInfos = activity.getPackageManager().queryIntentActivities(intent, 0);
				if (resolveInfos.size() <= 0) {
					Toast.makeText(activity, "您的应用不符合平台规范,请先至应用仓库获取平台应用！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Only the first match is used. The explicit component sends the start to exactly that
			// activity, and resultCode lets the caller tell this reply apart in onActivityResult.
			ResolveInfo ri = resolveInfos.iterator().next();
			if (ri != null) {
				String activityPackageName = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;
				Log.d("------>", "activityPackageName=" + activityPackageName + ",className=" + className);
				ComponentName cn = new ComponentName(activityPackageName, className);
				intent.setComponent(cn);
				intent.putStringArrayListExtra("data", params.getData());
				intent.putExtra("area", params.getArea());
				intent.putExtra("account", params.getAccount());
				intent.putExtra("attr", params.getAttr());
				intent.putExtra("baseUrl", params.getBaseUrl());
				intent.putExtra("userinfo", params.getUserInfo());
				intent.putExtra("FLAG_USE_4A", params.getUse4A());
				intent.putExtra("FLAG_ROAMING_TICKET", params.getRoamingTicket());
				activity.startActivityForResult(intent, resultCode);
			}
		}

	}
}
