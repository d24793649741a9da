package cn.com.belrofen.res;

import static cn.com.belrofen.res.ResTesting.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.activity.function.fiber.FiberToEndActivity;
import cn.com.belrofen.business.view.activity.function.fiber.FiberToendDeleteActivity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: fibre operations from a resource's menu: terminating a cable section's fibres in a cross-connect box, and removing that. */
@RunWith(RobolectricTestRunner.class)
public class FiberOperationTest {

	@Before
	public void setUp() {
		signIn();
	}

	@Test
	public void fibresAreTerminatedOntoTheBoxConnectors() throws Exception {
		ResourceDetailTabActivity box = detail(7, "name", "燕山光交01");
		View menu = box.findViewById(R.id.imgvLast);
		until(() -> menu.getVisibility() == View.VISIBLE);
		tap(menu);
		menu(R.id.gis_fiber_toend);

		FiberToEndActivity toEnd = follow(box, FiberToEndActivity.class);
		choose(toEnd, R.id.gis_gfpc_name, "name", "历下1-历下2光缆段");
		choose(toEnd, R.id.gis_gfpc_beginno, "no", "1");
		choose(toEnd, R.id.gis_gfpc_endno, "no", "3");
		choose(toEnd, R.id.gis_gfpc_order, "order", "正序");
		choose(toEnd, R.id.gis_gfpc_port, "name", "燕山光交01-ODM");
		choose(toEnd, R.id.gis_gfpc_portno, "aliasno", "2");
		tap(toEnd.findViewById(R.id.gis_gfpc_begin));
		until(() -> dialogText().contains("操作成功"));

		// fibres 1-3 now lie on connectors 2-4; fibre 4 may still be terminated
		assertEquals(1, PageActivity.remote.query("fiber", "", 0, 20,
				BundleUtil.makeBundleParams("cablesectionid", "1", "istoend", "YES")).getTotal());
		assertEquals("[2, 3, 4]", String.valueOf(PageActivity.remote.query("connector", "", 0, 20,
				BundleUtil.makeBundleParams("odmid", "3", "connectorstatus", "1")).getData().stream()
				.map(c -> c.get("aliasno")).collect(java.util.stream.Collectors.toList())));

		// the same menu, still open, removes them again
		menu(R.id.gis_fiber_toend_delete);
		FiberToendDeleteActivity delete = follow(box, FiberToendDeleteActivity.class);
		choose(delete, R.id.gis_gfpc_name, "name", "历下1-历下2光缆段");
		ListView terminated = (ListView) delete.findViewById(R.id.gis_gftd_toend_list);
		until(() -> terminated.getCount() == 3);
		delete.findViewById(R.id.gis_gcli_checkall).performClick();
		tap(delete.findViewById(R.id.gis_gfpc_update));
		until(() -> dialogText().contains("当前光缆段下没有已成端信息")); // the list reloaded after the removal
		assertEquals(4, PageActivity.remote.query("fiber", "", 0, 20,
				BundleUtil.makeBundleParams("cablesectionid", "1", "istoend", "YES")).getTotal());
	}
}
