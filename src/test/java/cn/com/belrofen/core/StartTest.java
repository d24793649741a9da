package cn.com.belrofen.core;

import static org.junit.Assert.assertTrue;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.view.activity.login.LoginActivity;
import cn.com.belrofen.business.view.activity.login.WelcomeActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher: version check, local database, then the sign-in page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		App.prepare();
	}

	@Test
	public void welcomeOffersTheNewVersionAndOpensTheSignInWithTheDatabaseInPlace() throws Exception {
		App.publishVersion(98, "9.8", 1);
		WelcomeActivity w = App.open(WelcomeActivity.class, null);
		App.until(w, () -> App.dialogText().contains("发现新版本,版本号：9.8"));
		App.press("取消");
		App.follow(w, LoginActivity.class);
		assertTrue(new File(Const.DB_ADDRESS + "inetgeo.db").exists());
	}
}
