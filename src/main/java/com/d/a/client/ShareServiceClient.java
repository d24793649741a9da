/*
 * Binds to the sharing service and sends requests through it, with replies arriving asynchronously
 * on the ShareCallback given at creation. bind starts the connection; once ShareServiceConnection
 * receives the binder it stores the service proxy, registers callbackStub and calls
 * onServiceConnected, and only then do the request methods have a service to call. Each requestX
 * method wraps an action name and a package name in JSON and sends it through sendRequest, while
 * reportAppInfo adds this app's label and version to the caller's identifiers and sends them
 * through shareContent.
 */
package com.d.a.client;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.d.a.aidl.IShareCallback;
import com.d.a.aidl.IShareService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共享服务客户端
 *
 */
public class ShareServiceClient {

    private static ShareServiceClient instance;

    /**
     * 模块的Context
     */
    private Context context;

    private String serviceAction = "com.inspur.zsyw.share.ShareService";

    /**
     * Set by ShareServiceConnection on connect and set to null on disconnect.
     */
    IShareService service;
    ShareCallback callback = null;

    /**
     * Written by ShareServiceConnection and unbind, and reported by isConnected.
     */
    boolean connected = false;

    private String lastRequest = null;

    private ShareServiceClient() {
    }

    public static ShareServiceClient getInstance(Context context, ShareCallback callback) {
        instance = null;
        if (instance == null) {
            instance = new ShareServiceClient();
            instance.setContext(context);
            instance.setCallback(callback);
        }
        return instance;
    }

    /**
     * Field initializers run during construction, so both objects exist before getInstance sets
     * context or callback; each keeps this client and reads its fields later.
     */
    IShareCallback callbackStub = new ShareCallbackAdapter(this);
    private ServiceConnection connection = new ShareServiceConnection(this);

    public boolean bind() {
        Intent intent = new Intent(serviceAction);
        // The platform app's package makes the service intent explicit, as bindService requires.
        intent.setPackage("com.inspur.zsyw");
        // BIND_AUTO_CREATE starts the service if needed; the return value only says whether
        // binding began, and the proxy arrives later in ShareServiceConnection.onServiceConnected.
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        // Cleared here because Android does not call onServiceDisconnected for a voluntary unbind.
        context.unbindService(connection);
        connected = false;
    }

    /**
     * 请求服务器IP
     *
     * @param packageName 包名
     */
    public void requestIp(String packageName) {
        sendAction("getIp", packageName);
    }

    /**
     * 请求服务器端口号
     *
     * @param packageName 包名
     */
    public void requestPort(String packageName) {
        sendAction("getPort", packageName);
    }

    /**
     * 请求服务器类型
     *
     * @param packageName 包名
     */
    public void requestServerType(String packageName) {
        sendAction("getServerType", packageName);
    }

    /**
     * 请求用户名
     *
     * @param packageName 包名
     */
    public void requestUserName(String packageName) {
        sendAction("getUserName", packageName);
    }

    /**
     * 请求密码
     *
     * @param packageName 包名
     */
    public void requestPassword(String packageName) {
        sendAction("getPassword", packageName);
    }

    /**
     * 请求企业信息
     *
     * @param packageName 包名
     */
    public void requestCompany(String packageName) {
        sendAction("getCompany", packageName);
    }

    /**
     * 请求用户信息
     *
     * @param packageName 包名
     */
    public void requestUserInfo(String packageName) {
        sendAction("getUserInfo", packageName);
    }

    /**
     * 请求基Url
     *
     * @param packageName 包名
     */
    public void requestBaseUrl(String packageName) {
        sendAction("getBaseUrl", packageName);
    }

    /**
     * 请求用户id
     *
     * @param packageName 包名
     */
    public void requestUserId(String packageName) {
        sendAction("getUserId", packageName);
    }

    /**
     * 发送请求
     *
     * @param action      请求类型
     * @param packageName 包名
     */
    private void sendAction(String action, String packageName) {
        // For example, requestIp("pkg") sends {"action":"getIp","packageName":"pkg"}, and the
        // answer comes later through ShareCallback.onSuccess.
        JSONObject obj = new JSONObject();
        try {
            obj.put("action", action);
            obj.put("packageName", packageName);
            lastRequest = obj.toString();
            service.sendRequest(lastRequest);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
            // A failed transaction reaches the caller as onFailure, whereas a JSON error is only
            // logged.
            if (callback != null) {
                callback.onFailure("请求失败");
            }
        }
    }

    public void reportAppInfo(String appSn, String clientSn,String token, String packageName, String currentClientId) throws RemoteException
	{
     	PackageManager pm = context.getPackageManager();
		// Label and version come from this app's own package, not from the packageName argument.
		String appName = context.getApplicationContext().getApplicationInfo().loadLabel(pm).toString();
		// Stays empty when the package lookup fails, and the report is still sent.
		String versionName = "";
		try {
			versionName = pm.getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		service.shareContent(appName, versionName, appSn, clientSn, token, packageName, currentClientId);
	}
    /**
     * 服务是否已连接
     */
    public boolean isConnected() {
        // Becomes true in onServiceConnected, before the callback is registered.
        return connected;
    }

    /**
     * 设置Context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 设置回调
     */
    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * onSuccess and onFailure arrive through ShareCallbackAdapter, or from sendAction on a failed
     * transaction; onServiceConnected comes from ShareServiceConnection.
     */
    public interface ShareCallback {
        /**
         * 服务已连接
         */
        public void onServiceConnected();

        /**
         * 操作成功
         *
         * @param ip 各个不同的get请求提供不同的返回值
         */
        public void onSuccess(String ip);

        /**
         * 操作失败
         *
         * @param msg 失败原因
         */
        public void onFailure(String msg);
    }
}
