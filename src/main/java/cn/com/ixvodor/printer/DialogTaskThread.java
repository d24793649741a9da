/*
 * Runs a task on its own thread, then asks the given handler to dismiss the dialog and shuts down
 * the Looper it prepared.
 */
package cn.com.ixvodor.printer;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

class DialogTaskThread extends Thread
{
	private final Runnable task;
	private final ProgressDialog dialog;
	private final Handler handler;
	
	DialogTaskThread(Runnable task,Handler handler,ProgressDialog dialog)
	{
		this.task = task;
		this.handler = handler;
		this.dialog = dialog;
	}
	
	@Override
	public void run() 
	{
		// Prepares a Looper so the task can create Handlers on this thread.
		Looper.prepare();
		task.run();
		handler.post(new DismissDialogRunnable(this,dialog));
		// The quit is queued behind messages the task already posted without delay, so those are
		// handled before the loop ends.
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				Looper.myLooper().quit();
			}
		});
		Looper.loop();
	}
}
