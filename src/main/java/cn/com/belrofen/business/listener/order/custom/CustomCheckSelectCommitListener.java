/*
 * Confirm button of the network-not-covered dialog. Pressing shows a gray background. Lifting
 * hides the dialog, posts code 1 for the progress dialog and starts
 * CustomCheckSelectCommitRunnable on a new thread, which posts code 0 when it ends.
 */
package cn.com.belrofen.business.listener.order.custom;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

/**
 * 客户审核列表选择提交综合资源覆盖信息
 */
public class CustomCheckSelectCommitListener extends BaseOnTouchListener{
	
	Bundle params;
	
	/**
	 * Written by the worker thread and read by the handler on code 0. If it is still empty when
	 * the run finishes, the worker sets the success text.
	 */
	String ERROR_MSG = "";	//异常提示
	
	Handler h = new CustomCheckSelectCommitHandler(this);
	
	Runnable run = new CustomCheckSelectCommitRunnable(this);

	/**
	 * 构造方法
	 * @param act 当前Activity
	 * @param params 提交综合资源信息
	 */
	public CustomCheckSelectCommitListener(PageActivity act, Bundle params) {
		super(act);
		this.params = params;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionevent, PageActivity act) throws Exception {
	switch (motionevent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.setBackgroundResource(R.color.gray);
			break;
		case MotionEvent.ACTION_UP:
			view.setBackgroundResource(R.color.gray_weak);
			act.hideDialog();
			h.sendEmptyMessage(1);
			new Thread(run).start(); 
			break;
		}
		return true;
	}
}
