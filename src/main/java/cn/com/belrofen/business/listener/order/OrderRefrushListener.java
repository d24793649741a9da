/*
 * Restarts a paged list from scratch when a finger lifts. It empties the shared data list and
 * resets the shared PageInfo to start 0, page size 20 and total 0. It then swaps the refresh icon
 * for the progress bar and asks the PullToRefreshListView to reload.
 */
package cn.com.belrofen.business.listener.order;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import cn.com.belrofen.business.util.PageInfo;
import cn.com.belrofen.custom.control.PullToRefreshListView;

import java.util.List;
import java.util.Map;

public class OrderRefrushListener implements OnTouchListener {

	private List<Map<String, Object>> data;// 数据
	private PullToRefreshListView listView;// 列表
	private PageInfo pageInfo;// 分页信息
	private ProgressBar pbRefrush;// 进度条
	private ProgressBar imgRefrush;// 进度图标

	public OrderRefrushListener(ProgressBar imgRefrush, ProgressBar pbRefrush,
			PullToRefreshListView listView, List<Map<String, Object>> data,
			BaseAdapter adapter, PageInfo pageInfo) {
		this.imgRefrush = imgRefrush;
		this.pbRefrush = pbRefrush;
		this.listView = listView;
		this.data = data;
		this.pageInfo = pageInfo;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// The list and PageInfo are the caller's own objects, so clearing and resetting them
			// before onRefresh makes the reload begin at offset 0 with no old rows left.
			data.clear();// 清空数据
			pageInfo.setCurrentStart(0);// 重置分页信息
			pageInfo.setPageSize(20);
			pageInfo.setTotal(0);
			imgRefrush.setVisibility(View.GONE);
			pbRefrush.setVisibility(View.VISIBLE);
			listView.setFootviewVisible(0);
			listView.onRefresh();
			break;
		}
		// Returns true for every action, so the touch is consumed whether or not it was ACTION_UP.
		return true;
	}

}
