/*
 * Shows a pull-to-refresh, paged list of resources of one resource type, chosen by the Intent
 * extras. init reads the extras, fetches the fields to show and the type record for the title, and
 * wires the adapter, menu button and item click listener. It then starts the first load by calling
 * the refresh listener itself. Each refresh builds a new AsyncTaskGetData whose getData runs
 * doLoadData, which reads either order-bound local rows or the remote service and leaves them in
 * list_result. The shared extras Bundle and pageInfo carry query parameters and the paging window
 * from one load to the next.
 */
package cn.com.belrofen.business.view.activity.resdisplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.resdisplay.ResourceList4Address7Adapter;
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
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.PageInfo;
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

/**
 * 资源列表显示页面
 * 
 */
public class ResourceList4Address7Activity extends PageActivity {
	/** 服务类 */
	private ResourceQueryService resourceQueryService;
	/**
	 * Reads resources saved under an order, used by the offline branch of doLoadData.
	 */
	private OrderResourceService orderResourceService;
	/** 下拉刷新监听 */
	private PullToRefreshListView.OnRefreshListener onRefreshListener;
	/** 列表适配器 */
	private ResourceList4Address7Adapter listAdapter;
	/** 标题上面一栏 */
	RelativeLayout linear_title;
	/** 显示字段 */
	private List<Map<String, Object>> showParamList;
	/** 数据总数 */
	private static int total = 0;
	/** 加载数据存放集合 */
	List<Map<String, Object>> list_result = new ArrayList<Map<String, Object>>();
	/** 资源列表 */
	protected List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/** 资源信息 */
	private Map<String, Object> resourceInfo = new HashMap<String, Object>();
	/** 下拉刷新listview */
	PullToRefreshListView list_view;
	/**
	 * PopuWindow
	 */
	PopupWindow pw;
	/** 请求数据时传递参数的Bundle */
	protected Bundle extras;
	/** 列表item点击监听接口 */
	protected ListViewOnItemClickListener listViewItem;
	/** 每页记录数 */
	private int pageSize = 20;
	/** 更多的分页 */
	private PageInfo pageInfo;
	/** 分页查询当前起始位置 */
	private int currentStart;
	/** asynctask线程加载对象 */
	private AsyncTaskGetData asyncTaskGetData;
	/** 判断是否关联订单 */
	private boolean islink = false;
	/** 处理线程异步加载数据的回调函数 */
	private AsyncLoadDataHandler loadHandler;
	/** properties文件 */
	private Properties properties;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_resource_list_address7_pull);
		// Both services must exist before init, because init queries them right away.
		resourceQueryService = serviceFactory.getResourceQueryService();
		orderResourceService = serviceFactory.getOrderResourceService();
		init();
	}

	@SuppressWarnings("unchecked")
	protected void init() {

		pageInfo = new PageInfo();
		// Every later step reads this Bundle, so the Activity must be started with extras or the
		// next line fails.
		extras = getIntent().getExtras();// 获取传递过来的Bundle对象
		 boolean select = extras.getBoolean("select");
		
		// 资源类型id
		int resourcetypeid = ValidateUtil.toInt(extras.get("resourcetypeid"));
		properties = FileOperation.getPropertiesFile("inetgeo.properties", this);
		// 根据当前的资源类型id查出该资源类型对应的需要显示的字段
		showParamList = resourceQueryService
				.queryListAttrInfoByTypeId(resourcetypeid);
		// The returned row supplies resource_name for the title and resource_type, the table name
		// used by onlineHavedata.
		resourceInfo = getResourceType(resourcetypeid);
		linear_title = (RelativeLayout) findViewById(R.id.gis_rl_title);
		TextView txt_title = (TextView) linear_title
				.findViewById(R.id.textCenter);
		TextView imgv_back = (TextView) linear_title
				.findViewById(R.id.imgvBack);
		list_view = (PullToRefreshListView) findViewById(R.id.listView);
		// 右上角菜单按钮
		ImageView imgv_menu = (ImageView) linear_title
				.findViewById(R.id.imgvLast);
		imgv_menu.setBackgroundResource(R.drawable.gis_user_meun);
		// The touch listener handles both the pressed look and the popup toggle; no click listener
		// is set.
		imgv_menu.setOnTouchListener(touchListener);
		imgv_menu.setVisibility(View.VISIBLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View header = inflater.inflate(R.layout.gis_include_list_header, null);
		TextView list_text = (TextView) header
				.findViewById(R.id.gis_list_header_value);
		String text = "";
		// text is always empty here, so the header label stays blank; a non-empty value would lose
		// its last character.
		text = ("".equals(text)) ? "" : text.substring(0, (text.length() - 1));
		list_text.setText(text);
		// The adapter and the item listener share the same data list, so rows added by the async
		// task are what a click resolves against.
		listAdapter = new ResourceList4Address7Adapter(ResourceList4Address7Activity.this, data,
				R.layout.gis_include_list_item_4address7, showParamList, resourcetypeid
						+ "");
		list_view.setAdapter(listAdapter);
		txt_title.setText(ValidateUtil.toString(resourceInfo.get("resource_name"))+"列表");
		
		imgv_back.setOnTouchListener(new BackListener(this));
		LinearLayout linear_content = (LinearLayout) findViewById(R.id.gis_rl_content);
		// params is inherited from PageActivity and sizes the content area.
		linear_content.setLayoutParams(params);
		// 监听下拉刷新监听（ListView 下拉刷新）
		onRefreshListener = refreshListener();
		list_view.setOnRefreshListener(onRefreshListener);
		// Calling onRefresh directly performs the first page load without the user pulling the
		// list.
		onRefreshListener.onRefresh();
		// 设置监听 用来监听到最后一个可见item
		list_view.setOnScrollListener(pageInfo);
		// listView点击事件
		getListViewOnItemClickListener(select, resourcetypeid);
		// listViewItem is built just above from select, resourcetypeid and the shared extras
		// Bundle.
		list_view.setOnItemClickListener(listViewItem);




	}


	/**
	 * 列表点击事件
	 * 
	 */
	protected void getListViewOnItemClickListener(boolean select,
			int resourcetypeid) {
		// Hands over the same extras object that onlineHavedata later edits, not a separate
		// Bundle.
		listViewItem = new ListViewOnItemClickForAddress7Listener(this,
				data, select, orderModel, resourcetypeid,extras);
	}

	/**
	 * 上拉加载或者下拉刷新
	 * 
	 * @return
	 */
	private PullToRefreshListView.OnRefreshListener refreshListener() {

		return new PullToRefreshListView.OnRefreshListener() {

			public void onRefresh() {
				// An AsyncTask may be executed only once, so each refresh builds a new task
				// through getAsyncTaskGetData.
				getAsyncTaskGetData().execute();
			}
		};
	}

	final AsyncTaskGetData getAsyncTaskGetData() {
		asyncTaskGetData = new AsyncTaskGetData(this, list_view, listAdapter,
				data, pageInfo) {
			@Override
			public void init() {
			}

			@Override
			public List<Map<String, Object>> getData()
					throws InterruptedException {
				// 数据来源
				int datasource = ValidateUtil.toInt(extras.get("datasource"));
				// doLoadData replaces list_result, so the value returned is the page just loaded.
				doLoadData();
				return list_result;
			}
		};
		return asyncTaskGetData;
	}

	/**
	 * 加载数据
	 * 
	 * @throws InterruptedException
	 */
	final void doLoadData() throws InterruptedException {
 
		List<Map<String, Object>> resourceTypeHashMap = new ArrayList<Map<String, Object>>();
		boolean isquery=extras.getBoolean("isquery", false);
		// Local order data is read only in order mode when the caller did not ask for a query
		// through isquery; every other case goes to the remote service.
		if (orderModel && !isquery) {// 离线
			// 从归属订单下面的资源中查
			resourceTypeHashMap = offlineHavedata();
		} else {// 在线
			// 加载在线数据
			resourceTypeHashMap = onlineHavedata();
		}

		// 分页信息
		pageInfo.setTotal(total);
		// An empty page leaves the window unchanged. Otherwise the old upper bound becomes the new
		// start and the bound grows by 20; with a bound of 20, the next start is 20 and the bound
		// becomes 40.
		if (!resourceTypeHashMap.isEmpty()) {
			// 当前起始位置
			pageInfo.setCurrentStart(pageInfo.getPageSize());
			// 一页显示的条数
			pageInfo.setPageSize(pageInfo.getPageSize() + pageSize);
		}
		// 返回给主线程做UI处理
		if (list_result == null) {
			list_result = new ArrayList<Map<String, Object>>();
		}
		// The caller receives this fresh list as the rows of the page.
		list_result = resourceTypeHashMap;
	}

	
	/** 
	 * 根据资源类型id获取资源类型信息
	 * @param resourceid
	 * @return
	 */
	private Map<String, Object> getResourceType(int resourceid){
 
		return resourceQueryService
				.query("AG_RESOURCETYPE", resourceid);
	}

	/**
	 * 查询在线数据
	 *  @return
	 * @throws InterruptedException
	 * 
	 */
	private List<Map<String, Object>> onlineHavedata()
			throws InterruptedException {
		 List<Map<String, Object>> pagedResult=new ArrayList<Map<String, Object>>();
		/** 网络列表 */
		PagedResult<Map<String, Object>> pageResource=null;
		// 根据当前资源类型找到对应的表名
		String tableName = toString(resourceInfo
				.get("resource_type"));
		// Written into the shared extras, so the login name is sent with this and every later
		// remote query.
		extras.putString("loginname", (getContext().getAgUser()!=null ? getContext().getAgUser().getUser_Name() : ""));
		// The province setting is decrypted. For "shanghai", projectstatus is filled from
		// Const.checkedlist only when absent; for any other province it is removed so it is not
		// sent.
		if("shanghai".equals(Crypt.getProperty((FileOperation.getPropertiesFile("inetgeo.properties", this)).getProperty("inetgeo.province")))){
			if(extras.getString("projectstatus") == null){
				extras.putString("projectstatus", Util.getProjectStatusValue(Const.checkedlist));
			}
		}else{
			if(extras.getString("projectstatus") != null){
				extras.remove("projectstatus");
			}
		}
		
		// For the optic fault-locate function, named select and count statements are put into the
		// extras for the remote query.
		if(extras.get("function_code")!=null && "opticfaultlocate".equals(extras.getString("function_code"))){
			 extras.putString("_SELECT_STATEMENT","selectopticforopticfaultlocate");
			 extras.putString("_COUNT_STATEMENT","selectcountopticforopticfaultlocate");
		}
		// The window start and bound from pageInfo select the rows to load, and the table is the
		// type's resource_type.
		pageResource = remote.query(tableName, "", pageInfo
					.getCurrentStart(), pageInfo.getPageSize(), extras);
			if (pageResource != null) {
				// total is static, so every instance of this Activity shares one count, set by
				// whichever load ran last.
				total = pageResource.getTotal();
				pagedResult.addAll(pageResource.getData());
			}
			// A null response yields an empty list, which leaves the paging window unchanged.
			return pagedResult;
		
	}
	/**     
	 * 查询离线数据
	 * 
	 */
	private List<Map<String, Object>> offlineHavedata() {
		// The local Bundle below shadows the field, so the offline filters never touch the shared
		// extras.
		List<Map<String, Object>> resourceTypeHashMap = new ArrayList<Map<String, Object>>();

		// 条件
		Bundle extras = BundleUtil.makeBundleParams("orderid",
				ValidateUtil.toString(this.extras.get("orderid")),
				"resourcetypeid",
				ValidateUtil.toString(this.extras.get("resourcetypeid")));
		// A non-empty hierachy filter is used instead of a parent id; otherwise the caller's
		// resourceid is sent as parentid.
		if (ValidateUtil.notEmpty(this.extras.get("hierachy")))
			extras.putString("hierachy",
					ValidateUtil.toString(this.extras.get("hierachy")));
		else
			// 父级id
			extras.putString("parentid",
					ValidateUtil.toString(this.extras.get("resourceid")));
		// The count covers all matching order resources, not only the current page.
		total = orderResourceService.queryTableCount(
				"AG_ORDER_RESOURCE", extras);
		List<Map<String, Object>> list = orderResourceService
				.query("AG_ORDER_RESOURCE", pageInfo
						.getPageSize(), pageInfo.getCurrentStart(),
						extras);
		Map<String, Object> map = null;
		for (Map<String, Object> orderResource : list) {
			// Each row's resourceinfo text has its double quotes turned into single quotes before
			// JsonUtil parses it into a map.
			map = JsonUtil.toMap(ValidateUtil.toString(orderResource.get("resourceinfo"))
					.replace("\"", "'"));
			// Keeps the order resource row id on the parsed map, since the map itself holds only
			// the resource fields.
			map.put("orderResourceId", orderResource.get("id"));
			resourceTypeHashMap.add(map);
		}
		
		return resourceTypeHashMap;
	}

	/**
	 * 右上角菜单按钮的点击事件
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Shows the pressed icon while the finger is down; the UP branch restores it.
				v.setBackgroundResource(R.drawable.gis_user_meun_down);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.drawable.gis_user_meun);
				// Each release toggles the popup: it closes a showing popup, or opens one and
				// keeps it in pw for the next toggle.
				if (pw != null && pw.isShowing()) {
					UserPopupWindow.dismissPw(pw);
				} else {
					pw = UserPopupWindow.showPopupWindowByList(
							ResourceList4Address7Activity.this, linear_title, list_view);
				}
				break;
			}
			// Returning true consumes every touch event on the button.
			return true;
		}
	};

}
