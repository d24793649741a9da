package cn.com.belrofen.print;

import cn.com.belrofen.business.view.activity.login.LoginActivity;
import cn.com.belrofen.core.App;

import com.ixvodor.printer.PrinterHolder;

import stubdevices.LabelPrinterDevice;

/** What the print and QR tests share besides the core's App helpers. */
final class PrintTesting {
	private PrintTesting() {
	}

	/**
	 * The backend stand-in runs, no printer is paired yet (nor held from an earlier test: each test is a
	 * fresh start of the app's process), and zhangsan has signed in on the login page.
	 */
	static void signIn() {
		App.prepare();
		LabelPrinterDevice.reset();
		PrinterHolder.primary = null;
		App.open(LoginActivity.class, null);
		App.signedIn();
	}
}
