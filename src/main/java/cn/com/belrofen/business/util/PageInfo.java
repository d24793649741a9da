/*
 * Holds list paging state and decides from scroll events when to load more: onScroll sets
 * needLoad, and the next idle scroll state triggers a refresh. It can serve as the list's own
 * scroll listener, or build one that calls a given OnRefreshListener. The caller sets total and
 * currentStart; nothing here advances them.
 */
package cn.com.belrofen.business.util;

import android.widget.AbsListView;

import cn.com.belrofen.custom.control.PullToRefreshListView;

public class PageInfo implements AbsListView.OnScrollListener {
	int total = 0;
	int currentStart = 0;
	private int pageSize = 20;
	private boolean needLoad;

	public void setTotal(int total) {
		this.total = total;
	}

	public void setCurrentStart(int currentStart) {
		this.currentStart = currentStart;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageNum() {
		// 1 while currentStart is 0. Otherwise the page that starts at currentStart: 20 and 20
		// give 2. A pageSize of 0 throws once currentStart is non-zero.
		return currentStart == 0 ? 1 : currentStart / pageSize + 1;
	}

	public int getTotal() {
		return total;
	}

	public int getCurrentStart() {
		return currentStart;
	}

	public int getPageSize() {
		return pageSize;
	}

	public AbsListView.OnScrollListener onScrollListener(final PullToRefreshListView.OnRefreshListener listener) {
		return new AbsListView.OnScrollListener() {

			// This listener keeps its own needLoad, separate from the PageInfo field, but reads
			// the same currentStart and total.
			private boolean needLoad;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE // 滚动停止
						&& needLoad) {
					listener.onRefresh();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastItem = firstVisibleItem + visibleItemCount - 1;
				// 最后一个可见条目已到达当前加载位置且尚未显示全部条目时，需要加载
				needLoad = lastItem >= currentStart && lastItem < total;
			}
		};
	}

	/**
	 * 作为列表的滚动监听：滚动停止且最后可见条目已到当前加载位置时，列表刷新以加载下一页
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && needLoad
				&& view instanceof PullToRefreshListView) {
			((PullToRefreshListView) view).onRefresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int lastItem = firstVisibleItem + visibleItemCount - 1;
		// Example: currentStart 20 and total 50; with rows 15-19 visible, lastItem is 19 and
		// nothing loads; with rows 16-20 visible, it is 20, so the next idle state loads.
		needLoad = lastItem >= currentStart && lastItem < total;
	}

}
