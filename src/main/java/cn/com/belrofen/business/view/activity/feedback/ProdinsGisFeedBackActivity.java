/*
 * Shows a production-install point's name, its original coordinates and new ones passed in through
 * the intent extras, and lets the user submit the new coordinates. A button click posts message 0
 * to commitH and starts a worker thread that sends an update request and then a log-add request
 * with the same field map. The worker reports its outcome as what codes 1 to 4, and commitH turns
 * each code into a dialog on the UI side. The fields filled by initData are the state the worker
 * reads.
 */
package cn.com.belrofen.business.view.activity.feedback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProdinsGisFeedBackActivity extends PageActivity{
	
	private Button btn;
	
	/**
	 * These labels are more than display: the worker reads their text back to build origeox and
	 * origeoy.
	 */
	TextView orilat,orilon;
	
	private TextView addrname;
	
	private TextView lon,lat;
	
	private Bundle bd;
	
	/**
	 * id, longitude, latitude and account are copied from the extras in initData and later read by
	 * the worker thread.
	 */
	long id = 0;
	
	double longitude = 0,latitude = 0;
	
	String account = "";
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_prodins_resource_feedback);
		bd = getIntent().getExtras();
		initTitle();
		// initView must run before initData, because initData writes into the TextViews that
		// initView looks up.
		initView();
		initData();
	}
	
	private void initData(){
		id = ValidateUtil.toLong(bd.getLong("id"));
		addrname.setText(ValidateUtil.toString(bd.getString("name")));
		account = ValidateUtil.toString(bd.getString("account"));
		orilon.setText(ValidateUtil.toString(bd.getDouble("orilon")));
		orilat.setText(ValidateUtil.toString(bd.getDouble("orilat")));
		// The new coordinates are kept as doubles and sent as geox and geoy; the lon and lat
		// labels only display them.
		longitude = bd.getDouble("longitude");
		latitude = bd.getDouble("latitude");
		lon.setText(ValidateUtil.toString(longitude));
		lat.setText(ValidateUtil.toString(latitude));
	}
	
	private void initView(){
		addrname =(TextView) findViewById(R.id.gis_prodins_fd_addrname);
		orilon =(TextView) findViewById(R.id.gis_prodins_ori_lon_lb);
		orilat =(TextView) findViewById(R.id.gis_prodins_ori_lat_lb);
		lon =(TextView) findViewById(R.id.gis_prodins_fd_lon_lb);
		lat =(TextView) findViewById(R.id.gis_prodins_fd_lat_lb);
		btn =(Button) findViewById(R.id.gis_prodins_fd_lonlat_btn);
		btn.setOnClickListener(commintl);
	}
	
	View.OnClickListener commintl =new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// Sending 0 before starting the thread queues the progress dialog ahead of any
				// result code the worker posts.
				commitH.sendEmptyMessage(0);
				new Thread(runnable).start();
			} catch (Exception e) {
				e.printStackTrace();
				showDialog("提示", "核查提交出错，请联系管理员");
			}
		}
	};
	
	/**
	 * Runs off the UI thread, so all UI feedback goes through commitH codes 1 to 4.
	 */
	Runnable runnable =new Runnable() {
		public void run() {
			try {
				Map<String, Object> json = new HashMap<String, Object>();
				json.put("objectType", "prodins");
				json.put("id", id);//业务id
				json.put("geox",longitude);//修改后的经
				json.put("geoy",latitude);//修改后的纬
				json.put("account",account);
				// The original coordinates round-trip through the label text, so they are parsed
				// from whatever string initData put there.
				json.put("origeox",ValidateUtil.toDouble(orilon.getText().toString()));
				json.put("origeoy",ValidateUtil.toDouble(orilat.getText().toString()));
				json.put("createuser", getAgUser().getUser_Account());
				
				String str = remote.doPost("bean/update.do", json);
				// The same map is reused with only objectType changed, so the log record carries
				// exactly the fields sent in the update.
				json.put("objectType", "prodinsgislog");
				String str_log = remote.doPost("bean/add.do", json);
				
				JSONObject obj = new JSONObject(str);
				JSONObject obj_log = new JSONObject(str_log);
				// Success needs both responses to hold an id above 0; a reply that is not JSON or
				// lacks an "id" key throws and ends in code 3 instead of code 2.
				if (obj != null&&obj.getLong("id")>0
						&&obj_log != null&&obj_log.getLong("id")>0) {
					try {
						Message m = new Message();
						m.obj = id;
						commitH.sendEmptyMessage(1);
					}catch (Exception e) {
						e.printStackTrace();
						commitH.sendEmptyMessage(4);
					}
				} else {
					commitH.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				commitH.sendEmptyMessage(3);
			}
		}
	};
	
	/**
	 * The no-argument Handler binds to the looper of the thread building the activity, which lets
	 * handleMessage touch dialogs and views.
	 */
	Handler commitH =new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {// 开始提交
				showProgressDialog("提交核查...");
			} else if (msg.what == 1) {// 提交成功
				hideDialog();
				// Pressing down on the dialog's OK closes the activity; returning true consumes
				// every touch event.
				showDialogOverrideOKLsr("提示", "数据已入库，保存成功",new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						 switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								finish();
								break;
							}
							return true;
					}
				});
			} else if (msg.what == 2) {// 提交失败
				hideDialog();
				showDialog("提示", "提交失败");
			} else if (msg.what == 3) {// 提交错误
				hideDialog();
				showDialog("提示", "核查提交出错，请联系管理员");
			} else if (msg.what == 4) {
				hideDialog();
				showDialog("提示", "数据已入库");
			}
		}
	};
	
	/**
	 * Wires the shared title bar: home and back buttons get their listeners, and the title is
	 * fixed text.
	 */
	private void initTitle(){
		RelativeLayout title =(RelativeLayout) findViewById(R.id.gis_title);
		TextView textCenter = (TextView)title.findViewById(R.id.textCenter);
		TextView imgvBack = (TextView)title.findViewById(R.id.imgvBack);
		ImageView imgvLast =(ImageView) title.findViewById(R.id.imgvLast);
		imgvLast.setOnTouchListener(new HomeListener(this));
		textCenter.setText("装维GIS反馈");
		imgvBack.setOnTouchListener(new BackListener(this));
	}
}
