/*
 * Sends the app's remote object operations (find, paged query, add, update, delete, upload,
 * picture, fault and resource calls) as HTTP posts to endpoint paths copied from a Config when the
 * object is built. Most methods put the object type and id into a Bundle under the configured key
 * names and hand it to doPost. doPost prefixes the path through config.appendUrl and calls
 * HttpUtil synchronously. Each method then returns the raw reply, or a map parsed from its JSON.
 * JSON and SOAP failures are logged, not thrown. The SOAP entry point goes through WebServiceUtil
 * instead of HttpUtil.
 */
package cn.com.belrofen.frame.http.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.util.WebServiceUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.config.Config;
import cn.com.belrofen.frame.http.IRemote;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonRemote implements IRemote {

	/**
	 * Kept past construction because appendUrl and getPageLimit are read from it on every call.
	 */
	private Config config;

	/**
	 * The constructor overwrites both defaults with the Config's key names; these names label the
	 * type and id parameters in every request built here.
	 */
	private String idKey = "id";
	private String objTypeKey = "objectType";
	/**
	 * Endpoint paths stored as given by the Config; each is passed through config.appendUrl when a
	 * post is sent.
	 */
	private String objectQueryUrl;
	private String objectForFSQueryUrl;
	private String objectForFSFindUrl;
	private String objectFindUrl;
	private String objectAddUrl;
	private String objectUpdateUrl;
	private String objectDeleteUrl;
	private String objectUploadUrl;
	private String objectDownloadUrl;
	private String objectThirdPartyForValidateUrl;
	private String objectFiberSchedulerOrderUrl;
	private String objectCreateFaultUrl;
	private String picsDownloadUrl;
	private String objectQueryAddress10Url;
	private String objectQueryAddress12Url;
	private String objectQueryCapacityUrl;
	private String objectCallUrl;
	/**
	 * Copies every key name and path once, so a Config changed later only affects appendUrl and
	 * getPageLimit, which are still read on each call.
	 */
	public CommonRemote(Config config) {
		this.config = config;
		idKey = config.getIdKey();
		objTypeKey = config.getObjTypeKey();
		objectQueryUrl = config.getObjectQueryUrl();
		objectForFSQueryUrl = config.getObjectForFSQueryUrl();
		objectForFSFindUrl = config.getObjectForFSFindUrl();
		objectFindUrl = config.getObjectFindUrl();
		objectAddUrl = config.getObjectAddUrl();
		objectUpdateUrl = config.getObjectUpdateUrl();
		objectDeleteUrl = config.getObjectDeleteUrl();
		objectUploadUrl = config.getObjectUploadUrl();
		objectDownloadUrl = config.getObjectDownloadUrl();
		objectThirdPartyForValidateUrl = config.getObjectThirdPartyForValidateUrl();
		objectFiberSchedulerOrderUrl = config.getObjectFiberSchedulerOrderUrl();
		objectCreateFaultUrl = config.getObjectCreateFaultUrl();
		picsDownloadUrl = config.getPicsDownloadUrl();
		objectQueryAddress10Url = config.getObjectQueryAddress10Url();
		objectQueryAddress12Url = config.getObjectQueryAddress12Url();
		objectQueryCapacityUrl = config.getObjectQueryCapacityUrl();
		objectCallUrl = config.getObjectCallUrl();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object find(String objectType, long objectId)
			throws InterruptedException {
		// Starts as an empty map, so an unparsable reply yields an empty map rather than null.
		Map<String, Object> temp = new HashMap<String, Object>();
		// Type and id are sent as alternating name/value varargs, for example "objectType", type,
		// "id", 42 with the default keys.
		String data = doPost(objectFindUrl, objTypeKey, objectType, idKey,
				objectId);
		// 解析返回的json
		try {
			temp = JsonUtil.toMap(new JSONObject(data));
		} catch (JSONException e) {
			ITag.showErrorLog("COMMONREMOTE_ERROR", e.getMessage());
		}
		return temp;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Object find(String objectType, long objectId,Bundle data)
			throws InterruptedException {
		Map<String, Object> temp = new HashMap<String, Object>();
		// Writes into the caller's Bundle, so type and id stay in it after the call.
		data.putString(objTypeKey,objectType);
		data.putLong(idKey,objectId);
		String _data = doPost(objectFindUrl, data);
		// 解析返回的json
		try {
			temp = JsonUtil.toMap(new JSONObject(_data));
		} catch (JSONException e) {
			ITag.showErrorLog("COMMONREMOTE_ERROR", e.getMessage());
		}
		return temp;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Object find(String objectType,int networkType, long objectId,Bundle data)
			throws InterruptedException {
		Map<String, Object> temp = new HashMap<String, Object>();
		data.putString(objTypeKey,objectType);
		data.putLong(idKey,objectId);
		// The default find URL is always posted first.
		String _data = doPost(objectFindUrl, data);
		// For networkType 3 a second post goes to the FS find URL with the same bundle, and its
		// reply replaces the first one before parsing.
		if(networkType == 3){
			_data = doPost(objectForFSFindUrl, data);
		}
		// 解析返回的json
		try {
			temp = JsonUtil.toMap(new JSONObject(_data));
		} catch (JSONException e) {
			ITag.showErrorLog("COMMONREMOTE_ERROR", e.getMessage());
		}
		return temp;
	}

	/**
	 * 分页查询的实现
	 * 
	 * @Title: query
	 * @param objectType
	 * @param filter
	 *            查询时，名字过滤设置，目前等于空时，就没有过滤，不等于空时，就做过滤。
	 * @throws InterruptedException
	 */
	@Override
	public PagedResult<Map<String, Object>> query(String objectType, String filter, int start,
			int limit, Bundle data) throws InterruptedException {
			String objectUrl = objectQueryUrl;
		// 这里设置了objectType时就过滤，没有的话就不设置objectType
        if(data==null) {data=new Bundle();}
        // A null objectType leaves the type key out of the request entirely.
        if(objectType!=null){
            data.putString(objTypeKey,objectType);
        }
		// Only a non-empty filter is sent, under the fixed parameter name "name".
		if (ValidateUtil.notEmpty(filter)) { // 这里会判断filter为空和为Null
			data.putString("name", filter);
		}
		return query(objectUrl, start, limit, data);
	}

	@Override
	public PagedResult<Map<String, Object>> query(String objectType, String filter, int networkType, int start,
			int limit, Bundle data) throws InterruptedException {
			String objectUrl = objectQueryUrl;
		// 这里设置了objectType时就过滤，没有的话就不设置objectType
        if(data==null) {data=new Bundle();}
        if(objectType!=null){
            data.putString(objTypeKey,objectType);
        }
		if (ValidateUtil.notEmpty(filter)) { // 这里会判断filter为空和为Null
			data.putString("name", filter);
		}
		// networkType 3 selects the FS query path; any other value keeps the default query path.
		if(networkType == 3){
			objectUrl = objectForFSQueryUrl;
		}
		return query(objectUrl, start, limit, data);
	}
	
	/**
	 * 分页查询的实现
	 * 
	 * @Title: query
	 */
	@SuppressWarnings("unchecked")
	@Override
	public PagedResult<Map<String, Object>> query(String url, int start, int limit, Bundle data)
			throws InterruptedException {
		// Remains null when the reply cannot be parsed as JSON, so callers of every query overload
		// must handle a null result.
		PagedResult<Map<String, Object>> pageResult = null;

		if(data==null){data=new Bundle();}
		// A negative start leaves the "start" parameter out.
		if(start>=0){
			data.putInt("start", start);
		}
		// Any limit of 20 or less is replaced by the Config page limit: 10 or 20 sends
		// config.getPageLimit(), while 50 sends 50.
		data.putInt("limit", limit <= 20 ? config.getPageLimit() : limit);

		String result = doPost(url, data);
		Map<String, Object> mapObj = null;
		try {
			mapObj = JsonUtil.toMap(new JSONObject(result));
			// The reply must carry an integer "total" and a "data" list of row maps; these become
			// the PagedResult.
			int total = (Integer) mapObj.get("total");
			List<Map<String, Object>> datas = (List<Map<String, Object>>) mapObj
					.get("data");
			pageResult = new PagedResult<Map<String, Object>>(total, datas);
		} catch (JSONException e) {
			ITag.showErrorLog("COMMONREMOTE_ERROR", e.getMessage());
		}
		return pageResult;
	}

	@Override
	public PagedResult<Map<String, Object>> query() throws InterruptedException {
		// Default query against the fixed path "check/query.do" from row 0; its limit of 20 falls
		// under the rule above, so the Config page limit is what gets sent.
		return query("check/query.do", 0, 20,null);
	}

	@Override
	public void add(String objectType, Bundle data)
			throws InterruptedException {
		if(data == null){data=new Bundle();}
		data.putString(objTypeKey, objectType);

		String url = objectAddUrl;
		// The server reply is discarded; add, update, delete and call return nothing.
		doPost(url, data);
	}

	@Override
	public void update(String objectType, Bundle data)
			throws InterruptedException {
		if(data == null){data=new Bundle();}
		data.putString(objTypeKey, objectType);
		String url = objectUpdateUrl;
		
		doPost(url, data);
	}
	@Override
	public String doPost(String url, Object... params)
			throws InterruptedException {
		// Varargs params reach HttpUtil as given, with the path resolved against the Config first.
		String data = HttpUtil.getRemoteDataBySync(config.appendUrl(url), params);
		return data;
	}
	
	@Override
	public String doPost(String url,Bundle data)
			throws InterruptedException {
		String result = HttpUtil.getRemoteDataBySync(config.appendUrl(url), data);
		return result;
	}

	@Override
	public String uploadPic(String url, Context context,Bitmap bitmap, Bundle data)
			throws InterruptedException {
		// The url is passed to HttpUtil unchanged, without config.appendUrl, unlike the doPost
		// paths.
		return HttpUtil.uploadPic(bitmap, context, url, data);
	}
	
	
	@Override
	public String downloadPic(Bundle data) throws InterruptedException {
		// A null bundle is replaced by an empty one, so the post still goes out with no
		// parameters; the following methods do the same.
		if(data == null) data = new Bundle();
		String result = doPost(objectDownloadUrl, data);
		return result;
	}
	
	@Override
	public String picsDownload(Bundle data) throws InterruptedException {
		if(data == null) data = new Bundle();
		String result = doPost(picsDownloadUrl, data);
		return result;
	}
	
	@Override
	public String createFault(Bundle data) throws InterruptedException {
		if(data == null) data = new Bundle();
		String result = doPost(objectCreateFaultUrl, data);
		return result;
	}
	
	@Override
	public String getThirdPartyValidate(Bundle data) throws InterruptedException {
		if(data == null) data = new Bundle();
		String result = doPost(objectThirdPartyForValidateUrl, data);
		return result;
	}
	
	@Override
	public String getFiberSchedulerOrder(Bundle data)
			throws InterruptedException {
		if(data == null) data = new Bundle();
		String result = doPost(objectFiberSchedulerOrderUrl, data);
		return result;
	}
	
	@Override
	public String doGet(String url) throws InterruptedException {
		String result = HttpUtil.getRemoteDataBySync(config.appendUrl(url));
		return result;
	}

	@Override
	public String doPostNetgeoQuery(Context context,Object... params)throws InterruptedException {
		// The netgeo path comes from HttpUtil for the given Context and is then resolved through
		// config.appendUrl like any other path.
		String result = HttpUtil.getRemoteDataBySync(config.appendUrl(getNetgeoCommonQueryURL(context)), params);
		return result;
	}
	
	@Override
	public String doPostNetgeoQuery(Context context,Bundle data)throws InterruptedException {
		String result = HttpUtil.getRemoteDataBySync(config.appendUrl(getNetgeoCommonQueryURL(context)), data);
		return result;
	}
	
	public String getNetgeoCommonQueryURL(Context context){
		return HttpUtil.getNetgeoCommonQueryURL(context);
	}

	/**
	 * 调用接口，获取接口返回的数据
	 */ 
	@Override
	public Object callWebservice(String nameSpace, String methodName,String url,String soapAction, Map<String, Object>[] maps) {
		// Returns null when the SOAP call fails with an IO or XML parse error.
		SoapObject soap=null;
		try {
			soap = WebServiceUtil.call(url, nameSpace, methodName, soapAction, maps);
		} catch (IOException e) {
			ITag.showErrorLog("COMMONREMOTE_ERROR", e.getMessage());
		} catch (XmlPullParserException e) {
			ITag.showErrorLog("COMMONREMOTE_ERROR", e.getMessage());
		}
		return soap;
	}
	
	@Override
	public void delete(String objectType, Bundle data)
			throws InterruptedException {
		if(data==null){data=new Bundle();}
		data.putString(objTypeKey, objectType);
		
		doPost(objectDeleteUrl, data);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Object upload(Bundle data) throws InterruptedException {
		// Empty map returned if the upload reply is not valid JSON.
		Map<String, Object> temp = new HashMap<String, Object>();
		String result = doPost(objectUploadUrl, data);

		// 解析返回的json
		try {
			temp = JsonUtil.toMap(new JSONObject(result));
		} catch (JSONException e) {
			ITag.showErrorLog("COMMONREMOTE_ERROR", e.getMessage());
		}
		return temp;
	}
	
	///////////////////////////////////// 以下是资源分配的方法 /////////////////////////////////////
	// 查询资源分配
	@Override
	public String queryAddress10(Bundle data) throws InterruptedException {
		// Returns the raw reply text without parsing it.
		if(data==null){data=new Bundle();}
		return doPost(objectQueryAddress10Url, data);
	}
	
	@Override
	public String queryAddress12(Bundle data) throws InterruptedException {
		if(data==null){data=new Bundle();}
		return doPost(objectQueryAddress12Url, data);
	}
	//查询占用资源（容量）
	@Override
	public String queryCapacity(Bundle data) throws InterruptedException {
		if(data==null){data=new Bundle();}
		return doPost(objectQueryCapacityUrl, data);
	}
	
	@Override
	public void call(String objectType,Bundle data)
			throws InterruptedException {
		if(data == null){data=new Bundle();}
		// Type is added under the configured key before posting to the call endpoint; the reply is
		// ignored.
		data.putString(objTypeKey, objectType);
		doPost(objectCallUrl, data);
	}
}
