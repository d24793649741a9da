package app.printer;

/**
 * Holder for shared bluetooth printer
 */

public class PrinterHolder {
    /**
     * Shared printer, set by BitmapPrinter after a successful probe write and cleared on its
     * disconnect. Null means none is held.
     */
    public static BluetoothPrinter current = null;
}
