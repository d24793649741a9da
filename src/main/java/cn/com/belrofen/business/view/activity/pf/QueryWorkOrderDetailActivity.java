/*
 * Fetches one work order's details from the server, shows them as a list of labelled fields, and
 * offers up to eight action buttons whose visibility comes from a comma-separated code list.
 * onCreateActivity wires the buttons and title bar, then initDate posts a detail query, fills the
 * list and copies server values onto the launching intent. That intent is kept in a field and
 * handed to every page opened from onClick, so later screens read the order id, job id and copied
 * extras from it. Buttons 0 and 1 post accept and finish requests directly; the others navigate to
 * follow-up pages.
 */
package cn.com.belrofen.business.view.activity.pf;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.base.activity.AbstractActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryWorkOrderDetailActivity extends PageActivity implements OnClickListener {

	
	private static final String TAG = "QueryWorkOrderDetailActivity";
	private ListView listView;
	public static final String COOPERATION_YDZJ = "移动自建";
	public static final String COOPERATION_GDHZ = "广电合作";
	
	/**
	 * Read from the launch intent in initDate; "1" marks a fault order and switches request types
	 * and target pages.
	 */
	String ordType;
	/**
	 * The launching intent, enriched by initDate and forwarded unchanged to every page started
	 * from this screen.
	 */
	public Intent intent;
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_pf_query_work_order_detail);

		listView = (ListView) findViewById(R.id.pfworkorder_list);
		initComponent();
		initTitle();
		intent = this.initDate();
		
		// Read after initDate because initDate overwrites "buttonValue" with the server's value,
		// or "" when the response has none.
		String buttonStr = intent.getStringExtra("buttonValue");
		
		// Example: "0,2,5" shows btn_0, btn_2 and btn_5; empty segments such as in "0,,3" are
		// skipped, and codes outside 0 to 7 match no case and show nothing.
		if(buttonStr!=null && !"".equals(buttonStr)){
			String[] buttons = buttonStr.split(",");
			for(String button:buttons){
				if(button!=null && !"".equals(button)){
					switch (Integer.valueOf(button).intValue()) {
					case 0: btn_0.setVisibility(View.VISIBLE); break;
					case 1: btn_1.setVisibility(View.VISIBLE); break;
					case 2: btn_2.setVisibility(View.VISIBLE); break;
					case 3: btn_3.setVisibility(View.VISIBLE); break;
					case 4: btn_4.setVisibility(View.VISIBLE); break;
					case 5: btn_5.setVisibility(View.VISIBLE); break;
					case 6: btn_6.setVisibility(View.VISIBLE); break;
					case 7: btn_7.setVisibility(View.VISIBLE); break;
					}
				}
				
				
			}
		}
	}

	/**
	 * Posts the detail query, fills the list view and returns the same intent it stored in the
	 * field, with server values added.
	 */
	private Intent initDate(){

		intent = this.getIntent();
		AgUser user = this.getContext().getAgUser();
		String workOrderId = intent.getStringExtra("workOrderId");
		ordType = intent.getStringExtra("ordType");
		Map<String,Object> map=new HashMap<String,Object>();

		if(ordType.equals("1")){
			map.put("type", "queryFaultWorkOrderDetail");
		} else {
			map.put("type", "queryWorkOrderDetail");
		}
		
		map.put("workOrderId",workOrderId);
		map.put("jobId", intent.getStringExtra("jobId"));
		map.put("staffId",user.getUser_pf_staffid());
		map.put("ordType", ordType);
		String paramjson=JsonUtil.toJson(map);
		// Sent as one named parameter "param" whose value is the JSON of the map.
		Object[] params = { "param", paramjson };
		try {
			String response = remote.doPost(HttpUtil.getAndroidQueryURL(this),
					params);
			// Progress is hidden as soon as the response arrives, before parsing, so a parse
			// failure still clears it.
			this.hideProgressing();
			List<Map<String, Object>> presults = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(response);
			JSONArray jsonArray = jsonObject.getJSONArray("orderList");
			
			// optString gives "" when absent, while the three getString calls throw if a key is
			// missing, which skips the list and lands in the catch.
			intent.putExtra("buttonValue", jsonObject.optString("buttonValue"));
			intent.putExtra("accessMode", jsonObject.getString("accessType"));
			intent.putExtra("accountNumber", jsonObject.getString("accountNumber"));
			intent.putExtra("cooperation", jsonObject.getString("cooperation"));
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject order = (JSONObject) jsonArray.get(i);
				Map<String, Object> result = JsonUtil.toMap(order);

				// Added to each order's map so it is labelled and listed like any other field.
				result.put("buttonName", jsonObject.optString("buttonName", ""));
				// Each key of each order becomes at most one row: its label comes from properties,
				// passed through Crypt.getProperty. Example: two orders with three labelled keys
				// each give six rows, in order-by-order sequence.
				Object[] obj = result.keySet().toArray();
				for (int j = 0; j < obj.length; j++) {
					Map<String, Object> presult = new HashMap<String, Object>();
					String key = (String) obj[j];
					String lable = properties.getProperty(key, null);
					lable = Crypt.getProperty(lable);
					// only fields with a configured label are listed
					if (lable != null) {
						presult.put("lable", lable);
						presult.put("value", result.get(key));
						presults.add(presult);
					}
				}
			}
	        WindowManager wm = this.getWindowManager();
	        int width = (int)(wm.getDefaultDisplay().getWidth() * 1.04);
			// Binds each row's "lable" and "value" entries to the label and value text views of
			// the item layout.
			SimpleAdapter adapter = new SimpleAdapter(this, presults,
					R.layout.gis_pf_detail_list_item, 
					new String[] { "lable", "value" },
					new int[] {
						    R.id.fs_list_item_port_resrouce_label,
					        R.id.fs_list_item_port_resrouce_value}
					);
			listView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			// The message joins the exception text and its cause; the intent is still returned so
			// onCreateActivity goes on.
			this.showMessage(e.getMessage()+e.getCause());
		}
		
		return intent;
	}

	private Button btn;
	private Button btn_0;
	private Button btn_1;
	private Button btn_2;
	private Button btn_3;
	private Button btn_4;
	private Button btn_5;
	private Button btn_6;
	private Button btn_7;
	/**
	 * Registers this activity as click handler and one shared touch listener on buttons 0 to 7;
	 * which of them show is decided later in onCreateActivity.
	 */
	private void initComponent(){
		btn=(Button)findViewById(R.id.pf_query_work_order_detail_btn);
		btn_0=(Button)findViewById(R.id.pf_query_work_order_detail_btn_0);
		btn_1=(Button)findViewById(R.id.pf_query_work_order_detail_btn_1);
		btn_2=(Button)findViewById(R.id.pf_query_work_order_detail_btn_2);
		btn_3=(Button)findViewById(R.id.pf_query_work_order_detail_btn_3);
		btn_4=(Button)findViewById(R.id.pf_query_work_order_detail_btn_4);
		btn_5=(Button)findViewById(R.id.pf_query_work_order_detail_btn_5);
		btn_6=(Button)findViewById(R.id.pf_query_work_order_detail_btn_6);
		btn_7=(Button)findViewById(R.id.pf_query_work_order_detail_btn_7);
		
		btn_0.setOnClickListener(this);
		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		btn_3.setOnClickListener(this);
		btn_4.setOnClickListener(this);
		btn_5.setOnClickListener(this);
		btn_6.setOnClickListener(this);
		btn_7.setOnClickListener(this);
		
		btn_0.setOnTouchListener(buttonTouchListener);
		btn_1.setOnTouchListener(buttonTouchListener);
		btn_2.setOnTouchListener(buttonTouchListener);
		btn_3.setOnTouchListener(buttonTouchListener);
		btn_4.setOnTouchListener(buttonTouchListener);
		btn_5.setOnTouchListener(buttonTouchListener);
		btn_6.setOnTouchListener(buttonTouchListener);
		btn_7.setOnTouchListener(buttonTouchListener);
	}

	/**
	 * Sets the title text, shows the home icon and attaches home and back handlers to the title
	 * bar.
	 */
	private void initTitle() {
		RelativeLayout navigationbarControlView = (RelativeLayout) findViewById(R.id.gis_title);
		TextView text = (TextView) navigationbarControlView
				.findViewById(R.id.textCenter);

		TextView imgvBack = (TextView) navigationbarControlView
				.findViewById(R.id.imgvBack);
		ImageView imgvLast = (ImageView) navigationbarControlView
				.findViewById(R.id.imgvLast);
		imgvLast.setOnTouchListener(new HomeListener(this));
		imgvLast.setVisibility(View.VISIBLE);
		text.setText(R.string.pf_work_order_detail);
		imgvBack.setOnTouchListener(new BackListener(QueryWorkOrderDetailActivity.this));
	}

	@Override
	public void onClick(View v) {
		// Final so the dialog callback for btn_1 can read it.
		final AgUser user = this.getContext().getAgUser();
		String buttonStr = intent.getStringExtra("buttonValue");
		
		try {
			// Progress is shown for every button; it is hidden on failure paths, after opening the
			// dialog, in onResume and on back press.
			this.showProgressing("",R.string.gis_progressing);
			new Page(QueryDispatchStaffListActivity.class.getName(), null);
			if (v == btn_0) {
				Map<String,Object> map=new HashMap<String,Object>();
				if(isPFFaultOrder(ordType)){
					map.put("type", "getFaultOrder");
				} else {
					map.put("type", "getWorkOrder");
				}
				map.put("useName",user.getUser_Name());
				map.put("workOrderId",intent.getStringExtra("workOrderId"));
				map.put("jobId", intent.getStringExtra("jobId"));
				map.put("staffId",user.getUser_pf_staffid());
				String paramjson=JsonUtil.toJson(map);
				String response = remote.doPost(HttpUtil.getAndroidQueryURL(this),
						"param", paramjson);
				JSONObject jsonObject = new JSONObject(response);

				// "000" is the success code; any other result shows the server's errorDesc.
				if (jsonObject.getString("result").equals("000")) {
					this.showMessage("处理成功,将转跳至工单列表页面");
					Page page = new Page(QueryWorkOrderActivity.class.getName(), null);
					this.startPage(page, intent);
				} else {
					this.hideProgressing();
					this.showMessage("处理失败,"+jsonObject.getString("errorDesc"));
				}
			} else if (v == btn_1) {
				
				// The callback runs later with the typed text, sends it as "comments" and returns
				// a success or failure message string.
				this.showInputDialog("工单处理结果描述", "工单处理结果", new AbstractActivity.IUserInput() {
					public String action(String input) {
						String str = "";
						try {
							Map<String, Object> map = new HashMap<String, Object>();
							if(isPFFaultOrder(ordType)){
								map.put("type", "finishFaultWorkOrder");
							} else {
								map.put("type", "finishWorkOrder");
							}
							map.put("useName", user.getUser_Name());
							map.put("workOrderId", intent.getStringExtra("workOrderId"));
							map.put("jobId", intent.getStringExtra("jobId"));
							map.put("staffId", user.getUser_pf_staffid());
							map.put("comments", input);
							String paramjson = JsonUtil.toJson(map);
							String response = remote.doPost(HttpUtil.getAndroidQueryURL(QueryWorkOrderDetailActivity.this),
											"param", paramjson);
							JSONObject jsonObject = new JSONObject(response);

							if (jsonObject.getString("result").equals("000")) {
								str = "成功回单,将转跳至工单列表页面";
								Page page = new Page(
										QueryWorkOrderActivity.class.getName(),
										null);
								startPage(page, intent);
							} else {
								str = "处理失败,"+jsonObject.getString("errorDesc");
							}
						} catch (Exception e) {
							e.printStackTrace();
							str = "回单失败,"+e.getMessage()+e.getCause();
						}
						return str;
					}

				});

				
				// Hidden right after the dialog opens, since the finish request only runs once the
				// user submits input.
				hideProgressing();
			} else if (v == btn_2) {
				Page page = new Page(QueryDispatchStaffListActivity.class.getName(),
						null);
				// The dispatch staff page is opened from a new thread through DispatchStaffList
				// rather than directly.
				new Thread(DispatchStaffList).start();
			} else if (v == btn_3) {
				Page page = new Page(QueryTranStaffListActivity.class.getName(),
						null);
				
				startPage(page, intent);
			} else if (v == btn_4) {
				Page page;
				// Fault orders open the fault return page; others open the return-reason page.
				if(isPFFaultOrder(ordType)){
					page = new Page(ReturnFaultWorkOrderActivity.class.getName(),
							null);
				} else {
					page = new Page(QueryReturnReasonActivity.class.getName(),
							null);
				}
				
				startPage(page, intent);
			} else if (v == btn_5) {
				Page page = new Page(AuditReturnActivity.class.getName(), null);
				startPage(page, intent);
			} else if (v == btn_6) {
				Page page = new Page(HandleFaultOrderActivity.class.getName(), null);
				startPage(page, intent);
			} else if (v == btn_7) {
				Page page = new Page(HandleFaultOrderActivity.class.getName(), null);
				startPage(page, intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.hideProgressing();
			this.showMessage("处理失败,"+e.getMessage()+e.getCause());
		}
	}

	/**
	 * Starts the dispatch staff list page with the shared intent; started from btn_2's branch.
	 */
	Runnable DispatchStaffList = new Runnable() {
		
		public void run() {
			Page page = new Page(QueryDispatchStaffListActivity.class.getName(),
					null);
			startPage(page, intent);
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears progress left by onClick branches that navigate on success without hiding it.
		this.hideProgressing();
	}

	/**
	 * Darkens the pressed button on down and restores it on up; returning false lets the click
	 * still reach onClick.
	 */
	OnTouchListener buttonTouchListener = new OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.drawable.gis_button_blue_dark);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.drawable.gis_button_blue);
				break;
			}
			return false;
		}
		
	};

	@Override
	public void onBackPressed() {
		this.hideProgressing();
		super.onBackPressed();
	}
	
	/**
	 * True only for exactly "1"; null or any other value gives false.
	 */
	public static boolean isPFFaultOrder(String ordType){
		return "1".equals(ordType);
	}
}
