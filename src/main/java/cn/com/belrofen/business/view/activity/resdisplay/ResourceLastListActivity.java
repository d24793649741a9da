/*
 * Shows a paged list of resources of one resource type, with its display fields and title taken
 * from local resource-type data. loadDataRunnable, driven by an AsyncLoadDataHandler, picks a
 * source from the "datasource" extra. doRmsData posts a JSON query to the RMS URL and tracks its
 * own page offset. doLoadData reads in one of three ways: local order-resource rows in order mode,
 * order-linked resources fetched one at a time, or a plain remote paged query. Each path sets the
 * shared static total, hands it to the handler and appends the page through showRows. An empty
 * result opens a dialog built with a CloseCurrentListener. The title-bar menu icon toggles a popup
 * window.
 */
package cn.com.belrofen.business.view.activity.resdisplay;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.resdisplay.ResourceListAdapter;
import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.resdispaly.ListViewOnItemClickListener;
import cn.com.belrofen.business.listener.reslist.CloseCurrentListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.service.order.OrderResourceService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.handle.common.AsyncLoadDataHandler;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备列表
 */
public class ResourceLastListActivity extends PageActivity {

	private OrderResourceService orderResourceService;
	private ResourceQueryService resourceQueryService;
	private AsyncLoadDataHandler loadHandler;
	private ResourceListAdapter listAdapter ;
	private ListViewOnItemClickListener listViewItem;
	RelativeLayout linear_title;
	ListView list_view;
	Bundle extras;
	private List<Map<String, Object>> list_result = new ArrayList<Map<String, Object>>();
	/**
	 * Static, so it is shared by every instance of this screen and also written by the static
	 * getNetgeoOrderResource.
	 */
	private static int total = 0;
	private View moreView;
	
	private Map<String, Object> resourceInfo = new HashMap<String, Object>(); 

	private int pageSize = 20;
	/**
	 * Used only by the RMS path, which keeps its own offset apart from the handler's current
	 * start.
	 */
	private int currentStart;

	private List<Map<String, Object>> showParamList;			//用于存放列表需显示的自定义字段


	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_resource_list);
		resourceQueryService = this.serviceFactory.getResourceQueryService();
		orderResourceService = this.serviceFactory.getOrderResourceService();
		init();
	}
	
	protected void init(){
		extras = getIntent().getExtras();
		//是否为选择模式
		boolean iselec = extras.getBoolean("select");			
		//获得资源类型ID
		int resourcetypeid = extras.getInt("resourcetypeid");
		//根据资源类型ID查询出对应的自定义字段等信息
		showParamList = resourceQueryService.queryListAttrInfoByTypeId(resourcetypeid);
		resourceInfo = this.getResourceType(resourcetypeid);

		linear_title = (RelativeLayout) this.findViewById(R.id.gis_rl_title);
		TextView textCenter = (TextView) linear_title.findViewById(R.id.textCenter);
		TextView textBack = (TextView) linear_title.findViewById(R.id.imgvBack);
		list_view = (ListView) this.findViewById(R.id.listView);
		ImageView imgvLast = (ImageView) linear_title.findViewById(R.id.imgvLast) ;
		imgvLast.setBackgroundResource(R.drawable.gis_user_meun);
		imgvLast.setOnTouchListener(touchListener)  ;
		imgvLast.setVisibility(View.VISIBLE);
		moreView = getLayoutInflater().inflate(R.layout.gis_resource_loading, null);
		list_view.addFooterView(moreView, null, false);
		// The resource type id is passed to the adapter as a string.
		listAdapter = new ResourceListAdapter(this,list_result, R.layout.gis_include_list_item, showParamList,(resourcetypeid+""));
		list_view.setAdapter(listAdapter);
		textCenter.setText(ValidateUtil.toString(resourceInfo.get("resource_name")) + "列表");
		textBack.setOnTouchListener(new BackListener(this)) ;
		loadHandler = new AsyncLoadDataHandler("resourceList_thread", loadDataRunnable, listAdapter, moreView, 0, 0, pageSize);
		list_view.setOnScrollListener(loadHandler.getAsyncLoadDataScrollListener());
		LinearLayout ll = (LinearLayout) this.findViewById(R.id.gis_rl_content);
		ll.setLayoutParams(params);
		// The click listener gets the same list_result that pages are added to, plus the select
		// flag and order-mode state.
		listViewItem = new ListViewOnItemClickListener(this,list_result, iselec, orderModel,resourcetypeid, extras);
		list_view.setOnItemClickListener(listViewItem);
		loadHandler.invokeJob();
	}
	  
	/**
	 * 后台线程，请求数据库，获取列表
	 */
	private Runnable loadDataRunnable = new Runnable() {
		public void run() {
			int dataSource = ValidateUtil.toInt(extras.get("datasource")) ;
			// Only a value of 2 selects RMS; 1 and every other value, including a missing extra,
			// use doLoadData.
			if(dataSource == 1){
				doLoadData();
			}else if(dataSource == 2){//RMS
				doRmsData();
			}else{
				doLoadData();
			}
		}
	};

	final void doLoadData() {
		List<Map<String, Object>> rp = new ArrayList<Map<String,Object>>();
		boolean isquery = extras.getBoolean("isquery", false);
		// In order mode, rows come from the local order-resource table unless the screen was
		// opened from a resource query list ("isquery").
		if(orderModel && !isquery){//订单模式中，并且不是从资源查询列表跳转过来的
			rp = this.offlineHavedata();
		}else{
			boolean isorder = extras.getBoolean("isordertype", false);
			boolean isdetail = extras.getBoolean("isdetail", false);
			if(isorder && !isdetail){
				rp = this.onlineHavedataByOrder();
			}else{
				rp = this.onlineHavedata();
			}
		}
		// On the order path, total was set by getNetgeoOrderResource to the count of
		// order-resource rows, not to the number of records fetched by find.
		loadHandler.setTotal(total);
		if(list_result == null) {
			list_result = new ArrayList<Map<String, Object>>();
		}
		showRows(list_result, rp, listAdapter);
		// This runs after every page load, so any page that leaves total at 0 shows the dialog.
		if(total == 0) {
			this.showDialog("提示信息", "没有该资源数据...", new CloseCurrentListener(this));
		}
	}
	
	final void doRmsData( ) {
		
		String chnetype = this.toString(resourceInfo.get("resource_type"));
		String condition =this.toString( extras.get("condition") );
		Map<String, Object> mapPost = new HashMap<String, Object>();
		mapPost.put("chnetype", chnetype);
		// The condition extra is wrapped in braces so it is sent as an object literal inside the
		// JSON parameter.
		mapPost.put("condition", "{" + condition + "}");
		mapPost.put("querytype", "DQ");
		mapPost.put("rowcount", String.valueOf(pageSize));
		// The page number is 1-based and derived from the local offset: currentStart 0 gives page
		// 1, and 20 gives page 2.
		mapPost.put("pagenum", ((currentStart / pageSize) + 1) + "");
		mapPost.put("type", "queryWXSpecialty");
		Object[] params = {"param", JsonUtil.toJson(mapPost)};
		String json = "" ;
		try {
			json = remote.doPost(HttpUtil.getAndroidRmsResourceQueryURL(this),params);
			JSONArray ja = new JSONArray(json);
			// The offset moves forward as soon as the response parses as an array, before the rows
			// are read, so a failure later in the loop still skips to the next page.
			currentStart += pageSize;
			List<Map<String, Object>> rows = new ArrayList<Map<String,Object>>();
			
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				// Every row carries the page count, and the last row's value wins. With
				// totalPagenum 3, total becomes 60, which is a page-size multiple rather than an
				// exact row count.
				total = Integer.parseInt(jo.getString("totalPagenum"))*pageSize;
				rows.add(JsonUtil.toMap(jo));
			}
			// Only an empty first page (offset now equal to one page size) forces total to 0. An
			// empty later page keeps the earlier total.
			if(ja.length() == 0 && currentStart == pageSize) {
				total = 0;
			}
			loadHandler.setTotal(total);
			if(list_result == null) {
				list_result = new ArrayList<Map<String, Object>>();
			}
			showRows(list_result, rows, listAdapter);
			if(total == 0) {
				this.showDialog("提示信息", "没有该资源数据...", new CloseCurrentListener(this));
			}
		} catch (InterruptedException e) {
			ToastUtil.show(this, e.getMessage());
		}  catch (JSONException e) {
			String errorMsg = null ;
			boolean isError = false ;
			try {
				JSONObject jo = new JSONObject(json);
				errorMsg = jo.getString("errorCode") + ":" + jo.getString("errorMsg") ;
				this.showDialog("系统异常",errorMsg,new  CloseCurrentListener(this)) ;
				isError = true ;
			} catch (JSONException e1) {
				errorMsg = e1.getMessage() ;
			}
			if(!isError){
				ToastUtil.show(this, errorMsg);
			}
		} catch (Exception e) {
			ToastUtil.show(this, e.getMessage());
		}
	}
	
	private Map<String, Object> getResourceType(int resourcetypeid){
		return  resourceQueryService.query("AG_RESOURCETYPE", resourcetypeid);
	}
	
	/**实现在线情况下，根据资源类型ID，获取所需要的数据*/
	private List<Map<String, Object>> onlineHavedata(){
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		String tableName =this.toString( resourceInfo.get("resource_type")) ;
		try {
			PagedResult rp = remote.query(tableName, "",
					loadHandler.getCurrentStart(),
					loadHandler.getPageSize(), extras); 
			if(rp != null) {
				total = rp.getTotal();
				list.addAll(rp.getData());
			}
		} catch (InterruptedException e) {
			this.showDialog("错误信息...", e.getMessage()+" "+e.getCause());
		}
		return list;
	}
	
	/**实现在线情况下，根据资源类型ID，获取所需要的数据，根据订单操作序号*/
	private List<Map<String, Object>> onlineHavedataByOrder(){
		String orderid = this.toString(extras.get("orderid"));
		String resourcetypeid = this.toString(extras.get("resourcetypeid"));
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		// The table name for each find comes from the resource type's "resource_type" value.
		String tableName = ValidateUtil.toString(resourceInfo.get("resource_type")) ;
		try {
			List<Map<String, Object>> resources = getNetgeoOrderResource(orderid,resourcetypeid, loadHandler.getCurrentStart(),loadHandler.getPageSize());
			for(int i = 0;i<resources.size();i++){
				Map<String,Object> resource = resources.get(i);
				// One remote find is issued for each order-resource row, so a page of 20 rows
				// costs 21 requests.
				Long resourceid = ValidateUtil.toLong(resource.get("resourcesid"));
				list.add(JsonUtil.toMap(remote.find(tableName, resourceid)));
			}
		} catch (InterruptedException e) {
			this.showDialog("错误信息...", e.getMessage()+" "+e.getCause());
		}
		return list;
	}
		
	/**从本地订单资源表查询资源列表*/
	private List<Map<String, Object>> offlineHavedata(){
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		Bundle extras1 = BundleUtil.makeBundleParams("orderid",ValidateUtil.toString(extras.get("orderid")),"resourcetypeid", ValidateUtil.toString(extras.get("resourcetypeid")));
		// A non-empty "hierachy" extra filters by hierarchy; otherwise rows are filtered by the
		// "resourceid" extra used as parentid.
		if(ValidateUtil.notEmpty(extras.get("hierachy"))){
			extras1.putString("hierachy",ValidateUtil.toString( extras.get("hierachy")));
		}else{
			extras1.putString("parentid",ValidateUtil.toString( extras.get("resourceid")));
		}
		//总记录数
		total = this.orderResourceService.queryTableCount("AG_ORDER_RESOURCE", extras1);
		// This service takes page size before start, the opposite order to remote.query.
		List<Map<String,Object>> orderResources = this.orderResourceService.query("AG_ORDER_RESOURCE", loadHandler.getPageSize(),loadHandler.getCurrentStart(), extras1);
		
		for (Map<String,Object> orderResource : orderResources) {
			String resString = ValidateUtil.toString(orderResource.get("resourceinfo"));
			// Double quotes in the stored JSON are swapped for single quotes before parsing, and
			// the local row id is then kept as orderResourceId.
			Map<String,Object> resMap = JsonUtil.toMap(resString.replace("\"", "'"));
			resMap.put("orderResourceId",orderResource.get("id"));
			list.add(resMap);
		}
		return list;
	}

	/**
	 * 获取工单的资源详情
	 */
	public static List<Map<String, Object>> getNetgeoOrderResource(
			String orderid, String resourcetypeid, int start, int size) throws InterruptedException {
		Bundle params = BundleUtil.makeBundleParams("orderid", orderid,
				"resourcetypeid", resourcetypeid);
		PagedResult rp = remote.query("orderresource", "", start, size, params);
		if (rp != null) {
			// Writes the shared static total as a side effect, which doLoadData then passes to the
			// handler.
			total = rp.getTotal();
		}
		// A null result gives an empty list, so callers can loop over it without a null check.
		return rp != null ? rp.getData() : new ArrayList<Map<String, Object>>();
	}
	
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		public boolean onTouch(View view , MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				view.setBackgroundResource(R.drawable.gis_user_meun_down) ;		
				break ;
			// On release, the icon is restored and the popup is shown if there is none or it is
			// hidden; otherwise the popup is dismissed.
			case MotionEvent.ACTION_UP:
				view.setBackgroundResource(R.drawable.gis_user_meun) ;
				if(pw == null ||  !pw.isShowing()){
					 pw = UserPopupWindow.showPopupWindowByList(ResourceLastListActivity.this, linear_title, list_view) ;
				}else{
					UserPopupWindow.dismissPw(pw);
				}
			break ;
			}
			// Returning true consumes every touch event, so the icon gets no other click handling.
			return true ;
		}
	} ;
	
	PopupWindow pw ;

}
