package cn.com.belrofen.maps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.INetgeoApplication;

import java.io.File;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** What the map screens' tests share: the signed-in user, the device's position, opening screens, waiting. */
final class MapsTesting {
	private MapsTesting() {
	}

	/** The stand-in server runs (port: stub.server.port), the settings name it, zhangsan is signed in. */
	static void signIn() {
		Context app = RuntimeEnvironment.getApplication();
		Properties config = HttpUtil.properties(app, "inetgeo.properties");
		config.setProperty("http.serveripaddress", StubServer.ensureStarted().url());
		FileOperation.savePropertiesFile(config, "inetgeo.properties", app);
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
		freshProcess();
	}

	/** The app's location state lives for its process: each test starts as a new process does. */
	private static void freshProcess() {
		try {
			for (String f : new String[] { "amapLocationManagerProxy", "locationListener", "location" }) {
				java.lang.reflect.Field field = GetLocationManager.class.getDeclaredField(f);
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The device's GPS reports this position (to every listener, and as the last known fix). */
	static void locate(double lat, double lon) {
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

	/** Opens an Activity the way PageActivity.startPage does. */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		intent.putExtra("_pagedef", new Page(cls.getName(), null));
		T a = Robolectric.buildActivity(cls, intent).setup().visible().get();
		HttpUtil.setCtx(a);
		until(() -> true);
		return a;
	}

	/** Runs the main looper and waits for the app's threads until the condition holds (20 s at most). */
	static void until(BooleanSupplier condition) {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			// the screens' own looper threads run what is due by the advanced clock
			for (Looper l : org.robolectric.shadows.ShadowLooper.getAllLoopers()) {
				if (l != Looper.getMainLooper() && l.getThread().isAlive()) shadowOf(l).idle();
			}
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** A finger down and up at (x, y) of a view. */
	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
