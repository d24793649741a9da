package cn.com.belrofen.core;

import static org.junit.Assert.assertTrue;

import cn.com.belrofen.business.view.activity.login.LoginActivity;
import cn.com.belrofen.business.view.activity.login.WelcomeActivity;
import cn.com.belrofen.business.constant.Const;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher: the version check and the local database import, then the login page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		App.prepare();
	}

	@Test
	public void welcomeImportsTheDatabaseAndOpensTheLoginPage() {
		WelcomeActivity w = App.open(WelcomeActivity.class, null);
		App.follow(w, LoginActivity.class);
		assertTrue(new File(Const.DB_ADDRESS + "inetgeo.db").length() > 0);
	}
}
