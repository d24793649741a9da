/*
 * Shows one resource type's records as a paged list of cards, with a title-bar menu and two tick
 * boxes that mark every row at once. init reads the intent extras, loads the display attributes
 * and the type record, and builds the adapter over an empty list. It then starts an
 * AsyncLoadDataHandler, which is given loadDataRunnable as its load job and supplies the list's
 * scroll listener. That runnable picks a loader by the datasource extra; each loader appends to
 * list_result and writes total. The tick boxes build marks for rows 0 to total-1 on a worker
 * thread and apply them to selectMap and selectField through a Handler on the UI thread.
 */
package cn.com.belrofen.business.view.activity.resdisplay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.resdisplay.ResourceListCardAdapter;
import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.listener.common.BackListener;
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
 * 资源卡片视图显示
 */
public class ResourceListCardActivity extends PageActivity {

	/**
	 * 存放搜索到的资源集合
	 */
	List<Map<String, Object>> list_result = new ArrayList<Map<String, Object>>();
	/**
	 * Intent extras read in init; every loader reads its query keys from here, such as datasource,
	 * orderid, resourcetypeid and condition, so init must run before any load.
	 */
	Bundle extras;
	RelativeLayout linear_title;
	ListView list_view;
	ResourceListCardAdapter listAdapter;

	/**
	 * Shared with the adapter: maps a row position to true for each row marked by a tick box. It
	 * is cleared on every tick change and filled only on the UI thread.
	 */
	Map<Integer, Boolean> selectMap = new HashMap<Integer, Boolean>();
	/**
	 * Shared with the adapter: maps a row position to the flag of the box that marked it, true for
	 * take and false for free. It is filled together with selectMap.
	 */
	Map<Integer, Boolean> selectField = new HashMap<Integer, Boolean>();
	
	PopupWindow pw;
	CheckBox take;
	CheckBox free;
	
	/**
	 * 服务
	 */
	private OrderResourceService orderResourceService;
	private ResourceQueryService resourceQueryService;

	private List<Map<String, Object>> showParamList;

	/**
	 * 获取资源类型
	 */
	private Map<String, Object> resourceInfo = new HashMap<String, Object>();

    @Override
 	protected void onCreateActivity(Bundle savedInstanceState) {
 		setContentView(R.layout.gis_resource_list_bycard);
		// 资源查询服务实例
 		resourceQueryService = serviceFactory.getResourceQueryService();
		// 订单资源服务实例
 		orderResourceService = serviceFactory.getOrderResourceService();
 		init();
	}
	
	/**
	 * Rows per page. It is passed to AsyncLoadDataHandler, and doRmsData uses it for the row
	 * count, the page number and the total.
	 */
	private int pageSize = 24;

	protected void init() {		
		
		extras = getIntent().getExtras();

		int resourcetypeId = extras.getInt("resourcetypeid");

		// 获取显示参数列表
		showParamList = resourceQueryService.queryListAttrInfoByTypeId(resourcetypeId);

		// 获取资源类型
		resourceInfo = getResourceType(resourcetypeId);

		linear_title = (RelativeLayout) findViewById(R.id.gis_rl_title);
		TextView textView = (TextView) linear_title.findViewById(R.id.textCenter);
		TextView back = (TextView) linear_title.findViewById(R.id.imgvBack);
		list_view = (ListView) findViewById(R.id.listView);
		ImageView more = (ImageView) linear_title.findViewById(R.id.imgvLast);
		more.setBackgroundResource(R.drawable.gis_user_meun);
		more.setOnTouchListener(touchListener);
		more.setVisibility(View.VISIBLE);

		take = (CheckBox)findViewById(R.id.gis_grlb_take);
		free = (CheckBox)findViewById(R.id.gis_grlb_free);
		// The footer is given to AsyncLoadDataHandler and added as not selectable, so the list
		// ignores taps on it.
		moreView = getLayoutInflater().inflate(R.layout.gis_resource_loading, null);
		list_view.addFooterView(moreView, null, false);
		// The adapter gets its own list: the load hands it the rows on the UI thread.
		listAdapter = new ResourceListCardAdapter(new ArrayList<Map<String, Object>>(),
				this, showParamList, selectMap,selectField);
		list_view.setAdapter(listAdapter);

		// The title is the type's resource_name followed by 列表.
		textView.setText(ValidateUtil.toString(resourceInfo.get("resource_name")) + "列表");

		back.setOnTouchListener(new BackListener(this)); 
		
		//create asynchronous load data service
	    loadHandler = new AsyncLoadDataHandler("resourceList_thread", loadDataRunnable, listAdapter, moreView, 0, 0, pageSize);
	    list_view.setOnScrollListener(loadHandler.getAsyncLoadDataScrollListener());
		   
		LinearLayout layout = (LinearLayout) findViewById(R.id.gis_rl_content);
		layout.setLayoutParams(params);
		// Starts the first load only after the adapter and the scroll listener are in place.
		loadHandler.invokeJob();
		
		take.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Earlier marks are dropped first, so switching boxes or unticking never leaves
				// stale rows, and the other box is unticked so only one stays ticked. Calling
				// setChecked on this box with its current state does not fire this listener again.
				selectMap.clear();
				selectField.clear();
				free.setChecked(false);
				take.setChecked(isChecked);
				showProgressDialog("正在处理中...");
				// The Handler is built here on the UI thread, so the worker's post and messages
				// are run there.
				createHandler(true,isChecked).sendEmptyMessage(1);
			}
		});
		free.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				selectMap.clear();
				selectField.clear();
				take.setChecked(false);
				free.setChecked(isChecked);
				showProgressDialog("正在处理中...");
				createHandler(false,isChecked).sendEmptyMessage(1);
			}
		});
	 }
	
	/**
	 * Returns a Handler that drives one tick change. Message 1 starts the marking thread if the
	 * box was ticked, or clears the marks and closes the progress dialog if it was unticked.
	 * Message 0, sent by the thread when it finishes, refreshes the cards and closes the dialog.
	 */
	final Handler createHandler(final boolean isTake,final boolean is){
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 1){
					if(is){
						thread(isTake,this).start();
					}else{
						selectField.clear();
						selectMap.clear();
						listAdapter.notifyDataSetChanged();
						hideDialog();
					}
				}else if(msg.what == 0){
					listAdapter.notifyDataSetChanged();
					hideDialog();
				}
			}
		};
	}
	
	/**
	 * Builds a worker, without starting it, that marks rows 0 to total-1. Example: total 3 and
	 * isTake false give marks {0,1,2 → true} and fields {0,1,2 → false}. With total 0 both maps
	 * stay empty and only the refresh follows.
	 */
	final Thread thread(final boolean isTake,final Handler handler){
		return new Thread(new Runnable() {
			public void run() {
				final Map<Integer, Boolean> marks = new HashMap<Integer, Boolean>();
				final Map<Integer, Boolean> fields = new HashMap<Integer, Boolean>();
				if(total > 0){
					for(int i=0; i<total; i++){
						marks.put(i,true);
						fields.put(i,isTake);
					}
				}
				// The shared maps are only changed on the UI thread, and only while the box is still ticked.
				handler.post(new Runnable() {
					public void run() {
						if((isTake ? take : free).isChecked()){
							selectMap.putAll(marks);
							selectField.putAll(fields);
						}
					}
				});
				// Queued after the post above on the same handler, so the cards are redrawn only
				// after the marks are applied.
				handler.sendEmptyMessage(0);
			}
		});
	}
	
	/**
	 * Row offset used only by doRmsData, separate from the handler's own start. It advances by
	 * pageSize after each reply that parses as a JSON array.
	 */
	private int currentStart;
	private View moreView ; 
	private AsyncLoadDataHandler loadHandler;
	
    /**
     * The load job given to AsyncLoadDataHandler. Datasource 2 queries the RMS service; any other
     * value goes to the database or order queries.
     */
    private Runnable loadDataRunnable = new Runnable(){
		@Override
		public void run() {
			int datasource = ValidateUtil.toInt(extras.get("datasource"));
			if(datasource == 1) {
				doLoadData();
			} else if(datasource == 2) {
				// rms接口服务
				doRmsData();
			} else {
				doLoadData();
			}
			// Handed to the adapter after each page, because both loaders append to list_result:
			// a copy, on the UI thread, together with the notice the list needs.
			final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(list_result);
			runOnUiThread(new Runnable() {
				public void run() {
					listAdapter.setList(rows);
					listAdapter.notifyDataSetChanged();
				}
			});
		}
    };
    
    /**
	 * 查询当前数据
	 */
	final void doLoadData(){
		// Picks one of three sources. Offline order rows are used when orderModel is set and the
		// query is not online. The order-based online query is used when creating an order outside
		// the detail view. Otherwise a normal paged online query runs at the handler's start and
		// page size.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		if (orderModel && !extras.getBoolean("isquery", false)){ // 如果是押装<不是在线查询>，则离线查询
			list = offlineHavedata();
		}else{
			if(extras.getBoolean("isordertype", false) 
					&& !extras.getBoolean("isdetail", false)){ // 如果是订单<创建订单的时候>，最终查询<经过rms查询>显示最新的在线数据 
				list = onlineHavedataByOrder();
			}else{ // 正常情况下
				list = onlineHavedata(loadHandler.getCurrentStart(), loadHandler.getPageSize());
			}
		}
		
		// Each source writes total itself, so the handler learns it only after the query.
		loadHandler.setTotal(total);
	    if(list_result == null) {
	    	list_result = new ArrayList<Map<String, Object>>();
	    }
	    
	    list_result.addAll(list);
	    
	    // If nothing has been loaded so far or the total is zero, a dialog is shown whose listener
	    // closes this screen.
	    if(total == 0 || list_result.size() == 0) {
			showDialog("提示信息", "没有该资源数据...",new CloseCurrentListener(this));
		}
	}
	
	/**
	 * 查询rms数据
	 */
	final void doRmsData(){
		String biztype = toString(resourceInfo.get("resource_type"));
		String condition = toString(extras.get("condition"));

		String urlText = "";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("chnetype", biztype);
		params.put("condition", condition);
		params.put("querytype", "DQ");
		params.put("rowcount", String.valueOf(pageSize));
		// Page numbers start at 1: currentStart 0 gives page 1, and 24 gives page 2.
		params.put("pagenum", String.valueOf(currentStart / pageSize + 1));
		params.put("type", "queryWXSpecialty");
		String paramJson = JsonUtil.toJson(params);
		Object[] requestParam = new Object[]{
			"param", paramJson
		};
		
		try {
			urlText =  remote.doPost(HttpUtil.getAndroidRmsResourceQueryURL(this), requestParam);
			
			JSONArray array = new JSONArray(urlText);  
			currentStart += pageSize;
			
			List<Map<String, Object>> rmsList = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < array.length(); i++) {
			    JSONObject object = array.getJSONObject(i);
			    // Each object carries the page count, and the last one sets total. For example,
			    // totalPagenum 3 with pageSize 24 gives 72. An empty array leaves total unchanged.
			    total = Integer.parseInt(object.getString("totalPagenum")) * pageSize;
			    rmsList.add(JsonUtil.toMap(object));
			}
			if(list_result == null) {
		    	list_result = new ArrayList<Map<String, Object>>();
		    }
		    list_result.addAll(rmsList);
		    loadHandler.setTotal(total);
		} catch(InterruptedException e) {
			ToastUtil.show(this, e.getMessage());
		} catch(JSONException e) {
			// A reply that is not an array is read as an error object with errorCode and errorMsg.
			// If that parse also fails, its message is toasted instead.
			String exceptionStr = e.getMessage();
			boolean isException = false;
			try {
				// 返回内容不是数组时按错误信息解析
				JSONObject errorResult = new JSONObject(urlText);
				String errorCode = errorResult.getString("errorCode");
				String errorMsg = errorResult.getString("errorMsg");
				
				showDialog("系统异常", errorCode + ":" + errorMsg,new CloseCurrentListener(this));
				isException = true;
			} catch (JSONException e2) {
				exceptionStr = e2.getMessage();
			}
			if(!isException)
				ToastUtil.show(this, exceptionStr);			
		} catch(Exception e) {
			ToastUtil.show(this, e.getMessage());			
		}
	}
	
	/**
	 * 获取资源类型
	 * @param id
	 * @return
	 */
	private Map<String, Object> getResourceType(int id) {
		// Reads the AG_RESOURCETYPE row for the id. init uses its resource_name for the title, and
		// the loaders use its resource_type.
		return resourceQueryService.query("AG_RESOURCETYPE", id);
	}
	
	/**
	 * This list's own total, written by its loaders and getNetgeoOrderResource; it holds whatever
	 * this list's last query wrote.
	 */
	int total = 0;

	/**
     * 通过Bundle查询在线数据
     * @param firstRow
     * @param count
     */
    private List<Map<String, Object>> onlineHavedata(int firstRow,int count){
    	// Returns an empty list on a null result or an interrupt, leaving total as it was.
    	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		String biztype = toString(resourceInfo.get("resource_type"));
		try {
			PagedResult result = remote.query(biztype,"",firstRow,count,extras);// rms查询接口
			if(result != null){
				total = result.getTotal();
				data.addAll(result.getData());
			}
		} catch(InterruptedException e) {
			showDialog("错误信息...",e.getMessage() + " "	+ e.getCause());
		}
    	return data;
    }
	
	/**
     * 点击订单创建返回时的查询
     */
    private List<Map<String, Object>> onlineHavedataByOrder(){
    	// Fetches one page of order resource rows, then makes one remote find per row by its
    	// resourcesid. A page of n rows therefore costs n+1 remote calls, and total comes from the
    	// order-row query.
    	String orderid = toString(extras.get("orderid"));
		String resourcetypeid = toString(extras.get("resourcetypeid"));
    	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		String biztype = ValidateUtil.toString(resourceInfo.get("resource_type"));
		try {
			List<Map<String, Object>> orderResources = getNetgeoOrderResource(orderid, resourcetypeid, loadHandler.getCurrentStart(), loadHandler.getPageSize());
			for(int i=0; i < orderResources.size(); i++){
				Map<String, Object> rs = orderResources.get(i);
				data.add(JsonUtil.toMap(remote.find(biztype, ValidateUtil.toLong(rs.get("resourcesid")))));// rms查询接口
			}
		} catch(InterruptedException e) {
			showDialog("错误信息...",e.getMessage() + " "	+ e.getCause());
		}
    	return data;
    }
	
    /**
     * 通过Bundle查询数据库离线数据
     */
    private List<Map<String, Object>> offlineHavedata(){
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// Rows are filtered by order and resource type. They are filtered further by hierachy when
		// that extra is non-empty, and otherwise by the parent resourceid.
		Bundle bundle = BundleUtil.makeBundleParams(
				"orderid",ValidateUtil.toString(extras.get("orderid")),
				"resourcetypeid",ValidateUtil.toString(extras.get("resourcetypeid")));
		if(ValidateUtil.notEmpty(extras.get("hierachy"))){
			bundle.putString("hierachy", ValidateUtil.toString(extras.get("hierachy")));
		}else{
			bundle.putString("parentid", ValidateUtil.toString(extras.get("resourceid")));
		}
		// Counts all matching rows for total, then reads one page at the handler's start and page
		// size.
		total = orderResourceService.queryTableCount("AG_ORDER_RESOURCE",bundle);
		
		List<Map<String, Object>> orderResources = 
			orderResourceService.query("AG_ORDER_RESOURCE",loadHandler.getPageSize(),loadHandler.getCurrentStart(),bundle);
		// 解析
		for (Map<String, Object> orderResource : orderResources) {
			// Each row keeps its resource as a JSON string in resourceinfo. Double quotes are
			// replaced with single quotes before parsing, and the row's own id is stored as
			// orderResourceId.
			Map<String, Object> resourceinfo = JsonUtil.toMap(ValidateUtil.toString(orderResource.get("resourceinfo")).replace("\"", "'"));
			resourceinfo.put("orderResourceId", orderResource.get("id"));
			data.add(resourceinfo);
		}
		return data;
    }
    
    /**
     * It also updates this list's total when the query returns a result.
     */
    public List<Map<String, Object>> getNetgeoOrderResource(String orderid, String resourcetypeid, int firstRow, int count) throws InterruptedException {    	
    	Bundle params = BundleUtil.makeBundleParams("orderid", orderid, "resourcetypeid", resourcetypeid);
    	PagedResult queryResult = remote.query("orderresource", "", firstRow, count, params);
    	if (queryResult != null) {
    		total = queryResult.getTotal();
    	}
    	// A null result gives an empty list and leaves total unchanged.
    	return queryResult != null ? queryResult.getData() : new ArrayList<Map<String, Object>>();
    }

	/**
	 * 下拉菜单点击监听
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Shows the pressed icon on down and restores it on up, where the popup is toggled
			// open or shut. Returning true consumes every touch on the menu icon.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.drawable.gis_user_meun_down);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.drawable.gis_user_meun);
				if (pw != null && pw.isShowing()) {
					UserPopupWindow.dismissPw(pw);
				} else {
					pw = UserPopupWindow.showPopupWindowByList(ResourceListCardActivity.this, linear_title, list_view);
				}
				break;
			}
			return true;
		}
	};
}
