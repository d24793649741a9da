/*
 * Starts a background task when a touched row is released. The row turns gray on press and a
 * lighter gray on release; then the current dialog is closed, a progress dialog is shown, and the
 * given Runnable runs on a new thread.
 */
package cn.com.belrofen.business.listener.feedback;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class ResourceFeedbackTouchListener extends BaseOnTouchListener {
	
	private	Runnable run;
	
	public ResourceFeedbackTouchListener(PageActivity act,Runnable run) {
		super(act);
		this.run = run;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.color.gray);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.color.gray_weak);
				
				act.hideDialog();
				act.showProgressDialog("");
				
				new Thread(this.run).start();
				
				break;
			default:
				break;
		}
		return false;
	}
	
}
