package cn.com.belrofen.custom.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.com.belrofen.vpipe.R;

/**
 * 分页加载的列表：刷新时通知OnRefreshListener加载下一页，底部显示"加载更多"
 */
public class PullToRefreshListView extends ListView {

	/**
	 * 刷新(加载数据)的监听
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	/** 底部的加载提示 */
	private View footView;
	private boolean refreshing;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		View more = LayoutInflater.from(context).inflate(R.layout.querylist_more_view, this, false);
		footView = more.findViewById(R.id.listMoreBar);
		addFooterView(more, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * 开始刷新，上一次刷新未完成时不再重复
	 */
	public void onRefresh() {
		if (onRefreshListener != null && !refreshing) {
			refreshing = true;
			onRefreshListener.onRefresh();
		}
	}

	/**
	 * 刷新完成
	 */
	public void onRefreshComplete() {
		refreshing = false;
	}

	/**
	 * 设置底部加载提示的可见性
	 */
	public void setFootviewVisible(int visibility) {
		footView.setVisibility(visibility);
	}
}
