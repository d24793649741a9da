/*
 * Builds the paging task for a project list. Each fetch looks up the user's domain through the
 * resource query service. It then queries project_sd with status 16, that domain, the category
 * from ps, the user's name and any extra parameters, and returns the page for the task to append.
 * After each non-null page the PageInfo window moves forward by pageSize. resetListView empties
 * the shared list and installs a fresh PageInfo and adapter.
 */
package cn.com.belrofen.business.async.project;

import android.os.Bundle;

import cn.com.belrofen.business.adapter.project.ProjectListAdapter;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.thread.list.AsyncTaskGetData;
import cn.com.belrofen.business.util.PageInfo;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.custom.control.PullToRefreshListView;
import cn.com.belrofen.frame.base.activity.PageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProjectListAsync {
	
	PageActivity act;
	private PullToRefreshListView listView;
	private AsyncTaskGetData asyncTaskGetData;
	private ProjectListAdapter adapter;
	List<Map<String, Object>> data ;
	PageInfo pageInfo;
	ResourceQueryService service;
	/**
	 * Both come from the caller. total is kept when a query returns null, and pageSize is the step
	 * added to the window after each page.
	 */
	int total;
	int pageSize;
	Bundle ps;
	public static ProjectListAsync init(PageActivity act,PullToRefreshListView listView,
			ProjectListAdapter adapter,List<Map<String, Object>> data,PageInfo pageInfo,
			ResourceQueryService service,Bundle ps,int total,int pageSize){
		return new ProjectListAsync(act, listView, adapter, data, pageInfo, service, ps, total,pageSize);
	}
	
	
	public ProjectListAsync(PageActivity act,PullToRefreshListView listView,
			ProjectListAdapter adapter,List<Map<String, Object>> data,PageInfo pageInfo,
			ResourceQueryService service,Bundle ps,int total,int pageSize){
		this.act = act;
		this.adapter = adapter;
		this.listView = listView;
		this.data = data;
		this.pageInfo = pageInfo;
		this.service = service;
		this.ps = ps;
		this.total = total;
		this.pageSize = pageSize;
	}
	
	public AsyncTaskGetData getAsyncTaskGetData(final Bundle param) {

		asyncTaskGetData = new AsyncTaskGetData(act, listView, adapter, data,
				pageInfo) {
			@Override
			public void init() {

			}

			@Override
			public List<Map<String, Object>> getData() throws InterruptedException {
				List<Map<String, Object>> info = new ArrayList<Map<String, Object>>();
				AgUser user = act.getAgUser();
				Map<String, Object> map = service.query("gisdomain", ValidateUtil.toInt(user.getUser_Cityid()));
				
				Bundle bl = act.makeBundleParams(
						"status","16",
						"domain_",ValidateUtil.toString(map.get("domain_")),
						"category",ValidateUtil.toString(ps.get("category")),
						"gatherman",user.getUser_Name()
				);
				if(param!=null){
					// Extra parameters go in last, so a key such as category or status passed here
					// replaces the default value.
					bl.putAll(param);
				}
				PagedResult result = PageActivity.remote.query(
						"project_sd","",
						pageInfo.getCurrentStart(),pageInfo.getPageSize(),bl);
				if(result!=null){
					total = result.getTotal();
					info.addAll(result.getData());
				}
				
				pageInfo.setTotal(total);
				if(result!=null){
					// With pageSize 10 and a window of start 0 and size 10, the next fetch asks
					// for start 10 and size 20.
					pageInfo.setCurrentStart(pageInfo.getPageSize());
					pageInfo.setPageSize(pageInfo.getPageSize()+pageSize);
				}

				if (data == null)
					data = new ArrayList<Map<String, Object>>();
				// The page goes back to the task, which appends it to the shared list.
				return info;
			}
		};
		
		return asyncTaskGetData;

	}
	
	public  void resetListView(){
		// getAsyncTaskGetData reads these fields when it is called, so a task made after the reset
		// starts from the new PageInfo and adapter.
		pageInfo = new PageInfo();
		data.clear();
		adapter = new ProjectListAdapter(data, act);
		listView.setAdapter(adapter);
	}
}
