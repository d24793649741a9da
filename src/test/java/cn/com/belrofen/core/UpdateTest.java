package cn.com.belrofen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.com.belrofen.business.message.download.SoftDownloadMsg;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.activity.login.SetActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shadows.vpipe.ShadowSoftVersion;

/** The software update check asked for in the settings: a version that must replace the app, a version that is downloaded. */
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
		App.until(() -> App.dialogText().contains("发现新版本,版本号：9.9"));
		App.press("确定");
		Intent removal = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, removal.getAction());
		assertEquals("package:cn.com.belrofen.vpipe", removal.getDataString());
		assertEquals(1, ShadowSoftVersion.initJniCalls);
		PageActivity.getRemote().delete("ag_softversion", BundleUtil.makeBundleParams("id", 99));
	}

	@Test
	public void acceptedVersionIsDownloaded() throws Exception {
		App.publishVersion(97, "9.7", 1);
		SetActivity set = App.open(SetActivity.class, null);
		App.tap(set.findViewById(R.id.gis_gss_update));
		App.until(() -> App.dialogText().contains("发现新版本"));
		App.press("确定");
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SoftDownloadMsg.class.getName(), download.getComponent().getClassName());
		Robolectric.buildService(SoftDownloadMsg.class, download).create().startCommand(0, 1);
		File apk = RuntimeEnvironment.getApplication().getFileStreamPath("Vpipe.apk");
		App.until(() -> apk.length() > 0);
		assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("A stand-in for the app's published installation package"));
		PageActivity.getRemote().delete("ag_softversion", BundleUtil.makeBundleParams("id", 97));
	}
}
