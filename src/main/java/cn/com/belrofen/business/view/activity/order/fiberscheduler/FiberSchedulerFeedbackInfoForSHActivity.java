/*
 * Shows the feedback record for one fiber, built from the intent extras and a single server query.
 * init binds the views, hides the jjname row, sends message 1 so the handler shows a progress
 * dialog, then starts a worker thread running run. The worker posts the query, fills the shared
 * data map and ends by sending message 0 or 2 to loadFeedbackInfo. That handler then fills the
 * text views from data and the extras, or shows ERROR_MSG in a dialog.
 */
package cn.com.belrofen.business.view.activity.order.fiberscheduler;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈记录及详细信息
 * 
 */
public class FiberSchedulerFeedbackInfoForSHActivity extends PageActivity {
	TextView gis_fs_feedback_info_name;
	private TextView gis_fs_feedback_info_jjname;
	TextView gis_fs_feedback_info_kh;
	TextView gis_fs_feedback_info_portcode;
	TextView gis_fs_feedback_info_result;
	TextView gis_fs_feedback_info_status;
	TextView gis_fs_feedback_info_date;
	TextView gis_fs_feedback_info_user;
	TextView gis_fs_feedback_info_latlng;
	private RelativeLayout rl_title;
	private TextView text_back;
	private ImageView imageSet;
	private TextView text_title;
	/**
	 * Intent extras: the request reads fiberid and aztype from it, and the display reads
	 * fbodmname, framenumber and terminalnumber.
	 */
	Bundle ps;
	/**
	 * Written by the worker thread and read by the handler on message 0; it stays empty if the
	 * query fails before any put.
	 */
	Map<String,Object> data = new HashMap<String, Object>();
	String ERROR_MSG = "";

	@Override
	protected void onCreateActivity(Bundle arg0) {
		setContentView(R.layout.gis_fs_feedback_info);
		init();
	}

	private void init() {
		ps = this.getIntent().getExtras();
		rl_title = (RelativeLayout) this.findViewById(R.id.gis_title);
		text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
		imageSet= (ImageView) rl_title.findViewById(R.id.imgvLast);
		text_title = (TextView) rl_title.findViewById(R.id.textCenter);
		text_title.setText(R.string.gis_fs_feedback_info);
		LinearLayout gis_fs_feedback_info_jjname_ll = (LinearLayout) this.findViewById(R.id.gis_fs_feedback_info_jjname_ll);
		imageSet.setVisibility(View.VISIBLE);
		imageSet.setOnTouchListener(new HomeListener(this));
		text_back.setOnTouchListener(new BackListener(this));//返回
		
		gis_fs_feedback_info_name = (TextView) this.findViewById(R.id.gis_fs_feedback_info_name);
		gis_fs_feedback_info_jjname = (TextView) this.findViewById(R.id.gis_fs_feedback_info_jjname);
		gis_fs_feedback_info_kh = (TextView) this.findViewById(R.id.gis_fs_feedback_info_kh);
		gis_fs_feedback_info_jjname_ll.setVisibility(View.GONE);
		gis_fs_feedback_info_portcode = (TextView) this.findViewById(R.id.gis_fs_feedback_info_portcode);
		gis_fs_feedback_info_result = (TextView) this.findViewById(R.id.gis_fs_feedback_info_result);
		gis_fs_feedback_info_status = (TextView) this.findViewById(R.id.gis_fs_feedback_info_status);
		gis_fs_feedback_info_date = (TextView) this.findViewById(R.id.gis_fs_feedback_info_date);
		gis_fs_feedback_info_user = (TextView) this.findViewById(R.id.gis_fs_feedback_info_user);
		gis_fs_feedback_info_latlng = (TextView) this.findViewById(R.id.gis_fs_feedback_info_latlng);
		// Message 1 is queued before the thread starts, so the progress dialog is handled ahead of
		// the result message on the same queue.
		loadFeedbackInfo.sendEmptyMessage(1);
		new Thread(run).start();
	}
	Handler loadFeedbackInfo = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs for every message, so message 0 or 2 closes the progress dialog before doing
			// its own work.
			hideDialog();
			switch (msg.what) {
			case 0:
				// An unchecked exception in the worker still reaches finally with failed false, so
				// message 0 arrives with an empty map; this check then leaves the views blank.
				if(data != null && data.size() > 0){
					// The extras win over the server row: a non-empty fbodmname such as "A1" is
					// shown, and data's fbroomname is used only when the extras value converts to
					// an empty string.
					gis_fs_feedback_info_name.setText(!"".equals(ValidateUtil.toString(ps.get("fbodmname"))) ?ValidateUtil.toString(ps.get("fbodmname")):ValidateUtil.toString(data.get("fbroomname"))); //局站名称
					// Same fallback pattern, but the second choice is fbodmname from the extras,
					// not a field from data.
					gis_fs_feedback_info_kh.setText(!"".equals(ValidateUtil.toString(ps.get("framenumber"))) ?ValidateUtil.toString(ps.get("framenumber")):ValidateUtil.toString(ps.get("fbodmname"))); //架盘名称
					gis_fs_feedback_info_portcode.setText(ValidateUtil.toString(ps.get("terminalnumber"))); //纤芯编码
					gis_fs_feedback_info_result.setText(ValidateUtil.toString(data.get("fbalias"))); //反馈结果
					gis_fs_feedback_info_status.setText(ValidateUtil.toString(data.get("isfb"))); //反馈状态
					gis_fs_feedback_info_date.setText(ValidateUtil.toString(data.get("fbgatherdate"))); //反馈日期
					gis_fs_feedback_info_user.setText(ValidateUtil.toString(data.get("fbgatheruser"))); //反馈人员
					gis_fs_feedback_info_latlng.setText(ValidateUtil.toString(data.get("dist"))); //反馈坐标
				}
				break;
			case 1:
				showProgressDialog(R.string.gis_load_feedback_info);//显示正在加载数据
				break;
			case 2:
				showDialog("系统异常", ERROR_MSG);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 *加载反馈列表
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("type", "queryFeedBackDetailInfoneedaztype");
			map.put("fiberid", ps.get("fiberid"));
			map.put("aztype", ps.get("aztype"));
			String sendData;
			// 出错时只发送错误消息，否则发送显示数据的消息
			boolean failed = false;
			try {
				sendData = remote.doPost(HttpUtil.getAndroidQueryURL(FiberSchedulerFeedbackInfoForSHActivity.this), "param",JsonUtil.toJson(map));
				JSONObject json = new JSONObject(sendData);
				JSONArray ay = json.getJSONArray("list");
				// Only the first list element is used, and its keys are merged into data. An empty
				// list instead stores placeholders, marking the status 未反馈 and blanking the other
				// fields the handler shows.
				if (ay.length() > 0) {
					JSONObject jo = ay.getJSONObject(0);
					data.putAll(JsonUtil.toMap(jo));
				} else {
					data.put("isfb", "未反馈");
					data.put("dist", "");
					data.put("fbgatherdate", "");
					data.put("fbgatheruser", "");
					data.put("fbalias", "");
				}
			} catch (InterruptedException e) {
				ERROR_MSG =  "获取数据失败："+e.getMessage();
				failed = true;
			} catch (JSONException e) {
				ERROR_MSG =  "数据解析失败："+e.getMessage();
				failed = true;
			}finally{
				loadFeedbackInfo.sendEmptyMessage(failed ? 2 : 0);
			}
		}
	};
}
