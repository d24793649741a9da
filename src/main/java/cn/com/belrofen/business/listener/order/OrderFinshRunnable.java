/*
 * Background work for submitting a finished order. It sets status 2 and the current time as
 * enddate in the listener's params, sends them to the remote as an update of agorder, and reports
 * the outcome to the listener's handler.
 */
package cn.com.belrofen.business.listener.order;

import cn.com.belrofen.frame.base.activity.PageActivity;

import java.util.Date;

class OrderFinshRunnable implements Runnable {

    final OrderFinshListener listener;

    OrderFinshRunnable(OrderFinshListener orderfinshlistener) {
	super();
	listener = orderfinshlistener;
    }

    @Override
    public void run() {
	Object obj = null;
	try {
	    // These puts change the listener's own Bundle, so a later submit sends the status and
	    // enddate that are already set.
	    listener.params.putInt("status", 2);
	    listener.params.putString("enddate", listener.act.toString(new Date()));
	    PageActivity.getRemote().update("agorder", listener.params);
	} catch (InterruptedException interruptedexception) {
	    obj = interruptedexception;
	    listener.ERROR_MSG = interruptedexception.getMessage();
	} catch (RuntimeException runtimeexception) {
	    obj = runtimeexception;
	    listener.ERROR_MSG = runtimeexception.getMessage();
	} finally {
	    // obj is set only when an InterruptedException or RuntimeException is caught; that sends code 2 with ERROR_MSG,
	    // otherwise code 0 reports success.
	    if (obj == null) {
		listener.handler.sendEmptyMessage(0);
	    } else {
		listener.handler.sendEmptyMessage(2);
	    }
	}
    }
}
