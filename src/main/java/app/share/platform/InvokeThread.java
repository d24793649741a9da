/*
 * Fetches launch parameters off the main thread by posting both names as a form to a local
 * endpoint. It then sends exactly one message to the handler with the outcome, whether the fetch
 * succeeded or failed.
 */
package app.share.platform;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.util.AppLaunchParams;
import app.util.HttpUtil;
import app.util.StatusEntity;

import java.util.HashMap;
import java.util.Map;

class InvokeThread extends Thread {

	private final Handler handler;

	private final String enName;

	private final String pkgName;

	InvokeThread(Handler handler, String enName, String pkgName) {
		super();
		this.handler = handler;
		this.enName = enName;
		this.pkgName = pkgName;
	}

	@Override
	public void run() {
		// 获取启动应用的相关信息
		Message msg = handler.obtainMessage();
		String urlStr = "";
		Map<String, String> params = new HashMap<String, String>();
		params.put("enName", enName);
		params.put("pkgName", pkgName);
		try {
			urlStr = HttpUtil.postForm("http://127.0.0.1:8080/api/app/invoke/forresult", params);
			Log.d("----", "result=" + urlStr);
			// A JSON status reply is checked only for failure; if its result is not "false", what
			// keeps its default of 0. Any non-JSON body is parsed as launch parameters.
			if (StatusEntity.isValidJson(urlStr)) {
				StatusEntity status = StatusEntity.parseStatus(urlStr);
				if ("false".equalsIgnoreCase(status.getResult())) {
					msg.what = -1;
					msg.obj = status.getMessage();
				}
			} else {
				AppLaunchParams data = AppLaunchParams.parse(urlStr);
				msg.what = 1;
				msg.obj = data;
			}
		} catch (Exception e) {
			// Network and parse errors also become code -1, so the waiting dialog still closes.
			msg.what = -1;
			msg.obj = e.getMessage();
			e.printStackTrace();
		}
		handler.sendMessage(msg);
	}
}
