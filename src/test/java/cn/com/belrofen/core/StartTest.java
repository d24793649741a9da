package cn.com.belrofen.core;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;

import cn.com.belrofen.business.view.activity.login.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** The launcher: an install that is not signed with the maker's certificate goes no further. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		App.prepare();
	}

	@Test
	public void unsignedInstallIsRefusedAtTheWelcomeScreen() {
		WelcomeActivity w = App.open(WelcomeActivity.class, null);
		App.until(w, () -> App.dialogText().contains("签名校验失败"));
		App.press("确定");
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(shadowOf(w).getNextStartedActivity());
	}
}
