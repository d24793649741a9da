/*
 * Posts form parameters to the server when a button is released and reports the outcome in
 * dialogs. onTouch darkens the button on press, restores it on release and then sends message 1 to
 * the handler. The handler shows a progress dialog and starts a thread running the runnable, which
 * posts the JSON of getParams and sends back message 0 with the reply or message 2 with the
 * exception message. The handler then hides the progress dialog and shows the result, calling
 * success first on message 0.
 */
package cn.com.belrofen.business.listener.function.fiber;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.vpipe.R;

import java.util.Map;

/**
 * 光缆定位,后台表单提交监听
 */
public abstract class FiberOperatorListener extends BaseOnTouchListener {

	IRemote remote = PageActivity.getRemote();
	
	/** 等待信息 */
	String loading;
	
	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * the listener; the dialogs and success run there, while the network call stays on the worker
	 * thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 开始加载
			if(msg.what == 1){
				// 进度条
				act.showProgressDialog(loading);
				// 开启线程工作
				new Thread(runnable).start();
			}
			
			// 加载成功
			else if(msg.what == 0){
				// 信息
				String json = ValidateUtil.toString(msg.obj);
				// 关闭加载提示
				act.hideDialog();
				// 成功
				success();
				// 提示
				act.showDialog("提示信息", ValidateUtil.empty(json) || json.equals("''") ? "操作成功！" : json);
			}
			
			// 加载失败
			else if(msg.what == 2) {
				act.hideDialog();
				act.showDialog("错误信息", ValidateUtil.toString(msg.obj));
			}
		}
	};
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			// getParams is called here, on the worker thread, and any exception from it or from
			// doPost becomes message 2 carrying only the exception message.
			try{
				// 上传资源
				Object[] props = new Object[] {"param", JsonUtil.toJson(getParams())};
				// 请求
				String json = remote.doPost(HttpUtil.getAndroidRmsResourceQueryURL(act), props);
				// 返回
				msg.what = 0;
				msg.obj = json;
			} catch (Exception e) {
				msg.what = 2;
				msg.obj = e.getMessage();
			}
			handler.sendMessage(msg);
		}
	};
	
	public FiberOperatorListener(PageActivity act, String loading) {
		super(act);
		this.loading = loading;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
		switch (event.getAction()) {
		
		// 按下
		case MotionEvent.ACTION_DOWN:
			// 按钮
			v.setBackgroundResource(R.drawable.gis_button_blue_dark);
			break;
		
		// 抬起
		case MotionEvent.ACTION_UP:
			// 按钮
			v.setBackgroundResource(R.drawable.gis_button_blue);
			// 开始加载
			handler.sendEmptyMessage(1);
			break;
		}
		return true;
	}
	
	/** 获取参数 */
	public abstract Map<String, Object> getParams() throws Exception;

	/** 成功 */
	public void success() {
	}
}
