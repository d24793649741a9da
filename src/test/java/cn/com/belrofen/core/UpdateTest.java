package cn.com.belrofen.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.activity.login.SetActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shadows.vpipe.ShadowSoftVersion;

/** The software update check asked for in the settings: up to date, then a published version that must replace the app. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Before
	public void setUp() {
		App.prepare();
		App.signedIn();
	}

	@Test
	public void newVersionThatReplacesTheAppIsInstalledAfterRemovingIt() throws Exception {
		SetActivity set = App.open(SetActivity.class, null);
		App.tap(set.findViewById(R.id.gis_gss_update));
		App.until(set, () -> App.dialogText().contains("当前版本已是最新版本"));
		App.press("取消");

		// the backend publishes version 2, to be installed after the old app is removed (update type 2)
		PageActivity.getRemote().add("ag_softversion", BundleUtil.makeBundleParams("id", 2, "versioncode", 2,
				"versionname", "2.0", "updatecontent", "修复问题", "updatetype", 2));
		App.tap(set.findViewById(R.id.gis_gss_update));
		App.until(set, () -> App.dialogText().contains("发现新版本,版本号：2.0"));
		App.press("确定");
		Intent removal = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, removal.getAction());
		assertEquals("package:cn.com.belrofen.vpipe", removal.getDataString());
		assertEquals(1, ShadowSoftVersion.initJniCalls);
	}
}
