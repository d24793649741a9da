package cn.com.belrofen.orders;

import android.app.Activity;
import android.content.Intent;

import cn.com.belrofen.core.App;
import cn.com.belrofen.frame.INetgeoApplication;
import cn.com.belrofen.frame.base.db.DBManager;
import cn.com.belrofen.frame.http.impl.CommonRemote;

import org.robolectric.RuntimeEnvironment;

import stubserver.Hold;

/** What the order screens' tests share besides the core's App helpers. */
final class OrdersTesting extends App {
	private OrdersTesting() {
	}

	/**
	 * The device and the stand-in server as the core's tests leave them (App.prepare), the order mode
	 * chosen in the app's settings, and zhangsan (local user 1) signed in, as the login leaves it.
	 */
	static void signIn(boolean orderModel) {
		prepare();
		setting("inetgeo.ordermodel", String.valueOf(orderModel));
		signedInOfDomain();
		// nothing downloaded yet, as on a fresh install (the database outlives a test in this JVM)
		INetgeoApplication app = (INetgeoApplication) RuntimeEnvironment.getApplication();
		DBManager db = DBManager.getInstance(app, new CommonRemote(app.getConfig()));
		db.delete("AG_ORDER_RESOURCE");
		db.delete("AG_ORDER");
	}

	/** Opens an Activity the way PageActivity.startPage does, and lets its lists load. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// the lists add their rows from their loader's thread: the screen is laid out before they come
		T a = Hold.whileHeld(() -> App.open(cls, intent));
		settle();
		return a;
	}

	/** Opens the screen that {@code from} started last, with its intent, and lets its lists load. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent next = started(from, expected);
		T a = Hold.whileHeld(() -> launch(expected, next));
		settle();
		return a;
	}
}
