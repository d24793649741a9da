package cn.com.ixvodor.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class PrinterConnectRunnable implements Runnable
{
	final LabelPrinter state;
	PrinterConnectRunnable(LabelPrinter state)
	{
		this.state = state;
	}
	
	@Override
	public void run()
	{
		try 
		{
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			for (BluetoothDevice device : adapter.getBondedDevices())
			{
				// The first bonded device whose name contains "IXVODOR" is taken. A null name throws
				// and ends up in the catch below.
				if(device.getName().indexOf("IXVODOR")>= 0)
				{
					state.connected = true;
					// Here message carries the MAC address, and address carries the status text.
					state.message = device.getAddress();
					break;
				}
			}
			
			if(!state.connected)
			{
				state.address = "打印机蓝牙未配对，请先配对！";
				return ;
			}
			
			// 最多重试20次，直到打印机能写入数据
			int n = 0;
			// ++n runs only after a failed write, so there are at most 20 connect attempts. If the
			// first write succeeds, no connect happens and address is left unchanged.
			while(state.printer.writeString("N\r", BluetoothPrinter.Encoding.GBK)==-1 && ++n <= 20)
			{
				if(state.printer.connect(state.message))
				{
					state.address = "连接成功！";
				}
				else
				{
					state.address = "连接失败！";
				}
				
			}
			
		} catch (Exception e)
		{
			state.address = "连接失败，请重试！";
		}
	}
}
