package cn.com.belrofen.res;

import static cn.com.belrofen.res.ResTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrofen.business.view.activity.resdisplay.ResourceListActivity;
import cn.com.belrofen.business.view.activity.resquery.ResourceQueryActivity;
import cn.com.belrofen.business.view.activity.resquery.ResourceQueryForCableSectionActivity;
import cn.com.belrofen.business.view.activity.resquery.ResourceQueryForFiberSchedulerActivity;
import cn.com.belrofen.business.view.activity.resquery.ResourceQueryForProdinsActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapForProdinsActivity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.business.view.activity.resquery.ResourceSelectActivity;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.frame.INetgeoApplication;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job: the menu's resource query: speciality, type, attribute form, paged result list. */
@RunWith(RobolectricTestRunner.class)
public class ResourceQueryTest {

	@Before
	public void setUp() {
		signIn();
	}

	@Test
	public void queryByTypeAndAttributesListsTheMatchingResources() {
		ResourceSelectActivity select = open(ResourceSelectActivity.class, menuRow("1", "资源查询", "resquery"));
		GridView specials = (GridView) select.findViewById(R.id.gis_s_special);
		ListView types = (ListView) select.findViewById(R.id.gis_lv_resource_list);
		assertEquals(2, specials.getCount());
		assertTrue(items(types).contains("resource_name=光缆段"));
		click(specials, row(specials, "special_name", "局站"));
		assertFalse(items(types), items(types).contains("resource_name=光缆段")); // the types of that speciality only
		click(types, row(types, "resource_name", "局站"));

		ResourceQueryActivity form = follow(select, ResourceQueryActivity.class);
		assertEquals("局站查询", ((TextView) form.findViewById(R.id.textCenter)).getText().toString());
		((CustomEditText) form.findViewById(101)).setText("局站1");
		tap(form.findViewById(R.id.gis_btn_query));

		ResourceListActivity list = follow(form, ResourceListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listView);
		assertEquals("局站列表", ((TextView) list.findViewById(R.id.textCenter)).getText().toString());
		// 局站1 and 局站10..局站19; the name is matched in part
		until(() -> rows.getAdapter().getCount() > 1);
		assertEquals(11, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
	}

	@Test
	public void resourcesOfAnOrderTellWhenTheServerCannotBeReached() {
		setting("http.serveripaddress", "http://127.0.0.1:1/"); // nothing listens there
		((INetgeoApplication) RuntimeEnvironment.getApplication()).getConfig().init();
		PageActivity.remote = null;
		Intent order = new Intent(); // an order's resources of one type, as its detail opens them
		order.putExtra("resourcetypeid", 1);
		order.putExtra("orderid", "1");
		order.putExtra("isordertype", true);
		open(ResourceListActivity.class, order);
		until(() -> dialogText().contains("没有该资源数据"));
		assertTrue(ShadowDialog.getShownDialogs().stream() // under it, the error
				.anyMatch(d -> d.isShowing() && texts(d.getWindow().getDecorView()).contains("错误信息...")));
	}

	@Test
	public void fiberSchedulerQueryShowsItsFormButItsQueryOpensNoList() {
		ResourceQueryForFiberSchedulerActivity form = open(ResourceQueryForFiberSchedulerActivity.class,
				menuRow("94", "光纤调度查询", "fiberscheduler"));
		assertEquals("光纤调度查询", ((TextView) form.findViewById(R.id.textCenter)).getText().toString());
		((CustomEditText) form.findViewById(129302)).setText("GL-0001");
		tap(form.findViewById(R.id.gis_btn_query));
		settle();
		assertNull(shadowOf(form).peekNextStartedActivity()); // the first commit's doJob opens nothing for datasource 3
	}

	@Test
	public void fixedTypeQueryOfCableSectionsListsTheOneWithTheCode() {
		Intent menu = new Intent();
		menu.putExtra("function_code", "cablesection");
		ResourceQueryForCableSectionActivity form = open(ResourceQueryForCableSectionActivity.class, menu);
		assertEquals("光缆段", ((TextView) form.findViewById(R.id.gis_include_detail_item_value)).getText().toString());
		((CustomEditText) form.findViewById(502)).setText("GL-001");
		tap(form.findViewById(R.id.gis_btn_query));

		ResourceListActivity list = follow(form, ResourceListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listView);
		until(() -> rows.getAdapter().getCount() > 1);
		assertTrue(items(rows), items(rows).contains("name=历下1-历下2光缆段") && rows.getAdapter().getCount() == 2);
	}

	@Test
	public void customerInfoQueryFindsTheInstallationAndItsMap() {
		ResourceQueryForProdinsActivity form = open(ResourceQueryForProdinsActivity.class,
				fromMenu(ResourceQueryForProdinsActivity.class, "专项查询", "客户信息查询"));
		assertEquals("客户信息查询", ((TextView) form.findViewById(R.id.textCenter)).getText().toString());
		((CustomEditText) form.findViewById(1002)).setText("jn05310001");
		tap(form.findViewById(R.id.gis_btn_query));

		ResourceListActivity list = follow(form, ResourceListActivity.class);
		clickRow(list, "account", "jn05310001");

		ResourceDetailTabActivity detail = follow(list, ResourceDetailTabActivity.class);
		until(() -> texts(detail.findViewById(R.id.gis_list_item)).contains("阳光花园"));
		tap(detail.findViewById(R.id.imgvLast));
		tap(popup().findViewById(R.id.gis_glp_amap));
		Intent map = started(detail, ResourceMapForProdinsActivity.class);
		assertEquals(8, map.getIntExtra("type", 0)); // the installation's map, with its position feedback
		assertEquals(1L, map.getLongExtra("id", 0));
		assertEquals("jn05310001", map.getStringExtra("account"));
		assertTrue(map.getStringExtra("addrname").contains("阳光花园"));
	}
}
