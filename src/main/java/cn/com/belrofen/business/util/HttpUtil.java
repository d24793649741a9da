/*
 * Sends the app's requests to its server and builds server addresses from the settings file. The
 * URL getters read inetgeo.properties through openProperties, pass the stored host, project and
 * usually path through Crypt.getProperty, and join them with a method name in convertRealUrl. The
 * get overloads all lead into get(boolean, Context, String, RequestParams), which adds a device
 * token, wraps every parameter into one Base64 field, sends it with BaseAsyncRequest and keeps any
 * session id the answer carries. setCtx must be given a PageActivity before any request, because
 * that path reads the static ctx. postQuery instead posts JSON on its own thread.
 */
package cn.com.belrofen.business.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.frame.http.request.BaseAsyncRequest;

import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

public class HttpUtil {
	/**
	 * Shared by every caller; get casts it to PageActivity and reads the telephony and wifi
	 * services from it.
	 */
	public static Context ctx;
	
	public static Context getCtx() {
		return ctx;
	}
	public static void setCtx(Context ctx) {
		HttpUtil.ctx = ctx;
	}

	/**
	 * Last parts for convertRealUrl: each URL getter pairs one of these method names with the
	 * stored host and project, while the bean value fills the path slot for
	 * getNetgeoCommonQueryURL.
	 */
	private static final String URL_NETGEOCOMMONMETHOD = "query";
	private static final String URL_NETGEOCOMMONMVCPATH = "bean";
	private static final String URL_RMSCOMMONRMS = "config";
	private static final String URL_SERVERMETHOD_QRCODE = "qrcode";
	private static final String URL_SERVERMETHOD_QRCODE_OPTIC = "qrcodeForOptic";
	private static final String URL_SERVERMETHOD_AMAPRESOURCEQUERY = "amapResourceQuery";
	private static final String URL_SERVERMETHOD_RESOURCEWRITE = "resourceWrite";
	private static final String URL_SERVERMETHOD_QRCODE_FOR_OPTIC = "qrcodeForOptic";
	private static final String URL_SERVERMETHOD_GETUSERPERMISSION = "getUserPermission";
	private static final String URL_SERVERMETHOD_GETUSER = "getUser";
	private static final String URL_SERVERMETHOD_UPLOAD = "upload";
	private static final String URL_SERVERMETHOD_OPERATELOG = "operatelog";
	
	/**
	 * Reads the whole file into one array sized by file.length(), Base64-encodes it into the
	 * filename field and sends it with a null context; an IOException while reading is logged and
	 * null returned, but a failed request still throws InterruptedException.
	 */
	public static String upload(
			boolean sync,
			String url,
			File file) 
					throws InterruptedException{
		String result = null;
		RequestParams params = new RequestParams();
		try {
			byte[] buffer = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(buffer);
			in.close();
			params.put("filename", Base64.encodeToString(buffer, 0, buffer.length, Base64.DEFAULT));
			result = get(sync, null, url, params);
		} catch (IOException e) {
			ITag.showLog(ITag.TAG_UTILHTTP_ERROR, e.getMessage());
		}
		return result;
	}

	
	/**
	 * Encodes the bitmap as PNG at quality 100, Base64 under photo next to the Bundle entries, and
	 * always sends synchronously; any exception, a server error included, is printed and the empty
	 * string is returned.
	 */
	public static String uploadPic(
			Bitmap bitmap,
			Context ctx,
			String url,
			Bundle params
			) 
					{
		String result = "";
		try {
			ByteArrayOutputStream baos=new  ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			baos.close();
			byte[] buffer = baos.toByteArray();
			String pic = Base64.encodeToString(buffer, 0, buffer.length, Base64.DEFAULT);
			RequestParams param = ValidateUtil.changeBundleToRequestParams(params);
			param.put("photo", pic);
			result = get(true, ctx, url, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String get(
			boolean sync,
			Context context,
			String url,
			RequestParams params
			) 
					throws InterruptedException{
		// Device details come from the static ctx, not from the context argument; context only
		// reaches BaseAsyncRequest and is null when called through the shorter overloads.
		PageActivity act = (PageActivity)ctx;
		TelephonyManager telTele = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telTele.getDeviceId();
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		String macAddress = wifi.getConnectionInfo().getMacAddress();
		// The token is the device id followed by the MAC address, Base64-encoded; a null from
		// either service appears as the text null through string concatenation.
		byte[] tokenStringBytes = (deviceId+macAddress).getBytes();
		String token = Base64.encodeToString(tokenStringBytes, 0, ((deviceId+macAddress).getBytes()).length, Base64.DEFAULT);
		params.add("token", token);
		Bundle newBundle = new Bundle();
		// The whole parameter string, token included, is Base64-encoded into a single params
		// entry, so the server receives one field rather than the separate keys.
		newBundle.putString("params", Base64.encodeToString(params.toString().getBytes(), 0, (params.toString().getBytes()).length, Base64.DEFAULT));
		ITag.showLog("httpUtil->request_params", params.toString());
		// one request per call: requests from several threads at once each get their own answer
		BaseAsyncRequest requestClient = new BaseAsyncRequest(sync,context,url, ValidateUtil.changeBundleToRequestParams(newBundle));
		// A session id kept from an earlier answer is attached when one is stored.
		if(!ValidateUtil.empty(act.getContext().getSessionId())){
			requestClient.setSessionId(act.getContext().getSessionId());
		}
		String responseText = "";
		if (requestClient != null) {
			responseText = requestClient.getRemoteData();
		}
		ITag.showLog(ITag.TAG_UTILHTTP_PRINT, responseText);
		// An answer that is null or contains the text Exception anywhere becomes an
		// InterruptedException carrying that text, so a reply whose data merely includes that word
		// also fails.
		if (responseText == null || responseText.indexOf("Exception") >= 0) {
			throw new InterruptedException(responseText);
		}
		// Found by plain text search; only then is the answer parsed as JSON and its sessionId
		// stored for later requests.
		if(responseText.indexOf("sessionId")>=0){
			String sessionId = ValidateUtil.toString(JsonUtil.toMap(responseText).get("sessionId"));
			act.getContext().setSessionId(sessionId);
		}
		return ValidateUtil.toString(responseText);
	}
	
	/**
	 * Converts the Bundle with ValidateUtil.changeBundleToRequestParams before the main get.
	 */
	public static String getByBundle(
			boolean sync,
			Context context,
			String url,
			Bundle params
			) 
					throws InterruptedException {
		return get(sync, context, url, ValidateUtil.changeBundleToRequestParams(params));
	}
	
	/**
	 * Synchronous form of the varargs get below.
	 */
	public static String getRemoteDataBySync(
			String url,
			Object... args) throws InterruptedException {
		return get(true, url, args);
	}
	
	/**
	 * Turns args into RequestParams with ValidateUtil.changeObjectToRequestParams and sends with a
	 * null context.
	 */
	public static String get(
			boolean sync,
			String url,
			Object... args) throws InterruptedException {
		return get(sync, null, url, ValidateUtil.changeObjectToRequestParams(args));
	}

	/**
	 * Passes a null Bundle on to getByBundle, so the request carries no parameters of the caller's
	 * own.
	 */
	public static String get(
			boolean sync, 
			String url
			)	throws InterruptedException {
		return getByBundle(sync, null, url, null);
	}

	public static String getRemoteDataBySync(String url) throws InterruptedException {
		return get(true, url);
	}

	/**
	 * Opens and connects with the default request method; the connection and its stream belong to
	 * the caller.
	 */
	public static HttpURLConnection connect(String url) throws IOException {
		HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
		urlConnection.setDoInput(true); 
		urlConnection.connect();
		return urlConnection;
	}

	/**
	 * Returns null for a null url or when connecting or reading fails, after logging the message.
	 */
	public static InputStream open(String url) {
		InputStream is = null;	
		if (url != null) {
			try {
				is = connect(url).getInputStream();
			} catch (IOException e) {
				ITag.showErrorLog(ITag.TAG_UTILHTTP_ERROR, e.getMessage());
			} catch (Exception e) {
				ITag.showErrorLog(ITag.TAG_UTILHTTP_ERROR, e.getMessage());
			}
		}
		return is;
	}

	/**
	 * BitmapFactory also returns null when the bytes cannot be decoded, so null here means either
	 * no stream or no image.
	 */
	public static Bitmap fetchImage(String url) {
		InputStream is = open(url);
		return is != null ? BitmapFactory.decodeStream(is) : null;
	}
	
	/**
	 * Unlike the other getters, path and method are the constants bean and query; only host and
	 * project come from the file.
	 */
	public static String getNetgeoCommonQueryURL(Context context) {// 得到基础库URL
		Properties prop = openProperties(context);
		return convertRealUrl(Crypt.getProperty(prop.getProperty("http.serveripaddress")),
				Crypt.getProperty(prop.getProperty("http.serverproject")), URL_NETGEOCOMMONMVCPATH,
				URL_NETGEOCOMMONMETHOD);
	}
	
	/** What a post made off the UI thread hands back on the UI thread. */
	public interface IAnswer {
		void answer(String response) throws Exception;

		/** A failure of the post, or of answer. */
		void fail(Exception e);
	}

	/**
	 * Posts param as JSON to the app's query address (getAndroidQueryURL) on a worker thread; its
	 * answer, or its failure, reaches answer on the activity's UI thread.
	 */
	public static void postQuery(final Activity activity, final IRemote remote, final Object param, final IAnswer answer) {
		new Thread(new Runnable() {
			public void run() {
				String response = null;
				Exception error = null;
				try {
					response = remote.doPost(getAndroidQueryURL(activity), "param", JsonUtil.toJson(param));
				} catch (Exception e) {
					error = e;
				}
				// Copied into final locals so the UI-thread Runnable can read them.
				final String str = response;
				final Exception failure = error;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						try {
							// Rethrowing the post's error sends it to fail through the same catch
							// that handles an exception from answer, so both kinds of failure
							// reach fail on the UI thread.
							if (failure != null) throw failure;
							answer.answer(str);
						} catch (Exception e) {
							answer.fail(e);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Takes all four parts from the file; the getters below keep host, project and path from it
	 * and put in a fixed method name instead.
	 */
	public static String getAndroidQueryURL(Context context) {// 得到综调URL
		Properties prop = openProperties(context);
		return convertRealUrl(Crypt.getProperty(prop.getProperty("http.serveripaddress")),
				Crypt.getProperty(prop.getProperty("http.serverproject")), 
				Crypt.getProperty(prop.getProperty("http.servermvcpath")),
				Crypt.getProperty(prop.getProperty("http.servermethod")));
	}

	public static String getAndroidQrcodeURL(Context context) {// 得到综调URL
		Properties prop = openProperties(context);
		return convertRealUrl(Crypt.getProperty(prop.getProperty("http.serveripaddress")),
				Crypt.getProperty(prop.getProperty("http.serverproject")), 
				Crypt.getProperty(prop.getProperty("http.servermvcpath")),
				URL_SERVERMETHOD_QRCODE);
	}

	public static String getAndroidQrcodeForOpticURL(Context context) {// 得到综调URL
		Properties prop = openProperties(context);
		return convertRealUrl(Crypt.getProperty(prop.getProperty("http.serveripaddress")),
				Crypt.getProperty(prop.getProperty("http.serverproject")), 
				Crypt.getProperty(prop.getProperty("http.servermvcpath")),
				URL_SERVERMETHOD_QRCODE_FOR_OPTIC);
	}

	public static String getAndroidResourceWriteURL(Context context) {// 得到综调URL
		Properties prop = openProperties(context);
		return convertRealUrl(Crypt.getProperty(prop.getProperty("http.serveripaddress")),
				Crypt.getProperty(prop.getProperty("http.serverproject")), 
				Crypt.getProperty(prop.getProperty("http.servermvcpath")),
				URL_SERVERMETHOD_RESOURCEWRITE);
	}
	
	public static String getAndroidAmapResourceQueryURL(Context context) {// 得到综调URL
		Properties prop = openProperties(context);
		return convertRealUrl(Crypt.getProperty(prop.getProperty("http.serveripaddress")),
				Crypt.getProperty(prop.getProperty("http.serverproject")), 
				Crypt.getProperty(prop.getProperty("http.servermvcpath")),
				URL_SERVERMETHOD_AMAPRESOURCEQUERY);
	}
	
	/**
	 * Ends in config.do, from URL_RMSCOMMONRMS.
	 */
	public static String getAndroidRmsResourceQueryURL(Context context) {// 得到综调URL
		Properties prop = openProperties(context);
		return convertRealUrl(Crypt.getProperty(prop.getProperty("http.serveripaddress")),
				Crypt.getProperty(prop.getProperty("http.serverproject")), 
				Crypt.getProperty(prop.getProperty("http.servermvcpath")),
				URL_RMSCOMMONRMS);
	}
	
	public static String getUserPermissionURL(Context context) {// 得到综调URL
		Properties prop = openProperties(context);
		return convertRealUrl(Crypt.getProperty(prop.getProperty("http.serveripaddress")),
				Crypt.getProperty(prop.getProperty("http.serverproject")), 
				Crypt.getProperty(prop.getProperty("http.servermvcpath")),
				URL_SERVERMETHOD_GETUSERPERMISSION);
	}
	
	public static String getServerUserURL(Context context) {// 得到综调URL
		Properties prop = openProperties(context);
		return convertRealUrl(Crypt.getProperty(prop.getProperty("http.serveripaddress")),
				Crypt.getProperty(prop.getProperty("http.serverproject")), 
				Crypt.getProperty(prop.getProperty("http.servermvcpath")),
				URL_SERVERMETHOD_GETUSER);
	}
	
	public static String getUploadURL(Context context) {// 得到综调URL
		Properties prop = openProperties(context);
		return convertRealUrl(Crypt.getProperty(prop.getProperty("http.serveripaddress")),
				Crypt.getProperty(prop.getProperty("http.serverproject")), 
				Crypt.getProperty(prop.getProperty("http.servermvcpath")),
				URL_SERVERMETHOD_UPLOAD);
	}


	public static String getOperateLogURL(Context context) {// 得到综调URL
		Properties prop = openProperties(context);
		return convertRealUrl(Crypt.getProperty(prop.getProperty("http.serveripaddress")),
				Crypt.getProperty(prop.getProperty("http.serverproject")), 
				Crypt.getProperty(prop.getProperty("http.servermvcpath")),
				URL_SERVERMETHOD_OPERATELOG);
	}

	/**
	 * Here ValidateUtil.toString runs on the stored value before Crypt.getProperty.
	 */
	public static String getInetgeoProvince(Context context) {// 得到省份缩写
		Properties prop = openProperties(context);
		return Crypt.getProperty(ValidateUtil.toString(prop.getProperty("inetgeo.province")));
	}
	
	/**
	 * Each call reloads and rewrites inetgeo.properties through FileOperation, so every URL getter
	 * does file I/O.
	 */
	public static Properties openProperties(Context context){
		return FileOperation.getPropertiesFile("inetgeo.properties", context);
	}

	/**
	 * Reads from the APK assets; the Properties object exists before the open, so on failure the
	 * error is logged and an empty or partly loaded, non-null object comes back.
	 */
	public static Properties properties(Context context,String fileName) {
		Properties prop = null;
		try {
			prop = new Properties();
			InputStream is = context.getAssets().open(fileName);
			prop.load(is);
			is.close();
		} catch (Exception e) {
			ITag.showErrorLog(ITag.TAG_ERROR, e.getMessage());
		}
		return prop;
	}

	public static String convertRealUrl(String ip, String project, String mvcpath, String method) {
		return ip + project + "/" + mvcpath + "/" + method + ".do";
	}

	/**
	 * These four getters return single parts exactly as convertRealUrl would receive them.
	 */
	public static String getDefaultServerIp(Context context) {// 得到服务IP地址
		Properties prop = openProperties(context);
		return Crypt.getProperty(prop.getProperty("http.serveripaddress"));
	}

	public static String getDefaultServerProject(Context context) {// 得到默认服务器项目名称
		Properties prop = openProperties(context);
		return Crypt.getProperty(prop.getProperty("http.serverproject"));
	}

	public static String getDefaultServerMVCPath(Context context) {// 得到SERVLET缺省方法
		Properties prop = openProperties(context);
		return Crypt.getProperty(prop.getProperty("http.servermvcpath"));
	}

	public static String getDefaultServerMethod(Context context) {// 得到默认服务器方法名称
		Properties prop = openProperties(context);
		return Crypt.getProperty(prop.getProperty("http.servermethod"));
	}	
}
