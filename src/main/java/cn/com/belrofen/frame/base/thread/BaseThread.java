/*
 * HandlerThread subclass with a shared log tag, used as the base for the framework's worker
 * threads.
 */
package cn.com.belrofen.frame.base.thread;

import android.os.HandlerThread;

public class BaseThread extends HandlerThread {
	protected String TAG = "BASETHREAD";

	public BaseThread(String name) {
		super(name);
	}
	public BaseThread(String name, int priority) {
		super(name, priority);
	}

}
