/*
 * Shows the fault reasons for one work order and lets the user pick one before looking up
 * solutions. On creation it posts a "queryFaultReason" request with the launching intent's
 * workOrderId, turns each orderList entry of the response into a map, and binds a fixed label plus
 * faultReasonName to the list rows. Tapping a row copies that reason's name and code into the same
 * intent and starts QueryFaultSulationActivity with it, so the earlier extras travel on. The
 * progress indicator shown before navigating is hidden again in onResume.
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
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HandleFaultOrderActivity extends PageActivity {
	private ListView list;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_pf_handle_fault_order);
		initTitle();
		list = (ListView) findViewById(R.id.handle_fault_order_list);
		// Final so the click listener below can capture it; extras added on a tap go onto this
		// launching intent, which also carries workOrderId and whatever else earlier screens put
		// there.
		final Intent intent = getIntent();
		String workOrderId = intent.getStringExtra("workOrderId");
		
		Map<String,String> param = new HashMap<String,String>();
		param.put("type", "queryFaultReason");
		param.put("workOrderId", workOrderId);
		
		// The post body is a name/value pair: the field name "param" followed by the JSON-encoded
		// request map.
		String[] param1 = new String[]{"param",JsonUtil.toJson(param)};

		try {
			// The request runs synchronously inside onCreateActivity, and every failure in the try
			// block, including parsing, ends in the catch below.
			String res = this.remote.doPost(HttpUtil.getAndroidQueryURL(this),
					param1);
			List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
			// No result code is checked here; a response without an "orderList" array throws
			// JSONException and reaches the catch, leaving the list without an adapter.
			JSONArray arr = new JSONObject(res).getJSONArray("orderList");

			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				Map<String, Object> map = JsonUtil.toMap(obj);
				// The level is rewritten with a fixed text prefix; a missing level becomes the
				// prefix followed by "null" through string concatenation.
				map.put("faultReasonLevel", "故障级别:"+map.get("faultReasonLevel"));
				map.put("label", "故障原因");
				list2.add(map);
			}

			// The from and to arrays pair up by index: "label" fills the label view and
			// "faultReasonName" fills the value view.
			list.setAdapter(new SimpleAdapter(this, list2,
					R.layout.gis_pf_frame_list_item, new String[] { "label",
							"faultReasonName" }, new int[] {
							R.id.fs_list_item_port_resrouce_label,
							R.id.fs_list_item_port_resrouce_value }));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Map<String, Object> map = (Map<String, Object>) parent
							.getItemAtPosition(position);
					// String.valueOf turns a missing value into the text "null" rather than
					// throwing.
					intent.putExtra("faultReasonName",
							String.valueOf(map.get("faultReasonName")));
					intent.putExtra("faultReasonCode",
							String.valueOf(map.get("faultReasonCode")));
					
					showProgressing("",R.string.gis_progressing);
					Page page = new Page(QueryFaultSulationActivity.class.getName(), null);
					startPage(page,intent);
				}
			});

		} catch (Exception e1) {
			e1.printStackTrace();
			// A null cause is appended as the text "null".
			showMessage(e1.getMessage()+e1.getCause());
		}

	}
	
	/**
	 * Wires the shared title bar: the right image goes home, the left text goes back, and the
	 * centre shows this screen's title. It looks views up in the inflated layout, so it must run
	 * after setContentView.
	 */
	private void initTitle(){
		RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.gis_title);
		TextView titleText = (TextView) relativeLayout.findViewById(R.id.textCenter);
		TextView titleLeft = (TextView) relativeLayout.findViewById(R.id.imgvBack);
		ImageView titleRight = (ImageView) relativeLayout.findViewById(R.id.imgvLast);
		titleRight.setOnTouchListener(new HomeListener(this));
		titleRight.setVisibility(View.VISIBLE);
		titleText.setText(R.string.pf_fault_deal);
		titleLeft.setOnTouchListener(new BackListener(this));
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_handle_fault_order, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the progress indicator that was shown when a row was tapped, once the user comes
		// back to this screen.
		hideProgressing();
	}
	
}
