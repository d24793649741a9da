/*
 * Shows a pull-to-refresh, paged list of projects, titled from the launching intent's "title"
 * extra. initView attaches the adapter over the shared data list, then hands that same list, the
 * PageInfo and the intent extras to ProjectListAsync. It triggers the first load through the
 * refresh listener. Later pull-downs go through the same listener, scrolling is reported to
 * PageInfo, item taps go to ProjectListItemListener over the same data, and the title-bar image
 * opens a query menu bound to the async helper.
 */
package cn.com.belrofen.business.view.activity.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.project.ProjectListAdapter;
import cn.com.belrofen.business.async.project.ProjectListAsync;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.project.ProjectListItemListener;
import cn.com.belrofen.business.listener.project.ProjectListMenuQueryListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.thread.list.AsyncTaskGetData;
import cn.com.belrofen.business.util.PageInfo;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.custom.control.PullToRefreshListView;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 工程列表页面
 */
public class ProjectListActivity extends PageActivity {
	private Intent in;
	private Bundle ps;
	/**
	 * Backing rows for the list. The adapter, the async helper and the item listener all hold this
	 * same list object, so it must be changed in place rather than replaced, or they would keep
	 * pointing at the old list.
	 */
	private List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
	private int pageSize = 20;
	/**
	 * Static and never assigned in this class, so init always receives 0 from here.
	 */
	private static int total = 0;
	private PageInfo pageInfo;
	private PullToRefreshListView listView;
    private ProjectListAdapter adapter;
    private PullToRefreshListView.OnRefreshListener refreshListener;
    private ProjectListItemListener listItemListener;
    private RelativeLayout rl_title;
    private TextView text_back,text_title;
    private ResourceQueryService service;
    private ProjectListAsync async;
    private PopupWindow popupWindow;
    
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		this.setContentView(R.layout.gis_project_list);
		service = serviceFactory.getResourceQueryService();
		in = getIntent();
		ps = in.getExtras();
		initView();
	}
	
	private void initView(){
		pageInfo = new PageInfo();
		rl_title = (RelativeLayout)findViewById(R.id.gis_title);
		text_back = (TextView)rl_title.findViewById(R.id.imgvBack);
		text_title = (TextView)rl_title.findViewById(R.id.textCenter);
		text_title.setText(ValidateUtil.toString(in.getStringExtra("title")));
		listView = (PullToRefreshListView)this.findViewById(R.id.listView);
		ImageView imgvLast = (ImageView)rl_title.findViewById(R.id.imgvLast);
		imgvLast.setBackgroundResource(R.drawable.gis_offdownload_order);
		imgvLast.setVisibility(View.VISIBLE);
		adapter = new ProjectListAdapter(data,this);
		listView.setAdapter(adapter);	
		// Runs after the adapter is attached and before the refresh listener first fires, because
		// onRefresh reads async and would fail while it is still null.
		async = ProjectListAsync.init(this,listView, adapter,data,pageInfo, service,ps,total,pageSize);
		refreshListener = onRefreshListener();
		listView.setOnRefreshListener(refreshListener);
		// Called directly so the first page loads as soon as the screen opens, without a pull
		// gesture.
		refreshListener.onRefresh();
		listView.setOnScrollListener(pageInfo);
		listItemListener = new ProjectListItemListener(this,data);
		listView.setOnItemClickListener(listItemListener);
		text_back.setOnTouchListener(new BackListener(this));
		imgvLast.setOnTouchListener(new ProjectListMenuQueryListener(this,popupWindow,rl_title,async));
	}
	
	private PullToRefreshListView.OnRefreshListener onRefreshListener(){
        return	new PullToRefreshListView.OnRefreshListener(){
			@Override
            public void onRefresh() {
				getAsyncTaskGetData().execute();		
            }
        };
	}

    /**
     * The task is requested from async on each refresh rather than kept in a field, so every
     * pull-down calls execute on whatever object that call returns.
     */
    final AsyncTaskGetData getAsyncTaskGetData(){
    	return async.getAsyncTaskGetData(null);
    }
}
