/*
 * Dismisses the progress dialog on the handler's thread and ignores any exception that dismiss
 * throws.
 */
package cn.com.ixvodor.printer;

import android.app.ProgressDialog;

class DismissDialogRunnable implements Runnable
{
	final DialogTaskThread thread;
	private final ProgressDialog dialog;
	
	DismissDialogRunnable(DialogTaskThread thread,ProgressDialog dialog)
	{
		this.thread = thread;
		this.dialog = dialog;
	}

	@Override
	public void run()
	{
		try
		{
			dialog.dismiss();
		}catch(Exception ex){
			ex.getCause();
		}
	}
}
