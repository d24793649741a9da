/*
 * Loads the logged-in user's pending work orders and lists them. It builds a "queryWorkOrder"
 * request from the user's PF staff id and id plus the jobId from the Intent, posts it and converts
 * the reply with PFInterfaceBean. On "000" six fields of each row are shown; any other result
 * shows the reply's errorDesc. Tapping a row goes to WorkOrderItemClickListener, which puts the
 * order's id and type on this screen's Intent and opens the detail page. Exceptions are shown
 * through the handler with ShowErrorRunnable, and the progress indicator is hidden once loading
 * ends, whatever the outcome.
 */
package cn.com.belrofen.business.view.activity.pf;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.view.activity.pf.bean.PFInterfaceBean;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:PF查询工单
 */
public class QueryWorkOrderActivity extends PageActivity{
	
	private ListView listview;
	
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_pf_query_work_order);
		initTitle();
		listview = (ListView) findViewById(R.id.query_work_order_list);
		//得到用户信息
		
		AgUser agUser=this.getContext().getAgUser();
		Intent intent=this.getIntent();
		
		Map map=new HashMap();
    	map.put("type", "queryWorkOrder");
    	// Staff id and user id come from the logged-in user; only jobId comes from the Intent, so
    	// the launcher must supply it.
    	map.put("staffId", agUser.getUser_pf_staffid());
    	map.put("jobId", intent.getStringExtra("jobId"));
    	map.put("userId", agUser.getId());
		try {
			 //android的请求方式是post
			 Object[] params=new Object[]{
			    		"param",JsonUtil.toJson(map)
			    	};
	         String responseString=this.remote.doPost(HttpUtil.getAndroidQueryURL(this),params);
	         // The raw reply is written to standard output, which Android sends to the log.
	         System.out.println(responseString);
	         PFInterfaceBean pfInterfaceBean=PFInterfaceBean.convertJsonStringToBean(responseString, null);
	         
	         // Any result other than "000" counts as failure, which is stricter than the transfer
	         // staff list, where only "001" fails.
	         if(!pfInterfaceBean.getResult().equals("000")){
	        	 showMessage(pfInterfaceBean.getErrorDesc());
	         }else{
	        	 
	        	 List<Map<String,Object>> datas=pfInterfaceBean.getListData();
	        	 
	        	 
	        	 //创建listview数据和数据适配器
	        	 SimpleAdapter adapter=new SimpleAdapter(this,datas,R.layout.gis_pf_list_workorder,
	                     new String[] {"orderCode", "address","tacheName","prodName","customerName","ordName"},
	                     new int[]{R.id.pf_workorder_1,R.id.pf_workorder_2,R.id.pf_workorder_3,R.id.pf_workorder_4,R.id.pf_workorder_5,R.id.pf_workorder_ordname});
	        	 listview.setAdapter(adapter);
	        	 listview.setOnItemClickListener(new WorkOrderItemClickListener(this));
	         }
	         
		} catch (Exception e) {
			e.printStackTrace();
			
			// The error is posted to the handler as a separate message instead of being shown
			// inside the catch.
			handler.post(new ShowErrorRunnable(this, e));
		}
		
		// This line is reached on both the success and failure paths because the catch handles
		// every Exception.
		this.hideProgressing();
	}
	
	/**
	 * Title-bar setup with the pending-work-order title; it must follow setContentView.
	 */
	private void initTitle(){
		// title
		RelativeLayout gis_title = (RelativeLayout) this.findViewById(R.id.gis_title);
		TextView textCenter = (TextView)gis_title.findViewById(R.id.textCenter);
		TextView imgvBack = (TextView)gis_title.findViewById(R.id.imgvBack);
		ImageView imageHome = (ImageView) gis_title.findViewById(R.id.imgvLast);
		imageHome.setOnTouchListener(new HomeListener(this));
		imageHome.setVisibility(ImageView.VISIBLE);
		textCenter.setText(R.string.pf_work_order_wait);				
		imgvBack.setOnTouchListener(new BackListener(this));
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_query_work_order, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only delegates to the superclass; no menu item is handled here.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This hides the indicator that WorkOrderItemClickListener shows before opening the detail
		// page, once the user comes back to this list.
		hideProgressing();
	}
	
}
