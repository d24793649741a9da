/*
 * Runs the caller's task on this thread, then posts a TaskDismisser to the handler so message
 * polling ends and the dialog closes.
 */
package com.ixvodor.wewinprinter2015_api;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

class TaskThread extends Thread {
	private final Runnable task;
	private final Handler handler;
	private final ProgressDialog dialog;

	TaskThread(Runnable task, Handler handler,
			ProgressDialog dialog) {
		this.task = task;
		this.handler = handler;
		this.dialog = dialog;
	}

	public void run() {
		Looper.prepare();

		this.task.run();
		this.handler.post(new TaskDismisser(this, this.dialog));
		final Looper looper = Looper.myLooper();
		// Quitting through a message queued on this thread's looper lets loop() run it and return,
		// so the thread ends.
		new Handler(looper).post(new Runnable() {
			public void run() {
				looper.quit();
			}
		});
		Looper.loop();
	}
}
