/*
 * Handles the touch on the button for declining a software update. While the button is pressed it
 * is shaded darker. On release it closes the caller's dialog and, if a handler was given, sends
 * that handler an empty message with what = 0.
 */
package cn.com.belrofen.business.listener.version;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

/**
 * @Description 软件版本更新时，用户选择不更新程序事件
 */
public class SoftUpdateCancelOnTouchListener extends BaseOnTouchListener {
	private Handler callerHandler;// 调用者的handler
	
	/**
	 * 得到调用者对象及其handler
	 */
	public SoftUpdateCancelOnTouchListener(PageActivity caller, Handler callerHandler) {
		super(caller);
		this.callerHandler = callerHandler;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event, PageActivity activity) throws Exception {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				view.setBackgroundResource(R.color.gray);
				break;
			case MotionEvent.ACTION_UP:
				view.setBackgroundResource(R.color.gray_weak);
				activity.hideDialog();
				// The handler is optional; with null, releasing the button only closes the dialog.
				if (null != callerHandler) {
					callerHandler.sendEmptyMessage(0);
				}
				break;
		}
		// Returning false leaves the event unconsumed, so other handling of the same touch on this
		// view still runs.
		return false;
	}
}
