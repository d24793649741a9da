/*
 * Polls the shared ProgressDialogHelper.pendingMessage every 100 ms until
 * ProgressDialogHelper.finished is set. Each non-empty message is posted as a MessageUpdater
 * through the handler, so the dialog text changes on the handler's thread.
 */
package com.ixvodor.wewinprinter2015_api;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

class MessageUpdateThread extends Thread {
	private final Handler handler;
	private final ProgressDialog dialog;

	MessageUpdateThread(Handler handler, ProgressDialog dialog) {
		this.handler = handler;
		this.dialog = dialog;
	}

	public void run() {
		Looper.prepare();
		while (!ProgressDialogHelper.finished) {
			if (!ProgressDialogHelper.pendingMessage.isEmpty()
					&& ProgressDialogHelper.pendingMessage.length() != 0) {
				String message = ProgressDialogHelper.pendingMessage;
				// Clearing the field right after reading it means each message is posted only
				// once.
				ProgressDialogHelper.pendingMessage = "";
				handler.post(new MessageUpdater(this, dialog, message));
			} else
				try {
					Thread.sleep(100L);
				} catch (Exception e) {
				}
		}

		// The looper is quit before loop() starts, so loop() returns at once and the thread ends.
		Looper.myLooper().quit();
		Looper.loop();
	}
}
