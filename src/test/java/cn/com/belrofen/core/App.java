package cn.com.belrofen.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.listener.login.LoginListener;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.view.activity.login.QrcodeActivity;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.INetgeoApplication;
import cn.com.belrofen.business.view.model.common.Page;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** What the core's tests share: the device as the app finds it, the backend stand-in, and ways to drive screens. */
public final class App {

	private App() {
	}

	/** The backend stand-in runs; the device has the app's data folder (/data/data/<package>) and a phone id. */
	public static void prepare() {
		String url = StubServer.ensureStarted().url();
		new File(Const.DB_PATH).mkdirs();
		// the device starts out without the app's database (once per run; the app keeps it open)
		if (System.getProperties().putIfAbsent("core.db.fresh", "yes") == null) {
			new File(Const.DB_ADDRESS + "inetgeo.db").delete();
		}
		INetgeoApplication app = (INetgeoApplication) RuntimeEnvironment.getApplication();
		// the server address setting points at the stand-in (another port than the shipped one when asked)
		Properties p = FileOperation.getPropertiesFile("inetgeo.properties", app);
		p.setProperty("http.serveripaddress", url);
		FileOperation.savePropertiesFile(p, "inetgeo.properties", app);
		app.getConfig().init();
		// each test is a fresh start of the app's process: the wrong-password count starts again
		try {
			Field times = LoginListener.class.getDeclaredField("loginTimes");
			times.setAccessible(true);
			times.setInt(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
	}

	/** Opens a page the way PageActivity.startPage does (page definition and config in the extras). */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		Intent i = intent == null ? new Intent() : intent;
		i.setClassName(RuntimeEnvironment.getApplication(), cls.getName());
		i.putExtra("_pagedef", new Page(cls.getName(), null));
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), cls);
		shadowOf(am).setTasks(Collections.singletonList(top));
		T page = Robolectric.buildActivity(cls, i).setup().get();
		if (page instanceof PageActivity) {
			// the sign-in page gave HttpUtil its context earlier; the page opened here stands for it
			HttpUtil.setCtx(page);
		}
		return page;
	}

	/** The session a sign-in leaves: the shipped user zhangsan on the app's context. */
	public static AgUser signedIn() {
		return signedIn(1L, "zhangsan", "张三");
	}

	/** The session a sign-in leaves for a user of the backend. */
	public static AgUser signedIn(long id, String account, String name) {
		AgUser u = new AgUser();
		u.setId(id);
		u.setUser_Account(account);
		u.setUser_Name(name);
		u.setUser_Datasource(2L);
		u.setUser_Cityid(1L);
		u.setUser_Areaid(1L);
		u.setUser_Phonenum("13800000001");
		u.setBehalf_Company("线路维护中心");
		((INetgeoApplication) RuntimeEnvironment.getApplication()).getContext().setAgUser(u);
		return u;
	}

	/** The backend publishes a version of the app (update type 1 may be declined, 2 replaces the app). */
	public static void publishVersion(int id, String name, int updateType) throws InterruptedException {
		if (PageActivity.getRemote() == null) {
			open(QrcodeActivity.class, null); // the app's first page makes its connection to the server
		}
		PageActivity.getRemote().add("ag_softversion", BundleUtil.makeBundleParams("id", id, "versioncode", id,
				"versionname", name, "updatecontent", "新版本", "updatetype", updateType));
	}

	/** The pop-up window shown last, as a view tree. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Opens the page that the activity started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = until(from, () -> shadowOf(from).peekNextStartedActivity() != null);
		if (!expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + expected.getName());
		}
		shadowOf(from).getNextStartedActivity();
		return open(expected, next);
	}

	/** Runs the main looper and waits for the app's own threads until the condition holds (10 s at most). */
	public static Intent until(Activity a, BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return shadowOf(a).peekNextStartedActivity();
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** A finger down and up on the view, as the app's touch listeners expect. */
	public static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Writes a setting of inetgeo.properties, as the settings screen does. */
	public static void setting(String key, String value) {
		Context app = RuntimeEnvironment.getApplication();
		Properties p = FileOperation.getPropertiesFile("inetgeo.properties", app);
		p.setProperty(key, value);
		FileOperation.savePropertiesFile(p, "inetgeo.properties", app);
	}

	public static String setting(String key) {
		return FileOperation.getPropertiesFile("inetgeo.properties", RuntimeEnvironment.getApplication()).getProperty(key);
	}

	/** Taps the button with this text on the dialog shown last. */
	public static void press(String text) {
		View b = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		if (b == null) {
			throw new AssertionError("no button " + text + " in " + dialogText());
		}
		tap(b);
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The texts of the dialog shown last. */
	public static String dialogText() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}

	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				sb.append(texts(g.getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
