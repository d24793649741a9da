/*
 * Loads data on a worker thread and draws it on the handler's thread, driven by message codes: 1
 * shows the loading dialog and starts the worker, 0 passes its result to drawView, 2 shows an
 * error dialog. Every message first hides any open dialog.
 */
package cn.com.belrofen.frame.base.handler;

import android.os.Handler;
import android.os.Message;

import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;

public abstract class BHandler {

	String loading;

	protected PageActivity act;

	public BHandler(PageActivity act, String loading) {
		this.act = act;
		this.loading = loading;
	}

	public abstract Object getData() throws InterruptedException;

	public abstract void drawView(Object data);

	public void hanlderControl(Message message, String s) {
		act.hideDialog();
		if (message.what == 1) {
			act.showProgressDialog(s);
			thread().start();
		} else if (message.what == 0) {
			drawView(message.obj);
		} else if (message.what == 2) {
			act.showDialog("提示信息", ValidateUtil.toString(message.obj));
		}
	}

	/**
	 * Built with the constructing thread's Looper, so a BHandler must be created on a thread that
	 * has one, normally the UI thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			hanlderControl(message, loading);
		}
	};

	public Thread thread() {
		return new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				try {
					message.what = 0;
					message.obj = getData();
				} catch (Exception e) {
					e.printStackTrace();
					ITag.showErrorLog(act.getClass().getName(), e.getMessage());
					message.what = 2;
					message.obj = "数据加载失败，请联系管理员！";
				} finally {
					handler.sendMessage(message);
				}
			}
		});
	};

}
