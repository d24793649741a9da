/*
 * Runnable posted by CancelableMessageThread: on the handler's thread it sets one message on the
 * dialog, then sleeps 100 ms, and swallows any exception.
 */
package com.ixvodor.wewinprinter2015_api;

import android.app.ProgressDialog;

class CancelableMessageUpdater implements Runnable {
	private final ProgressDialog dialog;
	private final String message;
	final CancelableMessageThread owner;

	CancelableMessageUpdater(CancelableMessageThread thread,
			ProgressDialog dialog, String message) {
		this.owner = thread;
		this.dialog = dialog;
		this.message = message;
	}

	public void run() {
		try {
			this.dialog.setMessage(this.message);
			Thread.sleep(100L);
		} catch (Exception e) {
			e.getCause();
		}
	}
}
