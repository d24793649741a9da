package cn.com.belrofen.print;

import static cn.com.belrofen.core.App.*;
import static cn.com.belrofen.print.PrintTesting.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import cn.com.belrofen.business.service.qrcode.CaptureActivity;
import cn.com.belrofen.business.util.qrcode.QrcodeUtil;
import cn.com.belrofen.business.view.activity.order.fiberscheduler.FiberSchedulerQrcodeForSDActivity;
import cn.com.belrofen.business.view.activity.qrcode.ZxingActivity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubdevices.CameraApp;

/** Job: scan a QR code to open the resource it names, or the order route step it checks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanQrcodeTest {

	@Before
	public void setUp() {
		signIn();
	}

	@Test
	public void scanningASiteLabelOpensTheSite() throws Exception {
		CaptureActivity scanner = open(CaptureActivity.class, new Intent());
		// the label printed for site 1 (see PrintQrcodeTest)
		CameraApp.takePicture(scanner, QrcodeUtil.createQrcode("370102JZ00000001", 400, 400));

		Intent scanned = shadowOf(scanner).getNextStartedActivity();
		assertEquals(ZxingActivity.class.getName(), scanned.getComponent().getClassName());
		assertEquals("370102JZ00000001", scanned.getStringExtra("SCAN"));
		ZxingActivity zxing = Robolectric.buildActivity(ZxingActivity.class, scanned).setup().get();
		until(() -> shadowOf(zxing).peekNextStartedActivity() != null);

		Intent detail = shadowOf(zxing).getNextStartedActivity();
		assertEquals(ResourceDetailTabActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("site", detail.getStringExtra("resource_type"));
		assertEquals("1", detail.getStringExtra("id"));
		assertEquals(1, detail.getIntExtra("resourcetypeid", 0));
	}

	@Test
	public void scanningACodeOfNoResourceSaysSoAndClosesTheProgress() throws Exception {
		CaptureActivity scanner = open(CaptureActivity.class, new Intent());
		// a site code whose site does not exist
		CameraApp.takePicture(scanner, QrcodeUtil.createQrcode("370102JZ00000099", 400, 400));
		Robolectric.buildActivity(ZxingActivity.class, shadowOf(scanner).getNextStartedActivity()).setup();
		until(() -> dialogText().contains("没有对应的资源"));
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d.isShowing() && texts(d.getWindow().getDecorView()).contains("正在解析"));
	}

	@Test
	public void scanningARouteEndFromAnOrderOpensItsRouteStep() throws Exception {
		// the extras the fibre-scheduler route list's QR button opens the scanner with
		Intent routeEnd = new Intent();
		routeEnd.putExtra("logicalcode", "GL-LX-0001");
		routeEnd.putExtra("ordercode", "TD-20240001");
		routeEnd.putExtra("az", "a");
		routeEnd.putExtra("fiberscheduler", true);
		Intent step = scanBox(routeEnd);
		assertEquals(FiberSchedulerQrcodeForSDActivity.class.getName(), step.getComponent().getClassName());
		assertEquals("cableterm", step.getStringExtra("resource_type"));
		assertEquals("GL-LX-0001", step.getStringExtra("logicalcode"));
		assertEquals("370101JJ00000001", step.getStringExtra("SCAN"));
	}

	@Test
	public void scanningABoxWhereAnOrderWaitsForItsReturnOpensTheConfirmStep() throws Exception {
		// order GXDD-2024-001, 待回单, changed the fibres of its route through 燕山光交01
		Intent step = scanBox(new Intent());
		assertEquals(FiberSchedulerQrcodeForSDActivity.class.getName(), step.getComponent().getClassName());
		assertEquals("1", step.getStringExtra("id"));
	}

	/** The screen that scanning 燕山光交01's code opens, with the scanner opened with the given extras. */
	private static Intent scanBox(Intent extras) throws Exception {
		CaptureActivity scanner = open(CaptureActivity.class, extras);
		CameraApp.takePicture(scanner, QrcodeUtil.createQrcode("370101JJ00000001", 400, 400));
		ZxingActivity zxing = Robolectric.buildActivity(ZxingActivity.class, shadowOf(scanner).getNextStartedActivity())
				.setup().get();
		until(() -> shadowOf(zxing).peekNextStartedActivity() != null);
		return shadowOf(zxing).getNextStartedActivity();
	}

	@Test
	public void aPictureWithoutACodeAsksForAnotherAndBackingOutClosesTheScanner() throws Exception {
		CaptureActivity scanner = open(CaptureActivity.class, new Intent());
		Bitmap wall = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		wall.eraseColor(Color.WHITE);
		CameraApp.takePicture(scanner, wall);
		assertEquals("未识别到二维码，请对准二维码重新拍摄", ShadowToast.getTextOfLatestToast());
		assertFalse(scanner.isFinishing());

		CameraApp.cancel(scanner);
		assertTrue(scanner.isFinishing());
		assertNull(shadowOf(scanner).getNextStartedActivity());
	}
}
