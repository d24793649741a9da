package cn.com.belrofen.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.listener.login.LoginListener;
import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.view.activity.login.QrcodeActivity;
import cn.com.belrofen.business.view.activity.main.MainActivity;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.custom.control.CustomRadioGroup;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.INetgeoApplication;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.vpipe.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * What every part's tests share: the device as the app finds it, the backend stand-in, the signed-in user, and
 * ways to drive screens as a person and the system would. The parts' helpers extend it with what is theirs alone.
 */
public class App {

	protected App() {
	}

	/**
	 * Each test is a fresh start of the app's process: the backend stand-in runs and the server address setting
	 * points at it; the device has the app's data folder (/data/data/<package>) and a phone id.
	 * {@code -Dapp.log=true} shows the app's log.
	 */
	public static void prepare() {
		if (Boolean.getBoolean("app.log")) ShadowLog.stream = System.out;
		String url = StubServer.ensureStarted().url();
		new File(Const.DB_PATH).mkdirs();
		// the device starts out without the app's database (once per run; the app keeps it open)
		if (System.getProperties().putIfAbsent("core.db.fresh", "yes") == null) {
			new File(Const.DB_ADDRESS + "inetgeo.db").delete();
		}
		INetgeoApplication app = (INetgeoApplication) RuntimeEnvironment.getApplication();
		// the server address settings (and the map service's) point at the stand-in (another port than the shipped
		// one when asked)
		setting("http.serveripaddress", url);
		setting("inetgeo.ags.url", url + "arcgis/rest/services/vpipe/MapServer");
		app.getConfig().init();
		// what the app's process holds starts again: the wrong-password count, the device's location, and the
		// connection to the server (the first page makes it from these settings)
		try {
			Field times = LoginListener.class.getDeclaredField("loginTimes");
			times.setAccessible(true);
			times.setInt(null, 0);
			for (String f : new String[] { "amapLocationManagerProxy", "locationListener", "location" }) {
				Field field = GetLocationManager.class.getDeclaredField(f);
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		PageActivity.remote = null;
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
	}

	/** The session a sign-in leaves: the shipped user zhangsan on the app's context. */
	public static AgUser signedIn() {
		return signedIn(1L, "zhangsan", "张三");
	}

	/** The session a sign-in leaves for a user of the backend, with the city, area and phone his screens show. */
	public static AgUser signedIn(long id, String account, String name) {
		AgUser u = user(id, account, name);
		u.setUser_Cityid(1L);
		u.setUser_Areaid(1L);
		u.setUser_Phonenum("13800000001");
		u.setBehalf_Company("线路维护中心");
		return u;
	}

	/** zhangsan as the resource screens' tests sign him in: of domain 1, no city (their queries take none). */
	public static AgUser signedInOfDomain() {
		AgUser u = user(1L, "zhangsan", "张三");
		u.setUser_Domain("1");
		return u;
	}

	/** A user of the resource system (datasource 2), on the app's context as a sign-in leaves him. */
	private static AgUser user(long id, String account, String name) {
		AgUser u = new AgUser();
		u.setId(id);
		u.setUser_Account(account);
		u.setUser_Name(name);
		u.setUser_Datasource(2L);
		return signedIn(u);
	}

	/** The user on the app's context, as a sign-in leaves him. */
	public static AgUser signedIn(AgUser u) {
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

	/** The device's GPS reports this position (to every listener, and as the last known fix). */
	public static void locate(double lat, double lon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(10f);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent a main-menu cell opens its module with: its ag_function row's id, name and code. */
	public static Intent menuRow(String id, String name, String code) {
		Intent row = new Intent();
		row.putExtra("id", id);
		row.putExtra("function_name", name);
		row.putExtra("function_code", code);
		return row;
	}

	/**
	 * The signed-in user's main menu with its cells of these names tapped in turn (a group opens its sub-menu):
	 * the intent of the screen the last one opens, which must be {@code screen}.
	 */
	public static Intent fromMenu(Class<?> screen, String... cells) {
		Activity menu = open(MainActivity.class, null);
		for (int i = 0; i < cells.length - 1; i++) {
			tapCell(menu, cells[i]);
			menu = follow(menu, MainActivity.class);
		}
		tapCell(menu, cells[cells.length - 1]);
		Activity last = menu;
		until(() -> screenStarted(last));
		return started(last, screen);
	}

	/** Taps the menu cell with this name (a main menu's or a sub-menu's), scrolled into the grid's view. */
	public static void tapCell(Activity menu, String name) {
		GridView grid = menu.findViewById(R.id.gis_frame);
		tap(rowView(grid, row(grid, "function_name", name)).findViewById(R.id.gis_cell_text));
	}

	/** The row view of a list position as the list shows it, scrolled into view. */
	public static View rowView(AdapterView<?> list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Opens a page the way PageActivity.startPage does (its definition in the extras); requests go out through
	 * it, as through the sign-in page after a sign-in.
	 */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		Intent i = intent == null ? new Intent() : intent;
		i.setClassName(RuntimeEnvironment.getApplication(), cls.getName());
		i.putExtra("_pagedef", new Page(cls.getName(), null));
		ActivityController<T> c = controller(cls, i);
		if (c.get() instanceof PageActivity) {
			HttpUtil.setCtx(c.get());
			c.get().getSystemService(Context.WIFI_SERVICE); // the page's wifi service, made on the main thread
		}
		return c.setup().visible().get();
	}

	/** Shows the screen of an intent as the system does: created, started, resumed and visible. */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return controller(cls, intent).setup().visible().get();
	}

	/** The screen on top of the task, where the sign-in page looks for itself. */
	private static <T extends Activity> ActivityController<T> controller(Class<T> cls, Intent intent) {
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), cls);
		shadowOf(am).setTasks(Collections.singletonList(top));
		return Robolectric.buildActivity(cls, intent);
	}

	/** Opens the screen that the activity starts (waiting for it), with its intent, as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		until(() -> screenStarted(from));
		return launch(expected, started(from, expected));
	}

	/** The intent of the screen that {@code from} started last, which must be {@code expected}. */
	public static Intent started(Activity from, Class<?> expected) {
		if (!screenStarted(from)) throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
		Intent next = shadowOf(from).getNextStartedActivity();
		if (!expected.getName().equals(next.getComponent().getClassName()))
			throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + expected.getName());
		return next;
	}

	/** Whether other apps may start the screen (the manifest exports it). */
	public static boolean exported(Class<? extends Activity> cls) {
		try {
			return RuntimeEnvironment.getApplication().getPackageManager()
					.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), cls), 0).exported;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Whether {@code from} has started a screen; another app's intent (the camera's) is passed over. */
	private static boolean screenStarted(Activity from) {
		ShadowActivity s = shadowOf(from);
		while (s.peekNextStartedActivity() != null && s.peekNextStartedActivity().getComponent() == null) {
			s.getNextStartedActivity();
		}
		return s.peekNextStartedActivity() != null;
	}

	/** Runs the main looper and waits for the app's own threads until the condition holds (20 s at most). */
	public static void until(BooleanSupplier condition) {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			pause();
		}
		throw new AssertionError("timed out");
	}

	/** Whether a thread is running code of the class (or of a class nested in it). */
	public static boolean running(Class<?> cls) {
		return Thread.getAllStackTraces().values().stream().anyMatch(s -> java.util.Arrays.stream(s)
				.anyMatch(f -> f.getClassName().startsWith(cls.getName())));
	}

	/** Lets the main looper and the screens' own threads finish. */
	public static void settle() {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			pause();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pause() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** A finger down and up on the view, as the app's touch listeners expect. */
	public static void tap(View v) {
		tap(v, 1, 1);
	}

	/** A finger down and up at (x, y) of a view, which must be shown (it and its parents visible, on a window). */
	public static void tap(View v, float x, float y) {
		if (!v.isShown()) throw new AssertionError("tap on a view not shown: " + v);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger held at (x, y) of a view until it counts as a long press. */
	public static void longPress(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The pop-up window shown last, as a view tree. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps an item of the pop-up menu shown last. */
	public static void menu(int item) {
		tap(popup().findViewById(item));
	}

	/** Taps the button with this text on the dialog shown last. */
	public static void press(String text) {
		View b = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		if (b == null) {
			throw new AssertionError("no button " + text + " in " + dialogText());
		}
		tap(b);
	}

	/** The view under root that shows the text. */
	public static View withText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = withText(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** A resource detail's feedback form, once its field attr has loaded, marked 现场存在 (the resource is on site). */
	public static View feedbackForm(Activity detail, int attr) {
		until(() -> detail.findViewById(R.id.gis_grf_commit) != null && detail.findViewById(attr) != null);
		View form = (View) detail.findViewById(R.id.gis_grf_commit).getParent().getParent();
		((CustomRadioGroup) form.findViewById(68674520)).setChecked(true);
		return form;
	}

	/** Ticks the feedback box of the row that holds a feedback form's field. */
	public static void tick(View field) {
		((CheckBox) ((View) field.getParent().getParent().getParent()).findViewById(R.id.gis_feedback)).setChecked(true);
	}

	/** The texts of the dialog shown last, or "" when none shows. */
	public static String dialogText() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}

	/** The text of the screen's text view with this id. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts a view and its children show (none when it is missing or hidden), a line each. */
	public static String texts(View v) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				sb.append(texts(g.getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** The list of the dialog shown last. */
	public static ListView dialogList() {
		return listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static ListView listIn(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = listIn(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** Picks the row of the list dialog shown last whose map holds value under key. */
	public static void pick(String key, String value) {
		ListView list = dialogList();
		click(list, row(list, key, value));
	}

	/** The position of the row whose map holds value under key. */
	public static int row(AdapterView<?> list, String key, String value) {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof Map && value.equals(String.valueOf(((Map<?, ?>) item).get(key)))) {
				return i;
			}
		}
		throw new AssertionError("no row " + key + "=" + value);
	}

	/** Taps the row whose key holds value in the screen's list (its R.id.listView), once the list has loaded. */
	public static void clickRow(Activity screen, String key, String value) {
		AdapterView<?> rows = screen.findViewById(R.id.listView);
		until(() -> rows.getAdapter().getCount() > 1);
		click(rows, row(rows, key, value));
	}

	/** A tap on the row at the position (laid out or not). */
	public static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildCount() > position ? list.getChildAt(position) : null, position,
				list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows an adapter view holds (laid out or not), as text. */
	public static String items(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			sb.append(list.getItemAtPosition(i)).append('\n');
		}
		return sb.toString();
	}
}
