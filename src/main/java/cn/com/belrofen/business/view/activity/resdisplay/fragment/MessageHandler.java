/*
 * Handler that takes the result of the detail activity's background load onto the UI thread. Code
 * 0 builds the tab fragments and shows the menu button. Code 2 shows msg.obj as an error whose
 * close listener leaves the page. Any other code only hides the progress indicator.
 */
package cn.com.belrofen.business.view.activity.resdisplay.fragment;

import android.os.Handler;
import android.os.Message;

import cn.com.belrofen.business.listener.common.CommonClosePageListener;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.vpipe.R;

class MessageHandler extends Handler {

	final ResourceDetailTabForFSOrderPrintActivity activity;

	MessageHandler(ResourceDetailTabForFSOrderPrintActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The loading dialog is hidden first, whatever the message code.
		activity.hideDialog();
		if (msg.what == 0) {
			activity.data = activity.getDataList();
			activity.initOther();
			activity.setLastImg(R.drawable.gis_user_meun);
			activity.setLastListener(activity.touchListener);
			activity.setLastVisible(0);
		} else if (msg.what == 2) {
			activity.showDialog("提示信息", ValidateUtil.toString(msg.obj),
					new CommonClosePageListener(activity,
							R.drawable.gis_button_gray,
							R.drawable.gis_button_gray_dark));
		} else
			activity.hideProgressing();
	}

}
