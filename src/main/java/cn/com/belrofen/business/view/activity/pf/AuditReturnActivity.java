/*
 * Collects an audit result and an explanation for a work order and posts them to the server.
 * Touching the result field opens a pick-list built from R.array.array_audite and writes the
 * chosen label into the field. The confirm button checks both fields, builds a parameter map from
 * the launching intent's extras and the current user, and posts it through HttpUtil with the
 * inherited remote. A "000" result shows a message and opens the work-order query page; any other
 * result or an error shows the failure text.
 */
package cn.com.belrofen.business.view.activity.pf;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.Util;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.custom.control.CustomDialog;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * pf模块：审核退回
 * 
 */
@SuppressLint("WrongViewCast")
public class AuditReturnActivity extends PageActivity {

	protected static final String TAG = "AuditReturnActivity";
	private Button button;
	/**
	 * text holds the audit label, which only the pick-list dialog fills; comm holds the free-text
	 * explanation.
	 */
	CustomEditText text;
	CustomEditText comm;
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_pf_audit_return);
		initTitle();
		text = (CustomEditText) findViewById(R.id.pf_audit_return_text);
		comm = (CustomEditText) findViewById(R.id.pf_audit_return_comm);
		button = (Button) findViewById(R.id.pf_audit_return_button);
		
		button.setText("确定");
		
		// Final so the anonymous touch listener below can use it when building the dialog.
		final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (display.getWidth() * 0.3), (int) (display.getHeight() * 0.06));
		params.width = display.getWidth() * 1;
		// The listener sits on the inner input view of the custom edit text, id gis_ce_inputText,
		// not on the outer control.
		text.findViewById(R.id.gis_ce_inputText).setOnTouchListener(new OnTouchListener() {	
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Only ACTION_DOWN opens the dialog and consumes the event; every other action
				// returns false and passes through.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					CustomDialog.createSimpleDialog(display, inflater, AuditReturnActivity.this, R.array.array_audite, new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View itemView,
								int position, long id) {							
							// Each dialog item is a map whose "label" key holds the shown text,
							// and that text is what goes into the field.
							Map item = (Map) parent.getItemAtPosition(position);
							//选中
							text.setText((String)item.get("label"));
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
				// Both checks always run, so an empty form shows both messages one after the other
				// before the request is skipped.
				boolean go = true;
				if (Util.empty(text.getText().toString().trim())) {
					showMessage("请选择审核结果");
					go = false;
				}
				if (Util.empty(comm.getText().toString().trim())) {
					showMessage("请输入审核说明");
					go = false;
				}
		        if(go){
		        	Intent intent = getIntent();
		        	Map<String,String> map = new HashMap<String,String>();
		        	String ordType = intent.getStringExtra("ordType");
		        	
		        	AgUser agUser=getContext().getAgUser();	
		        	
		        	// Orders that QueryWorkOrderDetailActivity.isPFFaultOrder reports as fault
		        	// orders are posted without a "type" key; every other order type carries
		        	// "auditReturnWorkOrder".
		        	if(!QueryWorkOrderDetailActivity.isPFFaultOrder(ordType)){
				    	map.put("type", "auditReturnWorkOrder");
				    }
				    map.put("useName", agUser.getUser_Name());
				    map.put("workOrderId", intent.getStringExtra("workOrderId"));
		        	map.put("jobId", intent.getStringExtra("jobId"));
		        	map.put("staffId", agUser.getUser_pf_staffid());
		        	// Maps the label back to its request code; a label other than the two handled
		        	// by convertSelectToCode gives null here.
		        	map.put("auditResultFlag", convertSelectToCode(text.getText().toString().trim()));
		        	map.put("comments", comm.getText().toString().trim());
		    		// The indicator stays up until answer or fail hides it.
		    		showProgressing("", R.string.gis_progressing);
		    		// The post runs on a worker thread; its answer, or its error, is shown on the UI
		    		// thread, where the result key is read before the progress indicator is hidden.
		    		HttpUtil.postQuery(AuditReturnActivity.this, remote, map, new HttpUtil.IAnswer() {
		    			public void answer(String str) throws Exception {
		    				JSONObject json = new JSONObject(str);
		    				String result = json.getString("result");
		    				hideProgressing();
		    				if (result.equals("000")) {
		    					showMessage("成功,将转跳至工单列表页面");
		    					Page page = new Page(QueryWorkOrderActivity.class.getName(), null);
		    					// The original launching intent is handed to startPage together
		    					// with the target page.
		    					startPage(page , intent);
		    				} else {
		    					showMessage("处理失败," + json.getString("errorDesc"));
		    				}
		    			}

		    			public void fail(Exception e) {
		    				hideProgressing();
		    				e.printStackTrace();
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
		mText.setText(R.string.pf_return_audit);
		backButton.setOnTouchListener(new BackListener(this));
	}

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_audit_return, menu);
		return true;
	}
	

	/**
	 * Maps the audit labels to request codes: "通过" gives "0", "不通过" gives "-1", and any other text
	 * gives null. Null input also gives null, because equals is called on the literals rather than
	 * on select.
	 */
	public static String convertSelectToCode(String select) {
		String code = null;
		if ("通过".equals(select)) {			
			code = "0";
		} else if ("不通过".equals(select)) {
			code = "-1";
		}
		return code;
	}
}
