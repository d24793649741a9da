/*
 * Shows one enterprise customer's details and lets the user check existence, address match and
 * coordinates. onCreateActivity keeps the extras, shows a progress dialog and calls init, which
 * binds views and listeners, then starts a thread running run. That thread reads the current
 * location and queries xcustomer by customerid and orderid. It leaves its results in the fields
 * map, location, isSuccess and ERROR_MSG, then sends message 0 to handler, which hides the dialog
 * and fills the views. onActivityResult takes calibrated coordinates and adds them to params, the
 * Bundle the site-search listener holds.
 */
package cn.com.belrofen.business.view.activity.order.custom;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.CommonOpenPageListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.listener.order.custom.CustomDetailListener;
import cn.com.belrofen.business.listener.order.custom.CustomExistsCommitListener;
import cn.com.belrofen.business.listener.order.custom.CustomExistsListener;
import cn.com.belrofen.business.listener.resmap.ResourceCalibrationListener;
import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.custom.control.CustomRadioGroup;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.Map;

/**
 * 政企客户详情页面
 *
 */
public class CustomDetailActivity extends PageActivity {

   /**
    * Shown only when the customer's isnetwork value equals Const.CUSTOMER_INFO_NETWORK_YES.
    */
   Button btnCheck;
   private Button btnCommitExists;
   private CustomRadioGroup checkExists, crgUnanmous;
   private LinearLayout linearOperator;

   private Button btnSearchCustomSite;
   TextView textName_,textAddr_, textGcdLocation_, textLong_, textLat_, textCheckStatus_, textGroupStatus_
			, textGroupCode_, textGroupType_, textGrade_;
	private RelativeLayout linear_title;
	Bundle ps;
	/**
	 * params is built in init and gains x and y after calibration; latlngParams keeps the last
	 * calibrated pair.
	 */
	private Bundle params , latlngParams;
	
	private TextView calibration_label,  calibration; 

	/**
	 * Written by the worker thread only on InterruptedException and read by handler to choose
	 * between filling views and an error dialog.
	 */
	String ERROR_MSG = "";
	boolean isSuccess = true;
	Map<String, Object> map;
	Location location;
	/**
	 * A Handler built without a Looper binds to the creating thread's looper, here the activity's,
	 * so handleMessage may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				hideDialog();
				if (isSuccess) {
					// When no customer row was found map stays null, and the views keep their
					// layout text once the dialog is hidden.
					if (map != null) {
						String status = ValidateUtil.toString(map.get("isnetwork"));
						textName_.setText(ValidateUtil.toString(map.get("name")));		// 客户名称
						textAddr_.setText(ValidateUtil.toString(map.get("assembledname")));	// 客户地址
						// Shows the distance from the current location to the customer, passing
						// geox as longitude and geoy as latitude in the same order as the device
						// fix.
						textGcdLocation_.setText((GetLocationManager.distance(location.getLongitude(), location.getLatitude()
								, ValidateUtil.toDouble(map.get("geox"))
								, ValidateUtil.toDouble(map.get("geoy")))));
						textCheckStatus_.setText(ValidateUtil.toString(map.get("checkstatus"))); // 核查状态
						textGroupStatus_.setText(status);	// 是否入网
						textGroupCode_.setText(ValidateUtil.toString(map.get("code")));		// 集团编码
						textGroupType_.setText("集团客户");
						textGrade_.setText(ValidateUtil.toString(map.get("grade")));		// 客户等级
						textLong_.setText(ValidateUtil.toString(map.get("geox")));
						textLat_.setText(ValidateUtil.toString(map.get("geoy")));
						
						btnCheck.setVisibility(status.equals(Const.CUSTOMER_INFO_NETWORK_YES) ? View.VISIBLE : View.GONE);
					}
				} else {
					showDialog("网络请求错误", "错误信息:" + ERROR_MSG);
				}
			}
		}
	};
	Runnable run = new Runnable() {
		public void run() {
			try {
				location = GetLocationManager.currentLocationInfo(CustomDetailActivity.this);
				// Asks for customer rows from start 0 with page size 2, filtered by id and
				// orderid; only the first row is used.
				PagedResult list = remote.query("xcustomer", "",0,2
						,CustomDetailActivity.this.makeBundleParams("id",
								ValidateUtil.toString(ps.get("customerid")),
								"orderid",ValidateUtil.toString(ps.get("orderid"))
								));
				if (list != null && list.getData().size() > 0) {
					map = (Map<String, Object>) list.getData().get(0);
				}

			} catch (InterruptedException e) {
				ERROR_MSG = e.getMessage();
				isSuccess = false;
			} finally {
				handler.sendEmptyMessage(0);
			}
		};
	};

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_custom_detail);
		ps = getIntent().getExtras();
		// Shown before init starts the worker, so it is up before handler can hide it.
		showProgressDialog("");
		init();
	}

	/**
	 * 
	 * 方法说明：初始化
	 */
	private void init() {
		/*** 标题栏 ***/
		linear_title = (RelativeLayout) this.findViewById(R.id.gis_title);
		TextView textCenter = (TextView) linear_title.findViewById(R.id.textCenter);
		TextView imgvBack = (TextView) linear_title.findViewById(R.id.imgvBack);
		ImageView imgvLast = (ImageView) linear_title.findViewById(R.id.imgvLast);
		imgvLast.setOnTouchListener(new HomeListener(this));
		imgvLast.setVisibility(View.VISIBLE);
		imgvBack.setOnTouchListener(new BackListener(this));

		textCenter.setText("政企客户详情");
		textName_ = (TextView) this.findViewById(R.id.gis_gcd_name);
		textAddr_ = (TextView) this.findViewById(R.id.gis_gcd_addr);
		textGcdLocation_ = (TextView) this.findViewById(R.id.gis_gcd_location);
		textLong_ = (TextView) this.findViewById(R.id.gis_gcd_longitude);
		textLat_ = (TextView) this.findViewById(R.id.gis_gcd_latitude);
		textCheckStatus_ = (TextView) this.findViewById(R.id.gis_gcd_checkstatus);
		textGroupStatus_ = (TextView) this.findViewById(R.id.gis_gcd_groupstatus);
		textGroupCode_ = (TextView) this.findViewById(R.id.gis_gcd_groupcode);
		textGroupType_ = (TextView) this.findViewById(R.id.gis_gcd_grouptype);
		textGrade_ = (TextView) this.findViewById(R.id.gis_gcd_grade);
		btnCheck = (Button) this.findViewById(R.id.gis_gcod_customer_list); // 查看核查资源
		btnSearchCustomSite = (Button) this.findViewById(R.id.gis_gcod_customer); // 搜索客户站点
		btnCommitExists = (Button) this.findViewById(R.id.gis_gcod_customer_commit); // 提交客户存在性
		checkExists = (CustomRadioGroup) this.findViewById(R.id.gis_gcd_checked); // 核查是否存在
		crgUnanmous = (CustomRadioGroup) this.findViewById(R.id.gis_gcd_isunanmous); // 核查是否一致
		linearOperator = (LinearLayout) this.findViewById(R.id.gis_gcd_operator); // 客户核查操作选择

		calibration_label = (TextView) this.findViewById(R.id.gis_gcd_label_calibration_validate);	// 经纬度校准
		calibration = (TextView) this.findViewById(R.id.gis_gcd_calibration);
		// The calibration label opens ResourceMapActivity; the chosen coordinates come back
		// through onActivityResult.
		calibration.setOnTouchListener(new ResourceCalibrationListener(this,
				0, 0,
				ResourceMapActivity.class.getName()));
		
		// 客户存在 不存在
		checkExists.setRadioText("", "存在", "不存在");
		// 输入地址与实际地址一致
		crgUnanmous.setRadioText("", "一致", "不一致");

		// The same Bundle is given to CustomDetailListener below, so later changes to it in
		// onActivityResult reach that listener.
		params = makeBundleParams("customerid",
				toString(ps.get("customerid")), "orderid",
				toString(ps.get("orderid")),"resourcetypeid",
				toString(ps.get("resourcetypeid")), "taskcode",
				toString(ps.get("taskcode")));
		// Query settings shared by the resource-list page and the site search, naming the select
		// and count statements to run by customer id.
		Bundle params_ = makeBundleParams("datasource", 1,
				"resourcetypeid", 1281,
				"isorder",true,
				"isordertype", true, "taskcode",
				toString(ps.get("taskcode")),
				"_SELECT_STATEMENT", "SELECTBYCUSTOMERID",
				"customerid", toString(ps.get("customerid")), "_COUNT_STATEMENT",
				"SELECTBYCUSTOMERIDCOUNT");
		btnCheck.setOnTouchListener(new CommonOpenPageListener(this,
				R.drawable.gis_button_blue, R.drawable.gis_button_blue_dark,
				CustomResourceListActivity.class.getName(), params_));
		
		// 搜索附近客户站点
		btnSearchCustomSite.setOnTouchListener(new CustomDetailListener(this
				, params , params_, crgUnanmous));
		// 检查客户是否存在
		checkExists.setOnClickListener(new CustomExistsListener(this,
				linearOperator, checkExists), 1);
		// 同一单选组的另一个选项
		checkExists.setOnClickListener(new CustomExistsListener(this,
				linearOperator, checkExists), 0);
		
		btnCommitExists.setOnTouchListener(new CustomExistsCommitListener(this,
				makeBundleParams("obj", "xcustomer", "id", toString(ps.get("customerid")))
				, checkExists));
		// Started last, after every view handler writes to has been found.
		new Thread(run).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 校准经纬度
		if (requestCode == 0 && null != data) {
			String longitude = toString(data.getExtras().get("x"));
			String latitude = toString(data.getExtras().get("y"));
			calibration_label.setText(R.string.gis_latlng_calibration_validate_yes);
			calibration_label.setTextColor(getResources().getColor(R.color.green));
			textLong_.setText(longitude);
			textLat_.setText(latitude);
			latlngParams = makeBundleParams("x", longitude, "y", latitude);
			// Adds the pair into params, the object the site-search listener holds, so a later
			// search sends the calibrated x and y.
			params.putAll(latlngParams);
		}
	}
	
}
