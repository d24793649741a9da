/*
 * Adds a PageActivity reference to BaseThread so subclasses running on this handler thread can
 * reach the page.
 */
package cn.com.belrofen.frame.base.thread;

import cn.com.belrofen.frame.base.activity.PageActivity;

public class BasePageThread extends BaseThread {
	protected PageActivity act;

	public BasePageThread(String name, int priority, PageActivity act) {
		super(name, priority);
		this.act = act;
	}

	public BasePageThread(String name, PageActivity act) {
		super(name);
		this.act = act;
	}
}
