/*
 * Receives the results of a SoftUpdate check and download and drives dialogs on the hosting
 * PageActivity. A found version hides the current dialog, creates a progress dialog and shows a
 * confirm prompt whose touch listeners carry on. No update, or a cancel, sends empty message 0 to
 * the caller's handler when one was given. Progress reaches the progress dialog only while it is
 * showing, success calls softUpdate.update() and failure offers a retry. The uninstall variant's
 * confirm button calls a native method, then opens the system uninstall screen for this app's
 * package.
 */
package cn.com.belrofen.business.callback.version;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.listener.version.SoftUpdateCancelOnTouchListener;
import cn.com.belrofen.business.listener.version.SoftUpdateFailedOnTouchListener;
import cn.com.belrofen.business.listener.version.SoftUpdateOnTouchListener;
import cn.com.belrofen.business.service.version.soft.SoftUpdate;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.custom.control.CustomDownloadProgressDialog;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

public class SoftUpdateCallBack implements SoftUpdate.UpdateCallBack {
	

	/**
	 * Null until an update is found or a download fails, so progress events arriving earlier are
	 * dropped.
	 */
	private CustomDownloadProgressDialog progressDialog;
	PageActivity act;
	/**
	 * Null with the one-argument constructor; every notify path then checks for null and sends
	 * nothing.
	 */
	private Handler callerHandler;
	
	public SoftUpdateCallBack(PageActivity act,Handler callerHandler){
		this.act = act;
		this.callerHandler = callerHandler;
	}
	
	public SoftUpdateCallBack(PageActivity act){
		this.act = act;
	}

	@Override
	public void checkUpdateCompleted(boolean checkUpdateResult, String version, String filePath,SoftUpdate softUpdate){
		if(checkUpdateResult){
			act.hideDialog();
			// Created but not shown here; downloadProgressChanged writes to it only once it is
			// showing.
			progressDialog =  new CustomDownloadProgressDialog(act);
			act.showDialog("发现新版本,版本号："+version, filePath, new SoftUpdateOnTouchListener(act,callerHandler), new SoftUpdateCancelOnTouchListener(act,callerHandler));
		}else{
			if(callerHandler!=null){
				callerHandler.sendEmptyMessage(0);
			}
		}
	}
	
	@Override
	public void downloadProgressChanged(int totalProgress, String msg) {
		if(progressDialog != null){
			if(progressDialog.isShowing()){
				progressDialog.setProgress(totalProgress, msg);
			}
		}
	}

	@Override
	public void downloadCanceled() {
		if(callerHandler!=null){
			callerHandler.sendEmptyMessage(0);
		}
	}
	
	@Override
	public void downloadCompleted(Boolean sucess, CharSequence betackup, SoftUpdate softUpdate) {
		if(progressDialog != null){
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
		if (sucess)
		{
			softUpdate.update();
		}else{
			// A new progress dialog replaces the dismissed one and goes to the retry listener
			// together with softUpdate.
			progressDialog = new CustomDownloadProgressDialog(act);
			act.showDialog("提示信息", "下载更新失败，是否重试？", new SoftUpdateFailedOnTouchListener(act,progressDialog,softUpdate), new SoftUpdateCancelOnTouchListener(act,callerHandler));
		}
	}
	
	/**
	 * Implemented in the vpipe-jni library loaded by the static block below; called just before
	 * the uninstall screen opens.
	 */
	final native void initJni();
	
	static{
		ITag.showLog("onEvent", "load jni lib");
		// Runs at class initialization, so a missing library makes the first use of this class
		// fail with an UnsatisfiedLinkError.
		System.loadLibrary("vpipe-jni");
	}

	@Override
	public void uninstall(boolean checkUpdateResult, String version,
			String filePath, SoftUpdate softUpdate) {
		if(checkUpdateResult){
			act.hideDialog();
			progressDialog =  new CustomDownloadProgressDialog(act);
			act.showDialog("发现新版本,版本号："+version, filePath+"[当前更新会先卸载，然后再安装！]", new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Down darkens the button, and up restores it and acts; returning true
					// consumes every event, including moves and cancels.
					switch(event.getAction())
					{
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundResource(R.drawable.gis_button_gray_dark);
						break;
					case MotionEvent.ACTION_UP:
						v.setBackgroundResource(R.drawable.gis_button_gray);
						initJni();
						Intent intent = new Intent(); 
						intent.setAction(Intent.ACTION_DELETE); 
						// ACTION_DELETE with a package: URI naming this app's own package asks the
						// system to uninstall the running app.
						intent.setData(Uri.parse("package:"+act.getPackageName())); 
						act.startActivity(intent); 
						break;
					}
					return true;
				}
			});
		}else{
			if(callerHandler!=null){
				callerHandler.sendEmptyMessage(0);
			}
		}
	}

}
