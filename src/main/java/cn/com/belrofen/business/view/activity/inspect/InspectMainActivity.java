package cn.com.belrofen.business.view.activity.inspect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.io.File;
import java.util.Map;

/**
 * 资源核查扫码: takes a picture with the camera and decodes the code in it on DecodeInspectThread.
 * From the menu the scanned code is a rack's serial (digcode), which opens the rack check
 * (InspectDetailActivity, extras digcode and info). Opened for a result by the rack check's room
 * picture, the code names a room, which goes back as result 30 (id, assemblename, floorno, address,
 * sitecode, regioncode).
 */
public class InspectMainActivity extends PageActivity {

	static final int TAKE_PICTURE = 1;

	File picture;
	DecodeInspectThread decodeThread;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_capture);
		RelativeLayout title = (RelativeLayout) findViewById(R.id.gis_title);
		((TextView) title.findViewById(R.id.textCenter)).setText(R.string.gis_inspect_main_title);
		title.findViewById(R.id.imgvBack).setOnTouchListener(new BackListener(this));
		picture = new File(Environment.getExternalStorageDirectory(), "image.jpg");
		decodeThread = new DecodeInspectThread(this, null, "utf-8", new ResultPointCallback() {
			public void foundPossibleResultPoint(ResultPoint point) {
			}
		});
		decodeThread.start();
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
		Message.obtain(decodeThread.getHandler(), DecodeInspectHandler.DECODE,
				picture.getPath()).sendToTarget();
	}

	/**
	 * The decoded text, or null when the picture held no code (the camera opens again).
	 */
	void handleDecode(String scan) {
		if (scan == null) {
			Toast.makeText(this, R.string.gis_capture_none, Toast.LENGTH_SHORT).show();
			takePicture();
		} else if (getCallingActivity() != null) {
			returnRoom(scan);
		} else {
			Intent intent = new Intent();
			intent.putExtra("digcode", scan);
			intent.putExtra("info", scan);
			startPage(new Page(InspectDetailActivity.class.getName(), null), intent);
			finish();
		}
	}

	private void returnRoom(String scan) {
		try {
			Bundle bd = makeBundleParams("_SELECT_STATEMENT", "SELECTRoomSiteBYNAME", "_COUNT_STATEMENT",
					"SELECTRoomSiteCountBYNAME");
			PagedResult<Map<String, Object>> rooms = remote.query("room_sh", scan, 0, 1, bd);
			if (rooms == null || rooms.getData() == null || rooms.getData().isEmpty()) {
				showDialog("提示", "没有找到扫描的机房:" + scan);
				return;
			}
			Map<String, Object> room = rooms.getData().get(0);
			Intent data = new Intent();
			for (String key : new String[] { "id", "assemblename", "floorno", "address", "sitecode", "regioncode" })
				data.putExtra(key, toString(room.get(key)));
			setResult(30, data);
			finish();
		} catch (InterruptedException e) {
			showError(e);
		}
	}

	@Override
	protected void onDestroy() {
		if (decodeThread != null)
			Message.obtain(decodeThread.getHandler(), DecodeInspectHandler.QUIT).sendToTarget();
		super.onDestroy();
	}
}
