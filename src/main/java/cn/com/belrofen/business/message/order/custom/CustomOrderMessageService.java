/*
 * Polls a remote query on a fixed interval and posts one status bar notification for each returned
 * record, labelled by work order type. The thread returned by messageThread loops while the
 * inherited startMessageThread flag is set. Each pass sleeps SLEEP seconds and skips when the
 * start intent has no objtype; otherwise it queries a time window around the current moment. The
 * intent, the remote object, the notification fields and the id counter all come from
 * MessageService.
 */
package cn.com.belrofen.business.message.order.custom;

import android.app.Notification;
import android.app.Service;
import android.os.Bundle;

import cn.com.belrofen.business.message.base.MessageService;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.MsgUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 工单信息提示推送消息服务
 * @filename  CustomOrderMessageService
 */
public class CustomOrderMessageService extends MessageService {

	/**
	 * Maps codes 0 to 3 to their labels; any other code yields an empty string, so the message
	 * then has no type name.
	 */
	final String orderType(int ordertype){

		return ordertype==1 ? "汇聚核心站点": ordertype==2 ? "网络资源" : ordertype==0 ? "通用" : ordertype==3? "政企客户" : "";
	
	}
	
	// 消息线程
	public Thread messageThread(final Service service, final int startId) {
		
		return new Thread(new Runnable() {
		
			public void run() {
				
				// The flag is checked only before each sleep, so clearing it ends the loop after
				// the current pass finishes.
				while (startMessageThread) {

					try {
						
						Thread.sleep(SLEEP * 1000);
						
						if (empty(intent.getStringExtra("objtype"))) 
							continue;

						try {

							//============接下方法程序抓取核查工单方法，方法属于远程方法需要在服务端运行查询=================
								
							Bundle bundle = intent.getExtras();
							Date date = new Date();
							// The window runs from SLEEP back to SLEEP ahead of now, as computed
							// by MsgUtil.slipDate, and is written into the start intent's extras
							// before the query.
							bundle.putString("begindate", MsgUtil.slipDate(date, -SLEEP));
							bundle.putString("enddate", MsgUtil.slipDate(date, SLEEP));
							
							//========以下方法哟台远程方法调用，需要网络连接
							PagedResult ordernotice = remote.query(toStr(intent.getStringExtra("objtype"), ""), "", 0, 5, bundle);
							
							if (ordernotice != null) {
								
								List data = ordernotice.getData(); 
									 
								//如果有核查工单则进行状态栏消息提示
								for(int i = 0;i <data.size();i++){
					
									Map orders = (Map)data.get(i);
	
									String orderkey = "您有新的"+orderType(toInt(orders.get("type")))+"核查工单,点击查看.";
									
									messageNotification.contentView = getRemoteViews(orderType(toInt(orders.get("type"))), orderkey); 
									messageNotification.contentIntent = messagePendingIntent;
									messageNotification.flags = Notification.FLAG_AUTO_CANCEL;//在ContentView中的Intent被触发了，状态条中的消息提示在负载后会自动消除
				
									messageNotificationManager.notify(messagenotificationid, messageNotification);
								
									// Incremented after each post so every record gets its own
									// entry instead of replacing the previous one.
									messagenotificationid++;
								}		
							}

						} catch (InterruptedException e) {
							
							ITag.showErrorLog("CustomOrderMessageService", e.getMessage());
						}
						
					} catch(Exception e){
						// Any failure, including a network error from the query, is logged and the
						// loop goes on to the next interval.
						ITag.showErrorLog("Vpipe MessageService Thread", e.getMessage()); 
					}
				}
			}
		});
	}
}
