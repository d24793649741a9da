/*
 * Runs on the main thread and first hides any open dialog. Code 1 then shows the commit progress
 * dialog, and code 0 shows ERROR_MSG, which holds either the error text or the success text.
 */
package cn.com.belrofen.business.listener.order.custom;

import android.os.Handler;
import android.os.Message;

import cn.com.belrofen.vpipe.R;

class CustomCheckSelectCommitHandler extends Handler{
	
	final CustomCheckSelectCommitListener listener;
	
	CustomCheckSelectCommitHandler(CustomCheckSelectCommitListener customcheckselectcommitlistener) {
		listener = customcheckselectcommitlistener;
	}
	
	public void handleMessage(Message msg) {
		listener.act.hideDialog();
    	if (msg.what == 1) {
    		listener.act.showProgressDialog(R.string.gis_load_commit_date);
    	}else if(msg.what == 0) {
    		listener.act.showDialog("系統提示", listener.ERROR_MSG);
    	}
    }
	
}
