/*
 * Shows a progress dialog with a message and runs a task on a new DialogThread while the dialog is
 * up. When the task returns, the dialog is dismissed through the caller's Handler. Both public
 * overloads swallow any exception, so if the dialog fails to show, the task is never started.
 */
package com.ixvodor.printer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

public abstract class DialogHelper {
	/**
	 * Same as the overload below with cancelable set to true.
	 */
	public static void showProgressDialog(
            Context context, Handler handler, String message,
            Runnable runnable, DialogInterface.OnDismissListener listener) {
		
		try {
			showAndRun(context, handler, message, runnable, listener, true);
		} catch (Exception ignored) {}
	}

	public static void showProgressDialog(
            Context context, Handler handler, String message,
            Runnable runnable, DialogInterface.OnDismissListener listener, boolean cancelable) {
		
		try {
			showAndRun(context, handler, message, runnable, listener, cancelable);
		} catch (Exception ignored) {}
	}
	
	private static ProgressDialog createProgressDialog(Context context, String message) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(false);
		progressDialog.setMessage(message);
		
		return progressDialog;
	}
	
	private static void showAndRun(Context context, Handler handler, String message, 
		Runnable runnable, DialogInterface.OnDismissListener listener, boolean cancelable) {
		
		final ProgressDialog progressDialog = createProgressDialog(context, message);
		progressDialog.setCancelable(cancelable);
		if (listener != null) {
			progressDialog.setOnDismissListener(listener);
		}
		
		// The dialog is shown before the worker starts, so it stays visible while the task runs.
		// The listener fires on any dismissal, whether by cancel or by DismissTask.
		progressDialog.show();
		DialogThread mThread = new DialogThread(runnable, handler, progressDialog);
		mThread.start();
	}
}
