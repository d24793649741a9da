/*
 * Touch handler that turns Bluetooth on: pressing hides the current dialog, and releasing asks the
 * device's default Bluetooth adapter to enable itself.
 */
package cn.com.belrofen.business.listener.print;

import android.bluetooth.BluetoothAdapter;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

public class BluetoothListener extends BaseOnTouchListener{

	
	public BluetoothListener(PageActivity pa)
	{
		super(pa);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity pa) throws Exception {
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				pa.hideDialog();
				break;
			case MotionEvent.ACTION_UP:
				//开启蓝牙
				final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				// enable() only starts switching the radio on; the radio comes up asynchronously
				// after this call returns.
				adapter.enable();
				break;
		}
		return true;
	}

}
