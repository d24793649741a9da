/*
 * Shows a paged list of resources of one type, taken from the launching intent, and lets the user
 * mark them as existing or not and then commit. init loads the type's display attributes and type
 * record, then builds a ResourceListAdapter over list_result. It wires the commit button to the
 * radio group and starts an AsyncLoadDataHandler. The handler's runnable chooses a source from the
 * "datasource" extra: 2 posts a JSON query to the RMS URL, and any other value runs a remote query
 * through onlineHavedata. Both paths set the static total and pass it to the handler before adding
 * rows.
 */
package cn.com.belrofen.business.view.activity.order.custom;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.resdisplay.ResourceListAdapter;
import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.order.custom.CustomResListCommitListener;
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
import cn.com.belrofen.custom.control.CustomRadioGroup;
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

public class CustomResourceListActivity extends PageActivity {

	RelativeLayout linear_title;
	PopupWindow pw;
	/**
	 * Column attributes for the resource type, handed to the adapter along with the row layout.
	 */
	private List<Map<String, Object>> showParamList;
	/**
	 * Rows behind listAdapter and the item click listener. Both hold this same list, so it is
	 * appended to or cleared but not replaced.
	 */
	private List<Map<String, Object>> list_result = new ArrayList<Map<String, Object>>();
	private Map<String, Object> resourceInfo = new HashMap<String, Object>();
	private ResourceListAdapter listAdapter;
	ListView list_view;
	private ResourceQueryService resourceQueryService;
	private OrderResourceService orderResourceService;
	private int pageSize = 20;
	/**
	 * Offset used only by doRmsData to derive its page number. It is separate from the handler's
	 * current start, which the other path uses.
	 */
	private int currentStart;
	private ListViewOnItemClickListener listViewItem;
	private AsyncLoadDataHandler loadHandler;
	private View moreView;
	/**
	 * Static, so it is shared by every instance and by the static getNetgeoOrderResource. Each
	 * loader overwrites it before handing it to loadHandler.
	 */
	private static int total = 0;
	/**
	 * The intent extras, kept for the loaders. datasource, condition, orderid, resourcetypeid,
	 * hierachy and resourceid are read from it, and onlineHavedata sends the whole bundle as query
	 * parameters.
	 */
	Bundle extras;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_custom_resource_list);
		resourceQueryService = serviceFactory.getResourceQueryService();
		orderResourceService = serviceFactory.getOrderResourceService();
		init();
	}

	protected void init() {
		extras = this.getIntent().getExtras();
		// Bundle's typed getters give false and 0 for missing keys, but extras itself must not be
		// null.
		boolean isSelect = extras.getBoolean("select");
		int typeId = extras.getInt("resourcetypeid");
		// The type's attributes and record are loaded before the views, because the adapter and
		// title depend on them.
		showParamList = resourceQueryService.queryListAttrInfoByTypeId(typeId);
		resourceInfo = getResourceType(typeId);
		linear_title = (RelativeLayout) this.findViewById(R.id.gis_rl_title);
		final TextView textCenter = (TextView) linear_title.findViewById(R.id.textCenter);
		final TextView backImageView = (TextView) linear_title.findViewById(R.id.imgvBack);
		list_view = (ListView) findViewById(R.id.listView);
		
		ImageView homeBack = (ImageView) linear_title.findViewById(R.id.imgvLast);
		homeBack.setBackgroundResource(R.drawable.gis_user_meun);
		homeBack.setOnTouchListener(touchListener);
		homeBack.setVisibility(View.VISIBLE);
		
		CustomRadioGroup resource_listCheckedExist =  (CustomRadioGroup) findViewById(R.id.gis_gcd_checked);
		Button commit = (Button)findViewById(R.id.gis_gcod_customer_commit);
		moreView = getLayoutInflater().inflate(R.layout.gis_resource_loading, null);
		list_view.addFooterView(moreView, null, false);
		// The adapter takes typeId as a string.
		listAdapter = new ResourceListAdapter(this, list_result,
				R.layout.gis_include_list_item, showParamList, typeId + "");
		list_view.setAdapter(listAdapter);
		
		// The title is the type's resource_name followed by the list suffix.
		String MSG_TITLE = ValidateUtil.toString(resourceInfo.get("resource_name")) + "列表";
		textCenter.setText(MSG_TITLE);
		
		backImageView.setOnTouchListener(new BackListener(this));
		
		resource_listCheckedExist.setRadioText("", "存在", "不存在");
		commit.setOnTouchListener(new CustomResListCommitListener(this, listAdapter, resource_listCheckedExist));
		
		// Built after the adapter and footer because it takes both. Its pageSize is the page size
		// that onlineHavedata and offlineHavedata read back.
		loadHandler = new AsyncLoadDataHandler("resourceList_thread",
				loadDataRunnable, listAdapter, moreView, 0, 0, pageSize);
		this.list_view.setOnScrollListener(loadHandler
				.getAsyncLoadDataScrollListener());
		
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.gis_rl_content);
		// Applies the inherited params field as the content area's layout.
		contentLayout.setLayoutParams(params);
		
		// The click listener gets list_result itself, along with orderModel, typeId and the
		// extras.
		listViewItem = new ListViewOnItemClickListener(this, list_result, isSelect, this.orderModel, typeId, extras);
		list_view.setOnItemClickListener(listViewItem);
		
		// Started last, once loadHandler, listAdapter and extras are all set, because the runnable
		// reads all of them.
		loadHandler.invokeJob();
	}
	
	private Runnable loadDataRunnable = new Runnable() {
		@Override
		public void run() {
			// Only 2 selects doRmsData; 1 and every other value run doLoadData.
			int onlineSource = ValidateUtil.toInt(extras.get("datasource"));
			if(onlineSource == 1){
				doLoadData();
			} else if(onlineSource == 2){
				doRmsData();
			} else {
				doLoadData();
			}
		}
	};
	
	/**
	 * Rows are kept when the reported total is at least 1. A total of 0 clears the list and shows
	 * the notice, and its listener closes the screen.
	 */
	final void doLoadData() {
		// The empty list is replaced by onlineHavedata's result, which is empty when the query
		// returns null or is interrupted.
		List<Map<String, Object>> resultList = new ArrayList<Map<String,Object>>();
		resultList = onlineHavedata();
		// onlineHavedata sets total only for a non-null result, so otherwise the previous static
		// value is passed on.
		loadHandler.setTotal(total);
		if(list_result == null) {
			list_result = new ArrayList<Map<String,Object>>();
		}
		// The rows join the adapter's list on the UI thread, together with the notice the list
		// needs.
		final List<Map<String, Object>> rows = resultList;
		// total is static and may change before the UI runnable executes, so its current value is
		// captured here.
		final int found = total;
		runOnUiThread(new Runnable() {
			public void run() {
				list_result.addAll(rows);
				// Because the rows are added first and then cleared, a zero total also removes
				// pages shown earlier.
				if(found < 1){
					list_result.clear();
				}
				listAdapter.notifyDataSetChanged();
			}
		});
		// This check reads the static field again rather than the captured found.
		if(total < 1){
			showDialog("提示信息", "没有该资源数据...", new CloseCurrentListener(this));
		}
	}
	
	final void doRmsData() {
		JSONObject o;
		// chnetype is the type's resource_type. The condition extra is wrapped in braces to form
		// an object string, so a:1 becomes {a:1}.
		String chnetype = toString(resourceInfo.get("resource_type"));
		String condition = toString(extras.get("condition"));
		Map<String,Object> paramCond = new HashMap<String,Object>();
		paramCond.put("chnetype", chnetype);
		condition = "{" + condition + "}";
		paramCond.put("condition", condition);
		paramCond.put("querytype", "DQ");
		paramCond.put("rowcount", pageSize+"");
		// Page numbers start at 1: a currentStart of 0 gives page 1, and 40 with pageSize 20 gives
		// page 3.
		int pageNo = (currentStart / pageSize) + 1;
		paramCond.put("pagenum", pageNo+"");
		paramCond.put("type", "queryWXSpecialty");
		// The whole map is sent as JSON under a single field named param.
		Object[] paramPost = new Object[]{"param",JsonUtil.toJson(paramCond)};
		String resultJson = "";
		try {
			resultJson = remote.doPost(HttpUtil.getAndroidRmsResourceQueryURL(this), paramPost);
			// An error reply that is an object fails to parse as an array, and the JSONException
			// branch then reads errorCode and errorMsg from it.
			JSONArray result = new JSONArray(resultJson);
			// currentStart moves only after the reply parses as an array, so a failed request asks
			// for the same page next time.
			currentStart = currentStart + pageSize;
			List<Map<String,Object>> List = new ArrayList<Map<String,Object>>();//将要加载的list
			for (int i = 0; i < result.length(); i++) {
				o = result.getJSONObject(i);
				//获取总页数totalPagenum为string类型
				total = Integer.parseInt(o.getString("totalPagenum")) * pageSize;
				Map<String,Object> map = JsonUtil.toMap(o);
				List.add(map);
			}
			loadHandler.setTotal(total);
			if(list_result == null) {
				list_result = new ArrayList<Map<String,Object>>();
			}
			// The rows join the adapter's list on the UI thread, together with the notice the list
			// needs.
			showRows(list_result, List, listAdapter);
		} catch (InterruptedException e) {
			ToastUtil.show(this, e.getMessage());
		} catch (JSONException e) {
			// Falls back to parsing the body as an object. If that also fails, only a toast with
			// the parse message is shown.
			try {
				o = new JSONObject(resultJson);
				showDialog("系统异常",o.getString("errorCode")+":"+o.getString("errorMsg")
						, new CloseCurrentListener(this));
			} catch (JSONException e1) {
				ToastUtil.show(this, e1.getMessage());
			}
		}catch(Exception e){
			// Any other failure, such as a non-numeric totalPagenum, only shows its message as a
			// toast.
			ToastUtil.show(this, e.getMessage());
		}
	}

	private Map<String, Object> getResourceType(int typeId) {
		// Looks up the type's row in AG_RESOURCETYPE by id; resource_name and resource_type are
		// read from that row.
		return this.resourceQueryService.query("AG_RESOURCETYPE", typeId);
	}
	
	/**
	 * android查询所有资源数据
	 */
	private List<Map<String, Object>> onlineHavedata() {
		PagedResult result;
		List<Map<String, Object>> totalList = new ArrayList<Map<String, Object>>();
		// The resource_type value serves as the remote query name, and the intent extras are sent
		// as its parameters.
		String type = toString(this.resourceInfo.get("resource_type"));
		try {
			result = remote.query(type, "", loadHandler.getCurrentStart(), 
					loadHandler.getPageSize(), this.extras);
			if(result != null) {
				total = result.getTotal();
				totalList.addAll(result.getData());
			}
		} catch (InterruptedException e) {
			// On interruption a dialog is shown and the empty list is returned, with total left as
			// it was.
			this.showDialog("错误信息...", e.getMessage() + " " + e.getCause());
		}

		return totalList;
	}
	
	/**
	 * android获取资源任务数据
	 */
	private List<Map<String, Object>> onlineHavedataByOrder() {
		String orderid = toString(extras.get("orderid"));
		String resourcetypeid = toString(extras.get("resourcetypeid"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String resourcetype = ValidateUtil.toString(resourceInfo.get("resource_type"));
		try {
			// Fetches one page of the order's resource links, then makes one remote find per link
			// by its resourcesid in the type named by resource_type.
			List<Map<String, Object>> orderResSource = getNetgeoOrderResource(orderid, resourcetypeid, loadHandler.getCurrentStart(), loadHandler.getPageSize());
			for(int i = 0;i < orderResSource.size();i++){
				Map<String,Object> map = orderResSource.get(i);
				list.add(JsonUtil.toMap(remote.find(resourcetype, ValidateUtil.toLong(map.get("resourcesid")))));
			}

		} catch (InterruptedException e) {
			this.showDialog("错误信息...", e.getMessage() + " " + e.getCause());
		}
		return list;
	}

	/**
	 * android查询所有资源数据
	 */
	private List<Map<String, Object>> offlineHavedata() {
		List<Map<String, Object>> totalList = new ArrayList<Map<String, Object>>();
		Bundle params = BundleUtil.makeBundleParams("orderid", ValidateUtil.toString(extras.get("orderid")),
				"resourcetypeid", ValidateUtil.toString(extras.get("resourcetypeid")));
		// A non-empty hierachy filter takes precedence; without one, rows are filtered by
		// parentid, taken from the resourceid extra.
		if(ValidateUtil.notEmpty(extras.get("hierachy"))){
			params.putString("hierachy", ValidateUtil.toString(extras.get("hierachy")));
		} else {
			params.putString("parentid", ValidateUtil.toString(extras.get("resourceid")));
		}
			
		// The count covers the whole filtered table, while the query below reads a single page
		// using the handler's size and start.
		total = orderResourceService.queryTableCount("AG_ORDER_RESOURCE", params);
		List<Map<String, Object>> list = orderResourceService.query("AG_ORDER_RESOURCE", loadHandler.getPageSize(), loadHandler.getCurrentStart(), params);
		Map<String, Object> map;
		for(Map<String, Object> m : list){
			// Double quotes in each stored resourceinfo text are swapped for single quotes before
			// parsing. The row's own id is then added under orderResourceId.
			map = JsonUtil.toMap(ValidateUtil.toString(m.get("resourceinfo")).replace("\"", "'"));
			map.put("orderResourceId", m.get("id"));
			totalList.add(map);
		}
		return totalList;
	}
	
	
	/**
	 * Static, so it uses the static remote field and writes the static total. A null result
	 * returns an empty list and leaves total unchanged.
	 */
	public static List<Map<String, Object>> getNetgeoOrderResource(String orderId, String resourceArea, int start, int pageSize) throws InterruptedException{
		PagedResult pr= null;
		Bundle parameter = BundleUtil.makeBundleParams("orderid", orderId, "resourcetypeid", resourceArea);
		pr = remote.query("orderresource", "", start, pageSize, parameter);
		
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		if(pr!=null){
			total = pr.getTotal();
			list = pr.getData();
		}
		
		return list;
	}
	
	/**
	 * 点击菜单设置响应事件
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// A press shows the pressed icon. Release restores the icon and toggles the popup: an
			// open window is dismissed, and otherwise a new one is built from the title bar and
			// the list.
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.drawable.gis_user_meun_down);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.drawable.gis_user_meun);
				if (pw != null && pw.isShowing()) {
					UserPopupWindow.dismissPw(pw);
				} else {
					pw = UserPopupWindow.showPopupWindowByList(CustomResourceListActivity.this, linear_title,
							list_view);
				}
				break;

			default:
				break;
			}

			// Returning true consumes every event, which keeps later events such as ACTION_UP
			// coming to this listener.
			return true;
		}
	};

}
