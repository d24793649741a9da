/*
 * Builds a QrcodeUtil from the resourcetypeid, id and domain_ extras off the main thread and
 * always posts it as message 0. The handler checks its success flag to tell a result from an
 * error.
 */
package cn.com.belrofen.business.view.activity.qrcode;

import android.os.Message;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.util.qrcode.QrcodeUtil;

class QrcodeCreateRunnable implements Runnable {
	final PrintQrcodeActivity activity;

	QrcodeCreateRunnable(PrintQrcodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		QrcodeUtil qu = new QrcodeUtil(activity, ValidateUtil.toInt(activity.ps.get("resourcetypeid")),
				ValidateUtil.toInt(activity.ps.get("id")), ValidateUtil.toString(activity.ps.get("domain_")));
		Message m = new Message();
		m.what = 0;
		m.obj = qu;
		activity.h.sendMessage(m);
	}

}
