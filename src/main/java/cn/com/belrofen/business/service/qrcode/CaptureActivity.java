package cn.com.belrofen.business.service.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belrofen.business.listener.qrcode.CaptureListener;
import cn.com.belrofen.business.view.activity.qrcode.ZxingActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 二维码扫描: takes a picture with the camera, decodes the code in it and opens ZxingActivity with
 * the text as extra SCAN, passing on the extras this screen was opened with.
 */
public class CaptureActivity extends PageActivity {

	static final int TAKE_PICTURE = 1;

	File picture;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_capture);
		RelativeLayout title = (RelativeLayout) findViewById(R.id.gis_title);
		((TextView) title.findViewById(R.id.textCenter)).setText(R.string.gis_capture_title);
		title.findViewById(R.id.imgvBack).setOnTouchListener(new CaptureListener(this));
		picture = new File(Environment.getExternalStorageDirectory(), "qrcode.jpg");
		takePicture();
	}

	void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
		startActivityForResult(intent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != TAKE_PICTURE)
			return;
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		String scan = decode(BitmapFactory.decodeFile(picture.getPath()));
		if (scan == null) {
			// Nothing readable in the picture: the camera opens again, as a scanner keeps looking.
			Toast.makeText(this, R.string.gis_capture_none, Toast.LENGTH_SHORT).show();
			takePicture();
			return;
		}
		Intent intent = new Intent();
		if (getIntent().getExtras() != null)
			intent.putExtras(getIntent().getExtras());
		intent.putExtra("SCAN", scan);
		startPage(new Page(ZxingActivity.class.getName(), null), intent);
		finish();
	}

	/**
	 * The text of the QR code, 1D or Data Matrix code in the picture, or null when there is none.
	 */
	static String decode(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
				BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13));
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
