/*
 * Locates a fault on a cable section: it loads the section's fibers in the background, lets the
 * user pick an end (A or Z), a fiber and a distance, then posts these to the server and acts on
 * the reply. Worker threads report back through resultHandler, where codes 0 and 1 show and hide
 * the progress bar, 2 shows a message dialog and 3 a toast. fiberlist is shared: the loading
 * thread fills it and the fiber dropdown reads it, while the chosen fiber id is read from
 * fibertv's tag. A reply starting with "0:" is shown as a confirmation; one starting with "1:"
 * opens the map on the located resource.
 */
package cn.com.belrofen.business.view.activity.resdisplay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.listener.common.OnClickFinishActivityListener;
import cn.com.belrofen.business.listener.reslist.ResourceFiberSelectItemForFaillocateListener;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.frame.auto.query.AutoCreateQuery;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 光缆段故障定位
 * 
 */
public class ResourceFailLocateActivity extends PageActivity {
	/** 光缆段ID */
	long cablesectionid;
	private Bundle extras;
	RadioButton aRadioButton;
	TextView fibertv;
	RadioButton zRadioButton;
	ProgressBar bar;
	CustomEditText customedit;
	List<Map<String, Object>> fiberlist = new ArrayList<Map<String, Object>>();
	/**
	 * End ids from the extras; whichever radio button is checked decides which one is sent as
	 * termid.
	 */
	long aid = 0, zid = 0;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_resource_detail_faillocate);
		initTitle();

		extras = getIntent().getExtras();
		// getInt yields 0 when the key is absent, and initData then loads nothing.
		cablesectionid = extras.getInt("cablesectionid");
		// Runs before the views are looked up, which holds because message 0 is only handled by
		// the main looper after this method returns and bar is set.
		initData();

		aRadioButton = (RadioButton) findViewById(R.id.a);
		zRadioButton = (RadioButton) findViewById(R.id.z);
		fibertv = (TextView) findViewById(R.id.faillocate_fiberlist);
		fibertv.setOnClickListener(dropdownl);
		bar = (ProgressBar) findViewById(R.id.gis_loading_bar);
		LinearLayout dislayout2 = (LinearLayout) findViewById(R.id.faillocate_distance);
		customedit = new CustomEditText(this, 2);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(getWidth(AutoCreateQuery.DEFAULT_WIDTH), 40);
		layoutParams1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		customedit.setLayoutParams(layoutParams1);
		customedit.setBackgroundResource(R.drawable.gis_transparent_edit);
		customedit.setTextSize(getResourceDim(R.dimen.gis_text_size_8));
		dislayout2.addView(customedit);

		LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getHeight(0.08));
		Button btn = (Button) findViewById(R.id.btnOk);
		btn.setLayoutParams(btnLp);

		// 加载A端、Z端相关信息
		extras = getIntent().getExtras();
		// Names label the two end buttons, and ids are kept for the query.
		String aname = extras.getString("aname");
		String zname = extras.getString("zname");
		aid = extras.getInt("aid"); // 起始端ID
		zid = extras.getInt("zid");// 结束端ID
		aRadioButton.setText(aname);
		zRadioButton.setText(zname);

		btn.setOnClickListener(okClickListener);

	}

	View.OnClickListener okClickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			// The toast is queued first, then every click starts its own worker thread running
			// locateRunnable.
			resultHandler.sendEmptyMessage(3);
			new Thread(locateRunnable).start();
		}
	};

	/**
	 * Created without a looper argument while the activity is built, so its messages are handled
	 * on the main thread.
	 */
	Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				bar.setVisibility(View.VISIBLE);
			} else if (msg.what == 1) {
				bar.setVisibility(View.GONE);
			} else if (msg.what == 2) {
				if (msg.obj != null) {
					showDialog("信息提示", ValidateUtil.toString(msg.obj));
				}
			} else if (msg.what == 3) {
				ToastUtil.show(ResourceFailLocateActivity.this, "正在查询……");
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 光缆段故障定位
	 */
	Runnable locateRunnable = new Runnable() {
		public void run() {
			// Prepares a looper so the messages shown from this worker thread have one to attach
			// to; the dialog is shown on the UI thread.
			Looper.prepare();// 初始化当前线程
			// Checks run in order end, fiber, distance; only the first missing input is reported.
			if (!aRadioButton.isChecked() && !zRadioButton.isChecked()) {
				showMessage("请选择一端");
			} else if ("".equals(ValidateUtil.toString(fibertv.getTag()))) {
				showMessage("请选择纤芯");
			} else if ("".equals(customedit.getText().toString())) {
				showMessage("请填写范围");
			} else {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("type", Const.REMOTE_WEBRES_TYPE_FAILLOCATE);
				param.put("fiberid", ValidateUtil.toLong(fibertv.getTag().toString()));
				// A text that is no int asks for the range again.
				try {
					param.put("distance", Integer.valueOf(customedit.getText().toString()));
				} catch (NumberFormatException e) {
					showMessage("请填写范围");
					Looper.myLooper().quit();
					return;
				}
				if (aRadioButton.isChecked()) {
					param.put("termid", aid);
				} else if (zRadioButton.isChecked()) {
					param.put("termid", zid);
				}

				// The whole query goes as one JSON string under the key "param".
				Object[] objectParams = { "param", JsonUtil.toJson(param) };
				// If doPost is interrupted, result stays empty, so neither reply branch matches
				// and nothing is shown.
				String result = "";
				try {
					result = remote.doPost(HttpUtil.getAndroidQueryURL(ResourceFailLocateActivity.this),
							objectParams);
				} catch (InterruptedException e) {
					ITag.showErrorLog("ResourceFailLocateActivity", e.getMessage());
				}

				// Drops one character at each end, so "'0:done'" becomes "0:done".
				if (result.startsWith("'")) {
					result = result.substring(1, result.length() - 1);// 去除返回的结果中的引号
				}
				if (result.startsWith("0:")) { // 0:返回提示信息
					// The dialog must run on the UI thread, hence runOnUiThread.
					final String info = result.substring(2);
					runOnUiThread(new Runnable() {
						public void run() {
							showConfirmDialog(info, null);
						}
					});

				} else if (result.startsWith("1:")) {// 1:返回资源ID和类型
					// Split at the first "-": "1:4501-40" gives id 4501 and type "40"; "1:77--63"
					// gives id 77 and type "-63".
					long r_id = Long.valueOf(result.substring(2, result.indexOf("-")));
					String r_tybeid = result.substring(result.indexOf("-") + 1);
					Intent intent = new Intent(ResourceFailLocateActivity.this, ResourceMapActivity.class);

					// A type code not listed below keeps this default.
					String type = "ductseg_sh";
					if (r_tybeid.equals("8")) {
						type = "ductseg_sh";// 管段
					} else if (r_tybeid.equals("87") || r_tybeid.equals("88")) {
						type = "cableterm_sh"; // 端子
					} else if (r_tybeid.equals("13")) {
						type = "pole_sh";// 电杆
					} else if (r_tybeid.equals("40")) {
						type = "well_sh";// 人手井
					} else if (r_tybeid.equals("5")) {
						type = "site_sh";// 局站
					} else if (r_tybeid.equals("-63")) {// 节点
						type = "stronghold";
					} else if (r_tybeid.equals("16")) {
						type = "slingseg_sh";// 吊线段
					} else if (r_tybeid.equals("58")) {// 虚连
						type = "virtualconnect";
					}
					// The bundle carries the map object type, the id under the configured id key,
					// and type 5.
					intent.putExtras(makeBundleParams(new Bundle(), "objtype", type, getConfig().getIdKey(), r_id, "type", 5));// 跳转地图方式
					startActivity(intent);
				}
			}
			// The looper is quit, so the thread ends once the query is done.
			Looper.myLooper().quit();
		}
	};

	private void initData() {
		// Only a positive section id triggers the fiber load.
		if (cablesectionid > 0) {
			resultHandler.sendEmptyMessage(0);
			new Thread(new Runnable() {
				public void run() {
					Looper.prepare();// 初始化当前线程
					Bundle params = makeBundleParams("cablesectionid", cablesectionid);
					try {
						// Fibers are queried by resource type with this section id as filter,
						// passing 0 and 1000.
						PagedResult pr = remote.query(getResConfigProperty("RESOURCETYPE_FIBER"), "", 0, 1000, params);
						if (pr != null && pr.getData() != null && pr.getData().size() > 0) {
							// The reference is replaced, so a dropdown opened before loading
							// finished showed the old empty list.
							fiberlist = pr.getData();
							resultHandler.sendEmptyMessage(1);
						} else {
							// A null or empty result is reported the same way as a failed load.
							Message errmsg = new Message();
							errmsg.what = 2;
							errmsg.obj = "光缆段下的纤芯信息没有加载成功！";
							resultHandler.sendMessage(errmsg);
						}
					} catch (InterruptedException e) {
						ITag.showErrorLog("ResourceFailLocateActivity", "光缆故障定位:" + e.getMessage());
						Message errmsg = new Message();
						errmsg.what = 2;
						errmsg.obj = "加载光缆段下的纤芯信息报错！";
						resultHandler.sendMessage(errmsg);
					}
					// This Handler is bound to the worker's own looper; the queued quit runs once
					// loop() starts, so loop() returns and the thread ends.
					new Handler().post(new Runnable() {
						public void run() {
							Looper.myLooper().quit();
						}
					});
					Looper.loop();
				}
			}).start();
		}
	}

	/** 选择纤芯 */
	View.OnClickListener dropdownl = new View.OnClickListener() {
		public void onClick(View v) {
			// Each fiber map's "no" and "id" values fill the label and type views of a row.
			SimpleAdapter adapter = new SimpleAdapter(ResourceFailLocateActivity.this, fiberlist, R.layout.gis_resource_type_list_item,
					new String[] { "no", "id" }, new int[] { R.id.gis_dialog_list_label, R.id.gis_dialog_list_type });
			// The listener gets the list and fibertv; locateRunnable later reads the chosen fiber
			// id from fibertv's tag.
			showListDialog("请选择纤芯", adapter, new ResourceFiberSelectItemForFaillocateListener(ResourceFailLocateActivity.this, fiberlist, fibertv));
		}
	};

	/**
	 * Sets the title text and attaches touch handlers for the back and home buttons.
	 */
	private void initTitle() {
		RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.gis_title);
		TextView titleText = (TextView) relativeLayout.findViewById(R.id.textCenter);
		TextView backButton = (TextView) relativeLayout.findViewById(R.id.imgvBack);
		ImageView homeButton = (ImageView) relativeLayout.findViewById(R.id.imgvLast);
		homeButton.setOnTouchListener(new HomeListener(this));
		homeButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.gis_resource_detail_faillocate_info);
		backButton.setOnTouchListener(new BackListener(this));
	}

	/** 点击后结束当前页面 */
	private View.OnClickListener backListener = new OnClickFinishActivityListener(this);

	@Override
	public void startPage(Page page, Intent intent) {
		// Finishing first means this screen is not kept behind the page being opened.
		this.finish();
		super.startPage(page, intent);
	}
}
