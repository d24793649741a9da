/*
 * When the discovery dialog closes, stops adapter discovery and sets discoveryFinished so the
 * polling loop in DiscoveryRunnable exits.
 */
package cn.com.ixvodor.printer;

import android.content.DialogInterface;

class DiscoveryDismissListener implements DialogInterface.OnDismissListener
{
	final BluetoothPrinter printer;
	DiscoveryDismissListener(BluetoothPrinter printer)
	{
		this.printer = printer;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Keeps calling cancelDiscovery until the adapter no longer reports that it is
		// discovering.
		while(printer.adapter.isDiscovering())
		{
			printer.adapter.cancelDiscovery();
		}
		printer.discoveryFinished = true;
	}
}
