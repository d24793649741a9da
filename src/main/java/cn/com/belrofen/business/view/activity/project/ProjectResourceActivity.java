/*
 * Lists the resources of one project. onCreateActivity reads the intent extras and the query
 * service, then initView sets up the title, the adapter and the item listener over the shared data
 * list and sends message 1. Handler h answers message 1 by showing the list footer and starting
 * the background thread. The thread queries the rows and always replies with message 0 (the rows)
 * or message 2 (a text). Message 0 replaces the list contents, and message 2 shows that text in a
 * dialog.
 */
package cn.com.belrofen.business.view.activity.project;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.project.ProjectResourceAdapter;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.project.ProjectResourceItemListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.custom.control.PullToRefreshListView;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单个工程资源列表
 */
public class ProjectResourceActivity extends PageActivity {
	
	private ResourceQueryService service;
	
	private RelativeLayout rl_title; 
	private TextView text_back;
	private TextView text_title;
	
	ProjectResourceAdapter adapter;
	PullToRefreshListView listView;
		
	private ProjectResourceItemListener listener;
	Bundle ps;
		
	/**
	 * This list is shared with the adapter and the item listener. Its contents are replaced in
	 * place, on the main thread, and the list object itself is never reassigned.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String,Object>>();
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_project_resource_list);
		
		ps = getIntent().getExtras();
		service = this.getServiceFactory().getResourceQueryService();
		
		initView();
		
	}

	private void initView() {
		//加载标题头
		rl_title = (RelativeLayout) findViewById(R.id.gis_title);
		text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
		text_title = (TextView) rl_title.findViewById(R.id.textCenter);
		// The title is the "restype" extra followed by a fixed suffix.
		text_title.setText(ValidateUtil.toString(ps.get("restype"))+ "资源列表");
		text_back.setOnTouchListener(new BackListener(this));
		//加载列表
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		adapter = new ProjectResourceAdapter(data, this);		
		listView.setAdapter(adapter);
		
		listener = new ProjectResourceItemListener(this,data,service);
		listView.setOnItemClickListener(listener);
		
		// Starts the single load for this activity.
		h.sendEmptyMessage(1);
	}
	
	Handler h = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				listView.setFootviewVisible(ListView.VISIBLE);
				// thread is one Thread object, so message 1 must be sent only once per activity; a
				// Thread cannot be started twice.
				thread.start();
			} else if (msg.what == 0) {
				listView.setFootviewVisible(ListView.GONE);
				// the rows change here, on the list's thread, together with the notification
				data.clear();
				data.addAll((List<Map<String, Object>>) msg.obj);
				adapter.notifyDataSetChanged();
			}else if (msg.what == 2) {
				listView.setFootviewVisible(ListView.GONE);
				showDialog("提示信息",ValidateUtil.toString(msg.obj));
			}
		}
	};
	
	Thread thread = new Thread(new Runnable() {
		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			Message message = new Message();
			try {
				//加载资源列表数据
				ps.putString("_SELECT_STATEMENT","SELECTPROJECTBYRESLIST");
				PagedResult result = remote.query("project_sd", "", 0, 999,ps);
				// An empty result takes the message 2 path with a notice, the same way a failure
				// does.
				if(result != null && result.getData().size() >0){
					message.obj = result.getData();
					message.what = 0;
				}else {
					message.what = 2;
					message.obj = "没有资源数据";
				}
			} catch (Exception e) {
				e.printStackTrace();
				ITag.showErrorLog("ProjectResourceActivity", e.getMessage());
				message.what = 2;
				message.obj = "数据加载出错，请联系管理员";
			} finally {
				// Sent in finally, so exactly one reply reaches the handler whether the query
				// succeeds, returns nothing or throws, and the footer is always hidden.
				h.sendMessage(message);
			}
			
		}
	});
}
