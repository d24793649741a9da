/*
 * When the search dialog is dismissed, stops any active scan and sets discoveryDone, which ends
 * DiscoveryTask's wait loop.
 */
package com.ixvodor.printer;

import android.content.DialogInterface;

class DiscoveryDismissListener implements DialogInterface.OnDismissListener {

	final BluetoothPrinter printer;
	
	DiscoveryDismissListener(BluetoothPrinter adapter) {
		printer = adapter;
	}

	public void onDismiss(DialogInterface dialog) {
		if (printer.adapter.isDiscovering() == true) {
			printer.adapter.cancelDiscovery();
		}
		printer.setDiscoveryDone(true);
	}
}
