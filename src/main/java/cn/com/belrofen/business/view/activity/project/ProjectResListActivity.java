/*
 * Shows a pull-to-refresh, paged list of resources linked to a project, using the intent extras as
 * query parameters. One data list feeds the adapter, the ProjectResListAsync helper and the item
 * listener. The refresh listener asks the helper for a data task and runs it, once at startup and
 * again on each pull-down. Meanwhile scrolling is reported to PageInfo.
 */
package cn.com.belrofen.business.view.activity.project;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.project.ProjectResListAdapter;
import cn.com.belrofen.business.async.project.ProjectResListAsync;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.project.ProjectResListItemListener;
import cn.com.belrofen.business.util.PageInfo;
import cn.com.belrofen.custom.control.PullToRefreshListView;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 工程关联资源列表页面
 */
public class ProjectResListActivity extends PageActivity {
	private Intent in;
	private Bundle ps;
	private List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
	private int pageSize = 20;
	/**
	 * Static and never assigned in this class, so init always receives 0 from here.
	 */
	private static int total = 0;
	private PageInfo pageInfo;
	private PullToRefreshListView listView;
    private ProjectResListAdapter adapter;
    private PullToRefreshListView.OnRefreshListener refreshListener;
    private ProjectResListItemListener listener;
    private RelativeLayout rl_title;
    private TextView text_back,text_title;
    ProjectResListAsync async;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		this.setContentView(R.layout.gis_project_reslist);
		in = getIntent();
		ps = in.getExtras();
		initView();
	}
	
	private void initView(){
		pageInfo = new PageInfo();
		rl_title = (RelativeLayout)findViewById(R.id.gis_title);
		text_back = (TextView)rl_title.findViewById(R.id.imgvBack);
		text_title = (TextView)rl_title.findViewById(R.id.textCenter);
		listView = (PullToRefreshListView)this.findViewById(R.id.listView);
		text_title.setText("工程关联资源列表");
		text_back.setOnTouchListener(new BackListener(this));
		adapter = new ProjectResListAdapter(data,this);
		listView.setAdapter(adapter);	
		// Must run before onRefresh is first called, since the refresh listener reads this field
		// and would fail while it is null.
		async = ProjectResListAsync.init(this,listView, adapter,data, pageInfo,ps,total,pageSize);
		refreshListener = onRefreshListener();
		listView.setOnRefreshListener(refreshListener);
		// Triggers the first load right away instead of waiting for a pull gesture.
		refreshListener.onRefresh();
		listView.setOnScrollListener(pageInfo);
		// Built over the same data list the adapter shows, so a tapped position maps to the row on
		// screen; it also receives the extras.
		listener = new ProjectResListItemListener(this,data,ps);
		listView.setOnItemClickListener(listener);
	}
	
	private PullToRefreshListView.OnRefreshListener onRefreshListener(){
        return	new PullToRefreshListView.OnRefreshListener(){
			@Override
            public void onRefresh() {
				async.getAsyncTaskGetData().execute();
            }
        };
	}
}
