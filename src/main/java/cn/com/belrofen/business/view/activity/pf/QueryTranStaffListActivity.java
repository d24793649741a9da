/*
 * Lists the staff that a work order can be transferred to. On creation it posts a
 * "queryTranStaffList" request for the work order id from the Intent. For any result other than
 * "001", it turns each "orderList" entry into a row map stamped with the reply's top-level job and
 * org fields. Each row shows staffName, jobName, orgName and mobile. Tapping a row goes to
 * StaffItemClickListener, which asks for confirmation and builds a TransferWorkOrderThread; that
 * thread reads workOrderId and jobId from this screen's Intent.
 */
package cn.com.belrofen.business.view.activity.pf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryTranStaffListActivity extends PageActivity {
	
	private ListView listView;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_pf_query_tran_staff_list);
		initTitle();
		listView = (ListView) findViewById(R.id.query_tran_staff_list);
		
		Intent intent = this.getIntent();
		
		String workOrderId = intent.getStringExtra("workOrderId");
    	Map map=new HashMap();
    	map.put("type", "queryTranStaffList");
    	map.put("workOrderId", workOrderId);
    	
		try {			
			// This doPost overload takes the field name and value directly instead of an Object
			// array.
			String responseString = this.remote.doPost(HttpUtil.getAndroidQueryURL(this), "param",
					JsonUtil.toJson(map));
	         
	        JSONObject responseJsonObj = new JSONObject(responseString);
	        // getString throws when "result" is missing, so such a reply is handled by the
	        // JSONException branch.
	        String result = responseJsonObj.getString("result");
	        // Only "001" counts as failure here; every other result value, not just "000", is
	        // treated as success.
	        if(result.equals("001")){//失败
	        	// When the reply carries no errorDesc, a default text ending with the work order
	        	// id is shown.
	        	showMessage(responseJsonObj.optString("errorDesc", "处理失败,请联系管理员:" + workOrderId));
	        }else{
	        	 // optJSONArray returns null instead of throwing when the key is absent or not an
	        	 // array, and the null check turns that into the no-data message.
	        	 JSONArray array = responseJsonObj.optJSONArray("orderList");
		         if (array != null) {
    	        	 List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
    	        	 for(int i=0;i<array.length();i++){
    		        	 JSONObject object = array.getJSONObject(i);
    		        	 Map data = JsonUtil.toMap(object);
    		        	 // These four values come from the reply's top level, so every row gets
    		        	 // the same job and org, and put replaces any per-entry value under the
    		        	 // same key. If any of the four is missing, getString throws and no list
    		        	 // is shown.
    		        	 data.put("jobId", responseJsonObj.getString("jobId"));
    		        	 data.put("jobName", responseJsonObj.getString("jobName"));
    		        	 data.put("orgName", responseJsonObj.getString("orgName"));
    		        	 data.put("orgId", responseJsonObj.getString("orgId"));
    		        	 datas.add(data);
    		         }

    				// Four row fields are bound in order to the first four text views of the
    				// shared row layout.
    				SimpleAdapter adapter = new SimpleAdapter(this, datas, R.layout.gis_pf_list_workorder,
    		                 new String[] {"staffName", "jobName","orgName","mobile"},
    		                 new int[]{R.id.pf_workorder_1,R.id.pf_workorder_2,R.id.pf_workorder_3,R.id.pf_workorder_4});
    				listView.setAdapter(adapter);
    				
    				listView.setOnItemClickListener(new StaffItemClickListener(this));
		        }else{
		        	showMessage("没有查询到数据");
		        }
	        }
		} catch (JSONException e) {
			e.printStackTrace();
			showMessage(e.getMessage()+e.getCause());
		} catch (InterruptedException e) {
			// An interrupted request is only logged; no message is shown and the list stays empty.
			e.printStackTrace();
		}
	}
	
	/**
	 * Same title-bar setup as the other list screens, with the transfer-staff title; it needs the
	 * layout set first.
	 */
	private void initTitle(){
		// title
		RelativeLayout gis_title = (RelativeLayout) this.findViewById(R.id.gis_title);
		TextView textCenter = (TextView)gis_title.findViewById(R.id.textCenter);
		TextView imgvBack = (TextView)gis_title.findViewById(R.id.imgvBack);
		ImageView imageHome = (ImageView) gis_title.findViewById(R.id.imgvLast);
		imageHome.setOnTouchListener(new HomeListener(this));
		imageHome.setVisibility(ImageView.VISIBLE);
		textCenter.setText(R.string.pf_tran_staff);				
		imgvBack.setOnTouchListener(new BackListener(this));
	}

}
