/*
 * Runs on the handler's looper thread when the background fetch reports back. It always dismisses
 * the progress dialog first, then either launches the app with the fetched parameters or shows a
 * failure toast carrying the message.
 */
package app.share.platform;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.util.AppLaunchParams;

class DialogResultCallback implements Handler.Callback {

	private final ProgressDialog dialog;

	private final Activity activity;

	private final int resultCode;

	private final String enName;

	DialogResultCallback(ProgressDialog dialog, Activity activity, int resultCode, String enName) {
		this.dialog = dialog;
		this.activity = activity;
		this.resultCode = resultCode;
		this.enName = enName;
	}

	@Override
	public boolean handleMessage(Message msg) {
		dialog.dismiss();
		// The code in what is 1 with launch parameters or -1 with an error text; any other code
		// only closes the dialog.
		switch (msg.what) {
		case 1:
			AppLaunchParams data = (AppLaunchParams) msg.obj;
			PlatformBridge.launchApp(activity, resultCode, enName, data);
			break;
		case -1:
			Toast.makeText(activity, "调用失败！" + msg.obj, Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
		return false;
	}
}
