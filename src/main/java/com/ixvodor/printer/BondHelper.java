package com.ixvodor.printer;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Starts Bluetooth pairing with a device through its createBond method, called by reflection as on
 * the older platforms where it was hidden. Used by the three BluetoothPrinter classes.
 */
public class BondHelper {

	public static boolean createBond(BluetoothDevice device) throws Exception {
		Method createBond = BluetoothDevice.class.getMethod("createBond");
		return (Boolean) createBond.invoke(device);
	}
}
