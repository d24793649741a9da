package cn.com.belrofen.print;

import static cn.com.belrofen.core.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import cn.com.belrofen.business.view.activity.main.MainActivity;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.business.view.module.login.LangChaoLoginActivity;
import cn.com.belrofen.vpipe.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubdevices.PlatformShareService;

/** Job: sign in through the platform app, which hands over the account its user is signed in with. */
@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest {

	@Before
	public void setUp() {
		prepare();
	}

	@Test
	public void theAccountFromThePlatformOpensTheMainScreen() {
		PlatformShareService platform = new PlatformShareService("zhangsan", "济南分公司").install();
		assertTrue(exported(LangChaoLoginActivity.class)); // the platform app starts it
		LangChaoLoginActivity login = open(LangChaoLoginActivity.class, new Intent());
		until(() -> shadowOf(login).peekNextStartedActivity() != null);

		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("zhangsan", main.getStringExtra("useraccount"));
		AgUser user = login.getAgUser();
		assertEquals("1", user.getUser_Domain());
		assertTrue(platform.requests.get(0).contains("getUserInfo"));
		GridView menu = launch(MainActivity.class, main).findViewById(R.id.gis_frame);
		assertEquals("资源查询", ((Map<?, ?>) menu.getAdapter().getItem(0)).get("function_name"));
	}
}
