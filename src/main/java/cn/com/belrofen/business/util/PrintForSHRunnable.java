/*
 * Worker-thread body for PrintForSHUtil: it checks the default Bluetooth adapter, reports a
 * missing or disabled adapter through printHandler and otherwise calls printQrCode; an exception
 * becomes PRINT_FAIL carrying its message.
 */
package cn.com.belrofen.business.util;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

class PrintForSHRunnable implements Runnable {

	@Override
	public void run() {
		// Looper.prepare gives this new thread a message queue and Looper.loop then runs it, so
		// run does not return after printing until that looper is quit.
		Looper.prepare();
		long t = System.currentTimeMillis();
		try {
			BluetoothAdapter btAda = BluetoothAdapter.getDefaultAdapter();
	  		if(btAda == null){
	  			PrintForSHUtil.hideProgress();
	  			PrintForSHUtil.printHandler.sendEmptyMessage(PrintForSHUtil.BT_NULL);
	  		}else if(!btAda.isEnabled()){
	  			PrintForSHUtil.hideProgress();
	  			PrintForSHUtil.printHandler.sendEmptyMessage(PrintForSHUtil.BT_NOT_START);
	  		}else{
	  			PrintForSHUtil.printQrCode();
	  		}
			
		} catch (Exception e) {
			
			PrintForSHUtil.PRINT_CALLBACK = e.getMessage();
			PrintForSHUtil.PRINT_ERROR = e.getMessage();
			PrintForSHUtil.printHandler.sendEmptyMessage(PrintForSHUtil.PRINT_FAIL);
		}
		Looper.loop();
	}

}
