/*
 * Starts Bluetooth discovery, polls discoveryFinished every 100 ms, and cancels discovery once
 * another thread sets the flag.
 */
package cn.com.ixvodor.printer;

class DiscoveryRunnable implements Runnable
{
	final BluetoothPrinter printer;
	DiscoveryRunnable(BluetoothPrinter printer)
	{
		this.printer = printer;
	}

	@Override
	public void run()
	{
		printer.adapter.startDiscovery();
		// If the flag is already true, the loop ends at once and discovery is cancelled straight
		// away.
		while(!printer.discoveryFinished)
		{
			try 
			{
				Thread.sleep(100);
			} 
			catch (InterruptedException e)
			{
			}
		}
		printer.adapter.cancelDiscovery();
	}
	
}
