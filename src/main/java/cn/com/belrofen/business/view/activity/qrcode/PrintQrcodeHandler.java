package cn.com.belrofen.business.view.activity.qrcode;

import android.os.Handler;
import android.os.Message;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.util.qrcode.QrcodeUtil;
import cn.com.belrofen.vpipe.R;

/**
 * Handles both ends of QR generation on the main thread. what 1 shows a progress dialog and starts
 * createQrcodeRunnable on a new thread. what 0 hides the dialog, rebuilds the attribute list, and
 * then shows either the QrcodeUtil error or the code.
 */
class PrintQrcodeHandler extends Handler {
	final PrintQrcodeActivity activity;

	PrintQrcodeHandler(PrintQrcodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == 1) {
			activity.showProgressDialog("正在生成二维码");
			new Thread(activity.createQrcodeRunnable).start();
		} else if (msg.what == 0) {
			activity.hideDialog();
			activity.initPrintContent();
			QrcodeUtil qu = (QrcodeUtil) msg.obj;
			if (!qu.getSuccess())
				activity.showDialog("提示信息", qu.getError());
			else {
				String qrcode = qu.getQrcode();
				activity.qrcode.setImageBitmap(QrcodeUtil.createQrcode(qrcode, 500, 500));
				activity.qrcode_text.setText(qrcode);
				// The code is stored in ps under qrcode just before print is enabled, so it is in
				// the bundle by the time printing can be touched.
				activity.ps.putString("qrcode", ValidateUtil.toString(activity.qrcode_text.getText()));
				activity.print.setBackgroundResource(R.drawable.gis_button_blue);
				activity.print.setEnabled(true);
			}
		}
	}

}
