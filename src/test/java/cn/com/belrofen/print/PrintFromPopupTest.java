package cn.com.belrofen.print;

import static cn.com.belrofen.core.App.*;
import static cn.com.belrofen.print.PrintTesting.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.vpipe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubdevices.LabelPrinterDevice;
import stubdevices.ShadowPrinterSocket;

/** Job: print a resource's label from the pop-up menu of its detail screen (Shanghai). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { ShadowPrinterSocket.class, ShadowPrinterSocket.Device.class })
public class PrintFromPopupTest {

	@Before
	public void setUp() {
		signIn();
		setting("inetgeo.province", "shanghai");
	}

	@Test
	public void printsTheCableTerminalShownInItsDetail() {
		LabelPrinterDevice printer = LabelPrinterDevice.pair("P30-5080", "00:11:22:33:44:77");
		Intent row = new Intent();
		row.putExtra("datasource", 1);
		row.putExtra("resource_type", "cableterm");
		row.putExtra("id", "1");
		row.putExtra("resourcetypeid", "7");
		ResourceDetailTabActivity detail = open(ResourceDetailTabActivity.class, row);
		View menu = detail.findViewById(R.id.imgvLast);
		until(() -> menu.getVisibility() == View.VISIBLE);

		tap(menu);
		View print = popup().findViewById(R.id.gis_gp_print);
		assertEquals(View.VISIBLE, print.getVisibility());
		tap(print);
		until(() -> printer.pages() == 1);
		assertTrue(printer.dots() > 0);
		assertEquals(false, print.isShown());
	}
}
