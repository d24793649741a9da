/*
 * Two shared printer slots, primary and secondary, which stay null until a caller assigns them.
 */
package com.ixvodor.printer;

public class PrinterHolder {
	//主蓝牙打印机对象
	public static BluetoothPrinter primary = null;
	//副蓝牙打印机对象
	public static BluetoothPrinter secondary = null;
}
