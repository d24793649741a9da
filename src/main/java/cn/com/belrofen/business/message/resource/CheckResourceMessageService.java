/*
 * Runs a one-shot download of offline resource data for the area named in the start intent,
 * bracketed by a status bar notification. The thread posts a non-clearable notification and runs
 * DownloadOFFLineResourceInfo.download on the intent extras. It then updates the text with the
 * outcome, removes the notification and stops this start request.
 */
package cn.com.belrofen.business.message.resource;

import android.app.Notification;
import android.app.Service;
import android.os.Bundle;

import cn.com.belrofen.business.handle.download.DownloadOFFLineResourceInfo;
import cn.com.belrofen.business.message.base.MessageService;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ValidateUtil;

/**
 * 离线资源信息下载消息服务
 * @filename  CheckResourceMessageService
 */
public class CheckResourceMessageService extends MessageService {
	 
	// 消息线程
	public Thread messageThread(final Service service, final int startId) {
		
		return new Thread(new Runnable() {
		
			public void run() {

				// Captured before the shared counter is incremented, so the later update and
				// cancel reach this thread's entry even if other threads advance the counter.
				int notificationid = messagenotificationid;
				
				Bundle bundle = intent.getExtras();
				
				String name = ValidateUtil.toString(bundle.get("name"));
				
				String title = "正在下载"+name+"小区信息,请不要关闭";
				String ticker = "正在下载中...";

				messageNotification.contentView = getRemoteViews(title, ticker);
				messageNotification.contentIntent = messagePendingIntent;
				// FLAG_NO_CLEAR stops the user from swiping the entry away while the download
				// runs.
				messageNotification.flags = Notification.FLAG_NO_CLEAR;
				messageNotificationManager.notify(notificationid, messageNotification);
				
				messagenotificationid++;
				
				DownloadOFFLineResourceInfo dowinfo = new DownloadOFFLineResourceInfo(service);
				String result = "";
				try {
					
					ITag.showLog("Vpipe CheckResourceMessageService", "启动线程下载资源信息");
					
					// do download task
					dowinfo.download(intent.getExtras());

					result = "正在下载["+name+"]资源信息,请不要关闭";					
				}
				catch (Exception e) {
					// Any exception from the download only sets the failure text; it is not
					// rethrown.
					result = "["+name+"]下载失败!";
				}
				
				messageNotification.contentView = getRemoteViews(result, "下载完成，十秒后关闭...");
				messageNotificationManager.notify(notificationid, messageNotification);
				
				messageNotificationManager.cancel(notificationid);
				
				// stopSelf with startId stops the service only if no later start request has
				// arrived.
				stopSelf(startId);
			}
		});
	}	
}
