/*
 * Shows the reasons a work order can be returned for and lets the user pick one. On creation it
 * reads the work order id and order type from the launching Intent and posts a query whose type
 * depends on whether the order type is "1". It parses the reply's "orderList" array into maps and
 * shows each map's errorName and errorCode as a row. Tapping a row passes control to
 * ReturnReasonItemClickListener, whose input dialog leads to ReturnReasonInputListener; that
 * listener reads ordType and this screen's Intent to send the return request.
 */
package cn.com.belrofen.business.view.activity.pf;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryReturnReasonActivity extends PageActivity {
	
	private final static String TAG="QueryReturnReasonActivity";
	/**
	 * Order type taken from the Intent; it is package-visible because ReturnReasonInputListener
	 * reads it later to choose between the fault and the regular return request.
	 */
	String ordType;

	private ListView listview;
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_pf_query_return_reason);
		initTitle();
		listview = (ListView) findViewById(R.id.query_return_reason_list);
		//得到上一个页面传递的参数--工单号
    	Intent intent=this.getIntent();
    	// The user is fetched only to pass to the row click listener, which puts the user's name
    	// and staff id into the return request.
    	AgUser user = getContext().getAgUser();
    	String workOrderId = intent.getStringExtra("workOrderId");
    	ordType=intent.getStringExtra("ordType");
    	Map map=new HashMap();
    	// "1" selects the fault-order reason query; any other value selects the regular reason
    	// query.
    	if(ordType.equals("1")){//故障工单
    		map.put("type", "queryFaultReturnReason");
    	}else{
    		map.put("type", "queryReturnReason");
    	}
    	map.put("workOrderId", workOrderId);
    	
		try {
			 // The whole map is serialized to JSON and sent as the single form field "param".
			 Object[] params=new Object[]{
			    		"param",JsonUtil.toJson(map)
			    	};
			 // doPost returns the reply body as a string, which is parsed below.
			 String responseString=this.remote.doPost(HttpUtil.getAndroidQueryURL(this),params);
			 
			 List<Map<String,Object>> datas=new ArrayList<Map<String,Object>>();
	         
	         JSONObject responseJsonObj=new JSONObject(responseString);
	         // getJSONArray throws when "orderList" is absent, so such a reply ends in the catch
	         // below instead of showing an empty list.
	         JSONArray array=responseJsonObj.getJSONArray("orderList");
	         for(int i=0;i<array.length();i++){
	        	 JSONObject object=array.getJSONObject(i);
	        	 // Each entry becomes a map so SimpleAdapter can look up fields by key;
	        	 // getItemAtPosition later returns the same map, including errorCode, to the click
	        	 // listener.
	        	 Map data=JsonUtil.toMap(object);
	        	 datas.add(data);
	         }
	         
			SimpleAdapter adapter=new SimpleAdapter(this,datas,R.layout.gis_pf_list_workorder,
	                 new String[] { "errorName", "errorCode"},
	                 new int[] { R.id.pf_workorder_1, R.id.pf_workorder_2});
			listview.setAdapter(adapter);
			
			// The click listener is attached only after a successful load, so on failure the list
			// has neither rows nor click handling.
			listview.setOnItemClickListener(new ReturnReasonItemClickListener(this,user));
		} catch (Exception e) {
			e.printStackTrace();
			// A null cause is appended as the text "null".
			showMessage(e.getMessage()+e.getCause());
		}
	}

	/**
	 * Sets up the shared title bar: touch listeners for back and home, a visible home icon and the
	 * screen title; it must run after setContentView because it looks up views in the inflated
	 * layout.
	 */
	private void initTitle() {
		// title
		RelativeLayout gis_title = (RelativeLayout) this.findViewById(R.id.gis_title);
		TextView textCenter = (TextView)gis_title.findViewById(R.id.textCenter);
		TextView imgvBack = (TextView)gis_title.findViewById(R.id.imgvBack);
		ImageView imageHome = (ImageView) gis_title.findViewById(R.id.imgvLast);
		imageHome.setOnTouchListener(new HomeListener(this));
		imageHome.setVisibility(ImageView.VISIBLE);
		textCenter.setText(R.string.pf_return_reason);				
		imgvBack.setOnTouchListener(new BackListener(this));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_query_return_reason, menu);
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hides any progress indicator that is still showing when the screen comes back to the
		// foreground.
		hideProgressing();
	}
}
