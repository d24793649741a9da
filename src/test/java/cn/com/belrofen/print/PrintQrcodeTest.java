package cn.com.belrofen.print;

import static cn.com.belrofen.core.App.*;
import static cn.com.belrofen.print.PrintTesting.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import cn.com.belrofen.business.view.activity.qrcode.PrintQrcodeActivity;
import cn.com.belrofen.vpipe.R;

import com.ixvodor.printer.BarcodeRenderer;
import com.ixvodor.printer.HexUtils;
import com.ixvodor.wewinprinter2015_api.ixvodorPrinterOperateAPI;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

	/** The extras a resource of domain 0531 opens the QR code page with. */
	private static Intent resource(int typeId, String type, String id) {
		Intent i = new Intent();
		i.putExtra("resourcetypeid", typeId);
		i.putExtra("resource_type", type);
		i.putExtra("id", id);
		i.putExtra("domain_", "0531");
		return i;
	}

	/** The QR code page of the resource, once its code is made. */
	private static PrintQrcodeActivity coded(Intent resource) {
		PrintQrcodeActivity page = open(PrintQrcodeActivity.class, resource);
		tap(page.findViewById(R.id.gis_qrcode_create));
		until(() -> code(page).length() > 0);
		return page;
	}

	private static String code(PrintQrcodeActivity page) {
		return ((TextView) page.findViewById(R.id.gis_qrcode_text)).getText().toString();
	}

	/** The threads of the label printer SDK (com.ixvodor.wewinprinter2015_api) still running. */
	private static long sdkThreads() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getName().startsWith("com.ixvodor.wewinprinter2015_api.")).count();
	}

	@Test
	public void makesTheSiteQrCodeAndPrintsItsLabel() {
		LabelPrinterDevice printer = LabelPrinterDevice.pair("P1200-0021", "00:11:22:33:44:55");
		PrintQrcodeActivity page = coded(resource(1, "site", "1").putExtra("name", "历下局站1").putExtra("code", "JN-LX-001"));
		// area 37 + city 01, speciality 02, type JZ, id in 8 digits
		assertEquals("370102JZ00000001", code(page));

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
		PrintQrcodeActivity page = coded(resource(7, "cableterm", "1")
				.putExtra("object", "{termtype:'0',digcode:'JJ-0001',name:'燕山光交01'}"));
		assertEquals("370101JJ00000001", code(page));

		tap(page.findViewById(R.id.gis_qrcode_print));
		// an ODF terminal (termtype 0) prints one wide label; the printer is asked its state first
		until(() -> printer.pages() == 1);
		assertEquals(1, printer.count(0xA1));
		assertTrue(printer.dots() > 0);
		assertEquals(1, printer.copies());
		// the SDK's task and progress threads end once the label is printed
		until(() -> sdkThreads() == 0);
		// leaving the page closes the printer link
		tap(page.findViewById(R.id.imgvBack));
		assertFalse(printer.isConnected());
	}

	/** The SDK's helper made without a context (its other constructor) connects to the paired printer. */
	@Test
	public void sdkHelperMadeWithoutAContextConnectsToThePairedPrinter() throws Exception {
		LabelPrinterDevice printer = LabelPrinterDevice.pair("P1200-0021", "00:11:22:33:44:55");
		Class<?> helper = Class.forName("com.ixvodor.wewinprinter2015_api.ixvodorPrinterOperateHelper");
		Constructor<?> make = helper.getDeclaredConstructor();
		make.setAccessible(true);
		Method connect = helper.getMethod("connect", ixvodorPrinterOperateAPI.ConnectionType.class, Object.class);
		connect.setAccessible(true);
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(printer.address);
		assertEquals(true, connect.invoke(make.newInstance(), ixvodorPrinterOperateAPI.ConnectionType.bluetooth, device));
		assertTrue(printer.isConnected());
	}

	/** A label text written as hex by the printer SDKs reads back as the same text, its line break and Chinese kept. */
	@Test
	public void theHexOfALabelTextReadsBackAsTheText() throws Exception {
		Class<?> sdk = Class.forName("com.ixvodor.wewinprinter2015_api.HexUtils");
		Method toHex = sdk.getMethod("stringToHex", String.class);
		Method fromHex = sdk.getMethod("hexToString", String.class);
		toHex.setAccessible(true);
		fromHex.setAccessible(true);
		String text = "历下局站1\nJN-LX-001";
		assertEquals(text, fromHex.invoke(null, toHex.invoke(null, text)));
		assertEquals(text, HexUtils.hexToString(HexUtils.stringToHex(text)));
	}

	@Test
	public void theCompactLabelCarriesItsQrCodeBelowTheStation() throws Exception {
		Bitmap label = BarcodeRenderer.createCompactLabelBitmap(RuntimeEnvironment.getApplication(), "370102JZ00000001", "", Arrays.asList("历下局站1"));
		// the station's one line ends about 110 px down the 200x304 label; the QR code fills its lower part
		int inked = 0;
		for (int y = 150; y < label.getHeight(); y++)
			for (int x = 0; x < label.getWidth(); x++)
				if (Color.alpha(label.getPixel(x, y)) != 0)
					inked++;
		assertTrue(inked > 0);
	}

	@Test
	public void withBluetoothOnButNoPrinterPairedThePrintSaysSo() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		PrintQrcodeActivity page = coded(resource(1, "site", "2"));
		tap(page.findViewById(R.id.gis_qrcode_print));
		until(() -> dialogText().contains("打印机未配对"));
	}
}
