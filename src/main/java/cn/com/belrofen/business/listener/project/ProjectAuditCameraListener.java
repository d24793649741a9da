package cn.com.belrofen.business.listener.project;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.listener.camera.CameraGetPicListener;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

/**
 * The project audit's photo buttons: gis_pa_selectpic picks a picture (request 2), the camera
 * button takes one into image.jpg (request 1), as CameraGetPicListener does.
 */
public class ProjectAuditCameraListener extends CameraGetPicListener {

	public ProjectAuditCameraListener(PageActivity activity) {
		super(activity);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity activity) throws Exception {
		if (v.getId() == R.id.gis_pa_selectpic && event.getAction() == MotionEvent.ACTION_UP) {
			Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
			innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(innerIntent, 2);
			return true;
		}
		return super.onTouch(v, event, activity);
	}
}
