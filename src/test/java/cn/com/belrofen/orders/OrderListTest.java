package cn.com.belrofen.orders;

import static cn.com.belrofen.orders.OrdersTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.activity.order.OrderFragmentList;
import cn.com.belrofen.business.view.activity.order.OrderFragmentTabActivity;
import cn.com.belrofen.business.view.activity.order.OrderListActivity;
import cn.com.belrofen.business.view.activity.order.OrderMainActivity;
import cn.com.belrofen.business.view.activity.order.OrderResFragmentTabListActivity;
import cn.com.belrofen.business.view.activity.order.common.OrderCommonTabActivity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.custom.control.CustomRadioGroup;
import cn.com.belrofen.frame.base.activity.BaseTabActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.fragment.BaseListFragment;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: work an order list: menu, status tabs, search, download for offline work, resource tabs, finish. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

	@Before
	public void setUp() {
		signIn(true);
	}

	/** The order sub-menu of the main menu's 工单管理 row opens the check orders of one type by status. */
	static OrderFragmentTabActivity checkOrders() {
		OrderFragmentTabActivity tabs = checkOrders("核心站点核查", OrderFragmentTabActivity.class);
		until(() -> list(tabs, 1).getAdapter().getCount() > 1);
		return tabs;
	}

	static OrderFragmentTabActivity checkOrders(String type, Class<? extends OrderFragmentTabActivity> screen) {
		Intent menu = new Intent();
		menu.putExtra("id", "3");
		menu.putExtra("function_name", "工单管理");
		menu.putExtra("function_hierachy", "1");
		OrderMainActivity main = open(OrderMainActivity.class, menu);
		GridView grid = (GridView) main.findViewById(R.id.gis_frame);
		assertEquals(6, grid.getCount());
		tapCell(main, type);
		OrderFragmentTabActivity tabs = next(main, screen);
		until(() -> tabs.data.size() > 0);
		assertEquals(type, tabs.tvTitle.getText().toString());
		return tabs;
	}

	/**
	 * The list of a tab: of one status in the orders (1 核查中, 2 待审核, 3 已审核), of one type in an order's resources
	 * (1 局站, 2 机房); page 0 of the pager is a placeholder.
	 */
	static ListView list(BaseTabActivity tabs, int tab) {
		Fragment f = tabs.data.get(tab).values().iterator().next();
		return ((BaseListFragment) f).listView;
	}

	static String listed(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Map) sb.append(((Map<?, ?>) item).get("taskname")).append(';');
		}
		return sb.toString();
	}

	static View button(View row, int id) {
		return row.findViewById(id).findViewById(R.id.gis_gcd_downtext);
	}

	@Test
	public void downloadedOrderOpensItsResourceTabsAndFinishesWhenAllChecked() throws Exception {
		OrderFragmentTabActivity tabs = checkOrders();
		ListView list = list(tabs, 1);
		assertEquals("历下核心站点核查;历城核心站点核查;", listed(list));

		// download the order and its resources for offline work
		int p = row(list, "ordercode", "HX-2024-001");
		View row = rowView(list, p);
		TextView download = (TextView) button(row, R.id.gis_goi_download);
		assertEquals("下载", download.getText().toString());
		download.performClick();
		until(() -> "工单详情".equals(download.getText().toString()));
		List<Map<String, Object>> stored = PageActivity.serviceFactory.getOrderResourceService()
				.query("AG_ORDER_RESOURCE", BundleUtil.makeBundleParams("orderid", "1", "hierachy", "1"));
		assertEquals(3, stored.size());
		assertTrue(String.valueOf(stored.get(0).get("resourceinfo")).contains("历下局站1"));

		// its resource tabs (局站, 机房) list what was stored; a resource opens its detail tabs
		download.performClick();
		OrderResFragmentTabListActivity resources = next(tabs, OrderResFragmentTabListActivity.class);
		until(() -> resources.data.size() > 2);
		assertEquals("局站", resources.getFragmentTabTitle(resources.tabs.get(0)));
		assertEquals("机房", resources.getFragmentTabTitle(resources.tabs.get(1)));
		ListView sites = list(resources, 1);
		until(() -> sites.getAdapter().getCount() > 2);
		click(sites, row(sites, "name", "历下局站2"));
		Bundle detail = started(resources, ResourceDetailTabActivity.class).getExtras();
		assertEquals("2", String.valueOf(detail.get("id")));

		// a room's feedback in the order (each field filled anew; the device has a position): its floor, a number
		// field, refuses a word and sends a number
		GetLocationManager.currentLocationInfo();
		locate(36.655, 117.025);
		ListView rooms = list(resources, 2);
		until(() -> rooms.getAdapter().getCount() > 1);
		click(rooms, row(rooms, "name", "历下局站1传输机房"));
		ResourceDetailTabActivity room = open(ResourceDetailTabActivity.class, started(resources, ResourceDetailTabActivity.class));
		View form = feedbackForm(room, 204);
		((CustomEditText) form.findViewById(201)).setText("历下局站1传输一室");
		((CustomEditText) form.findViewById(204)).setText("五");
		tap(form.findViewById(R.id.gis_grf_commit));
		assertTrue(dialogText(), dialogText().contains("属性【楼层】必须为数字"));
		((CustomEditText) form.findViewById(204)).setText("5");
		tap(form.findViewById(R.id.gis_grf_commit));
		press("确定");
		until(() -> dialogText().contains("成功"));
		assertEquals("5", PageActivity.remote.query("feedback", "", 0, 20, BundleUtil.makeBundleParams("attrid", "204",
				"taskcode", "HX-2024-001")).getData().get(0).get("feedbackvalue"));

		// all three resources are checked: the order is committed for review
		button(row, R.id.gis_goi_receipt).performClick();
		until(() -> dialogText().contains("提交成功"));
		Map<?, ?> order = (Map<?, ?>) PageActivity.getRemote().find("agorder", 1);
		assertEquals(2, order.get("status"));
	}

	@Test
	public void orderWithUncheckedResourcesIsNotCommitted() throws Exception {
		ListView list = list(checkOrders(), 1);
		button(rowView(list, row(list, "ordercode", "HX-2024-002")), R.id.gis_goi_receipt).performClick();
		settle();
		assertTrue(dialogText().contains("完成数与总数不同，不允许提交！"));
		assertEquals(1, ((Map<?, ?>) PageActivity.getRemote().find("agorder", 2)).get("status"));

		// online, its unchecked resources fed back one by one (not on site), its room first: the list counts each
		// (历下局站4, never opened, stays unchecked), and the order is committed after the last alone
		signIn(false);
		GetLocationManager.currentLocationInfo();
		locate(36.655, 117.025);
		for (String[] fed : new String[][] { { "2", "历下局站2传输机房", "201", "2\n3\n67%", "完成数与总数不同" },
				{ "1", "历下局站4", "103", "3\n3\n100%", "提交成功" } }) { // tab, resource, a field, count, 提交
			OrderFragmentTabActivity tabs = checkOrders();
			button(rowView(list(tabs, 1), row(list(tabs, 1), "ordercode", "HX-2024-002")), R.id.gis_goi_download).performClick();
			OrderResFragmentTabListActivity resources = next(tabs, OrderResFragmentTabListActivity.class);
			until(() -> resources.data.size() > 2);
			ListView rows = list(resources, Integer.parseInt(fed[0]));
			until(() -> rows.getAdapter().getCount() > 0);
			click(rows, row(rows, "name", fed[1]));
			View form = feedbackForm(open(ResourceDetailTabActivity.class, started(resources, ResourceDetailTabActivity.class)),
					Integer.parseInt(fed[2]));
			((CustomRadioGroup) form.findViewById(68674520)).setChecked(false);
			tap(form.findViewById(R.id.gis_grf_commit));
			press("确定");
			until(() -> dialogText().contains("成功"));
			ListView again = list(checkOrders(), 1);
			View row = rowView(again, row(again, "ordercode", "HX-2024-002"));
			assertTrue(texts(row), texts(row).contains(fed[3]));
			button(row, R.id.gis_goi_receipt).performClick();
			until(() -> dialogText().contains(fed[4]));
		}
		assertEquals(2, ((Map<?, ?>) PageActivity.getRemote().find("agorder", 2)).get("status"));
		// 核查中 again, as the list's other tests find it
		PageActivity.getRemote().update("agorder", BundleUtil.makeBundleParams("id", 2, "status", 1));
	}

	@Test
	public void orderInfoShowsItsStatusAndCreator() {
		ListView list = list(checkOrders("通用核查", OrderCommonTabActivity.class), 1);
		until(() -> listed(list).contains("经十路通用资源核查"));
		button(rowView(list, row(list, "ordercode", "TY-2024-001")), R.id.gis_goi_receipt).performClick();
		until(() -> dialogText().contains("提交成功"));
		// finished, the order is listed as 待审核, and its info says so
		ListView review = list(checkOrders("通用核查", OrderCommonTabActivity.class), 2);
		until(() -> listed(review).contains("经十路通用资源核查"));
		rowView(review, row(review, "ordercode", "TY-2024-001")).findViewById(R.id.gis_order_info).performClick();
		until(() -> dialogText().contains("经十路通用资源核查"));
		assertTrue(dialogText(), dialogText().contains("待审核") && dialogText().contains("管理员"));
	}

	@Test
	public void searchMatchesTheOrderName() {
		OrderFragmentTabActivity tabs = checkOrders();
		ListView list = list(tabs, 1);
		OrderFragmentList fragment = (OrderFragmentList) tabs.data.get(1).values().iterator().next();
		((TextView) fragment.getView().findViewById(R.id.gis_cs_input)).setText("历城");
		tap(fragment.getView().findViewById(R.id.gis_gol_btn_search));
		until(() -> "历城核心站点核查;".equals(listed(list)));
	}

	@Test
	public void orderListOfTheCheckEntryOpensTheOnlineTabsFromItsMenu() {
		OrderListActivity orders = open(OrderListActivity.class, new Intent()); // as the DW check opens it
		ListView list = (ListView) orders.findViewById(R.id.gis_go_list);
		until(() -> listed(list).contains("资源核查草稿"));
		tap(orders.findViewById(R.id.imgvLast));
		menu(R.id.gis_gp_on);
		OrderFragmentTabActivity tabs = next(orders, OrderFragmentTabActivity.class);
		until(() -> tabs.data.size() > 0);
		OrderFragmentList online = (OrderFragmentList) tabs.data.get(1).values().iterator().next();
		assertEquals(false, online.ps.get("isdownload"));
	}
}
