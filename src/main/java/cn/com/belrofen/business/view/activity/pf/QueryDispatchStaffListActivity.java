/*
 * Lists the staff a work order can be dispatched to and sends the dispatch once the user confirms
 * a choice. The ordType extra, tested with QueryWorkOrderDetailActivity.isPFFaultOrder, selects
 * the fault or regular request type both for the staff query and for the later dispatch call. The
 * staff query must return result "000". Each orderList entry is given the response's top-level job
 * and organisation fields and shown as a four-column row. Confirming a row posts the dispatch
 * using the user's staff id, the intent's workOrderId and jobId, and the row's ids; on success
 * QueryWorkOrderActivity opens.
 */
package cn.com.belrofen.business.view.activity.pf;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryDispatchStaffListActivity extends PageActivity {
	private ListView listView;
	/**
	 * Read once in onCreateActivity and read again inside the confirm thread, so both requests
	 * pick the same fault-or-regular type.
	 */
	String ordType;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {

		setContentView(R.layout.gis_pf_query_dispatch_staff_list);
		initTitle();
		listView = (ListView) findViewById(R.id.query_dispatch_staff_list);

		Intent intent = getIntent();
		
		String workOrderId = intent.getStringExtra("workOrderId");
		
		ordType=intent.getStringExtra("ordType");
		
		Map<String, String> param = new HashMap<String, String>();
		
		if(QueryWorkOrderDetailActivity.isPFFaultOrder(ordType)){
			param.put("type", "queryDispatchFaultStaffList");
		}else{
			param.put("type", "queryDispatchStaffList");
		}
		
		param.put("workOrderId", workOrderId);

		try {
			// The field name "param" and the JSON-encoded map are passed here as separate
			// arguments.
			String res = this.remote.doPost(HttpUtil.getAndroidQueryURL(this),
					"param",JsonUtil.toJson(param));
			
			JSONObject retObj = new JSONObject(res);
			
			// getString throws if "result" is absent, which lands in the JSONException catch. Any
			// other code shows the server's errorDesc, or fallback text ending in the workOrderId,
			// and leaves the list empty.
			if (!retObj.getString("result").equals("000")) {
				
				this.showMessage(retObj.optString("errorDesc","处理失败,请联系管理员:"+workOrderId));
				
				return;
			}

			JSONArray arr = retObj.optJSONArray("orderList");
			
			// optJSONArray returns null when "orderList" is missing or is not an array; then only
			// a message is shown and no adapter is set.
			if(arr==null) this.showMessage("没有查询到数据");
			else{
				
				List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
				
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					
					Map<String, Object> map = JsonUtil.toMap(obj);
					
					// These four values come from the response's top level, not from the entry, so
					// every row carries the same job and organisation. A missing key throws and
					// abandons the whole list.
					map.put("jobId", retObj.getString("jobId"));
					map.put("jobName", retObj.getString("jobName"));
					
					map.put("orgName", retObj.getString("orgName"));
					map.put("orgId", retObj.getString("orgId"));
					list2.add(map);
				}

				// The columns pair up by index: staffName, jobName, orgName and mobile fill
				// pf_workorder_1 to pf_workorder_4.
				listView.setAdapter(new SimpleAdapter(this, list2,
						R.layout.gis_pf_list_workorder, new String[] {
								"staffName", "jobName", "orgName",
								"mobile" }, new int[] { R.id.pf_workorder_1,
								R.id.pf_workorder_2, R.id.pf_workorder_3,
								R.id.pf_workorder_4 }));

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						final Map<String, Object> item = (Map<String, Object>) parent
								.getItemAtPosition(position);
						
						// Calling toString throws if the entry has no staffName.
						String staffName = item.get("staffName").toString();
						
						// The thread's run body holds the dispatch request. The row map is final
						// so that run can read the chosen row.
						showConfirmDialog("确定选择 "+staffName+"?", new Thread(){

							@Override
							public void run() {
								
								AgUser agUser = getContext().getAgUser();
								
								Map<String, Object> param = new HashMap<String, Object>();
								
								if(QueryWorkOrderDetailActivity.isPFFaultOrder(ordType)){
									param.put("type", "faultDispatchWorkOrder");
								}else{
									param.put("type", "dispatchWorkOrder");
								}
								
								// workOrderId and jobId are re-read from this activity's intent,
								// so the launching screen must have supplied them. staffId is the
								// logged-in user's id, and the dispatch ids come from the chosen
								// row.
								param.put("workOrderId", getIntent().getStringExtra("workOrderId"));
								param.put("staffId", agUser.getUser_pf_staffid());
								param.put("jobId", getIntent().getStringExtra("jobId"));
								param.put("dispatchStaffId",item.get("staffId"));
								// The row's jobId is the top-level response value written into
								// every entry above, replacing any jobId the entry had.
								param.put("dispatchJobId",item.get("jobId"));
								param.put("dispatchStaffJobId",item.get("staffJobId"));
								
								try {
									String res = remote.doPost(HttpUtil.getAndroidQueryURL(QueryDispatchStaffListActivity.this),
											"param",JsonUtil.toJson(param));
									
									JSONObject obj = new JSONObject(res);
									
									// Any result other than "000" counts as failure here. Only
									// "000" is treated as success.
									if(!obj.getString("result").equals("000"))
									    showMessage(obj.optString("errorDesc","处理失败,请联系管理员"));
									else{
										Page page = new Page(QueryWorkOrderActivity.class.getName(),null);
										// The same intent is passed on, so workOrderId, jobId and
										// ordType reach the work-order list.
										startPage(page,getIntent());
										showMessage("分派成功,转跳至工单列表界面");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									showMessage("处理失败:"+e.getMessage()+e.getCause());
								} catch (InterruptedException e) {
									// An interruption is only printed; the user sees no message.
									e.printStackTrace();
								}
							}
							
						});
					}
				});
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
			showMessage(e1.getMessage()+e1.getCause());
		} catch (InterruptedException e) {
			// As in the dispatch thread, an interruption here only prints the stack trace and
			// shows nothing.
			e.printStackTrace();
		}

	}
	
	/**
	 * Sets up the title bar: home on the right image, back on the left text, and this screen's
	 * title in the centre. It must run after setContentView.
	 */
	private void initTitle(){
		RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.gis_title);
		TextView titleText = (TextView) relativeLayout.findViewById(R.id.textCenter);
		TextView titleLeft = (TextView) relativeLayout.findViewById(R.id.imgvBack);
		ImageView titleRight = (ImageView) relativeLayout.findViewById(R.id.imgvLast);
		titleRight.setOnTouchListener(new HomeListener(this));
		titleRight.setVisibility(View.VISIBLE);
		titleText.setText(R.string.pf_dispatch_staff_list);
		titleLeft.setOnTouchListener(new BackListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_query_dispatch_staff_list,
				menu);
		return true;
	}
}
