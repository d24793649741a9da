package cn.com.belrofen.orders;

import static cn.com.belrofen.orders.OrdersTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View.MeasureSpec;
import android.widget.ListView;

import cn.com.belrofen.business.service.qrcode.CaptureActivity;
import cn.com.belrofen.business.view.activity.order.OrderMainActivity;
import cn.com.belrofen.business.view.activity.order.fiberscheduler.*;
import cn.com.belrofen.business.view.activity.qrcode.ZxingActivity;
import cn.com.belrofen.frame.handle.common.AsyncLoadDataHandler;
import cn.com.belrofen.vpipe.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Hold;

/** Job: fibre-scheduler orders: list, optical paths, route ends coloured by feedback, QR confirm, return. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiberSchedulerTest {

	@Before
	public void setUp() {
		signIn(false);
	}

	/** The fibre-scheduler list of the order sub-menu's row of that name. */
	static <T extends Activity> T menu(String name, Class<T> list) {
		Intent row = new Intent();
		row.putExtra("id", "3");
		row.putExtra("function_hierachy", "1");
		OrderMainActivity main = open(OrderMainActivity.class, row);
		tapCell(main, name);
		return next(main, list);
	}

	static ListView rows(Activity a, int atLeast) {
		ListView list = (ListView) a.findViewById(R.id.gis_go_list);
		until(() -> list.getAdapter().getCount() - list.getFooterViewsCount() >= atLeast);
		return list;
	}

	static Map<?, ?> item(ListView list, int position) {
		return (Map<?, ?>) list.getAdapter().getItem(position);
	}

	/** The SD route list of the order's optical path, as the order list and the path list lead to it. */
	static FiberSchedulerRouteListForSDActivity route(String order, String path) {
		FiberSchedulerOrderListForSDActivity orders = menu("光纤调度(局部调整)", FiberSchedulerOrderListForSDActivity.class);
		ListView list = rows(orders, 2);
		rowView(list, row(list, "code", order)).findViewById(R.id.gis_fs_order_optic).performClick();
		FiberSchedulerOpticListForSDActivity paths = next(orders, FiberSchedulerOpticListForSDActivity.class);
		ListView optics = rows(paths, 1);
		click(optics, row(optics, "logicalcode", path));
		return next(paths, FiberSchedulerRouteListForSDActivity.class);
	}

	/** A picture of the QR code where the scanner's camera leaves it. */
	static void photograph(String code) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
		Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 240; x++)
			for (int y = 0; y < 240; y++) b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "qrcode.jpg"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void routeEndConfirmedByScanningItsConnectorTurnsGreen() throws Exception {
		FiberSchedulerRouteListForSDActivity routes = route("GXDD-2024-001", "GL-0001");
		ListView list = rows(routes, 2);
		// no feedback yet: blue; the scanned connector is the route's: green; another one: red
		assertEquals("blue", item(list, 0).get("aboll"));
		assertEquals("green", item(list, 1).get("aboll"));
		assertEquals("red", item(list, 1).get("zboll"));

		tap(rowView(list, 0).findViewById(R.id.gis_gfri_qrcode_a_1));
		CaptureActivity scanner = next(routes, CaptureActivity.class);
		photograph("370101DZ00000001"); // connector 1, 历下局站1传输机房/ODF-01/1-01
		Intent camera = shadowOf(scanner).getNextStartedActivityForResult().intent;
		shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, null);
		ZxingActivity zxing = next(scanner, ZxingActivity.class);
		until(() -> shadowOf(zxing).peekNextStartedActivity() != null);
		FiberSchedulerQrcodeForSDActivity confirm = next(zxing, FiberSchedulerQrcodeForSDActivity.class);
		until(() -> "历下局站1传输机房/ODF-01/1-01".equals(text(confirm, R.id.gis_fs_connector_code)));
		tap(confirm.findViewById(R.id.gis_gfod_commit));
		until(() -> dialogText().contains("提交成功"));

		assertEquals("green", item(rows(route("GXDD-2024-001", "GL-0001"), 2), 0).get("aboll"));
	}

	@Test
	public void feedbackOfARouteEndShowsTheConnectorFound() {
		FiberSchedulerRouteListForSDActivity routes = route("GXDD-2024-001", "GL-0001");
		tap(rowView(rows(routes, 2), 1).findViewById(R.id.gis_gfri_weizhi_z_1));
		FiberSchedulerFeedbackInfoForSDActivity info = next(routes, FiberSchedulerFeedbackInfoForSDActivity.class);
		until(() -> "已反馈".equals(text(info, R.id.gis_fs_feedback_info_status)));
		assertEquals("历下局站2传输机房/ODF-02/2-06", text(info, R.id.gis_fs_feedback_info_result));
		assertEquals("2-05", text(info, R.id.gis_fs_feedback_info_portcode));
	}

	@Test
	public void textScheduledPathHasNoRoute() {
		FiberSchedulerOrderListForSDActivity orders = menu("光纤调度(局部调整)", FiberSchedulerOrderListForSDActivity.class);
		ListView list = rows(orders, 2);
		rowView(list, row(list, "code", "GXDD-2024-001")).findViewById(R.id.gis_fs_order_optic).performClick();
		FiberSchedulerOpticListForSDActivity paths = next(orders, FiberSchedulerOpticListForSDActivity.class);
		ListView optics = rows(paths, 2);
		// the text-only path's row (needing scheduling), reused for the routed path, drops its label
		android.view.View reused = optics.getAdapter().getView(row(optics, "logicalcode", "GL-0002"), null, optics);
		optics.getAdapter().getView(row(optics, "logicalcode", "GL-0001"), reused, optics);
		assertEquals(android.view.View.GONE, reused.findViewById(R.id.gis_fs_optic_needsch).getVisibility());
		click(optics, row(optics, "logicalcode", "GL-0002"));
		assertTrue(dialogText().contains("文本调度没有路由信息"));
		assertEquals(null, shadowOf(paths).getNextStartedActivity());
	}

	/** Returns the order of that code from the SD list: "是" confirms the connections match the site. */
	static String returnOrder(String code) {
		FiberSchedulerOrderListForSDActivity orders = menu("光纤调度(局部调整)", FiberSchedulerOrderListForSDActivity.class);
		ListView list = rows(orders, 2);
		rowView(list, row(list, "code", code)).findViewById(R.id.gis_fs_order_returnorder)
				.findViewById(R.id.gis_gcd_downtext).performClick();
		until(() -> dialogText().contains("否")); // 是否与现场一致: yes, no, and a remark
		press("是");
		until(() -> dialogText().contains("回单"));
		return dialogText();
	}

	@Test
	public void orderWhoseEndsAllMatchIsReturned() {
		assertTrue(returnOrder("GXDD-2024-002").contains("回单成功"));
	}

	@Test
	public void orderWithAWrongConnectorIsNotReturned() {
		assertTrue(returnOrder("GXDD-2024-001").contains("光路反馈信息不一致，不能回单"));
	}

	@Test
	public void searchByOrderTypeListsThatTypeAndLeadsToItsPaths() {
		FiberSchedulerOrderListActivity orders = menu("光纤调度", FiberSchedulerOrderListActivity.class);
		assertEquals(2, rows(orders, 2).getAdapter().getCount() - 1);
		tap(orders.findViewById(R.id.imgvLast));
		tap(popup().findViewById(R.id.gis_gp_search));
		FiberSchedulerOrderSearchListener search = next(orders, FiberSchedulerOrderSearchListener.class);
		search.findViewById(R.id.gis_gfod_type).performClick();
		until(() -> dialogText().contains("裸纤业务"));
		ListView types = dialogList();
		click(types, row(types, "ordertypecnname", "裸纤业务"));
		search.findViewById(R.id.gis_gfod_type).performClick(); // opened again: each type once
		until(() -> dialogList() != null && dialogList() != types);
		assertEquals(3, dialogList().getAdapter().getCount());
		click(dialogList(), row(dialogList(), "ordertypecnname", "裸纤业务"));
		tap(search.findViewById(R.id.gis_gfod_search));
		FiberSchedulerOrderListActivity found = next(search, FiberSchedulerOrderListActivity.class);
		ListView list = rows(found, 1);
		assertEquals(1, list.getAdapter().getCount() - 1);
		click(list, 0);
		FiberSchedulerOrderDetailActivity detail = next(found, FiberSchedulerOrderDetailActivity.class);
		assertEquals("燕山裸纤业务调度", text(detail, R.id.gis_gfod_title));
		tap(detail.findViewById(R.id.gis_gfod_search));
		FiberSchedulerOpticListActivity paths = next(detail, FiberSchedulerOpticListActivity.class);
		assertEquals("GL-0003", item(rows(paths, 1), 0).get("logicalcode"));
	}

	@Test
	public void pageComingBetweenTheListsMeasureAndLayoutIsShown() throws Exception {
		Intent row = new Intent();
		row.putExtra("id", "3");
		row.putExtra("function_hierachy", "1");
		OrderMainActivity main = open(OrderMainActivity.class, row);
		tapCell(main, "光纤调度");
		Intent intent = started(main, FiberSchedulerOrderListActivity.class);
		ListView[] list = new ListView[1];
		// a layout pass measures the list while its first page is on its way ...
		FiberSchedulerOrderListActivity orders = Hold.whileHeld(() -> {
			FiberSchedulerOrderListActivity a = launch(FiberSchedulerOrderListActivity.class, intent);
			list[0] = (ListView) a.findViewById(R.id.gis_go_list);
			list[0].requestLayout();
			list[0].measure(MeasureSpec.makeMeasureSpec(list[0].getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(list[0].getHeight(), MeasureSpec.EXACTLY));
			return a;
		});
		java.lang.reflect.Field f = FiberSchedulerOrderListActivity.class.getDeclaredField("loadHandler");
		f.setAccessible(true);
		AsyncLoadDataHandler loader = (AsyncLoadDataHandler) f.get(orders);
		for (int i = 0; i < 400 && loader.getCurrentStart() == 0; i++) Thread.sleep(50); // the loader's thread is done
		// ... and lays it out once the page has come
		list[0].layout(list[0].getLeft(), list[0].getTop(), list[0].getRight(), list[0].getBottom());
		assertEquals(2, rows(orders, 2).getAdapter().getCount() - 1);
	}

	@Test
	public void externalOrderLeadsToTheRouteOfItsPath() {
		FiberSchedulerOrderListForSHActivity orders = menu("光纤调度(外部工单)", FiberSchedulerOrderListForSHActivity.class);
		ListView list = rows(orders, 2);
		click(list, row(list, "code", "GXDD-2024-002"));
		FiberSchedulerOpticListForSHActivity paths = next(orders, FiberSchedulerOpticListForSHActivity.class);
		click(rows(paths, 1), 0);
		FiberSchedulerRouteListForSHActivity routes = next(paths, FiberSchedulerRouteListForSHActivity.class);
		Map<?, ?> end = item(rows(routes, 1), 0);
		assertEquals("green", end.get("aboll"));
		assertEquals("green", end.get("zboll"));
	}
}
