/*
 * Handles the result message posted by FeedbackSubmitRunnable. It closes the progress dialog, then
 * shows either a success dialog wired to CloseCurrentListener or the stored error text.
 */
package cn.com.belrofen.business.listener.feedback;

import android.os.Handler;
import android.os.Message;

import cn.com.belrofen.business.listener.reslist.CloseCurrentListener;

class FeedbackResultHandler extends Handler {
	final ResourceFeedbackCommitListener listener;

	FeedbackResultHandler(ResourceFeedbackCommitListener listener) {
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		listener.act.hideDialog();
		// Only code 0 is ever posted. A message with any other code just hides the dialog.
		if (msg.what == 0) {
			if (listener.isSuccess) {
				listener.act.showDialog("提示信息", "反馈成功!", new CloseCurrentListener(listener.act));
			} else {
				listener.act.showDialog("错误信息", listener.error);
			}
		}
		
	}
}
