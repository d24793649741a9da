/*
 * Loads the resource types attached to one order on a background thread, then builds one tab and
 * one swipeable page for each returned row. onCreateActivity shows a progress dialog and starts
 * the worker. The worker fills data and posts a code to handler, and on success the handler calls
 * init. Each page is a ResourceListByTabActivity run inside the local activity manager, while the
 * tab host only holds placeholder content. Two listeners keep the selected tab and the pager page
 * in step.
 */
package cn.com.belrofen.business.view.activity.order;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.resdisplay.DetailPagerAdapter;
import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.listener.resdispaly.ResourceDetailTabChangedListener;
import cn.com.belrofen.business.listener.resdispaly.ResourceDetailTabListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.resdisplay.EmptyActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceListByTabActivity;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderResourceTabListActivity extends PageActivity {

	private Context context;
	private RelativeLayout linear_title;
	private ResourceQueryService service;
	/**
	 * Rows from the remote query; the worker thread writes them and init reads them only after the
	 * success message arrives, so the handler message orders the two.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private TabHost tabHost;
	/**
	 * One single-entry map per tab, from tab tag to its indicator view, passed to the tab-change
	 * listener together with the pager.
	 */
	private List<Map<String, View>> viewList;
	private LocalActivityManager manager;
	private List<View> listViews;
	private ViewPager viewPager;
	/**
	 * Extras of the launching intent; the worker reads orderid from it and every page intent
	 * copies all of it.
	 */
	Bundle ps;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_resource_tab_detail);
		service = this.serviceFactory.getResourceQueryService();
		context = OrderResourceTabListActivity.this;
		// Hosts the page activities; dispatchCreate passes on the saved state so the embedded
		// activities can be restored.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		ps = getIntent().getExtras();
		// Code 1 only shows the progress dialog; it is posted before the worker starts, so it is
		// queued ahead of the result code.
		handler.sendEmptyMessage(1);
		new Thread(run).start();
	}

	final void init() {
		listViews = new ArrayList<View>();
		viewList = new ArrayList<Map<String, View>>();
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		// setup(manager) is needed because each tab's content is an intent, which the tab host
		// launches through this manager.
		tabHost.setup(manager);
		linear_title = (RelativeLayout) OrderResourceTabListActivity.this.findViewById(R.id.gis_title);
		TextView textCenter = (TextView) linear_title.findViewById(R.id.textCenter);
		TextView imgvBack = (TextView) linear_title.findViewById(R.id.imgvBack);
		this.viewPager = (ViewPager) findViewById(R.id.gis_rtd_viewpager);
		ImageView imgvLast = (ImageView) linear_title.findViewById(R.id.imgvLast);
		imgvLast.setOnTouchListener(new HomeListener(this));
		imgvLast.setVisibility(View.VISIBLE);
		imgvBack.setOnTouchListener(new BackListener(this));
		textCenter.setText(this.getResourceStr(R.string.gis_resource_list));
		Intent intent = new Intent(context, EmptyActivity.class);
		for (int index = 0; index < data.size(); index++) {
			Map<String, Object> map = data.get(index);
			// The row only carries resourcetypeid; the full type record is fetched and replaces
			// the row, so the later reads of id and resource_name come from AG_RESOURCETYPE.
			map = service.query("AG_RESOURCETYPE", ValidateUtil.toInt(map.get("resourcetypeid")));
			// The tab name is the spec tag and, with a suffix, the page activity id, so
			// Const.stirngs must hold at least as many entries as there are rows.
			String tabName = Const.stirngs[index];
			Intent intent1 = new Intent(context, ResourceListByTabActivity.class);
			intent1.putExtra("resourcetypeid", ValidateUtil.toInt(map.get("id")));
			intent1.putExtra("isordertype", true);
			// All extras are added last, so a key in ps with the same name would replace
			// resourcetypeid or isordertype.
			intent1.putExtras(ps);
			// With three rows, the pages are started under Const.stirngs[0], [1] and [2] plus
			// "_page", in tab order.
			this.listViews.add(getView(tabName + "_page", intent1));
			LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.gis_tab_widget_line, null);
			TextView tv_title = (TextView) ll.findViewById(R.id.tv_title);
			TextView tv_lines = (TextView) ll.findViewById(R.id.tv_line);
			tv_title.setText(toString(map.get("resource_name")));
			// Only the first tab starts highlighted, with a blue title and blue underline; the
			// others get black text and background color 0, which is fully transparent.
			tv_title.setTextColor((index == 0) ? this.getResources().getColor(R.color.blue) : this.getResources().getColor(R.color.black));
			tv_lines.setBackgroundColor((index == 0) ? this.getResources().getColor(R.color.blue) : 0);
			Map<String, View> views = new HashMap<String, View>();
			views.put(tabName, ll);
			viewList.add(views);
			// Tab content is the placeholder EmptyActivity; the visible list is the pager page at
			// the same index.
			tabHost.addTab(tabHost.newTabSpec(tabName).setIndicator(ll).setContent(intent));
		}
		// listViews was filled in tab order, so pager index and tab index match, which both
		// listeners rely on.
		viewPager.setAdapter(new DetailPagerAdapter(listViews));
		// 添加page改变事件监听
		viewPager.setOnPageChangeListener(new ResourceDetailTabListener(tabHost));
		// 添加tab改变监听
		tabHost.setOnTabChangedListener(new ResourceDetailTabChangedListener(this, viewPager, viewList));
	}

	private View getView(String id, Intent intent) {
		// Starts the embedded activity under id and returns its window's root view for use as a
		// pager page.
		return manager.startActivity(id, intent).getDecorView();
	}

	/**
	 * The worker sets this before it posts code 2, so the handler shows the message from the
	 * failed query.
	 */
	String ERROR_MSG = "";

	/**
	 * Created on the UI thread along with the activity, so every branch, init included, runs there
	 * even though the worker sends the codes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				OrderResourceTabListActivity.this.showProgressDialog(R.string.gis_load_page);
			} else if (msg.what == 0) {
				OrderResourceTabListActivity.this.hideDialog();
				// Code 0 means the query was not interrupted; if it returned no rows, init still
				// sets up an empty tab host and pager.
				init();
			} else if (msg.what == 2) {
				OrderResourceTabListActivity.this.hideDialog();
				OrderResourceTabListActivity.this.showDialog("系统异常", ERROR_MSG);
			}
		}
	};

	Runnable run = new Runnable() {
		@Override
		public void run() {
			int flag = 0;
			// Selects the SELECTBYRESTYPE statement for orderresource, filtered by the order id
			// taken from the extras.
			Bundle params = makeBundleParams("orderid", ValidateUtil.toString(ps.get("orderid")), "_SELECT_STATEMENT", "SELECTBYRESTYPE");
			try {
				// Queries from position 0 with a size of 500.
				PagedResult pagedResult = remote.query("orderresource", "", 0, 500, params);
				// A null result or a total of 0 leaves data empty, and code 0 is still sent.
				if (pagedResult != null && pagedResult.getTotal() > 0) {
					data.addAll(pagedResult.getData());
				}
			} catch (InterruptedException e) {
				flag = 2;
				ERROR_MSG = e.getMessage();
			} finally {
				// The finally block makes sure a code is always posted, so the progress dialog is
				// dismissed on both outcomes.
				handler.sendEmptyMessage(flag);
			}
		}
	};
}
