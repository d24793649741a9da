/*
 * Submits the dialog's chosen port on a click. It posts message 1 to its FeedbackHandler to show a
 * progress dialog, then starts FeedbackRunnable on a new thread. That runnable reads the checked
 * row from the adapter and sends a feedback record through the remote. It reports back by writing
 * MSG and sending message 0 or 2.
 */
package cn.com.belrofen.custom.listener;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.com.belrofen.custom.adapter.CustomDialogCutPortAdapter;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.http.IRemote;

public class CustomDialogCutFeedbackListener implements View.OnClickListener
{
	IRemote remote = null;
	PageActivity act = null;
	Bundle ps;
	String MSG = "";
	CustomDialogCutPortAdapter adapter = null;
	String feedbackvalue = "";
	String feedbackid = "";

	public CustomDialogCutFeedbackListener(PageActivity act, IRemote remote, Bundle ps,
			CustomDialogCutPortAdapter adapter)
	{
		super();
		this.remote = remote;
		this.act = act;
		this.ps = ps;
		this.adapter = adapter;
	}

	Handler handler = new FeedbackHandler(this);

	Runnable run = new FeedbackRunnable(this);

	@Override
	public void onClick(View v)
	{
		handler.sendEmptyMessage(1);
		new Thread(run).start();
	}

}
