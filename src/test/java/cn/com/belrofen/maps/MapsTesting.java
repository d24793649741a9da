package cn.com.belrofen.maps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.com.belrofen.core.App;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the map screens' tests share besides the core's App helpers: the map's clock. */
final class MapsTesting extends App {
	private MapsTesting() {
	}

	/** The stand-in server runs (port: stub.server.port), the settings name it, zhangsan is signed in. */
	static void signIn() {
		prepare();
		signedInOfDomain();
		PlacesGeocoder.forget(); // the device's geocoder knows none of the places an earlier test named
	}

	/** Opens an Activity the way PageActivity.startPage does, and lets the map's first time step pass. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T a = App.open(cls, intent);
		until(() -> true);
		return a;
	}

	/**
	 * Opens a map screen at the device's position: opened first, the screen starts the app locating; the device
	 * gets its fix, by 历下局站1; opened again, the screen finds it.
	 */
	static <T extends Activity> T openLocated(Class<T> cls, Intent intent) {
		open(cls, new Intent(intent));
		locate(36.651, 117.021);
		return open(cls, intent);
	}

	/**
	 * Runs the main looper, moving its clock (the maps wait on it), and waits for the app's threads until the
	 * condition holds (20 s at most).
	 */
	public static void until(BooleanSupplier condition) {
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

	/** The titles of the markers on the map's screen. */
	static List<String> titles(AMap map) {
		List<String> titles = new ArrayList<String>();
		for (Marker m : map.getMapScreenMarkers()) titles.add(m.getTitle());
		return titles;
	}
}
