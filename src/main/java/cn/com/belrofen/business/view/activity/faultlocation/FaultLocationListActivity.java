/*
 * Shows a pull-to-refresh list of fault points that is loaded page by page from a remote query.
 * Setup binds the adapter, the item click handler and the background task to one shared data list
 * and the intent extras, then triggers a refresh once to load the first page. Each refresh builds
 * a new task whose getData fetches the next window of rows and advances pageInfo, which also acts
 * as the list's scroll listener.
 */
package cn.com.belrofen.business.view.activity.faultlocation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.faultlocation.FaultLocationListAdapter;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.listener.faultlocation.HisFaultLocationListItemListener;
import cn.com.belrofen.business.thread.list.AsyncTaskGetData;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.PageInfo;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.custom.control.PullToRefreshListView;
import cn.com.belrofen.custom.control.PullToRefreshListView.OnRefreshListener;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FaultLocationListActivity extends PageActivity {
	/**
	 * Static, so every instance of this activity shares it; it holds the last total reported by
	 * the server.
	 */
	static int total = 0;
	private PullToRefreshListView listView;
	private FaultLocationListAdapter adapter;
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private AsyncTaskGetData asyncTaskGetData;
	private OnRefreshListener onRefreshListener;
	/**
	 * Row map keys passed to the adapter along with the data list.
	 */
	private String[] strsHis = new String[] { "devicename", "faultportname",
			"distance" };
	PageInfo pageInfo;
	/**
	 * 跨页面传值
	 */
	Bundle ps;

	/**
	 * Rows requested per query, and also the step by which pageInfo's page size grows.
	 */
	int pageSize = 20;

	private RelativeLayout linear_title;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_resource_list_pull);
		initView();
	}

	private void initView() {
		ps = this.getIntent().getExtras();
		pageInfo = new PageInfo();
		linear_title = (RelativeLayout) this.findViewById(R.id.gis_rl_title);
		TextView tv = (TextView) linear_title.findViewById(R.id.textCenter);
		TextView tvback = (TextView) linear_title.findViewById(R.id.imgvBack);
		ImageView imghome = (ImageView) linear_title.findViewById(R.id.imgvLast);
		imghome.setOnTouchListener(new HomeListener(this));
		imghome.setVisibility(View.VISIBLE);
		tv.setText("汛期故障点列表");
		tvback.setOnTouchListener(new BackListener(this));
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		adapter = new FaultLocationListAdapter(data, this, strsHis);
		listView.setAdapter(adapter);
		onRefreshListener = refreshListener();
		listView.setOnRefreshListener(onRefreshListener);
		// Called directly so the first page loads without a pull gesture.
		onRefreshListener.onRefresh();
		listView.setOnScrollListener(pageInfo);
		listView.setOnItemClickListener(new HisFaultLocationListItemListener(
				FaultLocationListActivity.this, data, ps));
	}

	private OnRefreshListener refreshListener() {
		return new OnRefreshListener() {
			public void onRefresh() {
				// A new task object is built on every refresh rather than reusing the previous
				// one.
				getAsyncTaskGetData().execute();
			}
		};
	}

	final AsyncTaskGetData getAsyncTaskGetData() {

		asyncTaskGetData = new AsyncTaskGetData(this, listView, adapter, data,
				pageInfo) {

			@Override
			public List<Map<String, Object>> getData() throws InterruptedException {
				List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
				try {
					// Asks for pageSize rows starting at pageInfo's current start, with the intent
					// extras as extra parameters.
					PagedResult ps2 = remote.query("faultpoint_ln", "",
							pageInfo.getCurrentStart(), pageSize, ps);
					// A null reply returns an empty list and leaves pageInfo unchanged.
					if (ps2 == null)
						return result;
					total = ps2.getTotal();
					result = ps2.getData();
					pageInfo.setTotal(total);
					// The new start is read before the page size grows: with a page size of 20,
					// the start becomes 20 and the size becomes 40, so the next query begins at
					// row 20.
					pageInfo.setCurrentStart(pageInfo.getPageSize());
					pageInfo.setPageSize(pageInfo.getPageSize() + pageSize);
				} catch (Exception ex) {
					// The error is reported here, and whatever result holds at that point is
					// returned.
					ITag.showError("FaultLocationListActivity.getAsyncTaskGetData",
							"数据请求失败", ex);
				}
				return result;
			}

			@Override
			public void init() {
			}
		};
		return asyncTaskGetData;
	}

}
