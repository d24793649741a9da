/*
 * Touch listener for uploading a resource photo. Releasing the button runs validate, which
 * measures the file kept as the ImageView's tag and, by its size, refuses, asks for confirmation
 * or calls upload. upload first posts code 1 so h shows a progress dialog, then starts run on a
 * worker thread. run sends the bitmap with resource type, id, type id and user account to the
 * upload URL and posts the server's reply text back to h.
 */
package cn.com.belrofen.business.listener.camera;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import org.json.JSONException;

import java.io.File;

/** 
 * <p>类   名：UploadListener</p>
 * <p>描  述：1、描述上传的监听</p>
 */
public class UploadListener extends BaseOnTouchListener {
	
	/**
	 * Its tag must hold the photo's File, from which getDrawableSize reads the size.
	 */
	ImageView bitmap;
	String resid;
	String restype;
	String restypeid;
	/**
	 * <p>描述：构造函数,初始化pageActivity,bitmap</p>
	 * @param act
	 * @param bitmap
	 */
	public UploadListener(PageActivity act,ImageView bitmap
			,String restype,String resid,String restypeid) {
		super(act);
		this.bitmap = bitmap;
		this.resid = resid;
		this.restype = restype;
		this.restypeid = restypeid;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity activity) throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.drawable.gis_button_blue_dark);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.drawable.gis_button_blue);
			validate();
		}
		return true;
	}
	
	private void validate(){
		// Without a photo there is no file to measure: the first check below then asks for one.
		int size = bitmap.getDrawable() == null ? 0 : this.getDrawableSize();
		
		// From 1025 to 2047 K a confirmation dialog appears, and releasing its button hides it and
		// uploads; above 2048 K the upload is refused; any other size uploads directly.
		if(bitmap.getDrawable() == null)
			act.showDialog("错误信息", "请先拍照或选择照片！");
		else if(size > 1024 && size < 2048)
			act.showDialog("警告", "当前文件大小为"+ size +"K,是否确认上传？", new BaseOnTouchListener(act){
				@Override
				public boolean onTouch(View v, MotionEvent event, PageActivity activity) throws Exception {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundResource(R.drawable.gis_button_gray_dark);
						break;
					case MotionEvent.ACTION_UP:
						v.setBackgroundResource(R.drawable.gis_button_gray);
						activity.hideDialog();
						upload();
					}
					return true;
				}
			});
		else if(size > 2048)
			act.showDialog("错误提醒", "当前文件大小为"+ValidateUtil.toInt(Integer.valueOf(size)) +"K,超过2048k(2M),不可上传！");
		else
			upload();
	}
	
	final void upload(){
		h.sendEmptyMessage(1);
		new Thread(run).start();
	}
	
	/**
	 * Bound to the constructing thread's looper, so the listener needs a looper thread for these
	 * dialogs. Every message hides the open dialog first, so the progress dialog from code 1 goes
	 * away when code 2 or 3 arrives.
	 */
	Handler h = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			act.hideDialog();
			if (msg.what == 1){
				act.showProgressDialog("正在上传照片,请稍等...");
			}else if (msg.what == 0){
				act.showDialog("提示信息", "资源图片上传成功!");
			} else if(msg.what == 2){
				act.showDialog("错误信息", "资源图片上传失败，请检查网络！");
			} else {
				act.showDialog("提示信息", act.toString(msg.obj));
			}
		};
	};
	
	Runnable run = new Runnable() {
		
		public void run() {
			try {
				BitmapDrawable bd = (BitmapDrawable) bitmap.getDrawable();
				Bundle params = act.makeBundleParams(
						"restype",restype,
						"resid",resid,
						"user",act.getAgUser().getUser_Account(),
						"restypeid",restypeid);
				// Blocking network call, which is why it runs on the worker thread rather than on
				// the handler's thread.
				String temp = PageActivity.remote.uploadPic(HttpUtil.getUploadURL(act),act,bd.getBitmap(),params);
				org.json.JSONObject obj = new org.json.JSONObject(temp);
				// The payload under object is itself JSON text, and its errormsg becomes the text
				// shown through code 3.
				obj = new org.json.JSONObject(act.toString(obj.get("object")));
				Message msg = new Message();
				msg.what = 3;
				msg.obj = act.toString(obj.get("errormsg"));
				h.sendMessage(msg);
			} catch (InterruptedException e) {
				h.sendEmptyMessage(2);
				e.printStackTrace();
			} catch (JSONException e) {
				h.sendEmptyMessage(2);
				e.printStackTrace();
			}
		}
	};
	
	
	private int getDrawableSize(){
		// Integer division drops the remainder: 3,145,728 bytes gives 3072 K, which is over the
		// 2048 K limit.
		return (int)((File)bitmap.getTag()).length()/1024;
	}

}
