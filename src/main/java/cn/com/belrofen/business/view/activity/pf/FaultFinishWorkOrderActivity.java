/*
 * Records the completion result of a fault work order. On creation the intent's "cooperation"
 * extra selects which string array feeds the result pick-list, and touching the result field opens
 * that list. The confirm button validates both fields, builds the request from intent extras, the
 * current user and the two fields, and posts it with HttpUtil. A "000" result sends the user to
 * the work-order query page; other results and errors show a failure message. onResume also hides
 * the progress indicator.
 */
package cn.com.belrofen.business.view.activity.pf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.Util;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.custom.control.CustomDialog;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 故障工单 完工回执
 */
public class FaultFinishWorkOrderActivity extends PageActivity {
	
	/**
	 * Array resources for the two cooperation modes; convertCooperationToResult copies one of them
	 * into text_str_id.
	 */
	private static int ydzj_str=R.array.finish_fault_ydzj;//移动自建
	private static int gdhz_str=R.array.finish_fault_gdhz;//广电合作
	
	private Button button;
	LayoutInflater inflater;
	EditText text;
	EditText comm;
	/**
	 * Static and written only by convertCooperationToResult; a cooperation value that matches
	 * neither label leaves the previous value in place.
	 */
	static int text_str_id;
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_pf_fault_finish_work_order);
		initTitle();
		// Kept in a field so the touch listener can build the dialog with it.
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		text = (EditText) findViewById(R.id.pf_fault_finish_workorder_text);
		comm = (EditText) findViewById(R.id.pf_fault_finish_workorder_comm);
		button = (Button) findViewById(R.id.pf_fault_finish_workorder_button);
		
		button.setText("确定");	
	
		Intent intent = getIntent();
		String cooperation = intent.getStringExtra("cooperation");
		// Called for its side effect on text_str_id, which the result field's touch listener
		// reads; the return value is not used.
		convertCooperationToResult(cooperation);
						
		text.setOnTouchListener(new OnTouchListener() {			
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// text_str_id is read at touch time, not when the listener is created.
						CustomDialog.createSimpleDialog(display, inflater, FaultFinishWorkOrderActivity.this, text_str_id, new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View itemView,
									int position, long id) {
								// Each dialog item is a map, and its "label" value becomes the
								// field text.
								Map item = (Map) parent.getItemAtPosition(position);
								//选中
								text.setText((CharSequence)item.get("label"));
							}
						});
						return true;
					}
					return false;
				}
			});
			
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both checks always run, so an empty form shows both messages before the
					// request is skipped.
					boolean go = true;
					if (Util.empty(text.getText().toString().trim())) {
						showMessage("请选择处理结果");
						go = false;
					}
					if (Util.empty(comm.getText().toString().trim())) {
						showMessage("请输入处理说明");
						go = false;
					}
			        if(go){		
			        	// Shown before the request map is built; answer, fail or onResume hides
			        	// it.
			        	showProgressing("", R.string.gis_progressing);
			        	Intent intent = getIntent();
			        	Map<String,String> map = new HashMap<String,String>();
			        	AgUser agUser=getContext().getAgUser();	 			        	
			        	map.put("type", "finishFaultWorkOrder");
			        	map.put("useName", agUser.getUser_Name());
			        	map.put("workOrderId", intent.getStringExtra("workOrderId"));
			        	map.put("jobId", intent.getStringExtra("jobId"));
			        	map.put("staffId", agUser.getUser_pf_staffid());
			        	// When the intent carries a solutionCode, both its solutionName and
			        	// solutionCode extras are sent; otherwise the typed explanation also
			        	// serves as solutionName and no solutionCode is sent.
			        	if(intent.getStringExtra("solutionCode")==null){
			        		map.put("solutionName", comm.getText().toString().trim());
			        	}else{
				        	map.put("solutionName", intent.getStringExtra("solutionName"));
				        	map.put("solutionCode", intent.getStringExtra("solutionCode"));
			        	}
			        	map.put("faultReasonCode", intent.getStringExtra("faultReasonCode"));
			        	map.put("faultReasonName", intent.getStringExtra("faultReasonName"));							
			        	// The code comes from convertResultToCode applied to the same trimmed
			        	// label that is sent as solveresultName.
			        	map.put("solveresultCode", convertResultToCode(text.getText().toString().trim()));
			        	map.put("solveresultName", text.getText().toString().trim());
			        	map.put("comments", comm.getText().toString().trim());
			        	map.put("operflag", "2");
			    		// The post runs on a worker thread; its answer, or its error, is shown on the UI
			    		// thread, where the result key is read before the progress indicator is hidden.
			    		HttpUtil.postQuery(FaultFinishWorkOrderActivity.this, remote, map, new HttpUtil.IAnswer() {
			    			public void answer(String str) throws Exception {
			    				JSONObject json = new JSONObject(str);
			    				String result = json.getString("result");
			    				hideProgressing();
			    				if (result.equals("000")) {
			    					showMessage("成功,将转跳至工单列表页面");
			    					Page page = new Page(QueryWorkOrderActivity.class.getName(), null);
			    					// The original launching intent is handed to startPage along
			    					// with the target page.
			    					startPage(page , intent);
			    				} else {
			    					showMessage("处理失败," + json.getString("errorDesc"));
			    				}
			    			}

			    			public void fail(Exception e) {
			    				e.printStackTrace();
			    				hideProgressing();
			    				showMessage("处理失败," + e.getMessage() + e.getCause());
			    			}
			    		});
			        }
				}
			});

	}

	/** title */
	private void initTitle() {
		RelativeLayout headerBar = (RelativeLayout) findViewById(R.id.gis_title);
		TextView mText = (TextView) headerBar.findViewById(R.id.textCenter);
		TextView backButton = (TextView) headerBar.findViewById(R.id.imgvBack);
		ImageView lastButton = (ImageView) headerBar.findViewById(R.id.imgvLast);
		lastButton.setOnTouchListener(new HomeListener(this));

		lastButton.setVisibility(View.VISIBLE);
		mText.setText(R.string.pf_falut_work_order_return);
		backButton.setOnTouchListener(new BackListener(this));
	}

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_fault_finish_work_order, menu);
		return true;
	}
	
	@Override
    protected void onResume() {
		super.onResume();
    	// Hides the progress indicator every time the page returns to the foreground.
    	hideProgressing();
	}

	/**
	 * Example: "移动自建" sets text_str_id to finish_fault_ydzj and returns it, and "广电合作" sets
	 * finish_fault_gdhz. Null or any other text changes nothing and returns the earlier value. The
	 * method is static, so the choice is shared across instances.
	 */
	public static int convertCooperationToResult(String cooperation){
		if("移动自建".equals(cooperation) ){		
			text_str_id=ydzj_str;
		}
		if("广电合作".equals(cooperation)){
			text_str_id=gdhz_str;
		}
		
		return text_str_id;
	}

	/**
	 * Maps result labels to codes: "已解决" gives "0", "未解决" and "上门处理" both give "1", "线路施工" gives
	 * "2", "处理完成" gives "3", and anything else gives null. select must not be null, since equals
	 * is called on it; onClick always passes a trimmed string.
	 */
	public static String convertResultToCode(String select) {
		String code = null;
		if (select.equals("已解决")) {			
			code = "0";
		} else if (select.equals("未解决")) {
			code = "1";
		} else if (select.equals("上门处理")) {
			code = "1";
		} else if (select.equals("线路施工")) {
			code = "2";
		} else if (select.equals("处理完成")) {
			code = "3";
		}
		return code;
	}


}
