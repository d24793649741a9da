/*
 * Shows one resource's details. A background thread fetches the resource by the "resource_type"
 * and "id" extras, turns it into JSON and posts it to the handler. On the UI thread the handler
 * then builds the field rows and, after them, the linked-resource area. Control runs through the
 * handler's message codes in order: 1 starts loading, then 0 follows on success or 2 on failure.
 */
package cn.com.belrofen.business.view.activity.project;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.auto.detail.AutoCreateDetail;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.Map;

public class ProjectResDetailActivity extends PageActivity{
	Bundle ps;
	private Intent in;
	private RelativeLayout rl_title;
	private TextView text_back;
	private TextView text_title;
	public LinearLayout linear_item,linear_link;
	PageActivity act;
	/**
	 * Replaced by the map autoCreateDetail returns on success and then read by loadLinkRes; it
	 * stays empty until then.
	 */
	Map<String,Object> resource = new HashMap<String,Object>();
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		this.setContentView(R.layout.gis_project_resdetail);
		in = getIntent();
		ps = in.getExtras();
		act = this;
		initView();
	}

	private void initView(){
		rl_title = (RelativeLayout)findViewById(R.id.gis_title);
		text_back = (TextView)rl_title.findViewById(R.id.imgvBack);
		text_title = (TextView)rl_title.findViewById(R.id.textCenter);
		text_title.setText("资源详情");
		text_back.setOnTouchListener(new BackListener(this));
		//详情数据动态加载区域
		ScrollView scrollView = (ScrollView)findViewById(R.id.gis_rd_scroll);
		scrollView.setLayoutParams(params);
		linear_item = (LinearLayout)findViewById(R.id.gis_list_item);
		linear_link = (LinearLayout)findViewById(R.id.gis_rd_list_link);
		// Loading starts with a message to the handler rather than a direct thread start, so the
		// progress dialog is shown before the fetch begins.
		h.sendEmptyMessage(1);
	}
	
	/**
	 * Built with the no-argument constructor while the activity is created, so it is bound to that
	 * thread's looper and its branches may update views.
	 */
	Handler h = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {//接收加载线程返回结果的消息
			if(msg.what == 1){
				showProgressDialog("正在获取资源详细信息...");
				// The worker is a single Thread field, and a Java thread can be started only once,
				// so this branch must run at most once per activity instance.
				thread.start();
			}else if(msg.what == 0){
				//加载详情数据
				Bundle s_params = BundleUtil.makeBundleParams(
						"resourcetypeid", ValidateUtil.toString(ps.get("resourcetypeid")),
						"resourcetype", ValidateUtil.toString(ps.get("resource_type")),
						"resourceinfo", ValidateUtil.toString(msg.obj),
						"resourceid", ValidateUtil.toString(ps.get("id")),
						"resource_type", ValidateUtil.toString(ps.get("resource_type")),
						"isdetail", true
						);
				// The JSON is also stored back into ps because loadLinkRes passes ps on, so the
				// link builder sees the fetched data too.
				ps.putString("resourceinfo", ValidateUtil.toString(msg.obj));
				resource = AutoCreateDetail.autoCreateDetail(act, s_params, linear_item);
				// Must follow autoCreateDetail because it passes on the map that call returned.
				loadLinkRes();
				hideDialog();
			}else if(msg.what == 2){
				hideDialog();
				showDialog("提示信息", ValidateUtil.toString(msg.obj));
			}
		}
	};
	
		
	Thread thread = new Thread(new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			Object resourceObject;
			try {
				resourceObject = remote.find(ValidateUtil.toString(ps.get("resource_type")),ValidateUtil.toLong(ps.get("id")));
				String resourceJson = JsonUtil.toJson(resourceObject);
				msg.obj = resourceJson;
				msg.what = 0;//加载成功
				
			} catch (Exception e) {
				e.printStackTrace();
				ITag.showErrorLog("ProjectResDetailActivity", e.getMessage());
				msg.what = 2;//操作失败
				msg.obj = "资源数据加载失败！";
			}finally{
				// Sent from finally, so the handler always receives code 0 or 2 and the progress
				// dialog is hidden in both cases.
				h.sendMessage(msg);
			}
		}
	});
	
	final void loadLinkRes(){
		AutoCreateDetail.autoCreateLink(act, ps, linear_link, resource, act.orderModel);
	}
	
}
