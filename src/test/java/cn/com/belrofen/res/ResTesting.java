package cn.com.belrofen.res;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.INetgeoApplication;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** What the resource screens' tests share: the signed-in user, opening screens as the app does, waiting. */
final class ResTesting {
	private ResTesting() {
	}

	/** The stand-in server runs and zhangsan (local user 1, group 1) is signed in, as the login leaves it. */
	static void signIn() {
		if (Boolean.getBoolean("res.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
		StubServer.ensureStarted();
		new File(Const.DB_PATH).mkdirs();
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		AgUser u = new AgUser();
		u.setId(1);
		u.setUser_Account("zhangsan");
		u.setUser_Name("张三");
		u.setUser_Datasource(2L);
		u.setUser_Domain("1");
		((INetgeoApplication) RuntimeEnvironment.getApplication()).getContext().setAgUser(u);
	}

	/** Opens an Activity the way PageActivity.startPage does. */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		intent.putExtra("_pagedef", new Page(cls.getName(), null));
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		HttpUtil.setCtx(c.get()); // as the sign-in leaves it: requests go out through a page
		c.get().getSystemService(Context.WIFI_SERVICE); // the page's wifi service, made on the main thread
		return c.setup().visible().get();
	}

	/** Opens the screen that {@code from} starts (waiting for it), with its intent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		if (!expected.getName().equals(next.getComponent().getClassName()))
			throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + expected.getName());
		return Robolectric.buildActivity(expected, next).setup().visible().get();
	}

	/** Lets the main looper and the screen's own threads finish. */
	static void settle(Activity a) {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			pause();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper and waits for the app's threads until the condition holds (20 s at most). */
	static void until(java.util.function.BooleanSupplier condition) {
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

	/** The texts shown in a view and its children. */
	static String texts(android.view.View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append('\n');
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** The rows an adapter view holds (laid out or not), as text. */
	static String items(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) sb.append(list.getItemAtPosition(i)).append('\n');
		return sb.toString();
	}

	/** The texts of the dialog shown last, or "" when none shows. */
	static String dialog() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}

	/** The view under root that shows the text. */
	static View withText(View root, String text) {
		if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) return root;
		if (root instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				View v = withText(((android.view.ViewGroup) root).getChildAt(i), text);
				if (v != null) return v;
			}
		return null;
	}

	/** Picks the row of the list dialog shown last whose map holds value under key. */
	static void pick(String key, String value) {
		android.widget.ListView list = find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				android.widget.ListView.class);
		click(list, row(list, key, value));
	}

	@SuppressWarnings("unchecked")
	private static <V> V find(View root, Class<V> cls) {
		if (cls.isInstance(root)) return (V) root;
		if (root instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				V v = find(((android.view.ViewGroup) root).getChildAt(i), cls);
				if (v != null) return v;
			}
		return null;
	}

	/** Presses the button of the dialog shown last. */
	static void answer(String button) {
		tap(withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), button));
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
			if (item instanceof java.util.Map && value.equals(String.valueOf(((java.util.Map<?, ?>) item).get(key)))) return i;
		}
		throw new AssertionError("no row " + key + "=" + value);
	}

	static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildCount() > position ? list.getChildAt(position) : null, position,
				list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
