package cn.com.belrofen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belrofen.business.view.activity.login.LoginActivity;
import cn.com.belrofen.business.view.activity.login.QrcodeActivity;
import cn.com.belrofen.business.view.activity.main.MainActivity;
import cn.com.belrofen.business.view.activity.other.UserInfoActivity;
import cn.com.belrofen.vpipe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main menu of the signed-in user: its cells open their modules, a group opens its sub-menu, the user menu. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private MainActivity main;

	@Before
	public void setUp() {
		App.prepare();
		App.signedIn();
		main = App.open(MainActivity.class, null);
	}

	/** Taps the menu cell with this name. */
	private void tapCell(MainActivity menu, String name) {
		GridView grid = menu.findViewById(R.id.gis_frame);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.gis_cell_text);
			if (name.equals(((TextView) cell).getText().toString())) {
				App.tap(cell);
				return;
			}
		}
		throw new AssertionError("no cell " + name);
	}

	@Test
	public void groupCellOpensItsSubMenu() {
		tapCell(main, "故障定位");
		MainActivity sub = App.follow(main, MainActivity.class);
		assertEquals("故障定位", ((TextView) sub.findViewById(R.id.textCenter)).getText().toString());
		GridView grid = sub.findViewById(R.id.gis_frame);
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void downloadCellShowsTheQrCodeOfTheApp() {
		tapCell(main, "应用下载");
		QrcodeActivity qr = App.follow(main, QrcodeActivity.class);
		assertNotNull(((ImageView) qr.findViewById(R.id.gis_qrcode_img)).getDrawable());
	}

	/** The user menu's 用户信息 of the menu. */
	private static UserInfoActivity userInfo(MainActivity menu) {
		App.tap(menu.findViewById(R.id.imgvLast));
		App.tap(App.popup().findViewById(R.id.gis_gp_userinfo));
		return App.follow(menu, UserInfoActivity.class);
	}

	@Test
	public void userMenuOpensTheUserInfo() {
		UserInfoActivity info = userInfo(main);
		assertEquals("张三", ((TextView) info.findViewById(R.id.isp_auto_name)).getText().toString());
		assertEquals("济南", ((TextView) info.findViewById(R.id.isp_auto_domain)).getText().toString());
		assertEquals("历下区", ((TextView) info.findViewById(R.id.isp_auto_region)).getText().toString());
	}

	@Test
	public void userInfoOfAServerUserShowsHisDistrict() {
		LoginActivity login = App.open(LoginActivity.class, null);
		App.until(() -> login.getContext().getImageCode() != null);
		login.gis_login_accout.setText("lisi");
		login.gis_login_pass.setText("Ls@12345");
		App.tap(login.gis_btn_login);
		UserInfoActivity info = userInfo(App.follow(login, MainActivity.class));
		assertEquals("历城区", ((TextView) info.findViewById(R.id.isp_auto_region)).getText().toString());
	}
}
