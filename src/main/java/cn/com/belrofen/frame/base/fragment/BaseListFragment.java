/*
 * Base for a pull-to-refresh list page: init finds the list and refresh controls in
 * gis_frame_list, takes the adapter from the subclass and calls the list's onRefresh. Each refresh
 * builds a new AsyncTaskGetData whose getData calls the subclass's loadData, sharing the data list
 * and pageInfo with the list's scroll and touch handlers.
 */
package cn.com.belrofen.frame.base.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.com.belrofen.business.listener.order.OrderRefrushListener;
import cn.com.belrofen.business.thread.list.AsyncTaskGetData;
import cn.com.belrofen.business.util.PageInfo;
import cn.com.belrofen.custom.control.PullToRefreshListView;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseListFragment extends BaseFragment {

	/**
	 * These hide BaseFragment's pageInfo and ps fields, so code in BaseFragment reads its own
	 * copies, not these.
	 */
	public PageInfo pageInfo;
	public BaseAdapter adapter;
	public PullToRefreshListView listView;
	public Bundle ps;
	/**
	 * Passed by reference to each task and to the touch listener, so replacing this list after
	 * init leaves them working on the old one.
	 */
	public List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	public int total = 0;
	public ProgressBar frush, refrush;


	public void setOnRefreshListener() {
		listView.setOnRefreshListener(onRefreshListener());

	}

	final AsyncTaskGetData taskGetData() {
		return new AsyncTaskGetData(getActivity(), listView, adapter, data, pageInfo, getMessage()) {
			@Override
			public List<Map<String, Object>> getData() {
				return loadData();
			}

			@Override
			public void init() {
				if (BaseListFragment.this.frush != null)
					BaseListFragment.this.frush.setVisibility(ProgressBar.VISIBLE);
				if (refrush != null)
					BaseListFragment.this.refrush.setVisibility(ProgressBar.GONE);
			}
		};
	}

	public PullToRefreshListView.OnRefreshListener onRefreshListener() {
		return new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				taskGetData().execute();
			};
		};
	}

	@Override
	public int setLayoutId() {
		return R.layout.gis_frame_list;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		this.pageInfo = new PageInfo();
		listView = (PullToRefreshListView) contentView.findViewById(R.id.gis_gfl_list);
		LinearLayout click = (LinearLayout) contentView.findViewById(R.id.gis_gfl_refrush);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the refresh button using the host activity's getHeight(0.6) and getWidth(0.8) as
		// top and left margins.
		lp.topMargin = ((PageActivity) getActivity()).getHeight(0.6);
		lp.leftMargin = ((PageActivity) getActivity()).getWidth(0.8);
		click.setLayoutParams(lp);
		frush = (ProgressBar) contentView.findViewById(R.id.gis_gfl_refrush_stop);
		refrush = (ProgressBar) contentView.findViewById(R.id.gis_gfl_refrush_start);
		adapter = setListAdapter();
		if (adapter.getCount() > 0)
			listView.setFootviewVisible(View.GONE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(setOnItemClickListener());
		listView.setOnRefreshListener(onRefreshListener());
		// Called only after the refresh listener is set, so the listener is in place for this
		// first refresh.
		listView.onRefresh();
		listView.setOnScrollListener(pageInfo);
		frush.setOnTouchListener(new OrderRefrushListener(frush, refrush, listView, data, adapter, pageInfo));
		
		// Hook for subclasses, called last, once the list, adapter and listeners exist.
		initView();
	}
	
	public void initView() {};

	public abstract String getMessage();

	public abstract BaseAdapter setListAdapter();

	public abstract AdapterView.OnItemClickListener setOnItemClickListener();

	public abstract List<Map<String, Object>> loadData();

}
