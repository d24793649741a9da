/*
 * Touch listener for the photo buttons: on press it tints the touched view, and on release it
 * starts the system gallery picker or the camera through startActivityForResult. The chosen or
 * captured image therefore comes back to that page activity's onActivityResult under request code
 * 2 or 1.
 */
package cn.com.belrofen.business.listener.camera;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import java.io.File;

/** 
 * <p>类   名：CameraGetPicListener</p>
 * <p>描  述：1、描述设置图片的监听</p>
 */
public class CameraGetPicListener extends BaseOnTouchListener {
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request codes the activity gets back: 1 after the camera, 2 after a gallery pick.
	 */
	private static final int PHOTO_GRAPH = 1;// 拍照
	private static final int PHOTO_CHOOSE = 2;//选择
	
	/**
	 * <p>描述：构造函数,初始化pageActivity</p>
	 */
	public CameraGetPicListener(PageActivity activity){
		super(activity);
	}

	/**
	 * <p>描述：重载监听方法，按下时切换背景，抬起时选择图片或拍照</p>
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity activity) throws Exception {
		switch (event.getAction()) {
		// gis_take_pic gets the blue pressed frame; every other view gets the gray one.
		case MotionEvent.ACTION_DOWN:
			if (v.getId() == R.id.gis_take_pic) {
				v.setBackgroundResource(R.drawable.gis_frame_blue_bggray);
			} else {
				v.setBackgroundResource(R.drawable.gis_frame_gray_bggray);
			}
			break;
		case MotionEvent.ACTION_UP:
			// gis_check_pic and gis_choose_pic start the same ACTION_GET_CONTENT image picker with
			// the same request code.
			if (v.getId() == R.id.gis_check_pic) {
				v.setBackgroundResource(R.drawable.gis_frame_gray);
				Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
				innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				activity.startActivityForResult(innerIntent, PHOTO_CHOOSE);
			} else if (v.getId() == R.id.gis_choose_pic) {
				v.setBackgroundResource(R.drawable.gis_frame_gray);
				Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
				innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				activity.startActivityForResult(innerIntent, PHOTO_CHOOSE);
			} else if(v.getId() == R.id.gis_take_photo){//调用系统拍照功能
				v.setBackgroundResource(R.drawable.gis_frame_blue);
				String filePath = String.valueOf(System.currentTimeMillis());
				// The camera is told to write the photo to image.jpg at the external storage root,
				// the same path on each capture, and the activity can read it from there.
				Uri file= Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, file);
				intent.putExtra("filename", "image.jpg");
				activity.startActivityForResult(intent, PHOTO_GRAPH);
			} else {
				// Any other view id also opens the camera with that output file, but without the
				// filename extra.
				Uri file= Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, file);
				activity.startActivityForResult(intent, PHOTO_GRAPH);
			}
			default:
				break;
		}
		// Returns true for every action, including the ones ignored above.
		return true;
	}
	
	

}
