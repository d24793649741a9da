package cn.com.belrofen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.widget.Adapter;
import android.widget.GridView;

import cn.com.belrofen.business.view.activity.login.LoginActivity;
import cn.com.belrofen.business.view.activity.main.MainActivity;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.vpipe.R;

import java.util.Collections;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Sign-in: local and platform, the image code, remembered password and auto-login, the rules that refuse it, the hijack warning. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		App.prepare();
	}

	private static LoginActivity signIn(String account, String password) {
		LoginActivity a = App.open(LoginActivity.class, null);
		App.until(() -> a.getContext().getImageCode() != null);
		a.gis_login_accout.setText(account);
		a.gis_login_pass.setText(password);
		App.tap(a.gis_btn_login);
		return a;
	}

	/** Waits for the dialog the sign-in ends with and gives its text. */
	private static String refusal(LoginActivity a) {
		App.until(() -> App.dialogText().contains("确定"));
		return App.dialogText();
	}

	@Test
	public void localSignInOpensTheMainMenuOfTheUser() {
		MainActivity main = App.follow(signIn("zhangsan", "Zs@12345"), MainActivity.class);
		AgUser user = main.getAgUser();
		assertEquals("张三", user.getUser_Name());
		Adapter menu = ((GridView) main.findViewById(R.id.gis_frame)).getAdapter();
		assertEquals("资源查询", ((Map<?, ?>) menu.getItem(0)).get("function_name"));
		assertEquals("故障定位", ((Map<?, ?>) menu.getItem(3)).get("function_name"));
	}

	@Test
	public void imageCodeComesFromTheServer() {
		LoginActivity a = App.open(LoginActivity.class, null);
		App.until(() -> a.getContext().getImageCode() != null);
		assertTrue(a.getContext().getImageCode().matches("\\d{4}"));
	}

	@Test
	public void platformSignIn() {
		App.setting("inetgeo.login.type", "4");
		MainActivity main = App.follow(signIn("pfuser", "Pf@12345"), MainActivity.class);
		assertEquals("装维工", main.getAgUser().getUser_pf_jobname());
		assertEquals(4L, main.getAgUser().getUser_Datasource().longValue());
	}

	@Test
	public void rmsSignInOpensTheMainMenu() {
		App.setting("inetgeo.login.type", "6");
		MainActivity main = App.follow(signIn("rmsuser", "Rm@12345"), MainActivity.class);
		Adapter menu = ((GridView) main.findViewById(R.id.gis_frame)).getAdapter();
		assertEquals("资源查询", ((Map<?, ?>) menu.getItem(0)).get("function_name"));
	}

	@Test
	public void rememberedPasswordSignsInByItself() {
		App.setting("inetgeo.savepass", "true");
		App.setting("inetgeo.autologin", "true");
		App.follow(signIn("zhangsan", "Zs@12345"), MainActivity.class);
		LoginActivity again = App.open(LoginActivity.class, null);
		assertEquals("Zs@12345", again.gis_login_pass.getText().toString());
		assertEquals("张三", App.follow(again, MainActivity.class).getAgUser().getUser_Name());
	}

	@Test
	public void theAccountTypedIsShownAgainAsTyped() {
		refusal(signIn("li+wu", "Lw@12345"));
		assertEquals("li+wu", App.open(LoginActivity.class, null).gis_login_accout.getText().toString());
	}

	@Test
	public void passwordShorterThanEightIsRefused() {
		assertTrue(refusal(signIn("zhangsan", "Zs@1")).contains("8位"));
	}

	@Test
	public void threeWrongPasswordsEndTheApp() {
		LoginActivity a = signIn("lisi", "Ls@00000");
		for (int i = 0; i < 3; i++) {
			assertTrue(refusal(a).contains("密码不正确"));
			App.press("确定");
			App.tap(a.gis_btn_login);
		}
		assertTrue(refusal(a).contains("三次失败"));
		App.press("确定");
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** In the afternoon (16:00 on the device's clock), as a 12-hour lock time would read as the morning's. */
	@Test
	public void fiveAttemptsInFiveMinutesLockTheSignIn() {
		TimeZone zone = TimeZone.getDefault();
		int hour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (16 - hour + 35) % 24 - 11)));
		try {
			LoginActivity a = signIn("wangwu", "Ww@12345");
			for (int i = 0; i < 5; i++) {
				assertTrue(refusal(a).contains("本地无wangwu"));
				App.press("确定");
				App.tap(a.gis_btn_login);
			}
			assertTrue(refusal(a).contains("超出最大限制"));
			App.press("确定");
			a.gis_login_accout.setText("zhangsan");
			a.gis_login_pass.setText("Zs@12345");
			App.tap(a.gis_btn_login);
			assertTrue(refusal(a).contains("超出最大限制"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void signInScreenWarnsWhenAnotherAppIsOnTop() {
		LoginActivity a = App.open(LoginActivity.class, null);
		ActivityManager am = (ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.other.app", 2,
				new String[] { "com.other.app" });
		other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(am).setProcesses(Collections.singletonList(other));
		Robolectric.buildActivity(LoginActivity.class, a.getIntent()).setup().pause();
		assertEquals("您的登录界面被劫持，请确认登录环境是否安全", ShadowToast.getTextOfLatestToast());
	}
}
