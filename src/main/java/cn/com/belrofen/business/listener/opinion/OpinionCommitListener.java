/*
 * Sends an opinion text and a contact number to the remote service when the submit view is
 * released, doing the send off the UI thread. On release the touch handler checks both fields. If
 * both are filled, it stores them in params, shows a progress dialog and starts run. run sends
 * params under "opinion" and then always posts to h, which hides the dialog and closes the
 * activity whether or not the send succeeded.
 */
package cn.com.belrofen.business.listener.opinion;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.vpipe.R;

public class OpinionCommitListener extends BaseOnTouchListener {
	IRemote remote;
	/**
	 * Filled on the UI thread just before the worker thread starts, and read by that thread; each
	 * valid submit creates a new Bundle.
	 */
	Bundle params;
	public OpinionCommitListener(PageActivity act,IRemote remote) {
		super(act);
		this.remote=remote;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event,PageActivity act) throws Exception {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(act.getResources().getColor(R.color.blue_dark));
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(act.getResources().getColor(R.color.blue));
			EditText content=(EditText) act.findViewById(R.id.gis_opinion_content);
			EditText phone=(EditText) act.findViewById(R.id.gis_opinion_phone);
			String content1=ValidateUtil.toString(content.getText());
			String phone1=ValidateUtil.toString(phone.getText());
			// An empty content field stops here with a prompt dialog, and no request is sent; the
			// phone field is checked the same way.
			if(ValidateUtil.empty(content1)){
				act.showDialog("提示信息", "请输入意见内容!");
				break;
			}
			if(ValidateUtil.empty(phone1)){
				act.showDialog("提示信息", "请输入联系号码!");
				break;
			}
			params=new Bundle();
			params.putString("content", content1);
			params.putString("phone", phone1);
			act.showProgressDialog("");
			new Thread(run).start();
			break;
		}
		return true;
	}
	private Runnable run = new Runnable(){
		public void run(){
			try{
				remote.add("opinion", params);
			}catch(InterruptedException e){
				ITag.showLog("ERROR", e.getMessage());
			}finally{
				// Runs in finally, so the progress dialog is dismissed and the page closes even
				// when the send throws.
				h.sendMessage(new Message());
			}
		}
	};
	/**
	 * A no-argument Handler runs on the thread that created the listener, which lets handleMessage
	 * work with the activity's dialogs.
	 */
	Handler h = new Handler(){
		public void handleMessage(Message msg){
			act.hideDialog();
			act.finish();
		}
	};
}
