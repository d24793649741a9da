/*
 * Collects the reason for sending a work order back or rescheduling it, and posts that reason to
 * the server. onCreateActivity reads the current user and the order's tacheName from the launching
 * intent and seeds a Calendar with the current time. initComponent then shows either a radio group
 * with date and time rows or a set of advice fields, depending on which phrase tacheName contains.
 * The date and time pickers write only into two text views. On submit, setInfoForSubmit gathers
 * those views, the advice fields and the comments into one map, posts it as JSON, and either opens
 * the work order query page or shows the server's errorDesc.
 */
package cn.com.belrofen.business.view.activity.pf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 退单登陆页面
 * 
 */
public class ReturnFaultWorkOrderActivity extends PageActivity implements View.OnClickListener {

	private static final String TAG = "ReturnFaultWorkOrderActivity";
	private Button btn;
	/**
	 * v1, v2 and v3 are shown and hidden together with the radio group, the date row, the time row
	 * and the advice rows.
	 */
	private View v1, v2, v3;
	RadioButton r0, r1;
	LinearLayout appdatell, appdatetimell, advisell, advise_company_ll;
	private RadioGroup rg;
	private TextView appdate_tv, appdate_time_tv;
	private EditText comments, advise_et1, advise_et2;
	/**
	 * Holds the time at which the page was created and supplies both the initial text and the
	 * picker defaults. Picked values are never written back to it, so reopening a picker starts
	 * from the creation time again, not from the last choice.
	 */
	private Calendar calendar;
	/**
	 * Kept because setInfoForSubmit reads the workOrderId and jobId extras from it and passes it
	 * on to startPage.
	 */
	private Intent intent = null;
	private AgUser user = null;
	private String ordType = null;
	/**
	 * Decides both which rows are visible and which submit branch runs. A value that contains
	 * neither phrase leaves every optional row as the layout defines it, and pressing submit then
	 * posts nothing.
	 */
	private String tacheName = null;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_pf_return_fault_work_order);
		// 工具栏
		initTitle();
		intent = this.getIntent();
		user = getContext().getAgUser();
		ordType = intent.getStringExtra("ordType");
		tacheName = intent.getStringExtra("tacheName");
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		initComponent();
	}

	private void initComponent() {
		rg = (RadioGroup) findViewById(R.id.return_fault_type_rg);
		r0 = (RadioButton) findViewById(R.id.return_fault_type_radio_0);
		r1 = (RadioButton) findViewById(R.id.return_fault_type_radio_1);
		v1 = findViewById(R.id.v_1);
		v2 = findViewById(R.id.v_2);
		v3 = findViewById(R.id.v_3);
		appdatell = (LinearLayout) findViewById(R.id.pf_return_fault_work_order_appdate_ll);
		appdate_tv = (TextView) findViewById(R.id.appdate_value_tv);
		appdatetimell = (LinearLayout) findViewById(R.id.pf_return_fault_work_order_appdate_time_ll);
		appdate_time_tv = (TextView) findViewById(R.id.appdate_time_value_tv);
		advisell = (LinearLayout) findViewById(R.id.pf_return_fault_work_order_advise_ll);
		advise_et1 = (EditText) findViewById(R.id.advise_1_et);
		advise_company_ll = (LinearLayout) findViewById(R.id.pf_return_fault_work_order_advise_company_ll);
		advise_et2 = (EditText) findViewById(R.id.advise_2_et);
		comments = (EditText) findViewById(R.id.pf_return_fault_work_order_comments);
		appdate_tv.setOnClickListener(this);
		appdate_time_tv.setOnClickListener(this);
		// Calendar months are zero-based, hence the +1. Nothing is zero-padded, so the fifth of
		// March shows as year-3-5.
		appdate_tv.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
		// Minutes are not padded either, so 9:05 shows as "9:5". This exact text is later sent
		// inside appDate.
		appdate_time_tv.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
		btn = (Button) findViewById(R.id.pf_return_fault_work_order_btn);
		btn.setOnClickListener(this);
		// On-site handling offers a choice between rescheduling and returning the order. The date
		// and time rows are shown first, matching the reschedule option.
		if (!"".equals(tacheName) && tacheName.indexOf("上门处理") >= 0) {// 改约/退单
			rg.setVisibility(View.VISIBLE);// 单选控件
			v1.setVisibility(View.VISIBLE);// 上门处理
			appdatell.setVisibility(View.VISIBLE);// 上门处理
			v2.setVisibility(View.VISIBLE);// 上门处理
			appdatetimell.setVisibility(View.VISIBLE);// 上门处理
		} else if (!"".equals(tacheName) && tacheName.indexOf("故障处理") >= 0) {// 退单/工单分派
			advisell.setVisibility(View.VISIBLE);// 工单归类或分派建议
			v3.setVisibility(View.VISIBLE);// 故障处理
			advise_company_ll.setVisibility(View.VISIBLE);// 故障处理
		}
		// Registered whatever tacheName is. Choosing r0 (reschedule) shows the date and time rows
		// and hides the advice rows, and choosing r1 (return) does the reverse.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (group.getCheckedRadioButtonId() == r0.getId()) {
					// 上门处理—改约
					appdatell.setVisibility(View.VISIBLE);
					v2.setVisibility(View.VISIBLE);
					appdatetimell.setVisibility(View.VISIBLE);
					advisell.setVisibility(View.GONE);
					v3.setVisibility(View.GONE);
					advise_company_ll.setVisibility(View.GONE);
				} else if (group.getCheckedRadioButtonId() == r1.getId()) {
					// 上门处理—退单
					appdatell.setVisibility(View.GONE);
					v2.setVisibility(View.GONE);
					appdatetimell.setVisibility(View.GONE);
					advisell.setVisibility(View.VISIBLE);
					v3.setVisibility(View.VISIBLE);
					advise_company_ll.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Wires the shared title bar: a back text, a visible home icon and the return reason title.
	 */
	private void initTitle() {
		RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.gis_title);
		TextView textCenter = (TextView) rl_title.findViewById(R.id.textCenter);
		TextView textBack = (TextView) rl_title.findViewById(R.id.imgvBack);
		ImageView imgvLast = (ImageView) rl_title.findViewById(R.id.imgvLast);
		imgvLast.setOnTouchListener(new HomeListener(this));
		imgvLast.setVisibility(View.VISIBLE);
		textCenter.setText(R.string.pf_return_reason);
		textBack.setOnTouchListener(new BackListener(this));
	}

	@Override
	public void onClick(View v) {
		// Dispatches by object identity against the three views that initComponent registered with
		// this listener.
		if (v == appdate_tv) {// 改约时间
			MyDatePickerDialog myDatePickerDialog = new MyDatePickerDialog();
			// DatePickerDialog takes the zero-based month straight from Calendar, so there is no
			// +1 here, unlike the text shown on screen.
			DatePickerDialog datePickerDialog = new DatePickerDialog(this, myDatePickerDialog, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.show();
		} else if (v == appdate_time_tv) {// 改约时间的具体时间
			MyTimePickerDialog myTimePickerDialog = new MyTimePickerDialog();
			// The final true selects 24-hour mode, matching HOUR_OF_DAY.
			TimePickerDialog timePickerDialog = new TimePickerDialog(this, myTimePickerDialog, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
			timePickerDialog.show();
		} else if (v == btn) {
			setInfoForSubmit();
		}
	}

	/**
	 * Only rewrites the displayed text. Submission reads the chosen date back from appdate_tv.
	 */
	public class MyDatePickerDialog implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based, so the +1 keeps the display consistent with the initial
			// text.
			appdate_tv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
		}

	}

	public class MyTimePickerDialog implements TimePickerDialog.OnTimeSetListener {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			appdate_time_tv.setText(hourOfDay + ":" + minute);
		}

	}

	/**
	 * Puts the common keys in the map first and the branch-specific keys after them. The response
	 * is awaited as the return value of remote.doPost, which is called from onClick.
	 */
	public void setInfoForSubmit() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("useName", user.getUser_Name());
		params.put("workOrderId", intent.getStringExtra("workOrderId"));
		params.put("jobId", intent.getStringExtra("jobId"));
		params.put("staffId", user.getUser_pf_staffid());
		params.put("type", "returnFaultWorkOrder");
		// This indicator is hidden at the end of this method, once the request has finished.
		showProgressing("", R.string.gis_progressing);
		if (!"".equals(tacheName) && tacheName.indexOf("故障处理") >= 0) {// 退单
			try {
				params.put("errorCode", "GZCL268");// erroCode返单原因代码
				params.put("reasonname", "工单归类或分派错误");
				params.put("disposionId", 4);
				// Every branch sends the same set of keys, and those that do not apply to this
				// branch carry empty strings.
				params.put("appDate", "");
				params.put("appTime", "");
				params.put("adviseClassify", advise_et1.getText().toString().trim());
				params.put("distributeDepartment", advise_et2.getText().toString().trim());
				params.put("comments", comments.getText().toString().trim());
				String result = remote.doPost(HttpUtil.getAndroidQueryURL(this), "param", JsonUtil.toJson(params));
				JSONObject obj = new JSONObject(result);
				// Only a "result" of "000" counts as success. If the reply lacks "result",
				// getString throws JSONException, which the catch below reports.
				if (!obj.getString("result").equals("000")) {
					showMessage("处理失败," + obj.getString("errorDesc"));
				} else {
					// On success the page navigates to QueryWorkOrderActivity and then shows the
					// confirmation.
					startPage(new Page(QueryWorkOrderActivity.class.getName(), null), intent);
					showMessage("成功发送退单信息,等待审核,现在将转跳至工单列表页面");
				}
			} catch (Exception e) {
				e.printStackTrace();
				showMessage("退单失败," + e.getMessage() + e.getCause());
			}
		} else if (!"".equals(tacheName) && tacheName.indexOf("上门处理") >= 0) {// 改约/退单
			try {
				// If neither radio button is checked, no branch keys are added, but the comments
				// are still posted with the common keys.
				if (r0.isChecked()) {// 改约
					params.put("errorCode", "TTCH007");// erroCode返单原因代码
					params.put("reasonname", "改约");
					params.put("disposionId", 2);
					// Here appTime is the integer 1, while appDate carries the date and time text
					// joined by a space, e.g. "…-3-5 9:5".
					params.put("appTime", 1);
					params.put("appDate", appdate_tv.getText().toString().trim() + " " + appdate_time_tv.getText().toString().trim());
					params.put("adviseClassify", "");
					params.put("distributeDepartment", "");
				} else if (r1.isChecked()) {// 退单
					params.put("errorCode", "TTCH267");// erroCode返单原因代码
					params.put("reasonname", "工单归类或分派错误");
					params.put("disposionId", 4);
					params.put("appTime", "");
					params.put("appDate", "");
					params.put("adviseClassify", advise_et1.getText().toString().trim());
					params.put("distributeDepartment", advise_et2.getText().toString().trim());
				}
				params.put("comments", comments.getText().toString().trim());
				// This inner try reports request and parse failures with the return-failed prefix.
				// The outer catch only sees failures that happen while building the parameters.
				try {
					String result = remote.doPost(HttpUtil.getAndroidQueryURL(this), "param", JsonUtil.toJson(params));
					JSONObject obj = new JSONObject(result);
					if (!obj.getString("result").equals("000")) {
						showMessage("处理失败," + obj.getString("errorDesc"));
					} else {
						startPage(new Page(QueryWorkOrderActivity.class.getName(), null), intent);
						showMessage("成功发送退单信息,等待审核,现在将转跳至工单列表页面");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMessage("退单失败," + e.getMessage() + e.getCause());
				}
			} catch (Exception e) {
				e.printStackTrace();
				showMessage(e.getMessage() + e.getCause());
			}
		}
		// Reached after either branch or neither, including after exceptions caught above, so the
		// indicator shown before posting is always removed.
		hideProgressing();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any progress indicator still showing when the page comes back to the foreground.
		hideProgressing();
	}
}
