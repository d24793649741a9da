package cn.com.belrofen.other;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.INetgeoApplication;
import cn.com.belrofen.frame.base.activity.PageActivity;

import java.io.File;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** What these jobs' tests share: the signed-in user, opening screens as the app does, waiting, touching. */
public final class OtherTesting {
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
		if (Boolean.getBoolean("other.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
		Context app = RuntimeEnvironment.getApplication();
		Properties config = HttpUtil.properties(app, "inetgeo.properties");
		config.setProperty("http.serveripaddress", StubServer.ensureStarted().url());
		config.setProperty("inetgeo.province", province);
		FileOperation.savePropertiesFile(config, "inetgeo.properties", app);
		// as the app starts with these settings: requests go to the address they name
		((INetgeoApplication) app).getConfig().init();
		PageActivity.remote = null;
		new File(Const.DB_PATH).mkdirs();
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		AgUser u = new AgUser();
		if (pf) { // as LoginService leaves a PF sign-in
			u.setId(2L);
			u.setUser_Name("pfuser");
			u.setUser_pf_staffid("S1001");
			u.setUser_pf_jobid("301");
			u.setUser_pf_jobname("装维工");
			u.setUser_Cityid(1L);
			u.setUser_Datasource(4L);
		} else {
			u.setId(1);
			u.setUser_Account("zhangsan");
			u.setUser_Name("张三");
			u.setUser_Cityid(1L);
			u.setUser_Datasource(2L);
			u.setUser_Domain("1");
		}
		((INetgeoApplication) RuntimeEnvironment.getApplication()).getContext().setAgUser(u);
		return u;
	}

	/** Opens an Activity the way PageActivity.startPage does. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		intent.putExtra("_pagedef", new Page(cls.getName(), null));
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		HttpUtil.setCtx(c.get());
		c.get().getSystemService(Context.WIFI_SERVICE);
		T a = c.setup().visible().get();
		settle();
		return a;
	}

	/** The intent of the screen that {@code from} started last, which must be {@code expected}. */
	public static Intent started(Activity from, Class<? extends Activity> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		while (next != null && next.getComponent() == null) next = shadowOf(from).getNextStartedActivity(); // the camera
		if (next == null) throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
		if (!expected.getName().equals(next.getComponent().getClassName()))
			throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + expected.getName());
		return next;
	}

	/** Opens the screen that {@code from} started last, with its intent. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		T a = Robolectric.buildActivity(expected, started(from, expected)).setup().visible().get();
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

	/** Lets the main looper and the screens' own threads finish. */
	public static void settle() {
		for (int i = 0; i < 6; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			pause();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper and waits for the app's threads until the condition holds (20 s at most). */
	public static void until(BooleanSupplier condition) {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			pause();
		}
		throw new AssertionError("timed out");
	}

	private static void pause() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts shown in a view and its visible children. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** A finger down and up on a view. */
	public static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The position of the row whose map holds value under key. */
	public static int row(AdapterView<?> list, String key, String value) {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof Map && value.equals(String.valueOf(((Map<?, ?>) item).get(key)))) return i;
		}
		throw new AssertionError("no row " + key + "=" + value);
	}

	/** The list's rows as text. */
	public static String rows(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) sb.append(list.getItemAtPosition(i)).append('\n');
		return sb.toString();
	}

	public static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildCount() > position ? list.getChildAt(position) : null, position,
				list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a row of the list dialog shown last (CustomDialog's simple list). */
	public static void pick(String label) {
		android.widget.ListView lv = (android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
				.findViewById(cn.com.belrofen.vpipe.R.id.lv_);
		click(lv, row(lv, "label", label));
	}

	/** The device's GPS has a fix here (the app's location listener takes it). */
	public static void gpsFix(double lon, double lat) {
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		cn.com.belrofen.business.location.GetLocationManager.init();
		android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		l.setLongitude(lon);
		l.setLatitude(lat);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
		if (cn.com.belrofen.business.location.GetLocationManager.currentLocationInfo() == null)
			throw new AssertionError("the app took no fix");
	}

	/** A finger held down on a view long enough to be a long press. */
	public static void longPress(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps an item of the pop-up menu shown last. */
	public static void menu(int item) {
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item));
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

	/** The text of the dialog shown last. */
	public static String dialogText() {
		return texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** Answers the alert dialog shown last: its text field (if any) takes input, then the positive button. */
	public static void answer(String input) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		if (input != null) ((TextView) shadowOf(d).getView()).setText(input);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
