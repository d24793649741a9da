/*
 * Lists the sites and resource points near a location given in the intent extras (x, y, distance),
 * each group headed by a label row. onCreateActivity keeps the extras and calls init, which binds
 * the title bar, select-all checkbox, commit button and map button to one CustomCheckAdapter. That
 * adapter shares the data list and itemSelectMap with the select-all listener. init then starts an
 * AsyncLoadDataHandler whose job runs doLoadData, which posts two queries to one URL, one per
 * resource type, tags each returned row and hands the page to showRows.
 */
package cn.com.belrofen.business.view.activity.order.custom;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.order.custom.CustomCheckAdapter;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.order.custom.CustomCheckAllSelectListener;
import cn.com.belrofen.business.listener.order.custom.CustomCheckCommitListener;
import cn.com.belrofen.business.listener.order.custom.CustomCheckTabOpenMapListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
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

public class CustomCheckListActivity extends PageActivity {

	private LinearLayout linear_title;

	private CustomCheckAdapter adapter;
	private AsyncLoadDataHandler loadHandler;
	private Bundle ps;
	private int pageSize = 20;

	/**
	 * Selection state keyed by Integer, shared by the adapter and the select-all listener; both
	 * must hold this same instance for select-all and the row checkboxes to agree.
	 */
	private HashMap<Integer, Boolean> itemSelectMap;

	/**
	 * Backing list of the adapter; showRows appends each loaded page to it.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	private ResourceQueryService resourceQueryService;

	/**
	 * Given to the load handler, which runs it for each load rather than the activity calling
	 * doLoadData directly.
	 */
	private Runnable loadDataRunnable = new Runnable() {
		@Override
		public void run() {
			doLoadData();
		}
	};

	private ListView listView;
	private View moreView;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_custom_check_list);
		resourceQueryService = serviceFactory
				.getResourceQueryService();
		// doLoadData reads x, y and distance from these extras for every query.
		ps = getIntent().getExtras();
		init();
	}

	private void init() {
		itemSelectMap = new HashMap<Integer, Boolean>();
		linear_title = (LinearLayout) this.findViewById(R.id.gis_title);
		TextView textCenter = (TextView) linear_title
				.findViewById(R.id.textCenter);
		TextView imgvBack = (TextView) linear_title.findViewById(R.id.imgvBack);
		ImageView imgvLast = (ImageView) linear_title
				.findViewById(R.id.imgvLast);
		CheckBox checkBox = (CheckBox) linear_title
				.findViewById(R.id.imgbtnSet);
		imgvLast.setBackgroundResource(R.drawable.gis_map_all);
		imgvLast.setVisibility(View.VISIBLE);
		imgvBack.setOnTouchListener(new BackListener(this));
		textCenter.setText("接入点选择");
		listView = (ListView) this.findViewById(R.id.gis_grg_project_list);
		moreView = getLayoutInflater().inflate(R.layout.gis_resource_loading,
				null);
		// The loading footer is added before setAdapter, which older ListView versions require,
		// and is not selectable.
		listView.addFooterView(moreView, null, false);

		adapter = new CustomCheckAdapter(data, itemSelectMap, this);
		listView.setAdapter(adapter);
		// The title-bar checkbox gets the same list, map and adapter the rows use, so select-all
		// acts on the shown rows.
		checkBox.setOnCheckedChangeListener(new CustomCheckAllSelectListener(
				data, itemSelectMap, adapter));
		Button gis_gccl_commit = (Button) this
				.findViewById(R.id.gis_gccl_commit);
		gis_gccl_commit.setOnTouchListener(new CustomCheckCommitListener(this,
				adapter));
		// The scroll listener attached next lets scrolling start further loads, and invokeJob
		// starts the first one.
		loadHandler = new AsyncLoadDataHandler("projectlist_thread",
				loadDataRunnable, adapter, moreView, 0, 0, pageSize);
		listView.setOnScrollListener(loadHandler
				.getAsyncLoadDataScrollListener());
		loadHandler.invokeJob();
		imgvLast.setOnTouchListener(new CustomCheckTabOpenMapListener(this,
				adapter));
	}

	/**
	 * 查询附近的站点和资源点
	 */
	final void doLoadData() {
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		try {
			Map<String, String> params = new HashMap<String, String>();
			// Both type ids come from a local AG_RESOURCETYPE lookup by configured code; if no row
			// matches, getResourceType returns an empty map and get("id") yields null.
			String sitetypeid = toString(getResourceType(
					getResConfigProperty("RESOURCETYPE_SITE"))
					.get("id"));
			String resourcetypeid = toString(getResourceType(
					getResConfigProperty("RESOURCETYPE_RESOURCEPOINT"))
					.get("id"));
			// One params map serves both posts: the second call overwrites resource_type and
			// resourcetypeid but keeps x, y and distance.
			params.put("x", toString(ps.get("x")));
			params.put("y", toString(ps.get("y")));
			params.put("distance", toString(ps.get("distance")));
			params.put("resource_type", getResConfigProperty("RESOURCETYPE_SITE"));// 站点
			params.put("resourcetypeid", sitetypeid);
			String siteresult = remote.doPost(
					HttpUtil.getAndroidAmapResourceQueryURL(this), params);
			params.put("resource_type", getResConfigProperty("RESOURCETYPE_RESOURCEPOINT"));// 资源点
			params.put("resourcetypeid", resourcetypeid);
			String pointresult = remote.doPost(
					HttpUtil.getAndroidAmapResourceQueryURL(this), params);
			if (data == null) {
				data = new ArrayList<Map<String, Object>>();
			}
			
			// A label-only row heads each group and is added whatever the queries return, so page
			// always holds at least these two rows.
			Map<String, Object> itemMap=new HashMap<String, Object>();
			itemMap.put("label", "站点");
			page.add(itemMap);
			
			if (ValidateUtil.notEmpty(siteresult)) {
				JSONObject siteresultObject = new JSONObject(siteresult);
				// Rows are taken only when result is "0"; a reply without a result key makes
				// getString throw JSONException, which skips all later rows.
				if ("0".equals(siteresultObject.getString("result"))) {
					JSONArray jsonArray_ = siteresultObject
							.optJSONArray("list");
					if (jsonArray_ != null) {
						List items = JsonUtil.toList(jsonArray_);
						for (int i = 0; i < items.size(); i++) {
							// Each row is tagged with its Chinese type name and type id, so later
							// code can tell sites from resource points in the one mixed list.
							Map item = (Map) (items.get(i));
							((Map<String, Object>) item).put("resourcetype_cn", "站点");
							((Map<String, Object>) item).put("resourcetypeid", sitetypeid);
							page.add(item);
						}
					}
				}
			}
			
			itemMap=new HashMap<String, Object>();
			itemMap.put("label", "资源点");
			page.add(itemMap);
			
			if (ValidateUtil.notEmpty(pointresult)) {
				JSONObject pointresultObject = new JSONObject(pointresult);
				if ("0".equals(pointresultObject.getString("result"))) {
					JSONArray jsonArray_ = pointresultObject
							.optJSONArray("list");
					if (jsonArray_ != null) {
						List items = JsonUtil.toList(jsonArray_);
						for (int i = 0; i < items.size(); i++) {
							Map item = (Map) (items.get(i));
							((Map<String, Object>) item).put("resourcetype_cn", "资源点");
							((Map<String, Object>) item).put("resourcetypeid", resourcetypeid);
							page.add(item);
						}
					}
				}
			}
			
			// Only the first matching notice shows: with an empty site reply the site message
			// appears even if the point reply is also empty.
			if(ValidateUtil.empty(siteresult)){
				ToastUtil.show(this, "没有搜索到站点信息！");
			}else if(ValidateUtil.empty(pointresult)){
				ToastUtil.show(this, "没有搜索到资源点信息！");
			}else if(page.size()==0){
				ToastUtil.show(this, "没有搜索到资源信息！");
			}
		} catch (InterruptedException e) {
			ToastUtil.show(this, "网络连接错误:" + e.getMessage());
		} catch (JSONException e) {
			ToastUtil.show(this, "Json 解析错误:" + e.getMessage());
		}
		// The rows read join the adapter's list on the UI thread, together with the notice the
		// list needs.
		showRows(data, page, adapter);
	}

	/**
	 * Returns the first AG_RESOURCETYPE row whose resource_type equals code, or a new empty map
	 * when none match, so callers never get null.
	 */
	private Map<String, Object> getResourceType(String code) {
		List<Map<String, Object>> rts = resourceQueryService
				.query("AG_RESOURCETYPE", makeBundleParams("resource_type",
						code));
		if (rts.size() > 0) {
			return rts.get(0);
		} else {
			return new HashMap<String, Object>();
		}
	}
}
