package cn.com.belrofen.orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.core.App;
import cn.com.belrofen.frame.INetgeoApplication;
import cn.com.belrofen.frame.base.db.DBManager;
import cn.com.belrofen.frame.http.impl.CommonRemote;

import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Hold;

/** What the order screens' tests share: the signed-in user, opening screens as the app does, waiting. */
final class OrdersTesting {
	private OrdersTesting() {
	}

	/**
	 * The device and the stand-in server as the core's tests leave them (App.prepare), the order mode
	 * chosen in the app's settings, and zhangsan (local user 1) signed in, as the login leaves it.
	 */
	static void signIn(boolean orderModel) {
		if (Boolean.getBoolean("orders.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
		App.prepare();
		INetgeoApplication app = (INetgeoApplication) RuntimeEnvironment.getApplication();
		Properties p = FileOperation.getPropertiesFile("inetgeo.properties", app);
		p.setProperty("inetgeo.ordermodel", String.valueOf(orderModel));
		FileOperation.savePropertiesFile(p, "inetgeo.properties", app);
		AgUser u = new AgUser();
		u.setId(1);
		u.setUser_Account("zhangsan");
		u.setUser_Name("张三");
		u.setUser_Datasource(2L);
		u.setUser_Domain("1");
		app.getContext().setAgUser(u);
		// nothing downloaded yet, as on a fresh install (the database outlives a test in this JVM)
		DBManager db = DBManager.getInstance(app, new CommonRemote(app.getConfig()));
		db.delete("AG_ORDER_RESOURCE");
		db.delete("AG_ORDER");
	}

	/** Opens an Activity the way PageActivity.startPage does. */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		intent.putExtra("_pagedef", new Page(cls.getName(), null));
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		HttpUtil.setCtx(c.get()); // as the sign-in leaves it: requests go out through a page
		c.get().getSystemService(Context.WIFI_SERVICE);
		// the lists add their rows from their loader's thread: the screen is laid out before they come
		T a = Hold.whileHeld(() -> c.setup().visible().get());
		settle();
		return a;
	}

	/** Opens the screen that {@code from} started last, with its intent. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent next = started(from, expected);
		T a = Hold.whileHeld(() -> Robolectric.buildActivity(expected, next).setup().visible().get());
		settle();
		return a;
	}

	/** The intent of the screen that {@code from} started last, which must be {@code expected}. */
	static Intent started(Activity from, Class<?> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
		if (!expected.getName().equals(next.getComponent().getClassName()))
			throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + expected.getName());
		return next;
	}

	/** Lets the main looper and the screens' own threads finish. */
	static void settle() {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			pause();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper and waits for the app's threads until the condition holds (20 s at most). */
	static void until(BooleanSupplier condition) {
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

	/** A finger down and up on a view whose touch listener acts on release. */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The position of the row whose map holds value under key. */
	static int row(AdapterView<?> list, String key, String value) {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof Map && value.equals(String.valueOf(((Map<?, ?>) item).get(key)))) return i;
		}
		throw new AssertionError("no row " + key + "=" + value);
	}

	/** The row view of a list position, laid out as shown. */
	static View rowView(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildCount() > position ? list.getChildAt(position) : null, position,
				list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts shown in a view and its children. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** The texts of the dialog shown last, or "" when none shows. */
	static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}

	/** The button of that text in the dialog shown last. */
	static View dialogButton(String text) {
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), w -> w instanceof TextView
				&& text.equals(((TextView) w).getText().toString()));
		if (v == null) throw new AssertionError("no button " + text + " in " + dialog());
		return v;
	}

	/** The list of the dialog shown last. */
	static ListView dialogList() {
		return (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), w -> w instanceof ListView);
	}

	private static View find(View v, java.util.function.Predicate<View> p) {
		if (p.test(v)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), p);
				if (f != null) return f;
			}
		return null;
	}
}
