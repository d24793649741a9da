package cn.com.belrofen.res;

import static cn.com.belrofen.res.ResTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import cn.com.belrofen.business.view.activity.resdisplay.ResourceListActivity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.business.view.activity.resquery.ResourceQueryActivity;
import cn.com.belrofen.business.view.activity.resquery.ResourceSelectActivity;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.dwcheck.DwCheckResourceDetialActivity;
import cn.com.belrofen.dwcheck.DwQueryMainActivity;
import cn.com.belrofen.vpipe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the check entry another app starts with its user: the query menu, or one resource's detail. */
@RunWith(RobolectricTestRunner.class)
public class DwCheckTest {

	@Before
	public void setUp() {
		signIn();
	}

	@Test
	public void entryShowsTheCallersUserAndOpensTheQuery() {
		assertTrue(exported(DwQueryMainActivity.class));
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
		ListView types = (ListView) select.findViewById(R.id.gis_lv_resource_list);
		click(types, row(types, "resource_name", "局站"));
		ResourceQueryActivity form = follow(select, ResourceQueryActivity.class);
		((CustomEditText) form.findViewById(101)).setText("局站1");
		tap(form.findViewById(R.id.gis_btn_query));
		ResourceListActivity list = follow(form, ResourceListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listView);
		until(() -> rows.getAdapter().getCount() > 1);
		assertTrue(items(rows), items(rows).contains("name=历下局站1"));
	}

	@Test
	public void entryWithOneResourceOpensItsDetail() {
		assertTrue(exported(DwCheckResourceDetialActivity.class));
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
}
