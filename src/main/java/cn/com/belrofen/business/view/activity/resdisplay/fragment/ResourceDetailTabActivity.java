/*
 * Shows one resource in tabs: a detail tab and, unless the configured province decrypts to
 * liaoning, a feedback tab. onCreateActivity reads the intent extras and starts
 * ResourceDetailLoader on a new thread. The loader fills shared fields with the resource type and
 * the resource data, taken from the order table, a remote find, a paged optic query or the RMS
 * service. ResourceDetailHandler then calls getDataList on the UI thread to build fragments that
 * receive objData as text. The title-bar menu button opens a popup whose print parameters come
 * from the same data.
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
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.BaseTabActivity;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceDetailTabActivity extends BaseTabActivity {
	
	/**
	 * Row of AG_RESOURCETYPE for this resource; its resource_type, resource_name, id and isprint
	 * keys are read.
	 */
	protected Map<String, Object> resourceInfo = new HashMap<String, Object>();
	protected Object objData; // 返回的资源数据
	protected String orderid = "";
	protected String resourcetypeid = ""; // 资源类型ID
	/**
	 * Set as a side effect of getServiceData or getOpticPrintInfo; the RMS path leaves it empty.
	 */
	protected String resourceid = "";
	protected Object fbdata;
	protected ResourceQueryService resourceQueryService;
	/**
	 * Holds the last feedback fragment created, which is the one onActivityResult forwards to.
	 */
	protected Fragment feedbackFrg; //反馈信息
	/**
	 * Popup opened by the menu button; a second tap on the button, or a touch the activity handles
	 * itself, dismisses it.
	 */
	protected PopupWindow pw;
	private Properties propertiesFile;
	String TAG="ResourceTabDetailActivity";
	/**
	 * Built during field initialisation, so it is tied to the thread that constructs the activity.
	 */
	Handler uiHandler = new ResourceDetailHandler(this);
	private Runnable run=new ResourceDetailLoader(this);
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_common_tab);
		resourceQueryService = serviceFactory.getResourceQueryService();
		intent = this.getIntent();
		bundle = intent.getExtras();
		resourcetypeid = toString(bundle.get("resourcetypeid"));
		orderid = ValidateUtil.toString(bundle.get("orderid"));
		properties = FileOperation.getPropertiesFile("inetgeo.properties", this);
		init();
		this.showProgressDialog(R.string.gis_load_data_info);
		// The loader reads bundle and properties, so both must be assigned before the thread
		// starts.
		new Thread(run).start();
	}
	
	@Override
	public void setRightButtonVisible() {
		this.rightLinear.setVisibility(View.GONE);
	}
	
	@Override
	public void setTitle(String title) {
		// The argument is ignored; the title is resource_name plus a fixed suffix, and the name is
		// empty until the loader has filled resourceInfo.
		tvTitle.setText(ValidateUtil.toString(resourceInfo.get("resource_name")) + "详情");
	}
	
	@Override
	public List<Map<String, Fragment>> getFragmentData() {
		// Appends one entry per tab to data rather than replacing it. A feedback fragment is
		// created on every pass, so with two tabs the second one is both shown and kept in
		// feedbackFrg.
		for (int i = 0; i < tabs.size(); i++) {
			Map<String, Fragment> tabMap = new HashMap<String, Fragment>();
			String title = getFragmentTabTitle(tabs.get(i));
			Bundle bd = makeBundleParams("resourceid", resourceid, "orderid", orderid, "resource_type", toString(resourceInfo.get("resource_type")), "datasource", 
					toString(resourceInfo.get("datasource")));
			// Intent extras are added last, so they override the ids set above when keys match.
			bd.putAll(getIntent().getExtras());
			feedbackFrg = createFeedbackFragment(bd);
			tabMap.put(title, title.equals("资源详情") ? createDetailFragment(bd) : feedbackFrg);
			data.add(tabMap);
		}
		return data;
	}

	@Override
	public List<Map<String, Fragment>> getDataList() {
		// On an empty list, an empty map is placed before and after the tab entries.
		// getFragmentData returns the same list, so two tabs give four maps: empty, detail,
		// feedback, empty.
		if (data == null || data.size() == 0) {
			Map<String, Fragment> map = new HashMap<String, Fragment>();
			data.add(map);
			data = getFragmentData();
			data.add(map);
		}
		return data;
	}
	
	@Override
	public List<Map<String, Object>> getTabData() {
		Map<String, Object>	tab = new HashMap<String, Object>();
		tab.put("detail", "资源详情");
		Map<String, Object>	tab1 = new HashMap<String, Object>();
		tab1.put("feedback", "资源反馈");
		tabs.add(tab);
		propertiesFile=FileOperation.getPropertiesFile("inetgeo.properties", this);
		// The province value is decrypted with Crypt.getProperty; only liaoning drops the feedback
		// tab.
		if(!ValidateUtil.toString(Crypt.getProperty(ValidateUtil.toString(propertiesFile.get("inetgeo.province")))).equals("liaoning")){
			tabs.add(tab1);
		}
		return tabs;
	}
	
	protected Fragment createDetailFragment(Bundle bundle) {
		bundle.putString("resourceinfo",ValidateUtil.toString(objData));
		//光纤资源显示框-上海菜单配置与其他不一样
		if(getResConfigProperty("RESOURCETYPE_OPTIC").equals(ValidateUtil.toString(bundle.get("resource_type")))&&Crypt.getProperty(properties.getProperty("inetgeo.province")).equals("shanghai")){
			return new ResourceDetailOpticInfoFragment(bundle);
		}
		return new ResourceDetailFragment(bundle);
	}
	
	private Fragment createFeedbackFragment(Bundle bundle){
		bundle.putString("resourceinfo", ValidateUtil.toString(objData));
		bundle.putString("feedbackinfo", ValidateUtil.toString(fbdata));
		return new ResourceFeedbackFragment(bundle);
	}

	// 取资源类别信息
	Map<String, Object> getResourceType() {
		// Without a type id in the extras, it is looked up from resource_type. The id found is
		// kept for the popup parameters.
		if("".equals(resourcetypeid)){
			resourcetypeid = ValidateUtil.toString(resourceQueryService.queryResourceIdByType(ValidateUtil.toString(bundle.get("resource_type"))));
		}
		return resourceQueryService.query("AG_RESOURCETYPE", ValidateUtil.toInt(resourcetypeid));
	}
	
	String getServiceData() throws Exception {
		// In order mode, the saved resource row is read by the extra id, and its double quotes are
		// turned into single quotes.
		if (orderModel) {
			Map<String, Object> orderMap = resourceQueryService.query("AG_ORDER_RESOURCE",ValidateUtil.toInt(bundle.get("id")));
			resourceid = ValidateUtil.toString(orderMap.get("resourceid"));
			return ValidateUtil.toString(orderMap.get("resourceinfo")).replace("\"", "'");
		} else {
			if(getResConfigProperty("RESOURCETYPE_OPTIC").equals(toString(bundle.get("resource_type")))&&Crypt.getProperty(properties.getProperty("inetgeo.province")).equals("shanghai")){
				return getOpticPrintInfo();
			}
			// The login name travels in the same bundle that remote.find receives.
			bundle.putString("loginname", getAgUser()!=null?getAgUser().getUser_Name():"");
			Object object = remote.find(toString(bundle.get("resource_type")), ValidateUtil.toLong(bundle.get("id")), bundle);
			resourceid = toString(bundle.get("id"));
			return JsonUtil.toJson(object);
		}
	}
	
	//光纤资源显示框-上海特殊处理
	protected String getOpticPrintInfo() throws Exception{
		// The paged query is redirected to the logical-code statements through these bundle keys
		// and asks for the first 10 rows.
		bundle.putString("_SELECT_STATEMENT","SELECTBYLOGICALCODE");
		bundle.putString("_COUNT_STATEMENT","SELECTCOUNTBYLOGICALCODE");
		bundle.putString("logicalcode",toString(bundle.get("code")));
		PagedResult pr = remote.query(toString(bundle.get("resource_type")), "", 0, 10, bundle);
		resourceid = toString(bundle.get("id"));
		if(pr!=null&&pr.getData()!=null&&pr.getData().size()>0){
			return JsonUtil.toJson(pr.getData());
		}
		// With no rows, a one-element list is built from the extras with the prefix removed, e.g.
		// code "中国上海A1" gives code:'A1'.
		return "[{code:'"+toString(bundle.get("code")).replace("中国上海", "")+"'"+",servicename:'"+toString(bundle.get("servicename")).replace("中国上海", "")+"'}]";
	}
	String doRmsData() {
		String chneType = toString(resourceInfo.get("resource_type"));
		String condition = toString(bundle.get("condition"));
		Map objectParams = new HashMap();
		objectParams.put("chnetype", chneType); // 表名
		// The condition extra is wrapped in braces, e.g. a:1 becomes {a:1}; the request asks for
		// page 1 of 20 rows.
		objectParams.put("condition", "{" + condition + "}");
		objectParams.put("querytype", "DQ");
		objectParams.put("rowcount", "20");
		objectParams.put("pagenum", "1");
		objectParams.put("type", "queryWXSpecialty");
		Object[] p = new Object[] { "param",JsonUtil.toJson(objectParams) };
		String vu ="";
		String obj = "";
		try {
			vu = remote.doPost(HttpUtil.getAndroidRmsResourceQueryURL(this), p);
			JSONArray jsonArray = new JSONArray(vu);
			// Only the last array element survives as obj. An empty array returns "", which the
			// loader reports as message 2.
			for (int i = 0; i < jsonArray.length(); i++) {
				obj = jsonArray.getJSONObject(i).toString();
			}
		} catch (JSONException el) {
			// A non-array reply is retried as an object carrying errorCode and errorMsg; in either
			// error case "" is returned.
			String errorMsg=el.getMessage();
			try{
				JSONObject jsonObj=new JSONObject(vu);
				showDialog("系统异常", jsonObj.getString("errorCode")+":"+jsonObj.getString("errorMsg"));
			}catch(JSONException ie){
				errorMsg=ie.getMessage();
			}
			ToastUtil.show(this, errorMsg);
		}catch(InterruptedException ie){
		    ToastUtil.show(this, ie.getMessage());
		}
		return obj;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by a child view close the popup.
		UserPopupWindow.dismissPw(pw);
		return super.onTouchEvent(event);
	}

	View.OnTouchListener touchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.drawable.gis_user_meun_down);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.drawable.gis_user_meun);
				if (pw != null && pw.isShowing()) {
					UserPopupWindow.dismissPw(pw);
				} else {
					// Selects AG_RESOURCE_ATTR rows by the type's isprint flag and id; these rows
					// map attributes to print names.
					Bundle $bundle = BundleUtil.makeBundleParams("isprint",ValidateUtil.toInt(resourceInfo.get("isprint")),"resourcetype_id", ValidateUtil.toString(resourceInfo.get("id")));
					List<Map<String,Object>> prints = resourceQueryService.query("AG_RESOURCE_ATTR", $bundle);
					Map<String, Object> json = JsonUtil.toMap(ValidateUtil.toString(objData));
					// Falls back to address_name when name is empty.
					String address = ValidateUtil.notEmpty(json.get("name"))? ValidateUtil.toString(json.get("name")): ValidateUtil.toString(json.get("address_name"));
					Bundle bundleParams = new Bundle();
					bundleParams.putString("orderid", orderid);
					bundleParams.putString("resourcetypeid", resourcetypeid);
					bundleParams.putString("resourcesid", ValidateUtil.toString(bundle.get("id")));
					bundleParams.putString("taskcode", ValidateUtil.toString(bundle.get("taskcode")));
					bundleParams.putString("name", ValidateUtil.toString(address));
					bundleParams.putString("meid", ValidateUtil.toString(json.get("meid")));
					bundleParams.putString("useraccount", getAgUser().getUser_Account());
					// Later puts override earlier ones: activity extras, then resource JSON
					// fields, then print names below.
					bundleParams.putAll(bundle);
					bundleParams.putAll(BundleUtil.toMap(json));
					for(int i = 0; i < prints.size(); i++){
						Map<String,Object> $print = prints.get(i);
						String print = ValidateUtil.toString($print.get("printname"));
						String name = ValidateUtil.toString($print.get("resource_attr_en"));
						// Example: printname "P" with resource_attr_en "code" and JSON code "X1"
						// adds P="X1".
						if(ValidateUtil.notEmpty(print)){
							bundleParams.putString(print,ValidateUtil.toString(json.get(name)));
						}
					}
					pw = UserPopupWindow.showPopupWindowByDetail(
							ResourceDetailTabActivity.this, rl_title,
							ValidateUtil.toString(resourceInfo
									.get("resource_type")), objData,
							bundleParams, bundle.getBoolean("isordertype", false));
				}
				break;
			}
			// Consumes every touch so the button handles the whole gesture itself.
			return true;
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(getPrint()!=null){
			getPrint().a();
		}
		if(getPrintsh()!=null){
			getPrintsh().a();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 0 and 1 are forwarded to the feedback fragment only when a result intent came
		// back.
		if (requestCode == 0 || requestCode == 1) {
			if (data != null && feedbackFrg != null) {
				feedbackFrg.onActivityResult(requestCode, resultCode, data);
			}
		}
		
	}
}
