/*
 * A stand-in for the platform's embedding of activities in a page (LocalActivityManager), which
 * Robolectric's ActivityThread cannot launch: each embedded activity is built and brought up the way
 * Robolectric builds any activity, created as the manager the host created (its window not added: the
 * host shows its views), and kept under its id.
 * The order screens show their tab lists (embedded activities' windows) in a ViewPager this way.
 */
package shadows.platform;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	private final Map<String, ActivityController<? extends Activity>> embedded = new LinkedHashMap<>();
	private String current;

	@Implementation
	protected void __constructor__(Activity parent, boolean singleMode) {
	}

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		ActivityController<? extends Activity> c = embedded.get(id);
		if (c == null) {
			try {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				// brought to the manager's state, which the host leaves at created unless it dispatches more
				c = Robolectric.buildActivity(cls, intent).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException("no activity " + intent.getComponent(), e);
			}
			embedded.put(id, c);
		}
		current = id;
		return c.get().getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> c = embedded.get(id);
		return c == null ? null : c.get();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return getActivity(current);
	}

	@Implementation
	protected String getCurrentId() {
		return current;
	}

	@Implementation
	protected void dispatchCreate(Bundle state) {
	}
}
