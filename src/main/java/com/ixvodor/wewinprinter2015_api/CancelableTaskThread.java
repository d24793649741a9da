/*
 * Runs the caller's task on this thread, then posts a CancelableTaskDismisser to the handler to
 * stop message polling and close the dialog.
 */
package com.ixvodor.wewinprinter2015_api;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

class CancelableTaskThread extends Thread {
	private final Runnable task;
	private final Handler handler;
	private final ProgressDialog dialog;

	CancelableTaskThread(Runnable task, Handler handler,
			ProgressDialog dialog) {
		this.task = task;
		this.handler = handler;
		this.dialog = dialog;
	}

	public void run() {
		Looper.prepare();

		this.task.run();
		this.handler.post(new CancelableTaskDismisser(this, this.dialog));
		// The quit request is queued on this thread's own looper, so loop() below runs it and then
		// returns, ending the thread.
		new Handler(Looper.myLooper()).post(new Runnable() {
			public void run() {
				Looper.myLooper().quit();
			}
		});

		Looper.loop();
	}
}
