/*
 * Sends fiber scheduling feedback to the server when the button is released, and reports the
 * outcome in a dialog. onTouch darkens the button on press. On release it restores the button,
 * queues message 1 to show a progress dialog and starts a new thread running run. run posts the
 * collected fields and always ends by sending flag 0 (success) or 2 (failure) to commitHandler,
 * which swaps the progress dialog for the result. ERROR_MSG carries the failure text from the
 * worker thread to the handler.
 */
package cn.com.belrofen.business.listener.order.fiberscheduler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.listener.common.CommonClosePageListener;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交纤芯调度反馈信息
 */
public class FSFeedbackCommitListener extends BaseOnTouchListener {
	/**
	 * Built in the constructor with the no-argument Handler, so handleMessage runs on the looper
	 * of the thread that creates the listener. Message codes 1, 0 and 2 mean in progress, success
	 * and failure.
	 */
	Handler			commitHandler;
	Bundle			params;

	/**
	 * run writes this before its finally sends flag 2, so the handler reads the text of the
	 * current attempt.
	 */
	String			ERROR_MSG	= "";

	Runnable		run			= new Runnable() {
		@Override
		public void run() {
			int flag = 0;
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("type", "confirmOrderInfo");
            // Keeps the part of fiberinfo before the first "-", or the whole value when there is
            // none: "12-A" gives "12", and "12" stays "12".
            String fiberId=params.get("fiberinfo").toString().substring(0, params.get("fiberinfo").toString().indexOf("-")<0?params.get("fiberinfo").toString().length():params.get("fiberinfo").toString().indexOf("-"));
			param.put("logicalcode", act.toString(params.get("logicalcode")));
			param.put("fiberid",fiberId);
			param.put("feedbackuser", act.toString(params.get("feedbackuser")));
			param.put("feedbackcontent", act.toString(params.get("feedbackcontent")));
			param.put("feedbackresult", act.toString(params.get("feedbackresult")));
			// The server's connector field is taken from the bundle's "id" key, and workcode below
			// from "ordercode".
			param.put("connector", act.toString(params.get("id")));
			param.put("code", act.toString(params.get("code")));
			param.put("az", act.toString(params.get("az")));
			param.put("newfiberid", act.toString(params.get("newfiberid")));
			param.put("x", act.toString(params.get("x")));
			param.put("y", act.toString(params.get("y")));
			param.put("workcode", act.toString(params.get("ordercode")));
			try {
				String strJson = PageActivity.getRemote().doPost(HttpUtil.getAndroidQueryURL(act), "param", JsonUtil.toJson(param));
				JSONObject json = new JSONObject(strJson);
				// Only a total of exactly 1 counts as success; any other number sets the fixed
				// retry message and flag 2.
				if (json.getInt("total") == 1) {
					ERROR_MSG = act.getResourceStr(R.string.gis_dialog_success);
					flag = 0;
				} else {
					ERROR_MSG = "提交失败,请稍后重试 或 联系管理员!";
					flag = 2;
				}
			} catch (InterruptedException e) {
				ERROR_MSG = "数据提交失败：" + e.getMessage();
				flag = 2;
			} catch (JSONException e) {
				// The finally sets flag 2 even if the resource lookup itself throws.
				try {
					ERROR_MSG = act.getResourceStr(R.string.gis_dialog_commit_fail);
				} finally {
					flag = 2;
				}
			} catch (RuntimeException e) {
				try {
					ERROR_MSG = act.getResourceStr(R.string.gis_dialog_commit_fail);
				} finally {
					flag = 2;
				}
			} finally {
				// Runs on every path through the try, so the progress dialog shown for message 1
				// is always replaced by a result.
				commitHandler.sendEmptyMessage(flag);
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.drawable.gis_button_blue_dark);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.drawable.gis_button_blue);
			// Message 1 is queued before the thread starts, so the progress dialog is requested
			// ahead of the result message.
			commitHandler.sendEmptyMessage(1);
			new Thread(run).start();
			break;
		default:
			break;
		}
		// Returning true consumes ACTION_DOWN, which keeps the later ACTION_UP coming to this
		// listener.
		return true;
	}

	/**
	 * 当前界面参数 param
	 * 
	 * @param act
	 */
	public FSFeedbackCommitListener(PageActivity act,Bundle params) {
		super(act);
		this.params = params;
		commitHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every message first hides the current dialog, so a result replaces the progress
				// dialog instead of stacking on it.
				act.hideDialog();
				switch (msg.what) {
				case 1:// 提交中
					act.showProgressDialog(R.string.gis_load_commit_date);
					break;
				case 0:// 提交成功
					act.showDialog(R.string.gis_dialog_prompt, R.string.gis_dialog_success, new CommonClosePageListener(act, R.color.gray_weak, R.color.gray));
					break;
				case 2:// 提交异常
					act.showDialog("系统异常", ERROR_MSG, new CommonClosePageListener(act, R.color.gray_weak, R.color.gray));// 提示
					break;
				default:
					break;
				}
			}
		};
	}

}
