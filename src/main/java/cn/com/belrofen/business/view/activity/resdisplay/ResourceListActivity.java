/*
 * Shows a pull-to-refresh, paged list of resources of one type, chosen by the launching Intent's
 * extras. init reads those extras, loads the type's record and list columns, builds the adapter
 * and click listener, then fires the refresh listener. That listener's AsyncTaskGetData pulls a
 * page through doLoadData or doRmsData into list_result. doLoadData reads from the local order
 * resource table, the remote order resource list or a general remote query. Paging state lives in
 * pageInfo, plus currentStart for the RMS path, and in the static total that every loader writes.
 * For linked cable sections a background thread fills a header with per-category counts.
 */
package cn.com.belrofen.business.view.activity.resdisplay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.resdisplay.ResourceListAdapter;
import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.resdispaly.ListViewOnItemClickForAddress7Listener;
import cn.com.belrofen.business.listener.resdispaly.ListViewOnItemClickListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.service.order.OrderResourceService;
import cn.com.belrofen.business.thread.list.AsyncTaskGetData;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.PageInfo;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.Util;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.custom.control.PullToRefreshListView;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.handle.common.AsyncLoadDataHandler;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源列表
 */
public class ResourceListActivity extends PageActivity {
	
	/**
	 * Built once in init, which also calls it directly to load the first page.
	 */
	private PullToRefreshListView.OnRefreshListener onRefreshListener;
	private AsyncTaskGetData asyncTaskGetData;
	/**分页信息*/
	private PageInfo pageInfo;
	
	RelativeLayout linear_title;
	PullToRefreshListView list_view;
	/**
	 * Rows from the latest load, returned to the task by getData; doLoadData replaces the list
	 * while doRmsData appends to it.
	 */
	List<Map<String, Object>> list_result = new ArrayList<Map<String, Object>>();
	PopupWindow pw;
	/**适配器*/
	private ResourceListAdapter listAdapter;
	/**List数据*/
	protected List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**列表项点击监听*/
	protected ListViewOnItemClickListener listViewItem;
	/**Bundle启动Activity数据*/
	protected Bundle extras;
	
	private Properties properties ;
	/**资源查询接口*/
	private ResourceQueryService resourceQueryService;
	/**资源操作接口*/
	private OrderResourceService orderResourceService;
	/**显示资源查询参数信息*/
	private List<Map<String,Object>> showParamList;
	/**资源基本信息*/
	private Map<String,Object> resourceInfo = new HashMap<String,Object>();
	
	//分页使用
	private int currentStart;
	/**
	 * Step added to pageInfo's page size after each non-empty page, and the row count sent with
	 * each RMS query.
	 */
	private int pageSize = 20;
	/**
	 * Static, so every instance and the static getNetgeoOrderResource share it; each loader writes
	 * it before pageInfo.setTotal reads it.
	 */
	private static int total=0;
	/**
	 * Set in init when the extras carry a non-empty uprestype; it selects the cable section header
	 * and click listener.
	 */
	private boolean islink = false;
	private AsyncLoadDataHandler loadHandler;
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_resource_list_pull);
		// Both services are fetched before init because init queries them at once.
		resourceQueryService = serviceFactory.getResourceQueryService();
		orderResourceService = serviceFactory.getOrderResourceService();
		init();
	}
	
	protected void init() {
		pageInfo = new PageInfo();
		extras = getIntent().getExtras();
		final boolean select = extras.getBoolean("select");
		final int resourcetypeid = extras.getInt("resourcetypeid");  
		properties = FileOperation.getPropertiesFile("inetgeo.properties", this);
		// An absent or empty uprestype leaves islink false.
		this.islink = !"".equals(ValidateUtil.toString(extras.getString("uprestype")));
		// Column attributes the adapter shows for each row of this resource type.
		this.showParamList = resourceQueryService.queryListAttrInfoByTypeId(resourcetypeid);
	 	this.resourceInfo = getResourceType(resourcetypeid);
		linear_title = (RelativeLayout) findViewById(R.id.gis_rl_title);
		TextView text_back_info = (TextView)linear_title.findViewById(R.id.textCenter);//title名称 如：管道列表
		TextView imgvBack = (TextView)linear_title.findViewById(R.id.imgvBack);
		list_view = (PullToRefreshListView) findViewById(R.id.listView);
		
		ImageView imgvLast = (ImageView) linear_title.findViewById(R.id.imgvLast);
		imgvLast.setBackgroundResource(R.drawable.gis_user_meun);
		imgvLast.setOnTouchListener(touchListener);
		imgvLast.setVisibility(View.VISIBLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View view = inflater.inflate(R.layout.gis_include_list_header, null);
    	TextView ortherinfo = (TextView)view.findViewById(R.id.gis_list_header_value);
    	String result="";
    	/**统计光缆段各个分类的数量*/
    	if(islink && "cablesection_sh".equals(this.resourceInfo.get("resource_type"))){
    		// Added before setAdapter and as non-selectable, so taps on the count header do not
    		// reach the item listener.
    		this.list_view.addHeaderView(view, null, false);
    		Bundle selectcount = makeBundleParams("_SELECT_STATEMENT", "selectcscountbycategory");
    		String contTableName = getResConfigProperty("RESOURCETYPE_CABLESECTION");
    		// putAll copies every extra and can replace the _SELECT_STATEMENT set just above, so
    		// the branch below sets it again from uprestype.
    		selectcount.putAll(extras);
    		if("room_sh".equals(ValidateUtil.toString(extras.getString("uprestype")))){
    			selectcount.putString("_SELECT_STATEMENT", "selectcscountbycategoryforroom");
    		} else if("odm_sh".equals(ValidateUtil.toString(extras.getString("uprestype")))){
    			selectcount.putString("_SELECT_STATEMENT", "selectcscountbycategoryforodm");
    		} else {
    			selectcount.putString("_SELECT_STATEMENT", "selectcscountbycategory");
    		}
    		
    		// The thread starts from an empty string and appends one "label(num);" per category
    		// row; it sets the header text on the UI thread once the count query has answered.
    		LoadCsCategoryThread cscthrad = new LoadCsCategoryThread(contTableName,selectcount,result,ortherinfo);
    		cscthrad.start();
    	}
    	// result is not reassigned in init, so str is "" here and the header stays blank until the
    	// thread writes its text.
    	String str = "";
    	if(!"".equals(result)){
    		str = result.substring(0, result.length()-1);
    	} else {
    		str = result;
    	}
		ortherinfo.setText(str);
		
		listAdapter = new ResourceListAdapter(this, data, R.layout.gis_include_list_item, showParamList,resourcetypeid+"");
		list_view.setAdapter(listAdapter);
		text_back_info.setText(ValidateUtil.toString(this.resourceInfo.get("resource_name"))+"列表");
		imgvBack.setOnTouchListener(new BackListener(this));
		LinearLayout content = (LinearLayout)findViewById(R.id.gis_rl_content);
		content.setLayoutParams(params);
		onRefreshListener = refreshListener();
		list_view.setOnRefreshListener(onRefreshListener);
		// Calling onRefresh directly loads the first page without a pull gesture.
		onRefreshListener.onRefresh();
		list_view.setOnScrollListener(pageInfo);
		// Must follow the loading of resourceInfo and properties, because the choice of listener
		// reads both.
		getListViewOnItemClickListener(select, resourcetypeid);
		list_view.setOnItemClickListener(listViewItem);
	}
	
	protected void getListViewOnItemClickListener(boolean select, int resourcetypeid) {
		// Linked cable sections get the variant built with the extra true flag.
		if(this.islink && "cablesection_sh".equals(this.resourceInfo.get("resource_type"))){
			this.listViewItem = new ListViewOnItemClickListener(this, data, select, orderModel, resourcetypeid, extras, true);
		} else if (this.getResConfigProperty("RESOURCETYPE_ADDRESS").equals(this.resourceInfo.get("resource_type")) && Crypt.getProperty(properties.getProperty("inetgeo.province")).equals("anhui") && ValidateUtil.toInt(this.resourceInfo.get("ordertype"))==5) {
			this.listViewItem = new ListViewOnItemClickForAddress7Listener(this, data, select, orderModel, resourcetypeid, extras);
		} else {
			this.listViewItem = new ListViewOnItemClickListener(this, data, select, orderModel, resourcetypeid, extras);
		}
	}
	
	Runnable loadCSCategory = new Runnable(){
    	public void run(){

    	}
    };
	
    private PullToRefreshListView.OnRefreshListener refreshListener() {
    	return new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				
				getAsyncTaskGetData().execute();
			}
    	};
    }
    
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The icon changes while the finger is down; on release the popup is toggled,
			// dismissed if showing, otherwise created and kept in pw.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.drawable.gis_user_meun_down);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.drawable.gis_user_meun);
				if(pw != null && pw.isShowing()){
					UserPopupWindow.dismissPw(pw);
				} else {
					pw = UserPopupWindow.showPopupWindowByList(ResourceListActivity.this, linear_title, list_view);
				}
				break;
			}
			// Returning true consumes every event, so this listener still receives ACTION_UP after
			// ACTION_DOWN.
			return true;
		}
	};
	
	final AsyncTaskGetData getAsyncTaskGetData(){
		// An Android AsyncTask can execute only once, so each refresh builds a new task.
		asyncTaskGetData = new AsyncTaskGetData(this, //Activity对象
				list_view, //列表
				listAdapter, //适配器
				data, 	//绑定数据源
				pageInfo//分页参数
		) {
			@Override
			public void init(){
				
			}
			@Override
			public List<Map<String, Object>> getData() throws InterruptedException {
				// Only datasource 2 reads from RMS; 1 and every other value go through doLoadData.
				int c = ValidateUtil.toInt(extras.get("datasource"));
				if(c==1){
					// 加载buffer
					doLoadData();
				}else if(c==2){
					// 加载rms
					doRmsData();
				}else {
					doLoadData();
				}
				return list_result;
			}
		};
		return asyncTaskGetData;
	}
    
	final void doLoadData() throws InterruptedException{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// 加载buffer
		if(orderModel && !extras.getBoolean("isquery", false)){
			list = this.offlineHavedata();
		}else{
			if(extras.getBoolean("isordertype", false)&&!extras.getBoolean("isdetail", false)){
				list = this.onlineHavedataByOrder();
			}else {
				list = this.onlineHavedata();
			}
		}
		// total holds whatever the chosen loader last wrote.
		pageInfo.setTotal(total);
		if (!list.isEmpty()) {
			// Only a non-empty page moves the window: if pageInfo's page size was 20, the next
			// call gets start 20 and size 40.
			pageInfo.setCurrentStart(pageInfo.getPageSize());
			pageInfo.setPageSize(pageInfo.getPageSize() + pageSize);
		}
		if (list_result == null) {
			list_result = new ArrayList<Map<String,Object>>();
		}
		this.list_result = list;
	}
	
	final void doRmsData(){
		String chineType = toString(this.resourceInfo.get("resource_type"));
		String condition = toString(extras.get("condition"));
		List<Map<String, Object>> list =null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("chnetype", chineType);
		params.put("condition", condition);
		params.put("querytype", "DQ");
		params.put("rowcount", String.valueOf(pageSize));
		// Converts the row offset to a 1-based page: currentStart 0 sends page 1, 20 sends page 2.
		params.put("pagenum", String.valueOf(currentStart/pageSize+1));
		params.put("type", "queryWXSpecialty");
		Object[] args = {"param",JsonUtil.toJson(params)};
		try {
			String result = remote.doPost(HttpUtil.getAndroidRmsResourceQueryURL(this), args);
			JSONArray jsonarray = new JSONArray(result);
			// Advanced only after the reply parses as a JSON array, so a failed request asks for
			// the same page again.
			currentStart += pageSize;
			list =new ArrayList<Map<String,Object>>();
			for (int i = 0; i <  jsonarray.length(); i++) {
				JSONObject string = jsonarray.getJSONObject(i);
				// Each row carries totalPagenum and the last row's value wins; 3 pages gives total
				// 3*20 = 60.
				int pages = Integer.parseInt(string.getString("totalPagenum"));
				total = pages*pageSize;
				Map<String, Object> map = JsonUtil.toMap(string);
				list.add(map);
			}
			if (list_result == null) {
				list_result = new ArrayList<Map<String,Object>>();
			}
			// Appended rather than replaced, so RMS pages accumulate in list_result.
			this.list_result.addAll(list);
			pageInfo.setTotal(total);
			pageInfo.setCurrentStart(pageInfo.getPageSize());
			pageInfo.setPageSize(pageInfo.getPageSize() + pageSize);
		} catch (final InterruptedException e) {
			// This runs on the loading task's thread, so the toasts are shown on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					ToastUtil.show(ResourceListActivity.this, e.getMessage());
				}
			});
		} catch (JSONException e) {
		} catch (final Exception e) {
			runOnUiThread(new Runnable() {
				public void run() {
					ToastUtil.show(ResourceListActivity.this, e.getMessage());
				}
			});
		}
	}
	
	/**
	 * 获取资源对象类型
	 * @return
	 */
	private Map<String,Object> getResourceType(int resourceTypeId) {
		return resourceQueryService.query("AG_RESOURCETYPE", resourceTypeId);
	}
	
	private List<Map<String,Object>> onlineHavedata() throws InterruptedException {
		List<Map<String, Object>> list =new ArrayList<Map<String,Object>>();
		String resType = toString(this.resourceInfo.get("resource_type"));
		// loginname is an empty string when no user is signed in.
		this.extras.putString("loginname", getContext().getAgUser()!=null?getContext().getAgUser().getUser_Name():"");
		Properties p = FileOperation.getPropertiesFile("inetgeo.properties", this);
		// For the "shanghai" province value a missing projectstatus is filled from
		// Const.checkedlist; for any other value it is removed. extras persists between pages, so
		// the value set on the first page is reused.
		if("shanghai".equals(Crypt.getProperty(p.getProperty("inetgeo.province")))){
			if(this.extras.getString("projectstatus")==null) this.extras.putString("projectstatus", Util.getProjectStatusValue(Const.checkedlist));
		}else if(this.extras.getString("projectstatus")!=null) this.extras.remove("projectstatus");
		// Fault location swaps both the select and the count statement so the total matches the
		// rows.
		if(extras.get("function_code")!=null&&"opticfaultlocate".equals(extras.getString("function_code"))){
			this.extras.putString("_SELECT_STATEMENT", "selectopticforopticfaultlocate");
			this.extras.putString("_COUNT_STATEMENT", "selectcountopticforopticfaultlocate");
		}
		PagedResult result = remote.query(resType, "", pageInfo.getCurrentStart(),
				pageInfo.getPageSize(), extras);
		if(result!=null){
			total = result.getTotal();
			list.addAll(result.getData());
		}
		return list;
	}
	
	private List<Map<String,Object>> onlineHavedataByOrder() {
		String orderId = toString(this.extras.get("orderid"));
		String resourcetypeid = toString(this.extras.get("resourcetypeid"));
		List<Map<String,Object>> list =new ArrayList<Map<String,Object>>();
		String resType = ValidateUtil.toString(this.resourceInfo.get("resource_type"));
		try {
			// Fetches a page of order links, then makes one remote.find call per link to get the
			// full record by resourcesid.
			List<Map<String,Object>> orderResources = getNetgeoOrderResource(orderId,resourcetypeid,pageInfo.getCurrentStart(),pageInfo.getPageSize());
			for (int i = 0; i < orderResources.size(); i++) {
				Map<String,Object> map = orderResources.get(i);
				// The link row is replaced by the full record, so its own keys are not kept.
				map = JsonUtil.toMap(remote.find(resType, ValidateUtil.toLong(map.get("resourcesid"))));
				list.add(map);
			}
		} catch (final InterruptedException e) {
			// After an interrupt, the rows gathered before it are still returned; the error is shown
			// on the UI thread, as this runs on the loading task's thread.
			runOnUiThread(new Runnable() {
				public void run() {
					showDialog("错误信息...",e.getMessage()+" "+e.getCause());
				}
			});
		}
		return list;
	}
	
	private List<Map<String,Object>> offlineHavedata() {
		List<Map<String, Object>> list =new ArrayList<Map<String,Object>>();
		Bundle b = BundleUtil.makeBundleParams("orderid", ValidateUtil.toString(this.extras.get("orderid")),"resourcetypeid", ValidateUtil.toString(this.extras.get("resourcetypeid")));
		// Filters by hierachy when present, otherwise by parentid equal to the launching
		// resourceid.
		if(ValidateUtil.notEmpty(this.extras.get("hierachy"))){
			b.putString("hierachy", ValidateUtil.toString(this.extras.get("hierachy")));
		}else{
		b.putString("parentid", ValidateUtil.toString(this.extras.get("resourceid")));
		}
		// Counts over the same filter so the total matches the paged query.
		total = orderResourceService.queryTableCount("AG_ORDER_RESOURCE", b);
		// Takes page size before start, the reverse of the order remote.query uses.
		List<Map<String,Object>> maps = orderResourceService.query("AG_ORDER_RESOURCE", pageInfo.getPageSize(),pageInfo.getCurrentStart(),b);
		for (Map<String,Object> m : maps) {
			// Double quotes become single quotes before the stored resource JSON is parsed.
			String resourceStr = ValidateUtil.toString(m.get("resourceinfo")).replace("\"", "'");
			Map<String,Object> map = JsonUtil.toMap(resourceStr);
			// Keeps the local row id so a clicked item can refer back to its order resource row.
			map.put("orderResourceId", m.get("id"));
			list.add(map);
		}
		return list;
	}
	
	/**
	 * 获取订单资源
	 * 
	 * @return
	 */
	public static List<Map<String, Object>> getNetgeoOrderResource(String orderId,String resType,int currentStart,int pageSize)
			throws InterruptedException {
		Bundle b = BundleUtil.makeBundleParams("orderid", orderId,"resourcetypeid", resType);
		// A null result gives an empty list and leaves total unchanged.
		PagedResult datas = remote.query("orderresource", "",currentStart,pageSize, b);
		if (datas != null) {
			total = datas.getTotal();
		}
		return datas != null ? datas.getData() : new ArrayList<Map<String, Object>>();
	}

	class LoadCsCategoryThread extends Thread {
		/**
		 * type is the configured cable section table name, used as the query type; text starts as
		 * the empty string passed in by init.
		 */
		private String type, text;
		private Bundle selectcount;
		private TextView header;
		public LoadCsCategoryThread(String type,Bundle selectcount,String text,TextView header) {
			this.selectcount = selectcount;
			this.type = type;
			this.text = text;
			this.header = header;
		}
		public void run() {
			try {
				// Uses the paging values pageInfo holds as the thread starts, before the first
				// page has come back; those are its initial values.
				PagedResult datas = remote.query(type, "", pageInfo.getCurrentStart(),
						pageInfo.getPageSize(), selectcount);
				// A null or empty result leaves text unchanged, so the header is set to "".
				if(datas!=null&&datas.getData()!=null&&datas.getData().size()>0){
					for (Map<String,Object> map : (List<Map<String,Object>>)datas.getData()) {
						text += map.get("label")+"("+map.get("num")+");";
					}
				}
			} catch (InterruptedException e) {
				// After an interrupt the text gathered so far is still posted to the header.
				e.printStackTrace();
			}
			// Drops the trailing separator as init does, e.g. "duct(3);aerial(5);" becomes "duct(3);aerial(5)".
			final String str = "".equals(text) ? text : text.substring(0, text.length()-1);
			runOnUiThread(new Runnable() {
				public void run() {
					header.setText(str);
				}
			});
		}
	}
}
