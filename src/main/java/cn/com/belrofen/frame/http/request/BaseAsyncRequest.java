/*
 * Wraps one HTTP form POST that either blocks on the caller's thread or runs on a
 * BaseRequestThread. Both constructors build a BaseAsyncResponse bound to this request. Set
 * sessionId and params before calling getRemoteData. In sync mode getRemoteData returns the
 * response text; in async mode it returns null and leaves the result to the response handler.
 */
package cn.com.belrofen.frame.http.request;

import android.content.Context;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.thread.BaseRequestThread;
import cn.com.belrofen.frame.base.thread.runnable.BaseResponseRunnable;
import cn.com.belrofen.frame.http.response.BaseAsyncResponse;

import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.apache.http.conn.ssl.SSLSocketFactory;

@SuppressWarnings("deprecation")
public class BaseAsyncRequest {

	protected String TAG = "BASEREQUEST";
	private boolean isSync;
	private Context context;
	private String url;
	private RequestParams params;
	private BaseAsyncResponse response;
	/**
	 * Read by startSyncRequest; when null or empty no JSESSIONID cookie is added.
	 */
	private String sessionId;

	public BaseAsyncRequest(boolean isSync, Context context, String url,
			RequestParams params) {
		this.isSync = isSync;
		this.context = context;
		this.url = url;
		this.params = params;
		this.response = new BaseAsyncResponse(this);
	}

	/**
	 * Leaves context and params null; set them through the setters if the request needs them.
	 */
	public BaseAsyncRequest(boolean isSync, String url,
			BaseResponseRunnable okrunnable, BaseResponseRunnable errorrunnable,
			BaseResponseRunnable failuerrunnable) {
		this.isSync = isSync;
		this.url = url;
		this.response = new BaseAsyncResponse(okrunnable, errorrunnable,
				failuerrunnable, this);
	}
	
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	/**
	 * Returns null in async mode, because the request is only started there.
	 */
	public String getRemoteData() {
		String datas = null;
		if (this.isSync) {
			datas = this.startSyncRequest();
		} else {
			this.startAsyncRequest();
		}
		return datas;
	}

	public boolean isSync() {
		return isSync;
	}

	public void setSync(boolean isSync) {
		this.isSync = isSync;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public RequestParams getParams() {
		return params;
	}

	public void setParams(RequestParams params) {
		this.params = params;
	}

	private void startAsyncRequest() {
		BaseRequestThread t = new BaseRequestThread("AsyncRequest", this,
				response);
		t.start();
	}

	private String startSyncRequest() {
		// A new client is built for every sync request, so no headers or cookies carry over
		// between calls.
		SyncHttpClient client = new SyncHttpClient();
		if (!ValidateUtil.empty(sessionId)) {
			client.addHeader("Cookie", "JSESSIONID=" + getSessionId());
		}
		client.addHeader("Content-Type",
				"application/x-www-form-urlencoded;charset=UTF-8");
		client.setSSLSocketFactory(getSocketFactory()); 
		// 60 * 1000 = 60000 ms timeout.
		client.setTimeout(60*1000); //超时时间   
		// SyncHttpClient completes the post before returning, so the response text is already
		// filled in when it is read on the next line.
		client.post(this.getUrl(), this.getParams(), response);
		return response.getResponseText();
	}
	//创建请求使用的SSL套接字工厂
	private SSLSocketFactory getSocketFactory(){
		SSLSocketFactory sslSocketFactory=null;
		try {
			KeyStore trustStore=KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			sslSocketFactory=new MySSLSocketFactory(trustStore);
			sslSocketFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);//设置主机名校验
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		}
		return sslSocketFactory;
	}
}
