package cn.com.belrofen.business.util;

import android.bluetooth.BluetoothAdapter;

import com.ixvodor.printer.PrintService;

import java.util.HashMap;

class PrintUtilRunnable implements Runnable {

	@Override
	public void run() {
		try {
			BluetoothAdapter btAda = BluetoothAdapter.getDefaultAdapter();
	  		if(btAda == null){
	  			PrintUtil.printHandler.sendEmptyMessage(PrintUtil.BT_NULL);
	  		}else if(!btAda.isEnabled()){
	  			PrintUtil.printHandler.sendEmptyMessage(PrintUtil.BT_NOT_START);
	  		}else{
				long t = System.currentTimeMillis();
				PrintService ps = new PrintService();
				// The uppercased prefix must match a PrintType constant, e.g. "optic_2" gives
				// OPTIC. Otherwise valueOf throws and PRINT_FAIL is sent.
				PrintService.PrintType pt = PrintService.PrintType.valueOf(PrintUtil.sub(PrintUtil.resourceType).toUpperCase());
				PrintUtil.PRINT_CALLBACK = ps.printByType(pt,(HashMap<String, String>) BundleUtil.toMap(PrintUtil.params));
				// Success is signalled before the log post. A later log failure does not
				// change the reported result.
				PrintUtil.printHandler.sendEmptyMessage(PrintUtil.PRINT_SUCCESS);
				long c = System.currentTimeMillis();
				try {
					PrintUtil.operatelog(PrintUtil.resourceType, PrintUtil.context.getAgUser()!=null?PrintUtil.context.getAgUser().getUser_Name():"", 7, c - t,ValidateUtil.toInt(PrintUtil.resourcetypeid));
				} catch (Exception logEx) {
					// The print already succeeded; the log post result is not reported.
				}
	  		}
			
		} catch (Exception e) {
			// Only PRINT_ERROR is set; PRINT_CALLBACK keeps its earlier value.
			PrintUtil.PRINT_ERROR = e.getMessage();
			PrintUtil.printHandler.sendEmptyMessage(PrintUtil.PRINT_FAIL);
		}
	}

}
