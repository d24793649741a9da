/*
 * Loads one resource's detail tabs on a worker thread and finishes the screen on the UI thread
 * through a Handler. onCreateActivity reads the launch extras, looks up the resource type, calls
 * init, shows a progress dialog and starts the worker Runnable. The worker fills objData with JSON
 * text, either from an RMS HTTP query or from the provincial service path, and then posts message
 * 0, or message 2 if any step throws. Message 0 shows the title menu button, whose touch listener
 * builds a parameter Bundle from objData and print attributes and opens a popup. The inherited
 * bundle, objData, resourceInfo and pw are shared across these steps.
 */
package cn.com.belrofen.business.view.activity.resdisplay.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.listener.common.CommonClosePageListener;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceDetailTabForCascadeActivity extends ResourceDetailTabActivity{
	String TAG = "ResourceDetailTabForCascadeActivity" ;
	/**
	 * The Handler is created with the activity, so handleMessage runs on the UI thread and calls
	 * hideDialog first for every message. Message 0 means the data is ready and 2 means an error
	 * text is in msg.obj; any other value only hides the progress indicator.
	 */
	Handler h = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			hideDialog();
			if(msg.what ==0){//加載完成
				data = getDataList();
				initOther();
				setLastImg(R.drawable.gis_user_meun);
				setLastListener(touchListener);
				setLastVisible(View.VISIBLE);
			}else if(msg.what == 2){//顯示錯誤信息
				showDialog("提示信息", ValidateUtil.toString(msg.obj), new CommonClosePageListener(ResourceDetailTabForCascadeActivity.this, R.drawable.gis_button_gray, R.drawable.gis_button_gray_dark) );
			}else{
				hideProgressing();
			}
		}
	};
	private Map<String, Object> restypeinfo ;
	/**
	 * Runs off the UI thread. Any exception from either data path is logged and turned into
	 * message 2 with a fixed text, so the screen gets a dialog instead of a crash.
	 */
	private Runnable run = new Runnable(){
		@Override
		public void run() {
			try {
				//获取参数
				int datasource = bundle.getInt("datasource") ;
				if( tabs.size()==0 || tabs==null ){
					tabs = getTabData();
				}
				//获取资源类型
				resourceInfo = getResourceType() ; 
				if( datasource == 2 ){	//获取RMS资源
					objData = doRmsData() ;
				}else{// 获取省份资源
					objData =  getServiceData();
				}
				h.sendEmptyMessage(0) ;
			}catch (Exception e) {
				ITag.showError(TAG, e.getMessage(), e);
				h.sendMessage(h.obtainMessage(2, "网络链接失败或没有该资源数据...")) ;
			}
		}
	} ;
	final Map<String, Object> getResourceType() {
		return resourceQueryService.query("AG_RESOURCETYPE", ValidateUtil.toInt(resourcetypeid));
	}
	/**
	 * Sets resourceid and returns the detail JSON. In order mode it returns the stored
	 * resourceinfo with double quotes swapped for single quotes. For the configured optic type it
	 * defers to getOpticPrintInfo. Otherwise it returns remote.find on the id extra as a long.
	 */
	final String getServiceData() throws Exception {
		String objinfo = "";
		//判断是否是预占模式
		if( orderModel ){
			Map<String, Object> objOrder = resourceQueryService.query("AG_ORDER_RESOURCE", ValidateUtil.toInt(bundle.get("id")));
			resourceid = ValidateUtil.toString(objOrder.get("resourceid"));
			//转换编码，有可能存在"发生异常
			objinfo = ValidateUtil.toString(objOrder.get("resourceinfo")).replace("\"", "'");
		}else{
			//判断是否是光缆信息
			if( getResConfigProperty("RESOURCETYPE_OPTIC").equals(toString( (null != restypeinfo)?restypeinfo.get("resource_type"):"")) ){
				objinfo = getOpticPrintInfo() ; 
			}else{
				bundle.putString("loginname", null != getAgUser()?getAgUser().getUser_Name():"");
				Object objBean = remote.find(toString( (null != restypeinfo)?restypeinfo.get("resource_type"):""), 
						ValidateUtil.toLong(bundle.get("id")), bundle) ;
				resourceid = toString(bundle.get("id")) ;
				objinfo = JsonUtil.toJson(objBean);
			}
		}
		return objinfo;
	}
	@Override
	protected String getOpticPrintInfo() throws Exception {
		bundle.putString("_SELECT_STATEMENT", "SELECTBYLOGICALCODE") ;
		bundle.putString("_COUNT_STATEMENT", "SELECTCOUNTBYLOGICALCODE") ; 
		bundle.putString("logicalcode", toString(bundle.get("code"))) ;
		//取逻辑段,标签，各个字段
		PagedResult pr =  remote.query(toString(bundle.get("resource_type")), "", 0, 10, bundle) ;
		resourceid = toString(bundle.get("id")) ;
		String opticJsonObj= "[{code:'"+toString(bundle.get("code")).replace("中国上海", "")+"',servicename:'"+toString(bundle.get("servicename")).replace("中国上海", "")+"'}]" ;
		if( null != pr && null != pr.getData() && pr.getData().size()>0 ){
			opticJsonObj = JsonUtil.toJson(pr.getData()) ;
		}
		return opticJsonObj ;
	}
	/**
	 * Posts an RMS query for page 1 with 20 rows, wrapping the condition extra in braces, for
	 * example "a:1" becomes "{a:1}". The reply is read as a JSON array, and the result is the text
	 * of its last object, or "" when the array is empty or the call fails.
	 */
	final String doRmsData(){
		String resourceJsonStr = "" ,msg ;
		String condition = toString(bundle.get("condition")) ;
		String clss = toString(resourceInfo.get("resource_type")) ;
		Object[] reqParams = null ;
		Map<String, String> postParams = new HashMap<String, String>() ;
		postParams.put("chnetype", clss) ;
		postParams.put("condition", "{"+condition+"}") ;
		postParams.put("querytype", "DQ") ;
		postParams.put("rowcount", "20") ;
		postParams.put("pagenum", "1") ;
		postParams.put("type", "queryWXSpecialty") ;
		String jsonPostparamstr = JsonUtil.toJson(postParams) ;  
		Object[] args = {"param", jsonPostparamstr} ;
		reqParams = args ;
		String result = "" ;
		try {
			result = remote.doPost(HttpUtil.getAndroidRmsResourceQueryURL(this), reqParams);
			JSONArray jsonArray = new JSONArray(result) ;
			resourceJsonStr = "" ;
			for( int i=0 ; i<jsonArray.length() ; i++ ){
				JSONObject jsonObj = jsonArray.getJSONObject(i) ;
				resourceJsonStr = jsonObj.toString() ;
			}
		} catch (JSONException e) {
			msg = e.getMessage() ;
			try {
				// A reply that is not an array is read as an error object, and its errorCode and
				// errorMsg are shown in a dialog.
				JSONObject jsonObj = new JSONObject(result) ;
				showDialog("系统异常", jsonObj.getString("errorCode")+":"+jsonObj.getString("errorMsg")) ;
			} catch (JSONException e1) {
				msg = e1.getMessage() ;
			}
			// The toast shows the array parse error, or the error-object parse error if that also
			// failed.
			ToastUtil.show(this, msg) ;
		} catch (InterruptedException e) {
			ToastUtil.show(this, e.getMessage()) ;
		}
		return resourceJsonStr;
	}
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_common_tab);
		resourceQueryService = serviceFactory.getResourceQueryService() ;
		intent = getIntent();
		bundle = intent.getExtras();
		resourcetypeid = toString(bundle.get("resourcetypeid")) ;
		orderid = ValidateUtil.toString(bundle.get("orderid")) ;
		restypeinfo = resourceQueryService.query("AG_RESOURCETYPE", ValidateUtil.toInt(bundle.get("resourceid"))) ;
		init() ;
		showProgressDialog(R.string.gis_load_data_info) ;
		new Thread(run).start();
	}
	@Override
	protected Fragment createDetailFragment(Bundle b) {
		// Passes the loaded JSON to the fragment as its resourceinfo argument.
		b.putString("resourceinfo", ValidateUtil.toString(objData)) ;
		// The optic fragment is used only when resource_type equals the configured optic value.
		return getResConfigProperty("RESOURCETYPE_OPTIC").equals(ValidateUtil.toString(b.get("resource_type"))) ? new ResourceDetailOpticInfoFragment(b) :new ResourceDetailForCascadeFragment(b);
	}
	//創建點就擊事件
	@SuppressLint("ClickableViewAccessibility")
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN://按下
				v.setBackgroundResource( R.drawable.gis_user_meun_down ) ;
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource( R.drawable.gis_user_meun ) ;
				if( null != pw && pw.isShowing() ){
					UserPopupWindow.dismissPw(pw) ;
				}else{
					Bundle paramsBundle = BundleUtil.makeBundleParams("isprint",ValidateUtil.toInt(resourceInfo.get("isprint")),"resourcetype_id",ValidateUtil.toString(resourceInfo.get("id")));
					List<Map<String, Object>> printList = resourceQueryService.query("AG_RESOURCE_ATTR",paramsBundle) ;
					Map<String, Object> objMap = JsonUtil.toMap(ValidateUtil.toString(objData)) ;
					// Falls back to address_name when name is empty.
					String alarmName = ValidateUtil.notEmpty(objMap.get("name"))?ValidateUtil.toString(objMap.get("name")):ValidateUtil.toString(objMap.get("address_name")) ;
					Bundle params = new Bundle() ;
					params.putString("orderid", orderid);
					params.putString("resourcetypeid", resourcetypeid);
					params.putString("resourcesid", ValidateUtil.toString(bundle.get("id")));
					params.putString("taskcode", ValidateUtil.toString(bundle.get("taskcode")));
					params.putString("name", ValidateUtil.toString(alarmName));
					params.putString("meid", ValidateUtil.toString(objMap.get("meid")));
					params.putString("useraccount", getAgUser().getUser_Account());
					// Bundle.putAll replaces keys of the same name, so launch extras and then
					// objData fields override the values put above.
					params.putAll(bundle); 
					params.putAll(BundleUtil.toMap(objMap)); 
					Map<String, Object> printMap = null ;
					// Each print attribute with a non-empty printname copies the objData field
					// named by resource_attr_en under that printname. For example, printname
					// "Label" with attribute "code" puts objMap's code under "Label", and these
					// entries win over all earlier ones.
					for( int i=0 ; i<printList.size() ; i++ ){
						printMap = printList.get(i) ;
						String pname = ValidateUtil.toString(printMap.get("printname")) ;//打印显示内容
						String attname = ValidateUtil.toString(printMap.get("resource_attr_en")) ;//属性
						if(ValidateUtil.notEmpty(pname)){
							//这里通过获取objMap的字段attname的内容，然后把该内容传递值pname中去
							params.putString(pname, ValidateUtil.toString(objMap.get(attname)));
						}
					}
				 	pw = UserPopupWindow.showPopupWindowByDetail(ResourceDetailTabForCascadeActivity.this, rl_title, ValidateUtil.toString(resourceInfo.get("resource_type")), objData, params, bundle.getBoolean("isordertype", false)) ;
				}
			}
			return true;
		}
	};
	

	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no view consumes closes the popup.
		UserPopupWindow.dismissPw(pw);
		return super.onTouchEvent(event) ;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 0 and 1 go to feedbackFrg when both the result data and the fragment
		// exist; other codes only reach the superclass.
		switch (requestCode) {
		case 0:
		case 1:
			if(null != data && null != feedbackFrg)
				feedbackFrg.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
}
