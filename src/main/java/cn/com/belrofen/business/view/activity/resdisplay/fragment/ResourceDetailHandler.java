/*
 * Turns the result codes that ResourceDetailLoader posts from its worker thread into UI work on
 * the thread that created the activity. The loading dialog is hidden before any code is handled.
 */
package cn.com.belrofen.business.view.activity.resdisplay.fragment;

import android.os.Handler;
import android.os.Message;

import cn.com.belrofen.business.listener.common.CommonClosePageListener;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.vpipe.R;

class ResourceDetailHandler extends Handler {
	final ResourceDetailTabActivity activity;
	ResourceDetailHandler(ResourceDetailTabActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.hideDialog();
		if (msg.what == 0) {
			// Code 0 means data arrived. Fragments are built only now, after objData is set,
			// because each fragment copies objData into its bundle.
			activity.data = activity.getDataList();
			activity.initOther();
			activity.setLastImg(R.drawable.gis_user_meun);
			activity.setLastListener(activity.touchListener);
			activity.setLastVisible(0);
		} else if (msg.what == 2) {
			activity.showDialog("提示信息", ValidateUtil.toString(msg.obj),
					new CommonClosePageListener(activity, R.drawable.gis_button_gray, R.drawable.gis_button_gray_dark));
		} else {
			activity.hideProgressing();
		}
	}
}
