/*
 * Runs on the main thread for the order-finish submit. OrderFinshListener posts code 1 before
 * starting OrderFinshRunnable, and the runnable then posts 0 on success or 2 on failure.
 */
package cn.com.belrofen.business.listener.order;

import android.os.Handler;
import android.os.Message;

import cn.com.belrofen.business.listener.reslist.CloseCurrentListener;
import cn.com.belrofen.vpipe.R;

class OrderFinshHandler extends Handler {

    final OrderFinshListener listener;

    OrderFinshHandler(OrderFinshListener orderfinshlistener) {
	super();
	listener = orderfinshlistener;
    }

    @Override
    public void handleMessage(Message message) {
	// The current dialog, such as the progress dialog from code 1, is hidden first, so each
	// message replaces it.
	listener.act.hideDialog();
	if (message.what == 1) {
	    listener.act.showProgressDialog(R.string.gis_load_commit_date);
	} else if (message.what == 0) {
	    listener.act.showDialog("提示信息", "提交成功", new CloseCurrentListener(listener.act));
	} else if (message.what == 2) {
	    listener.act.showDialog("错误信息", listener.ERROR_MSG);
	}
    }
}
