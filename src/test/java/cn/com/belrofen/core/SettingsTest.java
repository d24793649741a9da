package cn.com.belrofen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.belrofen.business.view.activity.login.LoginActivity;
import cn.com.belrofen.business.view.activity.login.SetActivity;
import cn.com.belrofen.business.view.activity.other.ServerInfoActivity;
import cn.com.belrofen.custom.control.SlipTextButton;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings: switches and sign-in type kept in inetgeo.properties, the server list, table updates, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private SetActivity set;

	@Before
	public void setUp() {
		App.prepare();
		App.signedIn();
		set = App.open(SetActivity.class, null);
	}

	@Test
	public void switchesAreKeptInTheSettings() {
		SlipTextButton auto = set.findViewById(R.id.istb_autologin);
		((ViewGroup) auto).getChildAt(1).performClick();
		assertEquals("true", App.setting("inetgeo.autologin"));
		set.findViewById(R.id.istb_auto_update).performClick();
		assertEquals("false", App.setting("inetgeo.autoupdate"));
		assertFalse(((SlipTextButton) set.findViewById(R.id.istb_auto_update)).isChecked());
	}

	@Test
	public void oneSignInTypeIsChosen() {
		set.findViewById(R.id.istb_login_pf).performClick();
		assertEquals("4", App.setting("inetgeo.login.type"));
		assertTrue(((SlipTextButton) set.findViewById(R.id.istb_login_pf)).isChecked());
		assertFalse(((SlipTextButton) set.findViewById(R.id.istb_login_netgeo)).isChecked());
	}

	@Test
	public void serverIsAddedChosenAndDeleted() {
		App.tap(set.findViewById(R.id.gis_cd_add));
		ServerInfoActivity servers = App.follow(set, ServerInfoActivity.class);
		ListView list = servers.findViewById(R.id.gis_gsi_list_server);
		int before = list.getAdapter().getCount();
		((EditText) servers.findViewById(R.id.gis_gsi_editip)).setText("10.1.2.3");
		((EditText) servers.findViewById(R.id.gis_gsi_editport)).setText("8080");
		App.tap(servers.findViewById(R.id.gis_grf_commit));
		assertTrue(App.dialogText().contains("新增成功"));
		assertEquals(before + 1, list.getAdapter().getCount());

		set.findViewById(R.id.gis_cd_input).performClick();
		ListView choices = App.popup().findViewById(R.id.gis_gsp_list);
		choices.getAdapter().getView(before, null, choices).findViewById(R.id.gis_gspi_item_label).performClick();
		assertEquals("http://10.1.2.3:8080/", App.setting("http.serveripaddress"));

		View row = App.rowView(list, before);
		App.tap(row.findViewById(R.id.gis_gspi_delete));
		App.press("确定");
		assertEquals(before, list.getAdapter().getCount());
	}

	@Test
	public void tablesAreUpdatedFromTheServer() {
		App.tap(set.findViewById(R.id.gis_gss_config));
		App.until(() -> App.dialogText().contains("是否需要继续更新"));
		App.press("确定");
		App.until(() -> App.dialogText().contains("检查配置更新完成!"));
		assertFalse(PageActivity.serviceFactory.getResourceQueryService().query("AG_DBVERSION", null).isEmpty());
	}

	@Test
	public void signOutOpensTheSignInWithoutAutoLogin() {
		App.setting("inetgeo.autologin", "true");
		App.tap(set.findViewById(R.id.gis_gss_loginout));
		LoginActivity login = App.follow(set, LoginActivity.class);
		assertTrue(login.getIntent().getBooleanExtra("switch_account", false));
		assertEquals(null, org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity());
	}
}
