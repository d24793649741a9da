package cn.com.belrofen.orders;

import static cn.com.belrofen.orders.OrdersTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.activity.order.custom.*;
import cn.com.belrofen.custom.control.CustomRadioGroup;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: enterprise-customer coverage check: orders, customers by check state, detail, nearby points, commit. */
@RunWith(RobolectricTestRunner.class)
public class CustomerCheckTest {

	@Before
	public void setUp() {
		signIn(false);
		// the phone's position (GPS on), by 历下局站1
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(117.0211);
		here.setLatitude(36.6511);
		GetLocationManager.setLocation(here);
	}

	/** The customers of the check order of that code, unchecked (tab 0) and checked (tab 1). */
	static CustomTabActivity customers(String order) {
		Intent menu = new Intent();
		menu.putExtra("id", "11");
		menu.putExtra("function_name", "客户工单");
		CustomOrderActivity orders = open(CustomOrderActivity.class, menu);
		ListView list = (ListView) orders.findViewById(R.id.gis_grg_project_list);
		until(() -> list.getAdapter().getCount() > 2);
		click(list, row(list, "code", order));
		CustomOrderDetailActivity detail = next(orders, CustomOrderDetailActivity.class);
		tap(detail.findViewById(R.id.gis_gcod_customer_list));
		return next(detail, CustomTabActivity.class);
	}

	static ListView tab(CustomTabActivity tabs, String id, int atLeast) {
		Activity list = child(tabs, id);
		ListView rows = (ListView) list.findViewById(R.id.gis_grg_project_list);
		until(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() >= atLeast);
		return rows;
	}

	/** The list screen shown in a tab (A unchecked, B checked). */
	static Activity child(CustomTabActivity tabs, String id) {
		try {
			java.lang.reflect.Field f = CustomTabActivity.class.getDeclaredField("manager");
			f.setAccessible(true);
			return ((android.app.LocalActivityManager) f.get(tabs)).getActivity(id);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The detail of a customer listed in a tab (A unchecked, B checked). */
	static CustomDetailActivity customer(String order, String tab, String name) {
		CustomTabActivity tabs = customers(order);
		ListView customers = tab(tabs, tab, 1);
		Activity list = child(tabs, tab);
		click(customers, row(customers, "name", name));
		CustomDetailActivity detail = next(list, CustomDetailActivity.class);
		until(() -> name.equals(((TextView) detail.findViewById(R.id.gis_gcd_name)).getText().toString()));
		return detail;
	}

	/** The customer is there and at the address entered; the search for access points near it answers so. */
	static void searchNearby(CustomDetailActivity detail, String answer) {
		tap(detail.findViewById(R.id.gis_gcd_checked).findViewById(R.id.gis_gcr_yes)); // 存在: the check's choices show
		tap(detail.findViewById(R.id.gis_gcd_isunanmous).findViewById(R.id.gis_gcr_yes));
		tap(detail.findViewById(R.id.gis_gcod_customer));
		until(() -> dialogText().contains(answer));
	}

	@Test
	public void customerCheckedAtItsCalibratedPositionRecordsTheCoverOfTheAccessPointsTicked() throws Exception {
		CustomTabActivity tabs = customers("ZQ-2024-001");
		assertEquals(1, tab(tabs, "B", 1).getAdapter().getCount() - 1);
		CustomDetailActivity detail = customer("ZQ-2024-001", "A", "济南银行经十路支行");

		// calibrate the position on the map (which gives it in GCJ-02, as the map SDKs do)
		tap(detail.findViewById(R.id.gis_gcd_calibration));
		Intent map = shadowOf(detail).getNextStartedActivityForResult().intent;
		shadowOf(detail).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("x", "117.0272").putExtra("y", "36.6516"));
		assertEquals("已校准", ((TextView) detail.findViewById(R.id.gis_gcd_label_calibration_validate)).getText().toString());

		searchNearby(detail, "经纬度");
		press("确定");
		CustomCheckListActivity points = next(detail, CustomCheckListActivity.class);
		ListView list = (ListView) points.findViewById(R.id.gis_grg_project_list);
		until(() -> list.getAdapter().getCount() > 3);
		for (String name : new String[] {"历下局站1", "经十路101号分纤点"}) {
			View row = rowView(list, row(list, "name", name));
			row.findViewById(R.id.gis_gcli_select_checked).performClick();
		}
		tap(points.findViewById(R.id.gis_gccl_commit));
		until(() -> dialogText().contains("数据提交成功"));

		Map<?, ?> customer = (Map<?, ?>) PageActivity.getRemote().find("xcustomer", 1);
		assertEquals(2, customer.get("covertype")); // at the address entered
		assertEquals(117.0272, customer.get("geox"));
		List<Map<String, Object>> covers = PageActivity.getRemote().query("agcustomercover", "", 0, 50,
				BundleUtil.makeBundleParams("customerid", "1")).getData();
		assertEquals(2, covers.size());
		List<Map<String, Object>> task = PageActivity.getRemote().query("orderresource", "", 0, 50,
				BundleUtil.makeBundleParams("taskcode", "ZQ-2024-001", "resourcesid", "1")).getData();
		assertEquals(1, task.get(0).get("status"));
	}

	@Test
	public void theCustomerListsCloseWithTheirScreen() {
		CustomTabActivity tabs = customers("ZQ-2024-001");
		tab(tabs, "A", 1);
		Activity unchecked = child(tabs, "A"), checked = child(tabs, "B");
		tabs.finish();
		Instrumentation system = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		system.callActivityOnPause(tabs);
		system.callActivityOnStop(tabs);
		system.callActivityOnDestroy(tabs);
		assertTrue(unchecked.isDestroyed());
		assertTrue(checked.isDestroyed());
	}

	@Test
	public void theMapOfTheCustomerListShowsTheOrdersCustomers() {
		CustomTabActivity tabs = customers("ZQ-2024-001");
		tap(tabs.findViewById(R.id.gis_title).findViewById(R.id.imgvLast));
		until(() -> shadowOf(tabs).peekNextStartedActivity() != null);
		Intent map = started(tabs, ResourceMapActivity.class);
		assertEquals(3, map.getIntExtra("type", 0));
		List<Object> names = new java.util.ArrayList<Object>();
		for (Object c : (List<?>) map.getSerializableExtra("list")) names.add(((Map<?, ?>) c).get("name"));
		assertEquals(java.util.Arrays.asList("济南银行经十路支行", "泉城广场管理处", "历下区政务中心"), names);
	}

	@Test
	public void customerWhoseOwnSiteIsNotFedBackGetsNoAccessPoints() {
		searchNearby(customer("ZQ-2024-001", "A", "泉城广场管理处"), "存在未反馈客户站点信息");
	}

	@Test
	public void customerSiteFoundInTheSystemButNotOnSiteIsRecorded() throws Exception {
		CustomDetailActivity detail = customer("ZQ-2024-001", "B", "历下区政务中心");
		tap(detail.findViewById(R.id.gis_gcod_customer_list));
		CustomResourceListActivity sites = next(detail, CustomResourceListActivity.class);
		ListView list = (ListView) sites.findViewById(R.id.listView);
		until(() -> list.getAdapter().getCount() > 1);
		assertEquals("客户站点列表", ((TextView) sites.findViewById(R.id.textCenter)).getText().toString());
		((CustomRadioGroup) sites.findViewById(R.id.gis_gcd_checked)).setChecked(false);
		tap(sites.findViewById(R.id.gis_gcod_customer_commit));
		assertTrue(dialogText().contains("确认现场没有资源且系统存在资源"));
		press("确定");
		assertEquals(2, ((Map<?, ?>) PageActivity.getRemote().find("xcustomer", 3)).get("checkinfo"));
	}

	@Test
	public void aResourceListOfSeveralSitesShowsThemAll() {
		CustomResourceListActivity sites = open(CustomResourceListActivity.class, new Intent().putExtras(
				BundleUtil.makeBundleParams("datasource", 1, "resourcetypeid", 1281, "name", "历下局站1")));
		ListView list = (ListView) sites.findViewById(R.id.listView);
		until(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 11); // 历下局站1, 10 to 19
		assertFalse(sites.isFinishing());
	}

	@Test
	public void customerConfirmedToExistIsRecordedAsExisting() throws Exception {
		CustomDetailActivity detail = customer("ZQ-2024-001", "A", "济南银行经十路支行");
		tap(detail.findViewById(R.id.gis_gcd_checked).findViewById(R.id.gis_gcr_yes));
		tap(detail.findViewById(R.id.gis_gcod_customer_commit));
		assertTrue(dialogText().contains("确认当前客户点存在"));
		press("确定");
		assertEquals(1, ((Map<?, ?>) PageActivity.getRemote().find("xcustomer", 1)).get("isexists"));
	}
}
