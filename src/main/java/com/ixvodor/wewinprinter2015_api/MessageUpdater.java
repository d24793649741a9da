/*
 * Runnable posted by MessageUpdateThread: on the handler's thread it sets one message on the
 * dialog, then sleeps 100 ms, and swallows any exception.
 */
package com.ixvodor.wewinprinter2015_api;

import android.app.ProgressDialog;

/**
 * 消息更新
 */
class MessageUpdater implements Runnable {
	private final ProgressDialog dialog;
	private final String message;
	final MessageUpdateThread owner;

	MessageUpdater(MessageUpdateThread thread,
			ProgressDialog dialog, String message) {
		this.owner = thread;
		this.dialog = dialog;
		this.message = message;
	}

	public void run() {
		try {
			dialog.setMessage(this.message);
			Thread.sleep(100L);
		} catch (Exception e) {
			e.getCause();
		}
	}

}
