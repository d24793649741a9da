/*
 * Shows a progress dialog on the calling thread and runs a task on a new DialogTaskThread, which
 * asks the given handler to dismiss the dialog when the task ends. show always makes the dialog
 * cancelable, while showCancelable lets the caller choose. Both swallow exceptions from
 * showDialog, so a failure before the thread starts means the task never runs.
 */
package cn.com.ixvodor.printer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

public abstract class DialogTaskHelper{
	
	/***
	 * 后台等待线程	
	 * @param context
	 * @param handler
	 * @param text
	 * @param task
	 * @param dismissListener
	 */
	public static void show(Context context,Handler handler,String text,Runnable task,DialogInterface.OnDismissListener dismissListener)
	{
	 try{
		 
		 showDialog(context,handler,text,task,dismissListener,true);	
	}
	catch (Exception e) {	
		
	}
		
	}

	/***
	 * 后台等待线程	
	 * @param context
	 * @param handler
	 * @param text
	 * @param task
	 * @param dismissListener
	 */
	public static void showCancelable(Context context,Handler handler,String text,Runnable task,DialogInterface.OnDismissListener dismissListener,boolean cancelable)
	{
		try{
		 
			 showDialog(context,handler,text,task,dismissListener,cancelable);	
		}
		catch (Exception e) {	
			
		}
	}
	
	private static ProgressDialog createDialog(Context context,String text)
	{
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(false);
		dialog.setMessage(text);
		return dialog;
	}
	
	private static void showDialog(Context context,Handler handler,String text,Runnable task,DialogInterface.OnDismissListener dismissListener,boolean isCancelable)
	{
		ProgressDialog dialog = createDialog(context,text);
		dialog.setCancelable(isCancelable);
		// A null listener is skipped, and the dialog closes without a callback.
		if(dismissListener!=null)
		{	
			dialog.setOnDismissListener(dismissListener);
		}
		// The dialog is shown before the thread starts, so it exists before the task can finish
		// and post its dismissal.
		dialog.show();
		DialogTaskThread thread = new DialogTaskThread(task,handler,dialog);
		thread.start();
	}
	
}
