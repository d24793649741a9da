package cn.com.belrofen.res;

import static cn.com.belrofen.res.ResTesting.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.activity.function.fiber.FiberJumperActivity;
import cn.com.belrofen.business.view.activity.function.fiber.FiberToendDeleteActivity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: jumpers from a resource's menu: a fibre's connector (fibre 3 of the section through the
 * cross-connect box, terminated at its A end on ODM-01) jumped to a device port or to another
 * connector, and the jumper removed again.
 */
@RunWith(RobolectricTestRunner.class)
public class FiberJumperTest {
	private ResourceDetailTabActivity box;

	@Before
	public void setUp() {
		signIn();
		box = detail(7, "name", "燕山光交01");
	}

	@Test
	public void connectorIsJumpedToADevicePortAndTheJumperRemoved() throws Exception {
		FiberJumperActivity jumper = jumperOfFibre3();
		choose(jumper, R.id.gis_gfj_device, "name", "SDH-01");
		choose(jumper, R.id.gis_gfj_device_port, "name", "SDH-01 1-1-2");
		tap(jumper.findViewById(R.id.gis_gfj_save));
		until(() -> dialogText().contains("操作成功"));
		assertEquals("SDH-01 1-1-2", PageActivity.remote.query("gisport", "", 0, 1,
				BundleUtil.makeBundleParams("id", connector("ODM-01/1-3").get("jumpportid"))).getData().get(0).get("name"));

		removeJumpers();
		assertEquals(null, connector("ODM-01/1-3").get("jumpportid"));
	}

	@Test
	public void connectorIsJumpedToAnotherConnector() {
		FiberJumperActivity jumper = jumperOfFibre3();
		choose(jumper, R.id.gis_gfj_odm, "name", "ODM-01");
		choose(jumper, R.id.gis_gfj_odm_port, "aliasno", "1-5");
		// the device-port list opened and closed with no port taken leaves the save a connector jump
		tap(jumper.findViewById(R.id.gis_gfj_device_port));
		until(() -> dialogText().contains("请选择") && !dialogText().contains("正在加载"));
		org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
		tap(jumper.findViewById(R.id.gis_gfj_save));
		until(() -> dialogText().contains("操作成功"));
		assertEquals(connector("ODM-01/1-5").get("id"), connector("ODM-01/1-3").get("jumpconnectorid"));
		assertEquals(1, connector("ODM-01/1-5").get("connectorstatus")); // no longer offered as free

		removeJumpers();
		assertEquals(0, connector("ODM-01/1-5").get("connectorstatus"));
	}

	@Test
	public void savingWithNoTargetAsksForOne() {
		tap(jumperOfFibre3().findViewById(R.id.gis_gfj_save));
		until(() -> dialogText().contains("请选择需要成端的端子"));
	}

	/** The box's menu opens the jumper screen; the section and fibre 3 are chosen: its A-end connector shows. */
	private FiberJumperActivity jumperOfFibre3() {
		menu(R.id.gis_fiber_jumper);
		FiberJumperActivity jumper = follow(box, FiberJumperActivity.class);
		choose(jumper, R.id.gis_gfj_name, "name", "历下1-历下2光缆段");
		choose(jumper, R.id.gis_gfj_fiber_no, "no", "3");
		assertEquals("ODM-01 1-3", ((TextView) jumper.findViewById(R.id.gis_gfj_port)).getText().toString());
		return jumper;
	}

	/** The menu's jumper removal lists the section's jumped connectors; all are removed. */
	private void removeJumpers() {
		menu(R.id.gis_fiber_jumper_delete);
		FiberToendDeleteActivity delete = follow(box, FiberToendDeleteActivity.class);
		choose(delete, R.id.gis_gfpc_name, "name", "历下1-历下2光缆段");
		ListView jumped = (ListView) delete.findViewById(R.id.gis_gftd_toend_list);
		until(() -> jumped.getCount() == 1);
		delete.findViewById(R.id.gis_gcli_checkall).performClick();
		tap(delete.findViewById(R.id.gis_gfpc_update));
		until(() -> dialogText().contains("当前光缆段下没有已跳接信息"));
	}

	private void menu(int item) {
		View menu = box.findViewById(R.id.imgvLast);
		until(() -> menu.getVisibility() == View.VISIBLE);
		// the menu stays open after an item opened its screen; else it is opened
		PopupWindow open = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (open == null || !open.isShowing()) tap(menu);
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item));
	}

	private static Map<String, Object> connector(String code) {
		try {
			return PageActivity.remote.query("connector", "", 0, 1,
					BundleUtil.makeBundleParams("code", code)).getData().get(0);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
