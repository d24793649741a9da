/*
 * Turns the listener's message codes into dialogs. Code 1 shows the progress dialog. Codes 0 and 2
 * both hide it and show listener.MSG, which the runnable writes before sending. Any other code is
 * ignored.
 */
package cn.com.belrofen.custom.listener;

import android.os.Handler;
import android.os.Message;

class FeedbackHandler extends Handler
{
	final CustomDialogCutFeedbackListener listener;

	FeedbackHandler(CustomDialogCutFeedbackListener listener)
	{
		super();
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == 1)
		{
			listener.act.showProgressDialog("正在提交数据...");
		}
		else if (msg.what == 0)
		{
			listener.act.hideDialog();
			listener.act.showDialog("提示信息", listener.MSG);
		}
		else if (msg.what == 2)
		{
			listener.act.hideDialog();
			listener.act.showDialog("提示信息", listener.MSG);
		}
	}
}
