package cn.com.belrofen.res;

import static cn.com.belrofen.res.ResTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.resdisplay.ResourceFiberListAdapter;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.view.activity.feedback.FiberFeedBackSelectActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceArrivedSiteByCSDetailActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceArrivedSiteBySiteDetailActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceArrivedSiteBySiteListActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceFailLocateActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceFaultLocateForOpticActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceFiberListActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceListActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceListForOpticPrintActivity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.business.view.activity.resquery.ResourceQueryActivity;
import cn.com.belrofen.business.view.activity.resquery.ResourceQueryForOpticInfoActivity;
import cn.com.belrofen.business.view.activity.resquery.ResourceSelectActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.core.App;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.handle.common.AsyncLoadDataHandler;
import cn.com.belrofen.vpipe.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Hold;

/**
 * Jobs in Shanghai: the sites a site's cable sections reach and those a cable section reaches (局向光纤),
 * locating a fault on a cable section from one of its ends or on an optical path from one of its terminals, and a
 * fibre's service feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class ShanghaiResourcesTest {

	@Before
	public void setUp() {
		signIn();
		App.setting("inetgeo.province", "shanghai");
	}

	@Test
	public void sitesReachedFromASite() {
		ResourceDetailTabActivity site = detail("局站(上海)", 1301, "徐汇局");
		ResourceArrivedSiteBySiteListActivity reached = press(site, "局向光纤", ResourceArrivedSiteBySiteListActivity.class);
		ListView rows = (ListView) reached.findViewById(R.id.gis_go_list);
		until(() -> rows.getCount() == 3); // two sites and the footer
		assertEquals("漕河泾局", ((java.util.Map<?, ?>) rows.getItemAtPosition(0)).get("sitename"));
		assertEquals("田林局", ((java.util.Map<?, ?>) rows.getItemAtPosition(1)).get("sitename"));
		click(rows, 0);
		ResourceArrivedSiteBySiteDetailActivity one = follow(reached, ResourceArrivedSiteBySiteDetailActivity.class);
		assertEquals("50%", text(one, R.id.gis_arrived_sitebysite_csrate)); // fibres 3 and 4 of 4 are free
		assertEquals("12800", text(one, R.id.gis_arrived_sitebysite_fiberlength));
	}

	@Test
	public void sitesReachedComingBetweenTheListsMeasureAndLayoutAreShown() throws Exception {
		ResourceDetailTabActivity site = detail("局站(上海)", 1301, "徐汇局");
		until(() -> find(site.getWindow().getDecorView(), "局向光纤") != null);
		ListView[] rows = new ListView[1];
		// a layout pass measures the list while its first page is on its way ...
		ResourceArrivedSiteBySiteListActivity reached = Hold.whileHeld(() -> {
			ResourceArrivedSiteBySiteListActivity a = press(site, "局向光纤", ResourceArrivedSiteBySiteListActivity.class);
			rows[0] = (ListView) a.findViewById(R.id.gis_go_list);
			rows[0].measure(MeasureSpec.makeMeasureSpec(360, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(640, MeasureSpec.EXACTLY));
			return a;
		});
		Field f = ResourceArrivedSiteBySiteListActivity.class.getDeclaredField("loadHandler");
		f.setAccessible(true);
		AsyncLoadDataHandler loader = (AsyncLoadDataHandler) f.get(reached);
		for (int i = 0; i < 400 && loader.getCurrentStart() == 0; i++) Thread.sleep(50); // the loader's thread is done
		// ... and lays it out once the page has come
		rows[0].layout(0, 0, 360, 640);
		until(() -> rows[0].getCount() == 3); // two sites and the footer
	}

	@Test
	public void sitesReachedByACableSection() {
		ResourceDetailTabActivity section = detail("光缆段(上海)", 1401, "徐汇-田林光缆段01");
		ResourceArrivedSiteBySiteListActivity reached = press(section, "局向光纤", ResourceArrivedSiteBySiteListActivity.class);
		ListView rows = (ListView) reached.findViewById(R.id.gis_go_list);
		until(() -> rows.getCount() == 3);
		click(rows, 1);
		ResourceArrivedSiteByCSDetailActivity end = follow(reached, ResourceArrivedSiteByCSDetailActivity.class);
		assertEquals("田林局", text(end, R.id.gis_arrived_sitebysite_tositename));
		assertEquals("75%", text(end, R.id.gis_arrived_sitebysite_csrate));
	}

	@Test
	public void cableSectionsOfASiteShowBeforeTheirCountsCome() throws Exception {
		Intent link = new Intent(); // a site's link to its cable sections
		link.putExtra("resourcetypeid", 14);
		link.putExtra("uprestype", "site_sh");
		CountDownLatch answer = new CountDownLatch(1);
		AtomicBoolean answered = holdServerUntil(answer); // the server answers nothing for 5 s at most
		ListView rows = (ListView) open(ResourceListActivity.class, link).findViewById(R.id.listView);
		assertFalse(answered.get()); // the list shows while the counts by category are on their way
		answer.countDown();
		until(() -> rows.getAdapter().getCount() > 2); // and then its cable sections
	}

	@Test
	public void faultOnACableSectionIsLocatedOnItsRoute() throws InterruptedException {
		ResourceDetailTabActivity section = detail("光缆段(上海)", 1401, "徐汇-漕河泾光缆段01");
		ResourceFailLocateActivity locate = press(section, "光缆故障定位", ResourceFailLocateActivity.class);
		until(() -> locate.findViewById(R.id.gis_loading_bar).getVisibility() == View.GONE); // its fibres loaded
		assertEquals("徐汇局ODF-01", text(locate, R.id.a));
		locate.findViewById(R.id.a).performClick();
		locate.findViewById(R.id.faillocate_fiberlist).performClick();
		until(() -> dialogText().contains("请选择纤芯"));
		pick("no", "2");
		ViewGroup distance = (ViewGroup) locate.findViewById(R.id.faillocate_distance);
		((CustomEditText) distance.getChildAt(distance.getChildCount() - 1)).setText("1.5"); // not whole metres: asked again
		locate.findViewById(R.id.btnOk).performClick();
		// the locate thread's toast is awaited before the UI thread shows 正在查询……: toasts shown from two threads
		// at once can be lost
		for (int i = 0; i < 400 && App.running(ResourceFailLocateActivity.class); i++) Thread.sleep(50);
		until(() -> ShadowToast.showedToast("请填写范围"));
		((CustomEditText) distance.getChildAt(distance.getChildCount() - 1)).setText("1500");
		locate.findViewById(R.id.btnOk).performClick();

		// 1500 m from A lies on the second edge of the route, a sling segment
		until(() -> shadowOf(locate).peekNextStartedActivity() != null);
		Intent map = shadowOf(locate).getNextStartedActivity();
		assertEquals(ResourceMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("slingseg_sh", map.getStringExtra("objtype"));
		assertEquals(502L, map.getExtras().get(locate.getConfig().getIdKey()));
	}

	@Test
	public void eachLocateEndsItsThread() {
		ResourceDetailTabActivity section = detail("光缆段(上海)", 1401, "徐汇-漕河泾光缆段01");
		ResourceFailLocateActivity locate = press(section, "光缆故障定位", ResourceFailLocateActivity.class);
		until(() -> locate.findViewById(R.id.gis_loading_bar).getVisibility() == View.GONE);
		locate.findViewById(R.id.a).performClick();
		locate.findViewById(R.id.faillocate_fiberlist).performClick();
		pick("no", "2");
		ViewGroup distance = (ViewGroup) locate.findViewById(R.id.faillocate_distance);
		((CustomEditText) distance.getChildAt(distance.getChildCount() - 1)).setText("5000"); // past its 3200 m
		locate.findViewById(R.id.btnOk).performClick();
		until(() -> dialogText().contains("故障距离超出光缆段长度(3200米)"));
		until(() -> !App.running(ResourceFailLocateActivity.class));
	}

	@Test
	public void faultOnAnOpticIsLocatedOnItsRoute() {
		Intent menu = new Intent(); // the menu's row of 光路故障定位
		menu.putExtra("id", "96");
		menu.putExtra("function_name", "光路故障定位");
		menu.putExtra("function_code", "opticfaultlocate");
		ResourceQueryForOpticInfoActivity form = open(ResourceQueryForOpticInfoActivity.class, menu);
		((CustomEditText) form.findViewById(1601)).setText("OTN");
		tap(form.findViewById(R.id.gis_btn_query));
		ResourceListForOpticPrintActivity optics = follow(form, ResourceListForOpticPrintActivity.class);
		clickRow(optics, "name", "徐汇-漕河泾OTN光路");

		ResourceFaultLocateForOpticActivity locate = follow(optics, ResourceFaultLocateForOpticActivity.class);
		until(() -> locate.findViewById(R.id.gis_faultlocate_term_loading).getVisibility() == View.GONE);
		locate.findViewById(R.id.faillocate_fiberlist).performClick();
		pick("name", "徐汇局");
		locate.findViewById(R.id.faillocate_fiberlist_orientation).performClick();
		pick("name", "宜山路分纤箱01");
		ViewGroup distance = (ViewGroup) locate.findViewById(R.id.faillocate_distance);
		((CustomEditText) distance.getChildAt(distance.getChildCount() - 1)).setText("1.5"); // not whole metres: asked again
		locate.findViewById(R.id.btnOk).performClick();
		assertEquals("请填写范围", ShadowToast.getTextOfLatestToast());
		((CustomEditText) distance.getChildAt(distance.getChildCount() - 1)).setText("1200");
		locate.findViewById(R.id.btnOk).performClick();

		// 1200 m from 徐汇局 towards the distribution box: past the first duct (900 m), in the well after it
		until(() -> shadowOf(locate).peekNextStartedActivity() != null);
		Intent map = shadowOf(locate).getNextStartedActivity();
		assertEquals("well_sh", map.getStringExtra("objtype"));
		assertEquals(602L, map.getExtras().get(locate.getConfig().getIdKey()));
		assertEquals("121.432", map.getStringExtra("geox"));
	}

	@Test
	public void fibreEndIsFedBackAndShownAgain() throws Exception {
		ResourceDetailTabActivity fibre = fibre("XC01-1");

		FiberFeedBackSelectActivity feedback = press(fibre, "纤芯业务反馈", FiberFeedBackSelectActivity.class);
		assertEquals("端子信息:ODF-01/01-01", text(feedback, R.id.fiberfb_aconnector));
		feedback.findViewById(R.id.fiberfb_dropdown).performClick();
		pick("label", "A端:XH(徐汇局传输机房)");
		ViewGroup info = (ViewGroup) feedback.findViewById(R.id.fiberfb_feedbackinfo);
		((CustomEditText) info.getChildAt(info.getChildCount() - 1)).setText("A端跳纤已改到ODF-01/01-04");
		feedback.findViewById(R.id.btnOk).performClick();
		until(() -> dialogText().contains("反馈成功"));

		List<Map<String, Object>> fed = PageActivity.remote.query("qrcodefiber", "", 0, 5,
				BundleUtil.makeBundleParams("resourcename", "XC01-1")).getData();
		assertEquals(1, fed.size());
		assertEquals("XH(徐汇局传输机房)", fed.get(0).get("aterm"));
		assertEquals(0, fed.get(0).get("aztype"));

		FiberFeedBackSelectActivity again = press(fibre, "纤芯业务反馈", FiberFeedBackSelectActivity.class);
		assertEquals("A端:XH(徐汇局传输机房)", text(again, R.id.fiberfb_dropdown));
		assertTrue(text(again, R.id.fiberfb_user), text(again, R.id.fiberfb_user).contains("张三"));
	}

	@Test
	public void fibreZEndFedBackIsShownAgainOnItsEnd() throws Exception {
		ResourceDetailTabActivity fibre = fibre("XC01-2");

		FiberFeedBackSelectActivity feedback = press(fibre, "纤芯业务反馈", FiberFeedBackSelectActivity.class);
		String zEnd = "Z端:" + feedback.getIntent().getStringExtra("zterm");
		feedback.findViewById(R.id.fiberfb_dropdown).performClick();
		pick("label", zEnd);
		ViewGroup info = (ViewGroup) feedback.findViewById(R.id.fiberfb_feedbackinfo);
		((CustomEditText) info.getChildAt(info.getChildCount() - 1)).setText("Z端跳纤已改到ODF-03/02-04");
		feedback.findViewById(R.id.btnOk).performClick();
		until(() -> dialogText().contains("反馈成功"));

		FiberFeedBackSelectActivity again = press(fibre, "纤芯业务反馈", FiberFeedBackSelectActivity.class);
		assertEquals(zEnd, text(again, R.id.fiberfb_dropdown));
	}

	@Test
	public void aClosedFibreListLeavesNoRowInAClassWideList() throws Exception {
		ResourceFiberListActivity fibres = unlaid(ResourceFiberListActivity.class, queried("纤芯(上海)", 1501, "XC01-1",
				ResourceFiberListActivity.class));
		ListView rows = (ListView) fibres.findViewById(R.id.listView);
		until(() -> rows.getCount() > 1);
		View row = rows.getAdapter().getView(0, null, rows);
		fibres.finish();
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnDestroy(fibres);
		Field kept = ResourceFiberListAdapter.class.getField("listViews");
		assertFalse(Modifier.isStatic(kept.getModifiers()) && ((List<?>) kept.get(null)).contains(row));
	}

	/** The first fibre of the list that a Shanghai fibre query by this name opens, its detail opened. */
	private static ResourceDetailTabActivity fibre(String name) {
		ResourceFiberListActivity fibres = unlaid(ResourceFiberListActivity.class, queried("纤芯(上海)", 1501, name,
				ResourceFiberListActivity.class));
		ListView rows = (ListView) fibres.findViewById(R.id.listView);
		until(() -> rows.getCount() > 1);
		click(rows, 0);
		return follow(fibres, ResourceDetailTabActivity.class);
	}

	/** The list that the menu's resource query opens for the type picked and the name (its attribute) given. */
	private static Intent queried(String type, int nameAttr, String name, Class<?> list) {
		ResourceSelectActivity select = open(ResourceSelectActivity.class, menuRow("1", "资源查询", "resquery"));
		ListView types = (ListView) select.findViewById(R.id.gis_lv_resource_list);
		click(types, row(types, "resource_name", type));
		ResourceQueryActivity form = follow(select, ResourceQueryActivity.class);
		((CustomEditText) form.findViewById(nameAttr)).setText(name);
		tap(form.findViewById(R.id.gis_btn_query));
		until(() -> shadowOf(form).peekNextStartedActivity() != null);
		return started(form, list);
	}

	/** A resource of the type picked, found by name, its detail opened from the list. */
	private static ResourceDetailTabActivity detail(String type, int nameAttr, String name) {
		return ResTesting.detail(queried(type, nameAttr, name, ResourceListActivity.class), "name", name);
	}

	/** Presses the detail's button whose text, spaces round it aside, is this. */
	private static <T extends android.app.Activity> T press(ResourceDetailTabActivity detail, String text, Class<T> cls) {
		View[] button = new View[1];
		until(() -> (button[0] = find(detail.getWindow().getDecorView(), text)) != null);
		button[0].performClick();
		until(() -> shadowOf(detail).peekNextStartedActivity() != null);
		return unlaid(cls, shadowOf(detail).getNextStartedActivity());
	}

	/**
	 * Opens a screen as ResTesting.open does but does not lay it out: the lists fill themselves from a loading
	 * thread before they tell the list, which a layout in between finds changed.
	 */
	private static <T extends android.app.Activity> T unlaid(Class<T> cls, Intent intent) {
		intent.putExtra("_pagedef", new Page(cls.getName(), null));
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		HttpUtil.setCtx(c.get());
		c.get().getSystemService(android.content.Context.WIFI_SERVICE);
		return c.create().start().postCreate(null).resume().get();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}
}
