/*
 * Posted by TaskThread after the task returns: sets the shared finished flag, which ends the
 * message polling loop, then dismisses the dialog.
 */
package com.ixvodor.wewinprinter2015_api;

import android.app.ProgressDialog;

class TaskDismisser implements Runnable {
	private final ProgressDialog dialog;
	final TaskThread owner;

	TaskDismisser(TaskThread thread, ProgressDialog dialog) {
		this.owner = thread;
		this.dialog = dialog;
	}

	public void run() {
		try {
			ProgressDialogHelper.finished = true;
			this.dialog.dismiss();
		} catch (Exception e) {
			e.getCause();
		}
	}
}
