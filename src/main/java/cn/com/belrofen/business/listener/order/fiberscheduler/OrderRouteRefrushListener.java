/*
 * Refreshes the current page on touch-up by hiding one progress view, showing the other, then
 * finishing the activity and starting a new page of the same class with the stored intent. Only
 * the constructor that takes an Intent and a PageActivity sets ps and act, which onTouch uses to
 * reopen the page. The other constructor stores list-related objects that the touch handling never
 * reads.
 */
package cn.com.belrofen.business.listener.order.fiberscheduler;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.handle.common.AsyncLoadDataHandler;

import java.util.List;
import java.util.Map;

public class OrderRouteRefrushListener implements View.OnTouchListener {

	private ProgressBar imgRefrush;
	private ProgressBar pbRefrush;
	private Intent ps;
	private PageActivity act;

	private ListView listView;
	private List<Map<String, Object>> data;
	@SuppressWarnings("unused")
	private AsyncLoadDataHandler loadHandler;
	@SuppressWarnings("unused")
	private AsyncLoadDataHandler.ScrollListener pageInfo;

	public OrderRouteRefrushListener(ProgressBar imgRefrush,
			ProgressBar pbRefrush, Intent ps, PageActivity act) {
		super();
		this.imgRefrush = imgRefrush;
		this.pbRefrush = pbRefrush;
		this.ps = ps;
		this.act = act;
	}

	public OrderRouteRefrushListener(ProgressBar imgRefrush,
			ProgressBar pbRefrush, ListView listView,
			List<Map<String, Object>> data, BaseAdapter adapter,AsyncLoadDataHandler loadHandler) {
		super();
		this.imgRefrush = imgRefrush;
		this.pbRefrush = pbRefrush;
		this.listView = listView;
		this.data = data;
		this.loadHandler=loadHandler;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// The visibility swap gives feedback while the page restarts.
			imgRefrush.setVisibility(android.view.View.GONE);
			pbRefrush.setVisibility(android.view.View.VISIBLE);

			// 重新打开当前页面以刷新
			act.finish();
			// Uses the activity's own class name, so the same screen is reopened with the original
			// intent extras.
			act.startPage(new Page(act.getClass().getName(), null),
					ps);

			break;

		}
		// Consuming every event keeps the stream coming to this listener so ACTION_UP arrives.
		return true;

	}

}
