/*
 * Runs one page load for a pull-to-refresh list. The background step shows the list footer, then
 * calls the subclass's getData. The post-execute step appends those rows to the caller's
 * currentData list, refreshes the adapter, hides the footer and calls the subclass's init.
 * currentData is changed in place, so the adapter must be bound to that same list.
 */
package cn.com.belrofen.business.thread.list;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import cn.com.belrofen.business.listener.common.CommonClosePageListener;
import cn.com.belrofen.business.util.PageInfo;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.custom.control.CustomDialog;
import cn.com.belrofen.custom.control.PullToRefreshListView;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 异步加载动态数据,继承抽象异步加载数据类,用于查询,分页等功能列表的数据加载
 */
public abstract class AsyncTaskGetData extends
		AsyncTask<Void, Void, List<Map<String, Object>>> {

	/**
	 * 查询数据集合
	 */
	private List<Map<String, Object>> searchData = new ArrayList<Map<String, Object>>();
	/**
	 * 当前listView中的数据集合
	 */
	public List<Map<String, Object>> currentData;

	/**
	 * Error text from a failed load; while it stays empty, an empty list gets the "no data" dialog
	 * instead of a toast.
	 */
	private String message = "";

	/**
	 * listView
	 */
	PullToRefreshListView listView;
	/**
	 * 列表的分页对象
	 */
	private PageInfo pageInfo;

	/**
	 * 列表的adapter对象
	 */
	private BaseAdapter adapter;
	/**
	 * 当前的Activity对象
	 */
	private Activity act;

	/**
	 * 
	 * @param act
	 *            activity对象
	 * @param listView
	 *            列表加载对象
	 * @param adapter
	 *            列表的adapter对象
	 * @param currentData
	 *            列表的当前数据缓存
	 * @param pageInfo
	 *            列表的分页对象
	 */
	public AsyncTaskGetData(Activity act, PullToRefreshListView listView,
			BaseAdapter adapter, List<Map<String, Object>> currentData,
			PageInfo pageInfo) {
		this.listView = listView;
		this.currentData = currentData;
		this.pageInfo = pageInfo;
		this.adapter = adapter;
		this.act = act;
	}

	/**
	 * 
	 * @param act
	 * @param listView
	 * @param adapter
	 * @param currentData
	 * @param pageInfo
	 * @param message
	 */
	public AsyncTaskGetData(Activity act, PullToRefreshListView listView,
			BaseAdapter adapter, List<Map<String, Object>> currentData,
			PageInfo pageInfo, String message) {
		this.listView = listView;
		this.currentData = currentData;
		this.pageInfo = pageInfo;
		this.adapter = adapter;
		this.act = act;
		this.message = message;
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the task, so the footer
	 * is changed on that thread and not in doInBackground's worker.
	 */
	Handler h = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				listView.setFootviewVisible(View.VISIBLE);
			}
		}
	};

	@Override
	protected List<Map<String, Object>> doInBackground(Void... params) {
		h.sendEmptyMessage(1);
		try {
			// On interruption searchData keeps its earlier empty list, so the post step sees no
			// new rows.
			searchData = getData();
		} catch (InterruptedException e) {
			this.message = "网络链接失败:"+e.getMessage();
		}
		return searchData;
	}

	@Override
	protected void onPostExecute(List<Map<String, Object>> result) {
		// Appends only while the server total exceeds the rows held: with total 25 and 20 shown
		// the new page is added, with total 20 and 20 shown nothing is.
		if (pageInfo.getTotal() > currentData.size())
			currentData.addAll(searchData);
		// Nothing loaded at all: an empty message means no data was found, so a dialog is shown,
		// otherwise the error is toasted.
		if (currentData.size() == 0) {
			if(ValidateUtil.empty(message)){
				new CustomDialog(act).showDialog("提示信息", "没有该资源数据...",
						new CommonClosePageListener(act, R.color.gray,
								R.color.gray_weak));
			}else{
				ToastUtil.show(act, message);
			}
		}
		adapter.notifyDataSetChanged();
		// Refresh state, footer and init are reset on every finish, whether or not the load
		// failed.
		listView.onRefreshComplete();
		listView.setFootviewVisible(View.GONE);
		init();
		super.onPostExecute(result);
	}

	/**
	 * 获取查询出来的数据
	 * 
	 * @return
	 * @throws InterruptedException 
	 */
	public abstract List<Map<String, Object>> getData() throws InterruptedException;

	/**
	 * 初始化操作
	 */
	public abstract void init();
}
