/*
 * Shows a resource as two tabs, a detail tab and a feedback tab, and offers a print popup from the
 * title bar. onCreateActivity reads the intent extras into shared fields and starts the run task
 * on a background thread. That task fills tabs, resourceInfo and objData, then posts code 0 (or
 * code 2 on any exception) to MessageHandler. On code 0 the handler calls getDataList, which
 * creates the fragments from those fields. Later, touchListener reuses objData and resourceInfo to
 * build the print bundle, and onActivityResult passes request codes 0 and 1 on to the feedback
 * fragment.
 */
package cn.com.belrofen.business.view.activity.resdisplay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.BaseTabActivity;
import cn.com.belrofen.frame.base.fragment.BaseFragment;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceDetailTabForFSOrderPrintActivity extends BaseTabActivity {
	
	/**
	 * Row of AG_RESOURCETYPE for resourcetypeid, replaced by the background task. Its
	 * resource_type, datasource, isprint, id and resource_name entries are read later.
	 */
	protected Map<String, Object> resourceInfo = new HashMap<String, Object>();
	protected String resourcetypeid = "";
	protected String resourceid = "";
	protected String orderid = "";
	/**
	 * Resource data as JSON text from the background load. It is passed to the fragments as
	 * "resourceinfo" and parsed again when the print popup is built.
	 */
	protected Object objData;
	/**
	 * Passed to the feedback fragment as "feedbackinfo".
	 */
	protected Object fbdata;
	protected PopupWindow pw;
	protected ResourceQueryService resourceQueryService;
	/**
	 * Holds the feedback fragment from the last tab built; it receives the results for request
	 * codes 0 and 1.
	 */
	protected Fragment feedbackFrg;
	
	String TAG = ResourceDetailTabForFSOrderPrintActivity.class.getSimpleName();
	
	/**
	 * The service and extras must be set before the thread starts, because run, getResourceType
	 * and getServiceData read resourceQueryService and bundle.
	 */
	protected void onCreateActivity(Bundle saved) {
		
		setContentView(R.layout.gis_common_tab);
		resourceQueryService = serviceFactory.getResourceQueryService();
		intent = getIntent();
		bundle = intent.getExtras();
		resourcetypeid = toString(bundle.get("resourcetypeid"));
		orderid = ValidateUtil.toString(bundle.get("orderid"));
		init();
		showProgressDialog(R.string.gis_load_data_info);
		// The queries and network calls run off the UI thread, and their outcome comes back
		// through messageHandler.
		new Thread(run).start();
	}

	/**
	 * Always hides the right-hand button container by setting it to GONE.
	 */
	public void setRightButtonVisible() {
		rightLinear.setVisibility(View.GONE);
	}

	/**
	 * The title argument is not used. The header is built from resourceInfo's resource_name plus
	 * the "详情" suffix, so it needs resourceInfo loaded first.
	 */
	public void setTitle(String title) {
		tvTitle.setText(ValidateUtil.toString(resourceInfo.get("resource_name")) + "详情");
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<Map<String, Fragment>> getFragmentData() {
		Map<String, Fragment> temp;
		Fragment ff;
		for (int i = 0; i < tabs.size(); i++) {
			temp = new HashMap<String, Fragment>();
			String tag = getFragmentTabTitle(tabs.get(i));
			Bundle b = makeBundleParams(
					"resourceid", resourceid, 
					"orderid", orderid, 
					"resource_type", toString(resourceInfo.get("resource_type")), 
					"datasource", toString(resourceInfo.get("datasource")), 
					"ordertype", 4);
			// The intent extras are added last, so they override the computed values on a key
			// clash; for example, an "orderid" extra replaces the field value.
			b.putAll(getIntent().getExtras());
			feedbackFrg = createFeedbackFragment(b);
			ff = tag.equals("资源详情") ? createDetailFragment(b) : feedbackFrg;
			temp.put(tag, ff);
			data.add(temp);
		}
		return data;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<Map<String, Fragment>> getDataList() {
		if(data == null || data.size() == 0){
			Map map = new HashMap();
			data.add(map);
			data = (List) getFragmentData();
			data.add(map);
		}
		
		return data;
	}

	/**
	 * Appends the detail and feedback title maps to tabs. Each call adds two more, so run calls it
	 * only when tabs is empty.
	 */
	public List<Map<String, Object>> getTabData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("detail", "资源详情");
		
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("feedback", "资源反馈");
		
		tabs.add(map);
		tabs.add(map2);

		return tabs;
	}

	/**
	 * Uses the optic fragment when resource_type equals the RESOURCETYPE_OPTIC setting. In that
	 * case resourcetypeid is replaced by the id of the first AG_RESOURCETYPE row matching that
	 * type and ordertype 4. If there are no rows, the value already in b, such as one from the
	 * extras, stays.
	 */
	protected Fragment createDetailFragment(Bundle b) {
		BaseFragment f;
		b.putString("resourceinfo", ValidateUtil.toString(objData));
		if (getResConfigProperty("RESOURCETYPE_OPTIC").equals(
				ValidateUtil.toString(b.get("resource_type")))) {
			Bundle paramsBundle = new Bundle();
			paramsBundle.putString("resource_type", ValidateUtil.toString(b.get("resource_type")));
			paramsBundle.putString("ordertype", "4");
			List<Map<String, Object>> rows = resourceQueryService.query("AG_RESOURCETYPE", paramsBundle);
			if(rows!=null && rows.size()>0)
				b.putString("resourcetypeid", ValidateUtil.toString(rows.get(0).get("id")));
			f = new ResourceDetailOpticInfoFragment(b);
		} else
			f = new ResourceDetailFragment(b);
		return f;
	}
	
	private Fragment createFeedbackFragment(Bundle b){
		b.putString("resourceinfo", ValidateUtil.toString(objData));
		b.putString("feedbackinfo", ValidateUtil.toString(fbdata));
		Fragment f = new ResourceFeedbackFragment(b);

		return f;
	}

	/**
	 * Background load. datasource 2 selects the RMS post, and any other value selects
	 * getServiceData. Any exception becomes message 2 with a fixed network-failure text.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			try {
				int datasource = bundle.getInt("datasource");
				if (tabs.size() == 0 || tabs == null)
					tabs = getTabData();
				// Must come before doRmsData, which reads resource_type from resourceInfo.
				resourceInfo = getResourceType();
				objData = datasource == 2 ? doRmsData() : getServiceData();
				messageHandler.sendEmptyMessage(0);
			} catch (Exception e) {
				ITag.showError(TAG, e.getMessage(), e);
				messageHandler.sendMessage(messageHandler.obtainMessage(2, "网络链接失败或没有该资源数据..."));
			}
		}
	};

	Handler messageHandler = new MessageHandler(this);

	/**
	 * Looks up the resource type row by resourcetypeid converted to an int.
	 */
	final Map<String, Object> getResourceType() {
		
		return resourceQueryService.query("AG_RESOURCETYPE", ValidateUtil.toInt(resourcetypeid));
	}

	@SuppressWarnings("unchecked")
	final String getServiceData() throws Exception {
		String objdata = "";
		if (orderModel) {
			Map<String, Object> orderResource = resourceQueryService.query("AG_ORDER_RESOURCE", ValidateUtil.toInt(bundle.get("id")));
			resourceid = ValidateUtil.toString(orderResource.get("resourceid"));
			// Double quotes become single quotes; for example, {"a":"b"} becomes {'a':'b'}.
			objdata = ValidateUtil.toString(orderResource.get("resourceinfo")).replace("\"", "'");
		} else {
			if (getResConfigProperty("RESOURCETYPE_OPTIC").equals(toString(bundle.get("resource_type")))) {//普通光端资源
				objdata=getOpticPrintInfo();
			} else {
				// The login name is empty when no user is logged in.
				bundle.putString("loginname", getAgUser()!=null?getAgUser().getUser_Name():"");
				Object beans = remote.find(toString(bundle.get("resource_type")), ValidateUtil.toLong(bundle.get("id")), bundle);
				resourceid = toString(bundle.get("id"));
				objdata = JsonUtil.toJson(beans);
			}
		}
		
		return objdata;
	}
	
	@SuppressWarnings("unchecked")
	protected String getOpticPrintInfo() throws Exception{
		String objdata="";
		bundle.putString("_SELECT_STATEMENT", "SELECTBYLOGICALCODE");
		bundle.putString("_COUNT_STATEMENT", "SELECTCOUNTBYLOGICALCODE");
			bundle.putString("logicalcode", toString(bundle.get("code")));

			PagedResult<Map<String, Object>> pr = remote.query(toString(bundle.get("resource_type")), "", 0, 10, bundle);
			resourceid = toString(bundle.get("id"));
			
			if(pr != null && pr.getData() != null && pr.getData().size() > 0) {
				objdata = JsonUtil.toJson(pr.getData());
			} else {
				objdata = "[{code:'" + toString(bundle.get("code")).replace("中国上海", "") + "',servicename:'" + toString(bundle.get("servicename")).replace("中国上海", "") + "'}]";
			}
		return objdata;
	}

	@SuppressWarnings("unchecked")
	final String doRmsData() {
		String chnetype = toString(resourceInfo.get("resource_type"));
		String condition = toString(bundle.get("condition"));
		Map params = new HashMap();
		params.put("chnetype", chnetype);
		params.put("condition", "{" + condition + "}");
		params.put("querytype", "DQ");
		params.put("rowcount", "20");
		params.put("pagenum", "1");
		params.put("type", "queryWXSpecialty");
		Object[] args = new Object[] { "param", JsonUtil.toJson(params) };

		String o = "";
		String obd = "";
		try {
			o = remote.doPost(HttpUtil.getAndroidRmsResourceQueryURL(this), args);
			JSONArray jsonArr = new JSONArray(o);
			obd = "";
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jo = jsonArr.getJSONObject(i);
				obd = jo.toString();
			}
		} catch (JSONException jsone) {
			// If the reply is not an array, it is read as an object with errorCode and errorMsg
			// for a dialog. The toast shows the parse message either way.
			String msg = jsone.getMessage();
			
			try {
				JSONObject errobj = new JSONObject(o);
				showDialog("系统异常", 
						errobj.getString("errorCode") + ":" + errobj.getString("errorMsg"));
			} catch (JSONException e) {
				msg = e.getMessage();
			}
			ToastUtil.show(this, msg);
		} catch (InterruptedException e) {
			ToastUtil.show(this, e.getMessage());
		}
		
		return obd;
	}

	/**
	 * Any touch that reaches the activity closes the print popup.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		UserPopupWindow.dismissPw(pw);
		return super.onTouchEvent(event);
	}
	
	/**
	 * A press shows the pressed menu image. A release restores it and then either closes an open
	 * popup or builds and shows the print popup. The listener returns true, so it consumes every
	 * event.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event){
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.drawable.gis_user_meun_down);
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.drawable.gis_user_meun);

					if(pw != null && pw.isShowing())
						UserPopupWindow.dismissPw(pw);
					else{
						Bundle db = BundleUtil.makeBundleParams("isprint", ValidateUtil.toInt(resourceInfo.get("isprint")),
								"resourcetype_id", ValidateUtil.toString(resourceInfo.get("id")));
						// Attribute rows for this resource type, filtered by its isprint value.
						List<Map<String, Object>> temrows = resourceQueryService.query("AG_RESOURCE_ATTR", db);
						Map<String, Object> attrs = JsonUtil.toMap(ValidateUtil.toString(objData));
						// Falls back to address_name when name is empty.
						String name = ValidateUtil.notEmpty(attrs.get("name")) ? ValidateUtil.toString(attrs.get("name"))
								: ValidateUtil.toString(attrs.get("address_name"));
						Bundle b = new Bundle();
						b.putString("orderid", orderid);
						b.putString("resourcetypeid", resourcetypeid);
						b.putString("resourcesid", ValidateUtil.toString(bundle.get("id")));
						b.putString("taskcode", ValidateUtil.toString(bundle.get("taskcode")));
						b.putString("name", ValidateUtil.toString(name));
						b.putString("meid", ValidateUtil.toString(attrs.get("meid")));
						b.putString("useraccount", getAgUser().getUser_Account());
						// The order of the puts matters, because later values win: first the
						// explicit keys, then all extras, then the parsed attributes, then the
						// print-name keys.
						b.putAll(bundle);
						b.putAll(BundleUtil.toMap(attrs));

						// put each attribute value under its print name
						for (int i = 0; i < temrows.size(); i++) {
							Map<String, Object> m = temrows.get(i);
							String key = ValidateUtil.toString(m.get("printname"));
							String valkey = ValidateUtil.toString(m.get("resource_attr_en"));
							// Rows with an empty printname are skipped. For example, printname
							// "NO" with resource_attr_en "code" puts attrs["code"] under "NO".
							if (ValidateUtil.notEmpty(key))
								b.putString(key, ValidateUtil.toString(attrs.get(valkey)));
						}
						// The window is kept in pw so that the next release, or a touch on the
						// activity, can close it.
						pw=UserPopupWindow.showPopupWindowByDetail(ResourceDetailTabForFSOrderPrintActivity.this, rl_title,
								ValidateUtil.toString(resourceInfo.get("resource_type")), objData, b, bundle.getBoolean("isordertype", false));
					}
					break;
			}
			return true;
		}
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After the base teardown, calls a() on the print object when one exists.
		if(this.getPrint()!=null){
			getPrint().a();
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(  (requestCode==0 || requestCode ==1  ) && data!=null && feedbackFrg!=null)
			feedbackFrg.onActivityResult(requestCode, resultCode, data);
	}
}
