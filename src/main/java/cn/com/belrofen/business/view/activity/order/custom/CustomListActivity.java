/*
 * Pages the customers of one work order, filtered by orderid and status from the intent extras.
 * init builds the list with a loading footer and a CustomListAdapter, sends item clicks to
 * CustomListDetailListener and creates an AsyncLoadDataHandler whose job runs doLoadData.
 * doLoadData fetches one page using the handler's current start and page size, records the total
 * and adds the rows through showRows. onResume runs init only when the handler is still null.
 */
package cn.com.belrofen.business.view.activity.order.custom;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.com.belrofen.business.adapter.order.custom.CustomListAdapter;
import cn.com.belrofen.business.listener.order.custom.CustomListDetailListener;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.handle.common.AsyncLoadDataHandler;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 工单客户列表
 *
 */
public class CustomListActivity extends PageActivity {

	private CustomListAdapter adapter;
	private AsyncLoadDataHandler loadHandler;
	private Bundle ps;
	/**
	 * Rows per request; doLoadData reads it back through loadHandler.getPageSize().
	 */
	private int pageSize = 20;

	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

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
		setContentView(R.layout.gis_custom_list);
		ps = getIntent().getExtras();
		init();
	}

	/**
	 * 
	 * 方法说明：初始化
	 */
	private void init() {
		listView = (ListView) this.findViewById(R.id.gis_grg_project_list);
		moreView = getLayoutInflater().inflate(R.layout.gis_resource_loading,
				null);
		listView.addFooterView(moreView, null, false);
		
		adapter = new CustomListAdapter(data, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CustomListDetailListener(this,adapter));
		loadHandler = new AsyncLoadDataHandler("projectlist_thread",
				loadDataRunnable, adapter, moreView, 0, 0, pageSize);
		listView.setOnScrollListener(loadHandler
				.getAsyncLoadDataScrollListener());
		// 异步线程加载数据
		loadHandler.invokeJob();
	}

	/**
	 * 分页查询工单下的客户
	 */
	final void doLoadData() {
		try {
			Bundle params = makeBundleParams("orderid", toString(ps.get("orderid")), "status", toString(ps.get("status")),"_SELECT_STATEMENT", "SELECTBYORDERID");
			// The start comes from the handler, so each run fetches the page after the rows
			// already shown.
			PagedResult result = (PagedResult) remote.query("xcustomer", "",loadHandler.getCurrentStart(),loadHandler.getPageSize(),params
					);
			if (result != null) {
				// The handler stores the server total, which it holds with the paging position
				// used by later loads.
				loadHandler.setTotal(result.getTotal());
				if (data == null) {
					data = new ArrayList<Map<String, Object>>();
				}
				// The page joins the adapter's list on the UI thread, together with the notice the
				// list needs.
				showRows(data, (List<Map<String, Object>>) result.getData(), adapter);
				// A zero total and a null result both end in the same no-data notice; on
				// InterruptedException no rows are added.
				if (result.getTotal() == 0) {
					ToastUtil.show(this, "没有数据！");
				}
			} else {
				ToastUtil.show(this, "没有数据！");
			}
		} catch (InterruptedException e) {
			ToastUtil.show(this, "网络连接错误:" + e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// init only runs here if the list has not been built yet, so resuming does not
			// create a second adapter, footer or load job. Any exception only
			// shows a toast.
			if (loadHandler == null) {
				init();
			}
		} catch (Exception e) {
			ToastUtil.show(this, e.getMessage());
		}
	}
}
