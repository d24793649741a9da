/*
 * Submits feedback when a touch is released: it shows a progress dialog and starts a
 * FeedbackThread with the remote, the form map and a Handler. The Handler belongs to the thread
 * that builds this listener and hides the dialog only when it receives a message whose what is 1;
 * other values leave the dialog open.
 */
package cn.com.belrofen.business.listener.feedback;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.thread.feedback.FeedbackThread;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.frame.http.IRemote;

import java.util.Map;

public class SearchFeedbackCommitListener extends BaseOnTouchListener {
	
	private	IRemote remote;

	Handler h = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				act.hideDialog();
			}
		};
	};
	
	private	Map<String,Object> map; 

	public SearchFeedbackCommitListener(PageActivity act, IRemote remote,
			Map<String, Object> map) {
		super(act);
		this.remote = remote;
		this.map = map;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act)
			throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			act.showProgressDialog("正在提交中...");
			new FeedbackThread(act,remote,map, h).start();
			break;
		default:
			break;
		}
		// Returning true on ACTION_DOWN keeps the rest of the gesture coming here, so ACTION_UP
		// reaches the switch.
		return true;
	}
}
