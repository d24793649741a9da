/*
 * Receives the binding callbacks for the service bound by startPrintService. On connect it turns
 * the binder into IPrinterService and reads its status into the printer's statusMessage, or stores
 * a fixed message when the interface is null and the exception text on RemoteException. It then
 * unbinds and shows the message in a long toast. A disconnect clears printerService.
 */
package com.galtevik.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import app.printer.IPrinterService;

class PrinterServiceConnection implements ServiceConnection
{
	final LabelPrinter printer;
	private final Context context;
	
	PrinterServiceConnection(LabelPrinter printer,Context context) {
		this.printer = printer;
		this.context = context;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		printer.printerService = null;
	}

	@Override
     public void onServiceConnected(ComponentName name, IBinder service) {
         try {
        	 printer.printerService = IPrinterService.Stub.asInterface(service);
         if (printer.printerService != null) {
        	 printer.statusMessage = printer.printerService.getStatus();
         
         } else {
        	 printer.statusMessage = "访问打印接口为空";
         }
         } catch (RemoteException e) {
        	 printer.statusMessage = e.getMessage();
         }finally{
        	 // In finally, so the binding is released even when the status call throws.
        	 printer.unbindPrintService();
         }
         Toast.makeText(context, printer.statusMessage, Toast.LENGTH_LONG).show();
     }
}
