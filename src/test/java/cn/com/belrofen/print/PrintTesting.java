package cn.com.belrofen.print;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.INetgeoApplication;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubdevices.LabelPrinterDevice;
import stubserver.StubServer;

/** What the print and QR tests share: the signed-in user, opening screens as the app does, waiting, touching. */
final class PrintTesting {
	private PrintTesting() {
	}

	/** The stand-in server runs, no printer is paired yet and zhangsan is signed in, as the login leaves it. */
	static void signIn() {
		StubServer.ensureStarted();
		LabelPrinterDevice.reset();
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

	/** The deployment's province, as the app's settings file holds it. */
	static void setProvince(String province) {
		Context app = RuntimeEnvironment.getApplication();
		java.util.Properties p = FileOperation.getPropertiesFile("inetgeo.properties", app);
		p.setProperty("inetgeo.province", province);
		FileOperation.savePropertiesFile(p, "inetgeo.properties", app);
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
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** A finger down and up on a view whose touch listener acts on release. */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the dialog shown last, or "" when none shows. */
	static String dialogText() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}

	private static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + "\n";
		StringBuilder all = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				all.append(texts(((ViewGroup) v).getChildAt(i)));
		return all.toString();
	}
}
