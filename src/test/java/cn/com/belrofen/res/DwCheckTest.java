package cn.com.belrofen.res;

import static cn.com.belrofen.res.ResTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.business.view.activity.resquery.ResourceSelectActivity;
import cn.com.belrofen.dwcheck.DwCheckResourceDetialActivity;
import cn.com.belrofen.dwcheck.DwQueryMainActivity;
import cn.com.belrofen.vpipe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the check entry another app starts with its user: the query menu, or one resource's detail. */
@RunWith(RobolectricTestRunner.class)
public class DwCheckTest {

	@Before
	public void setUp() {
		signIn();
	}

	@Test
	public void entryShowsTheCallersUserAndOpensTheQuery() {
		Intent caller = new Intent();
		caller.putExtra("useraccount", "dw001");
		caller.putExtra("username", "王检查");
		caller.putExtra("areaname", "历下区");
		caller.putExtra("regionid", "370100");
		caller.putExtra("companyname", "线路维护中心");
		DwQueryMainActivity entry = open(DwQueryMainActivity.class, caller);
		assertEquals("王检查", text(entry, R.id.gis_check_order_user_name));
		assertEquals("济南", text(entry, R.id.gis_check_order_user_region));
		assertEquals("dw001", entry.getAgUser().getUser_Account());
		until(() -> !dialogText().contains("正在")); // version and table checks done

		tap(entry.findViewById(R.id.tv_res_query));
		ResourceSelectActivity select = follow(entry, ResourceSelectActivity.class);
		assertTrue(items((ListView) select.findViewById(R.id.gis_lv_resource_list)).contains("resource_name=局站"));
	}

	@Test
	public void entryWithOneResourceOpensItsDetail() {
		Intent caller = new Intent();
		caller.putExtra("useraccount", "dw001");
		caller.putExtra("username", "王检查");
		caller.putExtra("domain", "1");
		caller.putExtra("checktypelist", "C31"); // 局站
		caller.putExtra("resourcegxluid", "5");
		DwCheckResourceDetialActivity entry = open(DwCheckResourceDetialActivity.class, caller);

		ResourceDetailTabActivity site = follow(entry, ResourceDetailTabActivity.class);
		until(() -> texts(site.findViewById(R.id.gis_list_item)).contains("JN-LX-005"));
		assertTrue(entry.isFinishing());
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
