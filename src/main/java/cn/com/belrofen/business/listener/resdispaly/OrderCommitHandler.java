/*
 * Maps the order-commit worker's message codes to dialogs: 1 shows loading progress, 0 opens the
 * on-site info commit dialog, and 2 shows the owner's error text.
 */
package cn.com.belrofen.business.listener.resdispaly;

import android.os.Handler;
import android.os.Message;

import cn.com.belrofen.custom.control.CustomDialog;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

class OrderCommitHandler extends Handler{

	final ResourceOrderCommitActivity owner;
	OrderCommitHandler(ResourceOrderCommitActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Hiding first lets a later 0 or 2 replace the progress dialog opened by 1.
		owner.act.hideDialog();
		if(msg.what==1){
			owner.act.showProgressDialog(R.string.gis_load_statistics);
		}else if (msg.what==0){
			CustomDialog cd = new CustomDialog(owner.act);
			cd.showOrderResourceCommitDialog("请提交现场信息", owner.obj, owner.ps, PageActivity.getRemote());
		}else if(msg.what == 2){
			owner.act.showDialog("系统异常", owner.ERROR_MSG);
		}
	}
}
