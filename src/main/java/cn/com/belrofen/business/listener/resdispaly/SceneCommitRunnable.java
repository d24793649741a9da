/*
 * Copies the typed scene counts and page flag into the shared bundle, marks status 1 and sends it
 * as an orderresource update, leaving success or error text in the owner's MSG.
 */
package cn.com.belrofen.business.listener.resdispaly;

class SceneCommitRunnable implements Runnable{

	final ResourceSceneCommitInfoListener owner;

	SceneCommitRunnable(ResourceSceneCommitInfoListener owner) {
		this.owner = owner;
	}

	@Override
	public void run(){
		owner.MSG  ="";
		try {
			owner.ps.putString("cablescene", owner.toStr(owner.cableScene.getText()));
			// The device count goes under transscene, matching the transsys and transcheck keys
			// that the validation uses.
			owner.ps.putString("transscene", owner.toStr(owner.deviceScene.getText()));
			owner.ps.putString("gponscene", owner.toStr(owner.gponScene.getText()));
			owner.ps.putString("ispager", owner.toStr(owner.isPage.isCheckedByInt()));
			owner.ps.putInt("status", 1);
			
			owner.remote.update("orderresource", owner.ps);
			owner.MSG = "提交成功！";
		} catch (Exception e) {
			 owner.MSG="错误信息:"+e.getMessage();
		}finally{
			 // Always posts 0, on success and on failure, so progress never stays open.
			 owner.h.sendEmptyMessage(0);
		}
	}
}
