/*
 * Maps PrintUtil's status codes to UI on the handler's thread. PRINT_START only shows a progress
 * dialog, since PrintUtil.print starts the worker itself. Every other code hides it, and the
 * failure, success, no-Bluetooth and Bluetooth-off codes also show a dialog.
 */
package cn.com.belrofen.business.util;

import android.os.Handler;
import android.os.Message;

import cn.com.belrofen.business.listener.print.BluetoothListener;

class PrintUtilHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == PrintUtil.PRINT_START) {
			PrintUtil.context.showProgressDialog("正在打印...");
		} else if (msg.what == PrintUtil.PRINT_FAIL) {
			PrintUtil.hideProgress();
			PrintUtil.context.showDialog("错误信息", "打印失败:" + PrintUtil.PRINT_ERROR);
		} else if (msg.what == PrintUtil.PRINT_SUCCESS) {
			PrintUtil.hideProgress();
			PrintUtil.context.showDialog("错误信息", PrintUtil.PRINT_CALLBACK);
		} else if (msg.what == PrintUtil.BT_NULL) {
			PrintUtil.hideProgress();
			PrintUtil.context.showDialog("错误信息", "该设备无蓝牙功能!");
		} else if (msg.what == PrintUtil.BT_NOT_START) {
			PrintUtil.hideProgress();
			PrintUtil.context.showDialog("错误信息", "该设备的蓝牙功能未开启，是否开启?",new BluetoothListener(PrintUtil.context));
		} else {
			PrintUtil.hideProgress();
		}
	}

}
