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

/** The software update check asked for in the settings: a published version that must replace the app. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Before
	public void setUp() {
		App.prepare();
		App.signedIn();
	}

	@Test
	public void versionThatReplacesTheAppIsInstalledAfterRemovingIt() throws Exception {
		SetActivity set = App.open(SetActivity.class, null);
		App.publishVersion(99, "9.9", 2);
		App.tap(set.findViewById(R.id.gis_gss_update));
		App.until(set, () -> App.dialogText().contains("发现新版本,版本号：9.9"));
		App.press("确定");
		Intent removal = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, removal.getAction());
		assertEquals("package:cn.com.belrofen.vpipe", removal.getDataString());
		assertEquals(1, ShadowSoftVersion.initJniCalls);
		PageActivity.getRemote().delete("ag_softversion", BundleUtil.makeBundleParams("id", 99));
	}
}
