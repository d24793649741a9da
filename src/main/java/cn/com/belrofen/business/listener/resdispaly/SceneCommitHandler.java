/*
 * Shows the scene-commit progress dialog for message 1 and the owner's MSG for message 0, hiding
 * the current dialog first so the result replaces the progress.
 */
package cn.com.belrofen.business.listener.resdispaly;

import android.os.Handler;
import android.os.Message;

import cn.com.belrofen.vpipe.R;

class SceneCommitHandler extends Handler{
	final ResourceSceneCommitInfoListener owner;

	SceneCommitHandler(ResourceSceneCommitInfoListener owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.cd.hideDialog();
		if(msg.what==1){
			owner.cd.showProgressDialog(owner.act.getResources().getString(R.string.gis_load_commit_date));
		}else if(msg.what==0){
			owner.cd.showDialog("提示信息",owner.MSG);
		}
	}
}
