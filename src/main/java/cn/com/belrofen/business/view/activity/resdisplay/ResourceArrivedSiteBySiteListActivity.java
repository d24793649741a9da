/*
 * Lists, page by page, the sites or the cable sections reached from one resource, chosen by the
 * "type" extra. init parses the "resourceinfo" JSON into a site code or a cable-section id and
 * builds an adapter over the shared data list. It hands loadDataRunnable to an
 * AsyncLoadDataHandler and starts the first load. doLoad posts one page request, stores the total,
 * and appends the returned rows. A tapped row opens the matching detail screen with that row's
 * data.
 */
package cn.com.belrofen.business.view.activity.resdisplay;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.resdispaly.ResourceArrivedSiteBySiteListItemListener;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.db.AgUser;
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
 * 资源点到点范围内其他站址显示
 * 
 * 
 */
public class ResourceArrivedSiteBySiteListActivity extends PageActivity {
	protected String sitecode;
	protected long csid;
	protected AsyncLoadDataHandler loadHandler;// 异步加载数据
	protected RelativeLayout rl_title;
	protected TextView text_back;// 返回
	protected TextView text_title;// 标题
	protected ImageView imageSet;// 设置
	protected ListView listView;// 列表
	protected View moreView;// 更多视图
	protected SimpleAdapter adapter;// 适配器
	protected Bundle params;// 传递参数
	protected PopupWindow pw;
	protected int pageSize = 20;
	/**
	 * One list is shared by the adapter, the item click listener and doLoad's appends, so it must
	 * stay the same object.
	 */
	protected List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_order);
		this.params = this.getIntent().getExtras();
		this.init();
	}

	protected void init() {
		Map<String, Object> params1 = JsonUtil.toMap(ValidateUtil
				.toString(params.getString("resourceinfo")));
		// When "type" is "site", only sitecode is set; any other type sets only csid. doLoad later
		// sends whichever matches.
		if (params.getString("type").equals("site")) {
			sitecode = toString(params1.get("name"));
		} else {
			// The int result widens into the long csid.
			csid = ValidateUtil.toInt(params1.get("id"));
		}

		this.rl_title = (RelativeLayout) findViewById(R.id.gis_title);
		this.text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
		this.text_title = (TextView) rl_title.findViewById(R.id.textCenter);
		this.text_title.setText(R.string.gis_resource_arrivedsitebysite_list_title);
		this.text_back.setOnTouchListener(new BackListener(this));
		this.rl_title.setVisibility(View.VISIBLE);
		// 加载更多界面
		moreView = getLayoutInflater().inflate(R.layout.gis_resource_loading,
				null);
		listView = (ListView) findViewById(R.id.gis_go_list);
		// The loading footer is not selectable, so tapping it fires no item click. On older
		// Android releases a footer must be added before setAdapter.
		listView.addFooterView(moreView, null, false);
		if (params.getString("type").equals("site")) {
			// Site rows show room, site, cable-section name and fibre count. Cable-section rows
			// below show site, section and fibres, with one column fewer.
			adapter = new SimpleAdapter(this, data,
					R.layout.gis_resource_arrivedsitebysite_item,
					new String[] { "roomname", "sitename", "csshtname",
							"fibernum" }, new int[] { R.id.gis_gsfi_name,
							R.id.gis_gsfi_code, R.id.gis_gsfi_distributeddate,
							R.id.gis_gsfi_distributeduser });
		} else {
			adapter = new SimpleAdapter(this, data,
					R.layout.gis_resource_arrivedsitebycs_item, new String[] {
							"sitename", "css", "fibers" }, new int[] {
							R.id.gis_gsfi_code, R.id.gis_gsfi_distributeddate,
							R.id.gis_gsfi_distributeduser });
		}

		listView.setAdapter(adapter);

		// Field initializers run at construction, so loadDataRunnable is already set when it is
		// passed here.
		loadHandler = new AsyncLoadDataHandler(
				"resource_arrivedsitebysite_list_thread", loadDataRunnable,
				adapter, moreView, 0, 0, pageSize);
		// The list's scroll events go to a listener supplied by the handler.
		listView.setOnScrollListener(loadHandler.getAsyncLoadDataScrollListener());
		if (params.getString("type").equals("site")) {
			listView.setOnItemClickListener(new ResourceArrivedSiteBySiteListItemListener(
					this,
					ResourceArrivedSiteBySiteDetailActivity.class.getName(),
					data));
		} else {
			listView.setOnItemClickListener(new ResourceArrivedSiteBySiteListItemListener(
					this, ResourceArrivedSiteByCSDetailActivity.class.getName(),
					data));
		}
		// Starts the first page load.
		loadHandler.invokeJob();
	}// end init

	protected Runnable loadDataRunnable = new Runnable() {
		@Override
		public void run() {
			doLoad();
		}
	};

	protected void doLoad() {
		AgUser agUser = getAgUser();
		// This local map shadows the data field; the row list is reached as this.data further
		// down.
		Map<String, Object> data = new HashMap<String, Object>();
		// A null or non-"site" type falls to the cable-section request.
		if (this.params.getString("type") != null
				&& this.params.getString("type").equals("site")) {
			data.put("type", Const.REMOTE_RESOURCE_ARRIVEDSITEBYSITE);
			data.put("username", agUser.getUser_Account());
			data.put("start", loadHandler.getCurrentStart());
			// "limit" is the end position start plus page size, not a count: start 40 with page
			// size 20 sends limit 60.
			data.put("limit", loadHandler.getCurrentStart()
					+ loadHandler.getPageSize());
			data.put("sitecode", sitecode);
		} else {
			data.put("type", Const.REMOTE_RESOURCE_ARRIVEDSITEBYCABLESECTION);
			data.put("username", agUser.getUser_Account());
			data.put("start", loadHandler.getCurrentStart());
			data.put("limit", loadHandler.getCurrentStart()
					+ loadHandler.getPageSize());
			data.put("cablesectionid", csid);
		}
		try {
			String doPost = remote
					.doPost(HttpUtil.getAndroidQueryURL(this),
							new Object[] { "param", JsonUtil.toJson(data) });
			// The response must hold a "list" array and a "total"; a missing key throws
			// JSONException, which is shown as a toast and appends no rows.
			JSONObject obj = new JSONObject(doPost);
			JSONArray array = obj.getJSONArray("list");
			// The total is stored before the rows are shown.
			loadHandler.setTotal(ValidateUtil.toInt(obj.get("total")));
			List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject _data = array.getJSONObject(i);
				Map<String, Object> map = JsonUtil.toMap(_data);
				page.add(map);
			}
			// Rows are appended to the list the adapter wraps, so earlier pages stay. They join it
			// on the UI thread, together with the notice the list needs.
			showRows(this.data, page, adapter);
		} catch (InterruptedException e) {
			// An interrupted post is shown as a toast, and this page adds nothing to the list.
			ToastUtil.show(this, e.getMessage());
		} catch (JSONException e) {
			ToastUtil.show(this, e.getMessage());
		}
	}
}
