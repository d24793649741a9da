/*
 * Shows the solutions for the fault reason picked on the previous screen and passes the chosen one
 * on to FaultFinishWorkOrderActivity. It reads workOrderId, jobId, faultReasonCode and
 * faultReasonName from the launching intent, shows the reason name above the list, and posts a
 * "queryFaultSulation" request that also carries the user's staff id. When the result is "000",
 * each orderList entry becomes a row, followed by a final manual-entry row. A tap writes that
 * row's solutionCode and solutionName into the same intent and starts the finishing screen.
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
import org.json.JSONObject;

public class QueryFaultSulationActivity extends PageActivity {
	private ListView list;
	
	private TextView textView;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {

		setContentView(R.layout.gis_pf_query_fault_sulation);

		initTitle();
		list = (ListView) findViewById(R.id.query_fault_sulation_list);
		
		textView = (TextView) findViewById(R.id.query_fault_sulation_text);

		// Final so the click listener can capture it; this intent gathers extras across the
		// screens, and solutionCode and solutionName are added to it here.
		final Intent intent = getIntent();
		
		AgUser agUser = this.getContext().getAgUser();
		
		String workOrderId = intent.getStringExtra("workOrderId");
		
		String faultReasonCode = intent.getStringExtra("faultReasonCode");
		
        // faultReasonName was put into this intent by the previous screen when its row was tapped.
        textView.setText(intent.getStringExtra("faultReasonName"));
        
		Map<String,String> param = new HashMap<String, String>();
		param.put("type", "queryFaultSulation");
		param.put("workOrderId", workOrderId);
		param.put("jobId", intent.getStringExtra("jobId"));
		param.put("staffId", agUser.getUser_pf_staffid());
		param.put("faultReasonCode", faultReasonCode);
		
		String[] param1 = new String[] { "param", JsonUtil.toJson(param) };
		

		List<Map<String, Object>> list2 = null;
		try {
			String res = this.remote.doPost(HttpUtil.getAndroidQueryURL(this),
					param1);
			// Created before parsing, so if parsing fails the partly filled list is simply
			// dropped.
			list2 = new ArrayList<Map<String, Object>>();
			
			JSONObject obj = new JSONObject(res);
			
			// getString throws if "errorDesc" is missing, so in that case the catch's message is
			// shown instead.
			if(!obj.getString("result").equals("000"))
				this.showMessage("处理失败,"+obj.getString("errorDesc"));
			else{
				// A missing "orderList" throws JSONException, which the catch below handles.
				JSONArray arr = obj.getJSONArray("orderList");
				for (int i = 0; i < arr.length(); i++) {
					// The cast throws ClassCastException for an entry that is not an object; the
					// catch takes any Exception, so this is reported the same way.
					JSONObject obj2 = (JSONObject)arr.get(i);
					Map<String, Object> item = JsonUtil.toMap(obj2);
					
					item.put("label", "解决办法");
					
					list2.add(item);
	
				}
				
				// Appended after the server rows, so it is always the last row. It has no
				// solutionCode.
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("label", "解决办法");
				item.put("solutionName", "手工填写");
				
				list2.add(item);
				
				list.setAdapter(new SimpleAdapter(this, list2,
						R.layout.gis_pf_frame_list_item, new String[] { "label",
								"solutionName" }, new int[] {
								R.id.fs_list_item_port_resrouce_label,
								R.id.fs_list_item_port_resrouce_value }));

				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Map<String, Object> map = (Map<String, Object>) parent
								.getItemAtPosition(position);

						// The cast requires a String value. For the manual-entry row, get returns
						// null, so the solutionCode extra is null.
						String solutionCode = (String) map.get("solutionCode");
						
						intent.putExtra("solutionCode", solutionCode);
						intent.putExtra("solutionName", (String)map.get("solutionName"));
						QueryFaultSulationActivity.this.showProgressing("",R.string.gis_progressing);
						
						Page page = new Page(FaultFinishWorkOrderActivity.class.getName(), null);
						
						startPage(page,intent);
					}
				});

			}
		} catch (Exception e1) {
			e1.printStackTrace();
			// A null message or cause is appended as the text "null".
			showMessage("处理失败,"+e1.getMessage()+e1.getCause());
		}

	}
	
	/**
	 * Sets up the title bar: home on the right image, back on the left text, and the solution
	 * screen's title in the centre. It needs the layout set first.
	 */
	private void initTitle(){
		RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.gis_title);
		TextView titleText = (TextView) relativeLayout.findViewById(R.id.textCenter);
		TextView titleLeft = (TextView) relativeLayout.findViewById(R.id.imgvBack);
		ImageView titleRight = (ImageView) relativeLayout.findViewById(R.id.imgvLast);
		titleRight.setOnTouchListener(new HomeListener(this));
		titleRight.setVisibility(View.VISIBLE);
		titleText.setText(R.string.pf_fault_sulation);
		titleLeft.setOnTouchListener(new BackListener(this));
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_query_fault_sulation, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the progress indicator that was shown when a solution was tapped, once the user
		// returns here.
		hideProgressing();
	}
	
}
