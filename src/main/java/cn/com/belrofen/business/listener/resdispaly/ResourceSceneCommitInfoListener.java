/*
 * Validates the on-site counts typed into a commit dialog and, when they pass, submits them on a
 * worker thread. On release it closes the dialog, then either posts the progress message and
 * starts SceneCommitRunnable or shows the first validation failure held in MSG. The handler, the
 * runnable and this listener share MSG, ps, the three input fields and the radio group. ps also
 * carries the system and checked totals that the validation compares.
 */
package cn.com.belrofen.business.listener.resdispaly;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.custom.control.CustomDialog;
import cn.com.belrofen.custom.control.CustomRadioGroup;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.vpipe.R;

public class ResourceSceneCommitInfoListener implements View.OnTouchListener{
	IRemote remote;
	Context act;
	Bundle ps;
	private Dialog dialog;
	String MSG = "";
	Handler h = new SceneCommitHandler(this);
	Runnable run = new SceneCommitRunnable(this);
	
	EditText cableScene;
	EditText deviceScene;
	EditText gponScene;
	CustomRadioGroup isPage;
	CustomDialog cd;
	
	 private String obj;
	
	public ResourceSceneCommitInfoListener(IRemote remote, Context act,Dialog dialog,String obj,Bundle ps,EditText cableScene,EditText deviceScene,EditText gponScene,CustomRadioGroup isPage) {
		this.remote = remote;
		this.act = act;
		this.ps = ps;
		this.dialog = dialog;
		this.cableScene = cableScene;
		this.deviceScene = deviceScene;
		this.gponScene= gponScene;
		this.isPage = isPage;
		this.cd = new CustomDialog(act);
		this.obj = obj;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try{
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.color.gray);
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.color.gray_weak);
					hideDialog();
					// Runs after hideDialog, so a failed check shows its message with the input
					// dialog already gone.
					if(this.isValidate()){
						h.sendEmptyMessage(1);
						new Thread(run).start();
					}else{
						cd.showDialog("提示信息", MSG);
					}
					break;
			}
		}catch (Exception e) {
			cd.showDialog("系统错误", "错误信息："+e.getMessage());
		}
		return true;
	}
	
	/**
	 * Checks run in order and stop at the first failure: each field must be non-empty, then
	 * contain digits only, then each system total must match its checked total.
	 */
	private boolean isValidate(){
		MSG= "";
		boolean isTrue = false;
		if(ValidateUtil.empty(toStr(cableScene.getText()))){
			MSG = "请输入光缆现场实际数";
		}else if(ValidateUtil.empty(toStr(deviceScene.getText()))){
			MSG = "请输入传输网元现场实际数";
		}else if(ValidateUtil.empty(toStr(gponScene.getText()))){
			MSG = "请输入GPON网元现场实际数";
		}else if(!toStr(cableScene.getText()).matches("^[0-9]*$")){
			MSG = "现场实际数只能是数字";
		}else if(!toStr(deviceScene.getText()).matches("^[0-9]*$")&&obj.equals(Crypt.getProperty(FileOperation.getPropertiesByAssets("resconfig.properties", act).getProperty("RESOURCETYPE_SITE"))) ){
			MSG = "现场实际数只能是数字";
		}else if(!toStr(gponScene.getText()).matches("^[0-9]*$")){
			MSG = "现场实际数只能是数字";
		}else if(!toStr(ps.get("cablesys")).equals(toStr(ps.get("cablecheck")))){
			MSG = "光缆系统总数与已核查数不同，不允许提交！";
		}else if(!toStr(ps.get("transsys")).equals(toStr(ps.get("transcheck")))){
			MSG = "传输网元系统总数与已核查数不同，不允许提交！";
		}else if(!toStr(ps.get("gponsys")).equals(toStr(ps.get("gponcheck")))){
			MSG = "GPON网元系统总数与已核查数不同，不允许提交！";
		}else{
			isTrue = true;
		}
		return isTrue;
	}
	
	final String toStr(Object o){
		return ValidateUtil.toString(o);
	}
	
	/**
	 * Clears dialog, so later calls do nothing.
	 */
	public void hideDialog(){
		if(dialog!=null){
			dialog.hide();
			dialog.dismiss();
			dialog=null;
		}
	}
}
