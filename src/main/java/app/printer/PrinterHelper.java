package app.printer;

import android.bluetooth.BluetoothDevice;

import com.ixvodor.wewinprinter2015_api.ixvodorPrinterOperateAPI;

/**
 * PrintManager as the label printer uses it: printBitmaps plus the link state and a reconnect.
 */
public class PrinterHelper extends PrintManager {

    /**
     * 0 while no link to the printer is open, 1 once it is open.
     */
    public int queryState() {
        return connected ? 1 : 0;
    }

    /**
     * Opens the link again on the API of the last print; before any print there is none to use.
     */
    public boolean connect() {
        BluetoothDevice device = findPrinterDevice();
        if (printerApi != null && device != null)
            connected = printerApi.connect(ixvodorPrinterOperateAPI.ConnectionType.bluetooth, device);
        return connected;
    }
}
