/*
 * Applies the download listener's state codes on the main thread. Code 1 shows the bar and the
 * downloading text, and 2 shows order details and records END for the order code. Code 3 shows the
 * failure text, deletes the order's stored rows and toasts the error.
 */
package cn.com.belrofen.business.listener.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.vpipe.R;

class OrderListItemDownloadHandler extends Handler {

    final OrderListItemDownloadListener listener;

    OrderListItemDownloadHandler(OrderListItemDownloadListener orderlistitemdownloadlistener) {
	super();
	listener = orderlistitemdownloadlistener;
    }

    @Override
    public void handleMessage(Message message) {
	if (message.what == 1) {
		//正在下载中
        listener.updateUi(View.VISIBLE,R.string.order_download, R.drawable.gis_button_red);
	} else if (message.what == 2) {
		//下载完毕
        listener.updateUi(View.GONE,R.string.order_detail, R.drawable.gis_button_blue);
        // updateUi stores BEGIN under listener.key for every state, so END is written after it to
        // mark the order as downloaded.
        listener.currentUpdate.remove(listener.key);
		listener.currentUpdate.put(listener.key, OrderListItemDownloadListener.END);
	}
	else if (message.what == 3) {
		//下载失败
        listener.updateUi(View.GONE,R.string.order_donw_failed, R.drawable.gis_button_blue);
        listener.service.delete("AG_ORDER_RESOURCE", "orderid", ValidateUtil.toString(listener.map.get("id")));
        listener.service.delete("AG_ORDER", ValidateUtil.toString(listener.map.get("id")));
        ToastUtil.show(listener.act, listener.ERROR_MSG);
	}
    }
}
