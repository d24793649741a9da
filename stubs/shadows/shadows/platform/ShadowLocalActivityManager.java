/*
 * A stand-in for the platform's embedding of activities in a page (LocalActivityManager), which
 * Robolectric's ActivityThread cannot launch: each embedded activity is built and brought up the way
 * Robolectric builds any activity, to the state the host last dispatched (created, resumed or paused; its
 * window not added: the host shows its views), and kept under its id. As in the platform's single mode,
 * only the activity shown last is resumed and paused with the host; the host's destroy destroys them all.
 * The order screens show their tab lists (embedded activities' windows) in a ViewPager this way.
 */
package shadows.platform;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	private static final int CREATED = 2, STARTED = 3, RESUMED = 4; // the platform's states

	private final Map<String, ActivityController<? extends Activity>> embedded = new LinkedHashMap<>();
	private final Map<String, Integer> states = new HashMap<>();
	private String current;
	private int state = CREATED;

	@Implementation
	protected void __constructor__(Activity parent, boolean singleMode) {
	}

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		ActivityController<? extends Activity> c = embedded.get(id);
		if (current != null && !current.equals(id) && state == RESUMED) {
			moveTo(current, STARTED);
		}
		if (c == null) {
			try {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				c = Robolectric.buildActivity(cls, intent).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException("no activity " + intent.getComponent(), e);
			}
			embedded.put(id, c);
			states.put(id, CREATED);
		}
		// brought to the manager's state, which the host leaves at created unless it dispatches more
		moveTo(id, state);
		current = id;
		return c.get().getWindow();
	}

	/** Brings the activity under the id up to the state, or pauses it (the host dispatches no stop). */
	private void moveTo(String id, int to) {
		ActivityController<? extends Activity> c = embedded.get(id);
		int from = states.get(id);
		if (from == CREATED && to > CREATED) {
			c.start().postCreate(null);
		}
		if (from < RESUMED && to == RESUMED) {
			c.resume();
		} else if (from == RESUMED && to == STARTED) {
			c.pause();
		}
		if (to > CREATED) {
			states.put(id, to);
		}
	}

	@Implementation
	protected void dispatchResume() {
		state = RESUMED;
		if (current != null) {
			moveTo(current, RESUMED);
		}
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		state = STARTED;
		if (current != null) {
			moveTo(current, STARTED);
		}
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (Map.Entry<String, ActivityController<? extends Activity>> e : embedded.entrySet()) {
			if (states.get(e.getKey()) == RESUMED) {
				e.getValue().pause();
			}
			if (states.get(e.getKey()) > CREATED) {
				e.getValue().stop();
			}
			e.getValue().destroy();
		}
		embedded.clear();
		states.clear();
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
