/*
 * Polls the shared ProgressDialogHelper.pendingMessage every 100 ms until
 * ProgressDialogHelper.finished is set. Each non-empty message is posted through the handler as a
 * CancelableMessageUpdater, so the dialog is changed on the handler's thread.
 */
package com.ixvodor.wewinprinter2015_api;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

class CancelableMessageThread extends Thread {
	private final Handler handler;
	private final ProgressDialog dialog;

	CancelableMessageThread(Handler handler,
			ProgressDialog dialog) {
		this.handler = handler;
		this.dialog = dialog;
	}

	public void run() {
		Looper.prepare();

		while (!ProgressDialogHelper.finished) {
			if (!ProgressDialogHelper.pendingMessage.isEmpty()
					&& ProgressDialogHelper.pendingMessage.length() != 0) {
				String message = ProgressDialogHelper.pendingMessage;
				// Clearing the shared field right after reading it means each message is posted
				// only once.
				ProgressDialogHelper.pendingMessage = "";
				this.handler.post(new CancelableMessageUpdater(this,
						this.dialog, message));
			} else
				try {
					Thread.sleep(100L);
				} catch (Exception e) {
				}
		}

		// quit() runs before loop(), so loop() returns at once and the thread ends.
		Looper.myLooper().quit();
		Looper.loop();
	}
}
