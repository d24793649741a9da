/*
 * Lists the current user's feedback records in a ListView, loading them either from a paged remote
 * "feedback" query or from the local feedback service. The "commit" extra picks the path. An
 * AsyncLoadDataHandler runs loadDataRunnable for the first load and again through its scroll
 * listener. Both paths add rows to the shared data list that backs the adapter.
 */
package cn.com.belrofen.business.view.activity.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.feedback.SearchFeedbackInfoAdapter;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.service.feedback.FeedbackService;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.handle.common.AsyncLoadDataHandler;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchFbInfoActvity extends PageActivity {
	
	private AsyncLoadDataHandler loadHandler;
	private ListView list_view;
	private View moreView;
	private SearchFeedbackInfoAdapter adapter;
	private FeedbackService service;
	/**
	 * Owned by the adapter and filled by both load paths.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private int pageSize = 20;
	private Bundle ps;
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_search_fbinfo);
		service = serviceFactory.getFeedbackService();
		// The loading footer is handed to loadHandler as well as to the list.
		moreView = getLayoutInflater().inflate(R.layout.gis_resource_loading, null);
		init();

	}
	
	private void init(){
		ps = getIntent().getExtras();
		adapter = new SearchFeedbackInfoAdapter(this,data,remote);
		
		RelativeLayout title =(RelativeLayout) findViewById(R.id.gis_title);
		TextView textCenter = (TextView)title.findViewById(R.id.textCenter);
		ImageView imgvLast =(ImageView) title.findViewById(R.id.imgvLast);
		TextView imgvBack = (TextView)title.findViewById(R.id.imgvBack);
		list_view=(ListView)findViewById(R.id.gis_gsf_searchfb);
		// The footer is added as not selectable, so taps on it are ignored.
		list_view.addFooterView(moreView,null,false);
		list_view.setAdapter((adapter));
		textCenter.setText(R.string.search_fbinfo);
		imgvLast.setVisibility(View.VISIBLE);
		imgvLast.setOnTouchListener(new HomeListener(this));
		imgvBack.setOnTouchListener(new BackListener(this));
		
		// Created after the adapter and footer exist, since it takes both; invokeJob then starts
		// the first load.
		this.loadHandler = new AsyncLoadDataHandler("searchList_thread", this.loadDataRunnable, this.adapter, this.moreView, 0, 0, Integer.valueOf(this.pageSize));
		list_view.setOnScrollListener(this.loadHandler.getAsyncLoadDataScrollListener());
		this.loadHandler.invokeJob();
	}
	private Runnable loadDataRunnable = new Runnable() {
		public void run() {
				doLoadData();
		}
	};
	
	/**
	 * Runs the local query with no paging and returns only the rows fetched in this call.
	 */
	private List<Map<String, Object>> getDataBySqlite() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.addAll(service.query());
		// The rows go into the list the adapter shows, as the remote query's rows do.
		showRows(data, list, adapter);
		return list;
	}

	private List<Map<String, Object>> getDataByService() {
		try {
			// This local Bundle shadows the ps field and carries only the filter on the logged-in
			// user's account.
			Bundle ps = new Bundle();
			ps.putString("feedbackuser", getAgUser().getUser_Account());
			// The start offset and page size come from loadHandler, and setTotal hands the remote
			// total back to it.
			PagedResult pr = remote.query("feedback", "", this.loadHandler.getCurrentStart(), this.loadHandler.getPageSize(), ps);
			if (pr != null) {
				this.loadHandler.setTotal(pr.getTotal());
				if (this.data == null) {
					this.data = new ArrayList<Map<String, Object>>();
				}
				showRows(data, pr.getData(), adapter);
			}
		} catch (InterruptedException e) {
			// On interruption the error message is shown and the rows loaded so far are returned
			// unchanged.
			showDialog("系统错误", e.getMessage());
		}
		return this.data;
	}
	
	final void doLoadData() {
		// A missing or false "commit" extra selects the local path.
		if (ps.getBoolean("commit", false)) {
			getDataByService();
		} else {
			getDataBySqlite();
		}
	}


}
