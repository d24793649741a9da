/*
 * An activity screen for taking a photo or picking one from the gallery, showing a scaled-down
 * preview and wiring an upload button. init attaches CameraGetPicListener to both picture buttons,
 * and UploadListener to the upload button with the preview ImageView and three values from the
 * launching intent's extras. onActivityResult later sets that ImageView's bitmap and its tag (the
 * source File), so the upload listener sees the latest pick through the view it was given.
 */
package cn.com.belrofen.business.view.activity.camera;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.camera.CameraGetPicListener;
import cn.com.belrofen.business.listener.camera.UploadListener;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.util.ImageTools;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraUploadActivity extends PageActivity {
	private String restype = "site";
	private File picture;
	private Bitmap newBitmap;
	/**
	 * Integer divisor applied to each side, so a 4000x3000 photo becomes 800x600, one twenty-fifth
	 * of the pixels.
	 */
	private static final int SCALE = 5;// 照片缩小比例
	/**
	 * Request code that onActivityResult treats as a camera capture.
	 */
	private final static int PHOTO_GRAPH = 1;// 拍照
	private final static int NONE = 0;
	/**
	 * Request code that onActivityResult treats as a gallery pick.
	 */
	private final static int PHOTO_CHOOSE = 2;// 相册
	private ImageView img;
	private RelativeLayout rl_title;
	private TextView text_back;
	private TextView text_title;
	private Bundle params;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_take_picture);
		rl_title = (RelativeLayout) findViewById(R.id.gis_title);
		text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
		text_title = (TextView) rl_title.findViewById(R.id.textCenter);
		text_title.setText("拍照上传");
		text_back.setOnTouchListener(new BackListener(this));
		// Must be read before init, which reads objType, resourceid and resourcetypeid from it;
		// with no extras params is null and init fails.
		params = getIntent().getExtras();
		init();
	}

	private void init() {
		Button takePic_button = (Button)findViewById(R.id.gis_take_pic);
		Button checkPic_button = (Button)findViewById(R.id.gis_check_pic);
		Button uploadPic_button = (Button)findViewById(R.id.gis_upload_pic);
		img = (ImageView) findViewById(R.id.gis_pic);
		takePic_button.setOnTouchListener(
				new CameraGetPicListener(this));
		checkPic_button.setOnTouchListener(
				new CameraGetPicListener(this));
		// Makes the preview square, both sides getWidth9().
		img.setLayoutParams(new LinearLayout.LayoutParams(getWidth9(), getWidth9()));
		uploadPic_button.setOnTouchListener(
				new UploadListener(this, img, this.toString(params.get("objType")), 
						this.toString(params.get("resourceid")), this.toString(params.get("resourcetypeid"))));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results leave the previous preview and tag unchanged.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case PHOTO_GRAPH:// 拍照
			// The capture is read back from this fixed path on external storage, so the photo must
			// already be written there.
			String phoneurl = Environment.getExternalStorageDirectory()
					+ "/image.jpg";
			final Bitmap bitmap = BitmapFactory.decodeFile(phoneurl);
			newBitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth()
					/ SCALE, bitmap.getHeight() / SCALE);
			// Frees the full-size bitmap once the scaled copy exists; only newBitmap is shown.
			bitmap.recycle();
			
			img.setImageBitmap(newBitmap);
			// The tag points to the full-size file at the capture path, not to the scaled copy
			// saved below.
			img.setTag(new File(phoneurl));
			// 将处理过的图片显示在界面上，并保存到本地
			ImageTools.savePhotoToSDCard(newBitmap, Environment
					.getExternalStorageDirectory().getAbsolutePath(),
					String.valueOf(System.currentTimeMillis()));
			break;
		case PHOTO_CHOOSE:// 从相册中选择
			ContentResolver resolver = getContentResolver();
			// 照片的原始资源地址
			Uri originalUri = data.getData();

			// The file is built from the URI's encoded path, so percent-escapes stay in the name,
			// unless the provider reports the image's file path in its data column.
			picture = ImageTools.pickedFile(resolver, originalUri);
			try {
				// 使用ContentProvider通过URI获取原始图片
				Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,
						originalUri);
				// If decoding yields null, the preview and tag keep their previous values.
				if (photo != null) {
					newBitmap = ImageTools.zoomBitmap(photo, photo.getWidth()
							/ SCALE, photo.getHeight() / SCALE);
					photo.recycle();
					img.setImageBitmap(newBitmap);
					img.setTag(picture);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	
	/**
	 * Builds restype, an underscore, and 14 timestamp digits from year to second, so two calls in
	 * the same second give the same name.
	 */
	private String picName() {
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		StringBuilder sb = new StringBuilder();
		sb.append(restype);
		sb.append("_");
		sb.append(simpleDateFormat.format(date));
		return sb.toString();
	}
}
