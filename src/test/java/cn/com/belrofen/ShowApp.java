package cn.com.belrofen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belrofen.business.constant.Const;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The start for a person, not a test: {@code mvn -q test -Dtest=ShowApp [-Dactivity=<class>] [-Dextras=k=v;k2=v2]}.
 * With the backend stand-in on 127.0.0.1 it opens the launcher (or the named Activity with the extras, as the
 * app would start it), follows the screens that it opens in turn, prints each screen's texts and saves a PNG of
 * the last one under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ShowApp {

	@Test
	public void show() throws Exception {
		StubServer.ensureStarted();
		new File(Const.DB_PATH).mkdirs(); // the app's data folder, which installing the app makes on a device
		String name = System.getProperty("activity", "cn.com.belrofen.business.view.activity.login.WelcomeActivity");
		Intent intent = new Intent();
		String extras = System.getProperty("extras", "");
		for (String kv : extras.split(";")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				intent.putExtra(kv.substring(0, i), kv.substring(i + 1));
			}
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		for (int step = 0; step < 10; step++) {
			settle(activity);
			print(activity);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null || next.getComponent() == null) {
				break;
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			activity = Robolectric.buildActivity(nextCls, next).setup().get();
		}
		save(activity);
	}

	/** Lets the main looper and the app's own threads finish what the screen started. */
	private static void settle(Activity activity) throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (shadowOf(activity).peekNextStartedActivity() != null) {
				return;
			}
			Thread.sleep(100);
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName());
		texts(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println(" (dialog)");
			texts(dialog.getWindow().getDecorView());
		}
	}

	private static void texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i));
			}
		}
	}

	private static void save(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File dir = new File("target/screens");
		dir.mkdirs();
		File out = new File(dir, activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("screen saved: " + out.getPath());
	}
}
