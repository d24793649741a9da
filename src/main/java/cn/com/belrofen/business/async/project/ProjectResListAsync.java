/*
 * Builds the paging task for the resources of one project. Each fetch queries project_sd with the
 * id from ps and the SELECTPROJECTBYRES statement, groups the returned rows under RESCLASS header
 * rows, and returns them for the task to append. The PageInfo window and total move as in the
 * project list. resetListView clears the shared list, which also restarts the grouping, since
 * updateData reads that list's last row.
 */
package cn.com.belrofen.business.async.project;

import android.os.Bundle;

import cn.com.belrofen.business.adapter.project.ProjectResListAdapter;
import cn.com.belrofen.business.thread.list.AsyncTaskGetData;
import cn.com.belrofen.business.util.PageInfo;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.custom.control.PullToRefreshListView;
import cn.com.belrofen.frame.base.activity.PageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectResListAsync {
	
	PageActivity act;
	private PullToRefreshListView listView;
	private AsyncTaskGetData asyncTaskGetData;
	private ProjectResListAdapter adapter; 
	List<Map<String, Object>> data ;
	PageInfo pageInfo;
	int total;
	int pageSize;
	Bundle ps;
	public static ProjectResListAsync init(PageActivity act,PullToRefreshListView listView,
			ProjectResListAdapter adapter,List<Map<String, Object>> data,PageInfo pageInfo,Bundle ps,int total,int pageSize){
		return new ProjectResListAsync(act, listView, adapter, data, pageInfo, ps, total,pageSize);
	}
	
	
	public ProjectResListAsync(PageActivity act,PullToRefreshListView listView,
			ProjectResListAdapter adapter,List<Map<String, Object>> data,PageInfo pageInfo,
			Bundle ps,int total,int pageSize){
		this.act = act;
		this.adapter = adapter;
		this.listView = listView;
		this.data = data;
		this.pageInfo = pageInfo;
		this.ps = ps;
		this.total = total;
		this.pageSize = pageSize;
	}
	
	public AsyncTaskGetData getAsyncTaskGetData() {

		asyncTaskGetData = new AsyncTaskGetData(act, listView, adapter, data,
				pageInfo) {
			@Override
			public void init() {

			}

			@Override
			public List<Map<String, Object>> getData() throws InterruptedException {
				List<Map<String, Object>> info = new ArrayList<Map<String, Object>>();
				// ps must hold the project id. It is read on every fetch, not once at
				// construction.
				Bundle bl = act.makeBundleParams("projectid",ValidateUtil.toString(ps.get("id")),
						"_SELECT_STATEMENT","SELECTPROJECTBYRES");
				PagedResult result = PageActivity.remote.query(
						"project_sd","",
						pageInfo.getCurrentStart(),pageInfo.getPageSize(),bl);
				if(result!=null){
					total = result.getTotal();
					// The new rows with their class headers; the task appends them to the list.
					info.addAll(updateData(result.getData()));
				}
				
				pageInfo.setTotal(total);
				if(result!=null){
					// Moves the window only when there is a result. Start takes the old size and
					// size grows by pageSize, so start 0 and size 20 with pageSize 20 become 20
					// and 40.
					pageInfo.setCurrentStart(pageInfo.getPageSize());
					pageInfo.setPageSize(pageInfo.getPageSize()+pageSize);
				}

				if (data == null)
					data = new ArrayList<Map<String, Object>>();
				return info;
			}
		};
		
		return asyncTaskGetData;
	}
	
	// Inserts a RESCLASS header row before each run of rows with the same RESCLASS
	final List<Map<String, Object>> updateData(List<Map<String, Object>> data){
		// If the shared list ends in a class A row and the page holds rows A, A, B, the result is
		// A, A, a B header, B. If the shared list is empty, a page of A, B gives an A header, A, a
		// B header, B.
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		// a page goes on from the class of the last row shown
		String rt = this.data.isEmpty() ? "" : ValidateUtil.toString(this.data.get(this.data.size() - 1).get("RESCLASS"));
		// A null or empty page returns an empty list, so nothing is appended.
		if(data!=null&&data.size()>0){
			for(int i=0;i<data.size();i++){
				Map<String,Object> map = data.get(i);
				if(ValidateUtil.empty(rt)){
					rt = ValidateUtil.toString(map.get("RESCLASS"));
					// Header rows are maps that hold only the RESCLASS key.
					Map<String,Object> mp = new HashMap<String, Object>();
					mp.put("RESCLASS", rt);
					list.add(mp);
				}
				if(rt!=null&&!rt.equals(ValidateUtil.toString(map.get("RESCLASS")))){
					rt = ValidateUtil.toString(map.get("RESCLASS"));
					Map<String,Object> mp = new HashMap<String, Object>();
					mp.put("RESCLASS", rt);
					list.add(mp);
				}
				
				list.add(map);
			}
		}else{
			return list;
		}
		
	 return list;
	}
	
	public  void resetListView(){
		pageInfo = new PageInfo();
		data.clear();
		adapter = new ProjectResListAdapter(data, act);
		listView.setAdapter(adapter);
	}
}
