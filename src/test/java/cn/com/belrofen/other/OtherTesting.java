package cn.com.belrofen.other;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.core.App;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What these jobs' tests share besides the core's App helpers: the users, the camera, the GPS, answers. */
public final class OtherTesting extends App {
	private OtherTesting() {
	}

	/**
	 * The stand-in server runs (port: stub.server.port) and the user is signed in as the sign-in
	 * leaves it. The app's settings name the server and the province, as the settings screen keeps them.
	 */
	public static AgUser signIn(boolean pf) {
		return signIn(pf, "shandong");
	}

	public static AgUser signIn(boolean pf, String province) {
		prepare();
		setting("inetgeo.province", province);
		if (!pf) {
			AgUser u = signedInOfDomain();
			u.setUser_Cityid(1L);
			return u;
		}
		AgUser u = new AgUser(); // as LoginService leaves a PF sign-in
		u.setId(2L);
		u.setUser_Name("pfuser");
		u.setUser_pf_staffid("S1001");
		u.setUser_pf_jobid("301");
		u.setUser_pf_jobname("装维工");
		u.setUser_Cityid(1L);
		u.setUser_Datasource(4L);
		return signedIn(u);
	}

	/** Opens an Activity the way PageActivity.startPage does, and lets its threads finish. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T a = App.open(cls, intent);
		settle();
		return a;
	}

	/** Opens the screen that {@code from} started, with its intent, and lets its threads finish. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		T a = follow(from, expected);
		settle();
		return a;
	}

	/**
	 * Opens a map screen that {@code from} started, and lets the time pass that the map waits
	 * before its first drawing (its clock only moves when the test says so).
	 */
	public static <T extends Activity> T nextMap(Activity from, Class<T> expected) {
		T a = next(from, expected);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		settle();
		return a;
	}

	/** The device's GPS has a fix here (the app's location listener takes it). */
	public static void gpsFix(double lon, double lat) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		cn.com.belrofen.business.location.GetLocationManager.init();
		locate(lat, lon);
		if (cn.com.belrofen.business.location.GetLocationManager.currentLocationInfo() == null)
			throw new AssertionError("the app took no fix");
	}

	/**
	 * The camera: the picture it takes lands in the file the camera intent names (the app's
	 * image.jpg), and the intent returns as taken.
	 */
	public static void takePhoto(Activity a, int color) throws Exception {
		android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		takePhoto(a, photo);
	}

	/** The camera's picture of a QR code holding text. */
	public static void takePhotoOfCode(Activity a, String text) throws Exception {
		com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text,
				com.google.zxing.BarcodeFormat.QR_CODE, 300, 300,
				java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
		android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 300; x++)
			for (int y = 0; y < 300; y++) photo.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
		takePhoto(a, photo);
	}

	public static void takePhoto(Activity a, android.graphics.Bitmap photo) throws Exception {
		org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		if (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()))
			throw new AssertionError("no camera started: " + camera.intent);
		android.net.Uri out = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		File file = out != null ? new File(out.getPath())
				: new File(android.os.Environment.getExternalStorageDirectory(), "image.jpg");
		file.getParentFile().mkdirs();
		java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
		photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, jpeg);
		java.nio.file.Files.write(file.toPath(), jpeg.toByteArray());
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result that {@code called} finished with back to the screen that started it for one. */
	public static void returnTo(Activity caller, Activity called) {
		shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the alert dialog shown last: its text field (if any) takes input, then the positive button. */
	public static void answer(String input) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		if (input != null) ((TextView) shadowOf(d).getView()).setText(input);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
