package cn.com.belrofen.print;

import static cn.com.belrofen.core.App.*;
import static cn.com.belrofen.print.PrintTesting.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import cn.com.belrofen.business.view.activity.qrcode.PrintQrcodeActivity;
import cn.com.belrofen.vpipe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubdevices.LabelPrinterDevice;
import stubdevices.ShadowPrinterSocket;

/** Job: make a resource's QR code and print its label on the paired Bluetooth label printer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { ShadowPrinterSocket.class, ShadowPrinterSocket.Device.class })
public class PrintQrcodeTest {

	@Before
	public void setUp() {
		signIn();
	}

	@Test
	public void makesTheSiteQrCodeAndPrintsItsLabel() {
		LabelPrinterDevice printer = LabelPrinterDevice.pair("P1200-0021", "00:11:22:33:44:55");
		Intent site = new Intent();
		site.putExtra("resourcetypeid", 1);
		site.putExtra("resource_type", "site");
		site.putExtra("id", "1");
		site.putExtra("domain_", "0531");
		site.putExtra("name", "历下局站1");
		site.putExtra("code", "JN-LX-001");
		PrintQrcodeActivity page = open(PrintQrcodeActivity.class, site);
		TextView text = (TextView) page.findViewById(R.id.gis_qrcode_text);

		tap(page.findViewById(R.id.gis_qrcode_create));
		until(() -> text.getText().length() > 0);
		// area 37 + city 01, speciality 02, type JZ, id in 8 digits
		assertEquals("370102JZ00000001", text.getText().toString());

		tap(page.findViewById(R.id.gis_qrcode_print));
		until(() -> printer.pages() == 1);
		assertEquals(1, printer.copies());
		assertTrue(printer.dots() > 0);
		until(() -> dialogText().contains("打印成功"));
	}

	@Test
	public void printsTheShanghaiCableTerminalLabelThroughTheLabelPrinterSdk() {
		setting("inetgeo.province", "shanghai");
		LabelPrinterDevice printer = LabelPrinterDevice.pair("P30-3580", "00:11:22:33:44:66");
		Intent terminal = new Intent();
		terminal.putExtra("resourcetypeid", 7);
		terminal.putExtra("resource_type", "cableterm");
		terminal.putExtra("id", "1");
		terminal.putExtra("domain_", "0531");
		terminal.putExtra("object", "{termtype:'0',digcode:'JJ-0001',name:'燕山光交01'}");
		PrintQrcodeActivity page = open(PrintQrcodeActivity.class, terminal);
		TextView text = (TextView) page.findViewById(R.id.gis_qrcode_text);
		tap(page.findViewById(R.id.gis_qrcode_create));
		until(() -> text.getText().length() > 0);
		assertEquals("370101JJ00000001", text.getText().toString());

		tap(page.findViewById(R.id.gis_qrcode_print));
		// an ODF terminal (termtype 0) prints one wide label; the printer is asked its state first
		until(() -> printer.pages() == 1);
		assertEquals(1, printer.count(0xA1));
		assertTrue(printer.dots() > 0);
		assertEquals(1, printer.copies());
		// leaving the page closes the printer link
		tap(page.findViewById(R.id.imgvBack));
		assertFalse(printer.isConnected());
	}

	@Test
	public void withBluetoothOnButNoPrinterPairedThePrintSaysSo() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Intent site = new Intent();
		site.putExtra("resourcetypeid", 1);
		site.putExtra("resource_type", "site");
		site.putExtra("id", "2");
		site.putExtra("domain_", "0531");
		PrintQrcodeActivity page = open(PrintQrcodeActivity.class, site);
		TextView text = (TextView) page.findViewById(R.id.gis_qrcode_text);
		tap(page.findViewById(R.id.gis_qrcode_create));
		until(() -> text.getText().length() > 0);
		tap(page.findViewById(R.id.gis_qrcode_print));
		until(() -> dialogText().contains("打印机未配对"));
	}
}
