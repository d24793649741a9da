/*
 * Asks whether the field situation matches and, depending on the answer, submits the work order's
 * return ("回单") to the server. A click posts runnable to returnorderhandler, which opens a dialog
 * with the ok and cancel touch listeners. On touch-up, ok runs checkFeedbackInfo and submits
 * result "1" only if it passes; cancel submits "0" straight away. Both checkFeedbackInfo and
 * returnOrder report back by sending messages to returnorderhandler, which shows the dialog. After
 * a success, the refresh listener reopens the order list page.
 */
package cn.com.belrofen.business.listener.order.fiberscheduler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.order.fiberscheduler.FiberSchedulerOrderListForSDActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回单提交按钮监听器
 */
public class FSOrderReturnOrderOnClickListener extends BaseViewOnClickLinstener {

	public LayoutInflater inflater;
	/**
	 * Holds the order's "code", which is sent as ordercode by both the route query and the return
	 * request.
	 */
	private Bundle ps;
	private List<Map<String, Object>> list;
	private String comment = "";

	/**
	 * 回单按钮构造方法
	 * 
	 * @param act
	 * @param ps
	 */
	public FSOrderReturnOrderOnClickListener(PageActivity act, Bundle ps) {
		super(act);
		this.ps = ps;
	}

	/**
	 * 回单按钮构造方法
	 * 
	 * @param act
	 * @param ps
	 * @param list
	 */
	public FSOrderReturnOrderOnClickListener(PageActivity act, Bundle ps,
			List<Map<String, Object>> list) {
		super(act);
		this.ps = ps;
		this.list = list;
	}

	@Override
	public void onClick(View v, PageActivity act) throws Exception {
		// 通过Handler弹出提示框
		returnorderhandler.post(runnable);
	}

	/**
	 * 弹出是否与现场一致的提示框
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The blank third argument and the two touch listeners make up the yes/no dialog; what
			// follows depends only on which listener gets the touch-up.
			act.showDialog("提示", "是否与现场一致", "", ok, cancel);//Build提示框
		}

	};
	
	/**
	 * 反馈的连接信息与路由保持一致
	 */
	View.OnTouchListener ok = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_UP:
				// A failed check has already sent its own message to returnorderhandler, so
				// nothing more is done here.
				if (checkFeedbackInfo()){
					returnOrder("1",v);
				}
				break;
			}

			// Returning false leaves the event unconsumed by this listener.
			return false;
		}
	};

	/**
	 * 反馈的连接信息与路由不一致 
	 */
	View.OnTouchListener cancel = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_UP:
					// Answering "not consistent" skips checkFeedbackInfo and submits at once with
					// result "0".
					returnOrder("0",v);
				break;
			}

			return false;
		}
	};

	
	 /**
	 * 回单结果提示
	 */
	private Handler returnorderhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A new Message has what 0 by default, so every message except the what=1 success one
			// lands in the failure branch.
			if (msg.what == 1) {
				// A null or empty obj falls back to the default text; only this success dialog
				// carries the refresh listener.
				act.showDialog(
						"提示",
						(msg.obj == null || "".equals(act.toString(msg.obj))) ? "回单成功,准备加载页面"
								: act.toString(msg.obj), refresh);
			} else {
				act.showDialog("提示", (msg.obj == null || "".equals(act.toString(msg.obj))) ? "回单失败！"
						: act.toString(msg.obj));
			}
		}
	};

	/**
	 * 刷新回单页面
	 */
	View.OnTouchListener refresh = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// The current page is finished before the list page is started with the same
				// intent, so going back does not return to this form.
				act.finish();
				act.startPage(new Page(FiberSchedulerOrderListForSDActivity.class
						.getName(), null), act.getIntent());
				break;
			}
			return false;
		}

	};
	
	/**
	 * 校验反馈信息
	 */
	final boolean checkFeedbackInfo() {
		// rev only turns false through a mismatch in the server comparison; the other failures
		// return false directly.
		boolean rev=true;
		//显示正在校验反馈信息，请稍候...
		act.showProgressDialog("正在校验反馈信息，请稍候...");
		Bundle bundle = new Bundle();
		// 工单id
		bundle.putString("ordercode", ValidateUtil.toString(ps.get("code")));
		PagedResult result;
		try {
			// Fetches the order's route rows through the shared remote with the order code in the
			// bundle; an InterruptedException here goes to the outer catch.
			result = PageActivity.remote.query("fsorderopticroute_sd", "", 3, 0, 1000,
					bundle);
			if (result == null || result.getData() == null) {
				act.hideDialog();
				// Sending with what left at 0 shows this text in the failure dialog.
				Message m = new Message();
				m.obj = "没有获取到工单的路由信息，请确认此工单是否有路由";
				returnorderhandler.sendMessage(m);
				rev= false;
			}else{
				//需要反馈的光路集合
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				Map<String, Object> map;
				Map<String, Object> map2;
				String ordercode="";//工单编号
				// 收集已反馈光路的端头信息
				for (int i = 0; i < result.getTotal(); i++) {
					map = (Map<String, Object>) result.getData().get(i);
					
					// Only rows whose feedbacked value is neither empty nor "0" are collected;
					// ordercode keeps the value from the last such row.
					if("".equals(act.toString(map.get("feedbacked")))==false && !"0".equals(act.toString(map.get("feedbacked")))){//如果feedbacked不为空，不为0
								ordercode=act.toString(map.get("ordercode"));
								
								// Each non-empty A or Z connector adds one entry, so one fed-back
								// fiber gives up to two entries.
								if("".equals(act.toString(map.get("aconnector")))==false){
									map2 = new HashMap<String, Object>();
									map2.put("fiberid", act.toString(map.get("fiberid")));
									map2.put("connector", act.toString(map.get("aconnector")));
									list.add(map2);
								}	
									
								if("".equals(act.toString(map.get("zconnector")))==false){
									map2 = new HashMap<String, Object>();
									map2.put("fiberid", act.toString(map.get("fiberid")));
									map2.put("connector", act.toString(map.get("zconnector")));
									list.add(map2);
								}	
					}
													
				}
				
				// 服务端返回的反馈记录数
				int feedbackCount = 0;
			// With no collected entries the server query is skipped, feedbackCount stays 0 and the
			// later count check passes (0 < 0 is false).
			if (list.size() > 0) {
				//反馈信息对比
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("type", "queryFeedBackDetailInfoByOrderCode");
					params.put("ordercode", ordercode);
					try {
						// Asks the query URL for the stored feedback details of the order and
						// expects a JSON object with a "list" array.
						String responseStr = PageActivity.remote.doPost(HttpUtil.getAndroidQueryURL(act), "param", JsonUtil.toJson(params));
						responseStr.equals("{total:0,list:[]}");
						JSONObject jsonObj = new JSONObject(responseStr);
						JSONArray responseJsonObj = jsonObj.getJSONArray("list");
						if (responseJsonObj.length()>0){
							feedbackCount = responseJsonObj.length();
							for (int j = 0; j < responseJsonObj.length(); j++) {
								JSONObject jsonObjectMag =responseJsonObj.getJSONObject(j);
								// 反馈端头与原始端头不一致
								if (!(jsonObjectMag.optString("fbcode").equals(jsonObjectMag.get("originalcode")))){
									rev=false;
									break;
								}
							}
						}
						
					} catch (Exception e) {
						//隐藏进度提示框
						   act.hideDialog();
							//显示提示
						   ToastUtil
							.show(act,"校验反馈信息时查询反馈信息报错");
						   
						   return false;
					}
			}
					// A mismatch is reported through the handler as a failed return.
					if(!rev){
						act.hideDialog();
						Message m = new Message();
						m.obj = "光路反馈信息不一致，不能回单";
						returnorderhandler.sendMessage(m);
						return rev=false;
					}
			// Every collected connector needs a matching feedback row. For example, two fibers
			// that each have A and Z connectors give 4 entries, and a reply with 3 rows blocks the
			// return.
			if (feedbackCount < list.size()) {
					//隐藏进度提示框
					act.hideDialog();
					//显示提示
					Message m = new Message();
					m.obj = "光路没有反馈完成，请先反馈完所有光路再进行回单";
					returnorderhandler.sendMessage(m);
					return false;
			}			
				
			}
		} catch (InterruptedException e) {
			//隐藏进度提示框
			act.hideDialog();
			//显示提示
			ToastUtil
				.show(act,"获取数据失败，请重新获取!");
			return false;
		}
	
		return rev;
	
	}
	
	/**
	 * code is "1" when the user confirms the situation matches and "0" when it does not; it is
	 * sent as the result field.
	 */
	final void returnOrder(String code,View v) {
		//隐藏进度提示框
		act.hideDialog();
		//显示正在回单中，请稍候...
		act.showProgressDialog("回单中，请稍候...");
		
		// The remark box is found two levels above the touched view, so this depends on the dialog
		// layout nesting the buttons that way.
		View parent=(View) v.getParent().getParent();
		EditText msgtext=(EditText) parent.findViewById(R.id.gis_fs_order_fdbkremark);
		
		AgUser user = act.getAgUser();
		// 创建附加信息
		Bundle bd = new Bundle();
		bd.putString("type", "returnorder");
		bd.putString("ordercode", ps.getString("code"));
		bd.putString("result", code);
		bd.putString("remark", msgtext.getText().toString());
		// getAgUser() must return a logged-in user; its account is sent as username.
		bd.putString("username", user.getUser_Account());

		try {
			// 向服务器提交回单的信息
			String str = PageActivity.remote.getFiberSchedulerOrder(bd);
			// 服务返回
			if (str != null && !"".equals(str) && !"null".equals(str)) {
				new JSONObject(str);
				Map<String, Object> obj = JsonUtil
						.toMap(new JSONObject(str));
				if (obj != null) {
					// Only a truthy success sends what=1. A false success with a msg shows that
					// msg; any other reply sends no message.
					if(obj != null && obj.get("success") != null && ValidateUtil
							.toBoolean(obj.get("success"))){
						//隐藏进度提示框
						act.hideDialog();
						//提示回单成功
						Message msg = new Message();
						msg.what=1;
						msg.obj="回单成功！";
						returnorderhandler.sendMessage(msg);
					}else if(obj.get("success") != null && 
								!ValidateUtil.toBoolean(obj.get("success"))&&
									obj.get("msg") != null){
						//隐藏进度提示框
						act.hideDialog();
						//输出提示
						Message msg = new Message();
						msg.obj= obj.get("msg");
						returnorderhandler.sendMessage(msg);
						
					}
				} else {
					//隐藏进度提示框
					act.hideDialog();
					//连接服务器异常
					Message msg = new Message();
					msg.obj="连接服务端异常，请检查";
					returnorderhandler.sendMessage(msg);
				}
			} else {
				//隐藏进度提示框
				act.hideDialog();
				//服务没有返回
				Message msg = new Message();
				msg.obj="服务端没有返回任何值！";
				returnorderhandler.sendMessage(msg);
			}

		} catch (InterruptedException e) {
			// Network interruption and unparseable replies each send their own failure text with
			// what 0.
			e.printStackTrace();
			//隐藏进度提示框
			act.hideDialog();
			//连接服务端出错
			Message msg = new Message();
			msg.obj="连接服务端出错，请检查网络，或服务是否开启！";
			returnorderhandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			//隐藏进度提示框
			act.hideDialog();
			//json转换异常
			Message msg = new Message();
			msg.obj="返回值转换出错，请检查代码！";
			returnorderhandler.sendMessage(msg);
		}
		
	}

}
