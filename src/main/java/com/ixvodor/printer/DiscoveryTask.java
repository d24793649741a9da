/*
 * Starts a Bluetooth scan and holds the worker thread, checking every 100 ms, until connect or the
 * dismiss listener sets discoveryDone.
 */
package com.ixvodor.printer;

class DiscoveryTask implements Runnable {

	final BluetoothPrinter printer;
	
	DiscoveryTask(BluetoothPrinter adapter) {
		printer = adapter;
	}

	public void run() {
		printer.setDiscoveryDone(false);
		printer.adapter.startDiscovery();
		
		while (printer.getDiscoveryDone() == false) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException ignored) {}
		}
		printer.adapter.cancelDiscovery();
	}
}
