/*
 * Looks up the device's address off the UI thread and posts it to the caller's Handler as a
 * message whose what is 1 and whose obj is the address map.
 */
package cn.com.belrofen.business.thread.location;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.frame.base.activity.PageActivity;

import java.util.Map;

public class GetLocationThread extends Thread {
	
	private PageActivity act;
	private Map<String,Object> map;
	private Handler handler;
	
	public GetLocationThread(PageActivity act,Handler handler){
		this.act = act;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		// Gives this thread a Looper, so code called here may create Handlers; no loop is ever run
		// on it.
		Looper.prepare();
		map = GetLocationManager.getAddress(act);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = map;
		handler.sendMessage(msg);
	}

}
