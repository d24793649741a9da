/*
 * Handles the touch on the button for accepting a software update. On release it closes the
 * dialog, loads inetgeo.properties and starts the SoftDownloadMsg service. It then sends the
 * caller's handler, if there is one, an empty message with what = 0.
 */
package cn.com.belrofen.business.listener.version;

import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.message.download.SoftDownloadMsg;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

/**
 * @Description 软件版本更新时，用户选择更新程序事件
 */
public class SoftUpdateOnTouchListener extends BaseOnTouchListener
{
	private Handler handler;
	
	/**
	 * 得到调用者的handler
	 */
	public SoftUpdateOnTouchListener(PageActivity activity, Handler handler) {
		super(activity);
		this.handler = handler;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event, PageActivity activity) throws Exception {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				view.setBackgroundResource(R.color.gray);
				break;
			case MotionEvent.ACTION_UP: {
				view.setBackgroundResource(R.color.gray_weak);
				activity.hideDialog();
				// 加载配置文件并启动下载服务
				FileOperation.getPropertiesFile("inetgeo.properties", activity);
				activity.startService(new Intent(activity, SoftDownloadMsg.class));
				// The handler may be null, in which case the service still starts and nobody is
				// signalled.
				if (null != handler) {
					handler.sendEmptyMessage(0);
				}
				break;
			}
		}
		// Unlike the cancel and failure listeners, this one returns true and consumes the event,
		// so no later touch handling for this view runs.
		return true;
	}
}
