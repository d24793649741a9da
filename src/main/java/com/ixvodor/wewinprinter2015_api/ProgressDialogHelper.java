/*
 * Shows a ProgressDialog while a task runs on a background thread. startThreads creates and shows
 * the dialog, resets the static finished flag and starts two threads: one runs the task, and the
 * other polls pendingMessage and copies new text into the dialog through the handler. When the
 * task returns, its dismisser sets finished and dismisses the dialog, which stops the poller. The
 * state is static, so a second call resets finished for every running poller.
 */
package com.ixvodor.wewinprinter2015_api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

abstract class ProgressDialogHelper {

	/**
	 * Any thread may write a message here for the poller to show. It must not be null, because the
	 * pollers call isEmpty() on it.
	 */
	public static String pendingMessage = "";
	/**
	 * Set to true by the task dismissers; the message pollers loop until it is.
	 */
	static boolean finished = false;

	/**
	 * Same as the six-argument form with cancelable set to true.
	 */
	public static void show(Context context, Handler handler, String message,
			Runnable caller, DialogInterface.OnDismissListener listener) {
		try {
			// Any exception from building or showing the dialog is swallowed, and the task threads
			// are then not started.
			startThreads(context, handler, message, caller, listener, true);
		} catch (Exception e) {

		}
	}

	/**
	 * 显示进度对话框并在后台线程中执行任务（无取消监听），侦听结束事件
	 * @param context 当前Activity的上下文
	 * @param handler  用于更新对话框的Handler
	 * @param message   提示消息内容
	 * @param caller   回调函数
	 * @param listener  侦听事件
	 */
	public static void show(Context context, Handler handler, String message,
			Runnable caller, DialogInterface.OnDismissListener listener,
			boolean cancelable) {
		try {
			startThreads(context, handler, message, caller, listener, cancelable);
		} catch (Exception e) {

		}
	}
	
	/**
	 * 显示进度对话框并在后台线程中执行任务（提供取消处理），侦听取消事件，侦听结束事件
	 * @param context 当前Activity的上下文
	 * @param handler  用于更新对话框的Handler
	 * @param message  提示消息内容
	 * @param caller   回调函数
	 * @param listener  侦听事件
	 */
	public static void show(Context context, Handler handler, String message,
			Runnable caller, DialogInterface.OnDismissListener listener,
			DialogInterface.OnCancelListener listener2, boolean cancelable) {
		try {
			startThreads(context, handler, message, caller, listener, listener2,
					cancelable);
		} catch (Exception e) {

		}
	}

	private static ProgressDialog createDialog(Context context, String message) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(false);
		progressDialog.setMessage(message);
		return progressDialog;
	}

	private static void startThreads(Context context, Handler handler,
			String message, Runnable caller,
			DialogInterface.OnDismissListener listener, boolean cancelable) {
		ProgressDialog dialog = createDialog(context, message);
		dialog.setCancelable(cancelable);
		if (listener != null)
			dialog.setOnDismissListener(listener);

		dialog.show();

		// finished must be reset before the poller starts; otherwise a true value left by an
		// earlier run would make the poller exit at once.
		finished = false;
		new MessageUpdateThread(handler, dialog).start();
		new TaskThread(caller, handler, dialog).start();
	}


	private static void startThreads(Context context, Handler handler,
			String message, Runnable caller,
			DialogInterface.OnDismissListener listener,
			DialogInterface.OnCancelListener listener2, boolean cancelable) {
		ProgressDialog dialog = createDialog(context, message);
		dialog.setCancelable(cancelable);
		if (listener != null)
			dialog.setOnDismissListener(listener);

		// The optional cancel listener is attached only in this variant.
		if (listener2 != null)
			dialog.setOnCancelListener(listener2);

		dialog.show();

		finished = false;

		// Cancelling the dialog neither sets finished nor stops the task. The poller runs until
		// the task thread's dismisser sets finished.
		new CancelableMessageThread(handler, dialog).start();
		new CancelableTaskThread(caller, handler, dialog).start();
	}
}
