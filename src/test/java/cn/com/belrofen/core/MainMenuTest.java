package cn.com.belrofen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belrofen.business.view.activity.login.LoginActivity;
import cn.com.belrofen.business.service.trajectory.TrajectoryService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.activity.login.QrcodeActivity;
import cn.com.belrofen.business.view.activity.main.MainActivity;
import cn.com.belrofen.business.view.activity.other.UserInfoActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.db.DBManager;
import cn.com.belrofen.vpipe.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

	@Test
	public void groupCellOpensItsSubMenu() {
		App.tapCell(main, "故障定位");
		MainActivity sub = App.follow(main, MainActivity.class);
		assertEquals("故障定位", ((TextView) sub.findViewById(R.id.textCenter)).getText().toString());
		GridView grid = sub.findViewById(R.id.gis_frame);
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void downloadCellShowsTheQrCodeOfTheApp() {
		App.tapCell(main, "应用下载");
		QrcodeActivity qr = App.follow(main, QrcodeActivity.class);
		assertNotNull(((ImageView) qr.findViewById(R.id.gis_qrcode_img)).getDrawable());
	}

	@Test
	public void aModuleWhoseIconTheAppDoesNotShipShowsTheDefaultIcon() {
		DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication(), PageActivity.getRemote());
		db.execSQL("INSERT INTO ag_function (id, function_parentid, function_hierachy, function_orders, function_name,"
				+ " function_code, function_classname, function_uppic, function_downpic) VALUES (20, 0, 1, 20, '新模块',"
				+ " 'newmodule', '" + QrcodeActivity.class.getName() + "', 'gis_main_newmodule.png', 'gis_main_newmodule_down.png')");
		db.execSQL("INSERT INTO ag_permission (permission_group_id, function_id) VALUES (1, 20)");
		try {
			MainActivity menu = App.open(MainActivity.class, null);
			GridView grid = menu.findViewById(R.id.gis_frame);
			TextView cell = App.rowView(grid, App.row(grid, "function_name", "新模块")).findViewById(R.id.gis_cell_text);
			assertNotNull(cell.getBackground());
		} finally {
			db.execSQL("DELETE FROM ag_permission WHERE function_id = 20");
			db.execSQL("DELETE FROM ag_function WHERE id = 20");
		}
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

	@Test
	public void signedInTheTrackingRecordsTheDevicesPositionInItsHours() {
		App.setting("inetgeo.tra.open", "1");
		App.setting("inetgeo.tra.timeslot.start", "0");
		App.setting("inetgeo.tra.timeslot.end", "24");
		App.locate(36.651, 117.021);
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK)); // the system's minute
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(TrajectoryService.class.getName(), started.getComponent().getClassName());
		assertEquals("zhangsan", started.getStringExtra("account"));

		Robolectric.buildService(TrajectoryService.class, started).create().startCommand(0, 1);
		App.until(() -> DBManager.getInstance(app, PageActivity.getRemote()).query("AG_TRAJECTORY", new Bundle()).size() == 1);
		Map<String, Object> here = DBManager.getInstance(app, PageActivity.getRemote()).query("AG_TRAJECTORY", new Bundle()).get(0);
		assertEquals(117.021, Double.parseDouble(String.valueOf(here.get("geox"))), 1e-9);
		App.until(() -> remoteTrajectory().size() == 1);
		assertEquals(36.651, Double.parseDouble(String.valueOf(remoteTrajectory().get(0).get("geoy"))), 1e-9);
	}

	@Test
	public void fromTheEndHourTheTrackingStops() {
		App.setting("inetgeo.tra.open", "1");
		App.setting("inetgeo.tra.timeslot.start", "0");
		App.setting("inetgeo.tra.timeslot.end", String.valueOf(new Date().getHours()));
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(TrajectoryService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	private static List<Map<String, Object>> remoteTrajectory() {
		try {
			return PageActivity.getRemote().query("trajectory", "", 0, 20, BundleUtil.makeBundleParams("account", "zhangsan"))
					.getData();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
