/*
 * Asks the user whether to change the fiber automatically and, once confirmed, requests the change
 * from the server. onClick shows a prompt whose touch listener posts runnable to handler on
 * ACTION_DOWN. runnable shows a progress dialog and sends the order code, fiber index, logical
 * code and the user's account. It parses the reply into a map and sends handler a message whose
 * what is 1 for success or 0 for failure, with the server text in obj. handler turns these
 * messages into prompt dialogs.
 */
package cn.com.belrofen.business.listener.order.fiberscheduler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;
import cn.com.belrofen.vpipe.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动换纤监听器
 */
public class FSOrderAutoChangeFiberOnClickListener extends BaseViewOnClickLinstener {
	Bundle	ps;

	public FSOrderAutoChangeFiberOnClickListener(PageActivity act, Bundle ps) {
		super(act);
		this.ps = ps;
	}

	@Override
	public void onClick(View v, PageActivity act) throws Exception {
		act.showDialog("提示", "是否需要自动变更纤芯", dialoglistener);
	}

	/**
	 * 是否调整纤芯监听器
	 * */
	View.OnTouchListener	dialoglistener	= new View.OnTouchListener() {

												@Override
												public boolean onTouch(View arg0, MotionEvent event) {
													switch (event.getAction()) {

													case MotionEvent.ACTION_DOWN:
														// Posting to handler runs runnable on the looper of
														// the thread that created this listener.
														handler.post(runnable);
															break;

													default:
														break;
														}

													// Returning false leaves the touch event unconsumed.
													return false;
												}
											};

	/**
	 * 自动换纤请求
	 */
	Runnable				runnable		= new Runnable() {
												@Override
												public void run() {

													act.hideDialog();
													act.showProgressDialog(R.string.gis_load_opticroute);
													AgUser agUSer = act.getAgUser();
													// 数据请求参数
													Bundle requestParameterBundle = new Bundle();
													requestParameterBundle.putString("type", "autochangefiber");
													requestParameterBundle.putString("ordercode", ps.getString("ordercode"));
													requestParameterBundle.putString("fiberindex", ps.getString("fiberindex"));
													requestParameterBundle.putString("logicalcode", ps.getString("logicalcode"));
													requestParameterBundle.putString("username", agUSer.getUser_Account());
													try {
														String requestResString = PageActivity.remote.getFiberSchedulerOrder(requestParameterBundle);
														// An empty reply or the literal text "null" is
														// treated as a failed connection, and JSON parsing
														// is skipped.
														if (requestResString != null && !"".equals(requestResString) && !"null".equals(requestResString)) {
															JSONObject jsonObject = new JSONObject(requestResString);
															Map<String, Object> map = JsonUtil.toMap(new JSONObject(requestResString));
															if (map != null) {
																// "success" is read through ValidateUtil.toBoolean.
																// Message 1 carries the server's "msg", but the
																// handler shows fixed text for code 1.
																if (map != null && map.get("success") != null && ValidateUtil.toBoolean(map.get("success"))) {// 换纤成功
																	act.hideDialog();
																	// 向Handler发送消息,更新UI
																	Message message = new Message();
																	message.what = 1;
																	message.obj = map.get("msg");
																	handler.sendMessage(message);
																} else {
																	// 换纤失败，显示异常信息。
																	if (map.get("success") != null && !ValidateUtil.toBoolean(map.get("success")) && map.get("msg") != null) {
																		act.hideDialog();
																		Message message = new Message();
																		message.obj = map.get("msg");
																		message.what = 0;
																		handler.sendMessage(message);
																	}
																}
															} else {
																act.hideDialog();
																Message message = new Message();
																message.obj = "连接服务端异常，请检查";
																message.what = 0;
																handler.sendMessage(message);
															}
														} else {
															act.hideDialog();
															Message message = new Message();
															message.obj = "连接服务端异常，请检查";
															message.what = 0;
															handler.sendMessage(message);
														}
													} catch (InterruptedException e) {
														act.hideDialog();
														Message msg = new Message();
														msg.obj = e.getMessage();
														handler.sendEmptyMessage(0);// 提示
													} catch (JSONException e) {
														act.hideDialog();
														Message message = new Message();
														message.obj = e.getMessage();
														// what stays at its default of 0, so the handler
														// treats a JSON parse error as a failure and shows
														// the exception text.
														handler.sendMessage(message);
													}
												}
											};
	
	/**
	 * 向主线程发送消息。(子线程不允许更新UI组件)
	 */
	Handler										handler	= new Handler() {
														@Override
														public void handleMessage(Message msg) {
															// 提示信息
															if (msg.what == 1) {
																act.showDialog("提示", "换纤成功，请刷新界面");
															} else if (msg.what == 0) {
																// Shows obj as text, or a fixed fallback message
																// when obj converts to an empty string.
																act.showDialog("提示", !"".equals(ValidateUtil.toString(msg.obj))?ValidateUtil.toString(msg.obj):"换纤反馈信息转换出错啦");
															}  else {
																// Any code other than 0 or 1 shows obj as plain
																// text.
																act.showDialog("提示", ValidateUtil.toString(msg.obj));
															}
															super.handleMessage(msg);
														}

													};

}
