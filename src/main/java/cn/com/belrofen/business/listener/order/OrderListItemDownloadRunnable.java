/*
 * Background download of one order. When AG_ORDER has no row with the order's id, it inserts the
 * order, queries up to 1000 of the order's resources from the remote, and for each one looks up
 * its AG_RESOURCETYPE and child configurations and passes them to downloadInsert at level 1 with
 * no parent. The handler receives END, also when the order was already stored, or ERROR with the
 * exception's message.
 */
package cn.com.belrofen.business.listener.order;

import android.os.Bundle;
import android.os.Message;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;

import java.util.List;
import java.util.Map;

class OrderListItemDownloadRunnable implements Runnable {

    final OrderListItemDownloadListener listener;

    OrderListItemDownloadRunnable(OrderListItemDownloadListener orderlistitemdownloadlistener) {
	super();
	listener = orderlistitemdownloadlistener;
    }

    @Override
    public void run() {
    	Message message = new Message();
    	message.what = OrderListItemDownloadListener.END;
        //判断订单是否已经下载
        if(!listener.existsOrder()){
        	//则执行订单下载操作
        	Map<String,Object> orderMap = listener.map("AG_ORDER");
            // Inserted outside the try, so the order row stays until the handler's ERROR branch
            // deletes it along with any resource rows.
            listener.service.insert("AG_ORDER", BundleUtil.toMap(orderMap));
        	try {
		        //查询出订单对应的资源
		        Bundle orderBundle = BundleUtil.makeBundleParams("orderid", ValidateUtil.toString(listener.map.get("id")));
		        PagedResult pagedResult = listener.remote.query("orderresource", "", 0, 1000, orderBundle);
			    if(pagedResult != null){
			    	List<Map<String, Object>> list = pagedResult.getData();
			    	for (int i = 0; i < list.size(); i++) {
					    Map<String, Object> data = list.get(i);
					    //根据资源获取配置的二级资源
					    Map<String, Object> results = listener.service.queryById("AG_RESOURCETYPE", ValidateUtil.toInt(data.get("resourcetypeid")));
						List<Map<String, Object>> chnes = listener.service.queryLinkResourceInfo(ValidateUtil.toString(results.get("id")));
					    listener.downloadInsert(chnes, ValidateUtil.toString(results.get("id")), ValidateUtil.toString(results.get("resource_type")),ValidateUtil.toString(data.get("resourcesid")),1,"");
				    }
			    }
		    } catch (Exception e) {
			    //有异常，下载失败
		        message.what = OrderListItemDownloadListener.ERROR;
		        listener.ERROR_MSG = e.getMessage();
		    } 
        }
        listener.handler.sendMessage(message);
    }
}
