/*
 * Turns the status codes posted in the PrintForSHUtil flow into UI work, reading that class's
 * static context and message strings. PRINT_START shows a progress indicator and runs the shared
 * print runnable on a new thread. Every other code hides the indicator, and the failure, success,
 * missing-Bluetooth and Bluetooth-off codes also show a dialog.
 */
package cn.com.belrofen.business.util;

import android.os.Handler;
import android.os.Message;

import cn.com.belrofen.business.listener.print.BluetoothListener;

class PrintForSHHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == PrintForSHUtil.PRINT_START) {
			PrintForSHUtil.context.showProgressing("", "正在打印中...");
			new Thread(PrintForSHUtil.printRunnable).start();//打印线程
		} else if (msg.what == PrintForSHUtil.PRINT_FAIL) {
			PrintForSHUtil.hideProgress();
			PrintForSHUtil.context.showDialog("错误信息", "打印失败:" + PrintForSHUtil.PRINT_ERROR);
		} else if (msg.what == PrintForSHUtil.PRINT_SUCCESS) {
			PrintForSHUtil.hideProgress();
			PrintForSHUtil.context.showDialog("错误信息", PrintForSHUtil.PRINT_CALLBACK);
		} else if (msg.what == PrintForSHUtil.BT_NULL) {
			PrintForSHUtil.hideProgress();
			PrintForSHUtil.context.showDialog("错误信息", "该设备无蓝牙功能!");
		} else if (msg.what == PrintForSHUtil.BT_NOT_START) {
			PrintForSHUtil.hideProgress();
			PrintForSHUtil.context.showDialog("错误信息", "该设备的蓝牙功能未开启，是否开启?",new BluetoothListener(PrintForSHUtil.context));
		} else if (msg.what == PrintForSHUtil.PRINT_OTHER) {
			// printQrCode posts this code when it finishes without throwing, so only the indicator
			// is cleared.
			PrintForSHUtil.hideProgress();
		}
		else {
			PrintForSHUtil.hideProgress();
		}
	}

}
