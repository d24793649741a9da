/*
 * Receives download messages on its handler's thread and dispatches each to one of four abstract
 * callbacks chosen by msg.what. Subclasses supply the callbacks, and senders must put a
 * DownloadItem in obj.
 */
package cn.com.belrofen.business.handle.download;

import android.os.Handler;
import android.os.Message;

import cn.com.belrofen.frame.service.download.DownloadItem;

import java.io.File;

/**
 * MSG_DOWNLOAD_ADD has no case in handleMessage, so a message with that code reaches only the
 * default Handler handling.
 */
public abstract class DownloadHandler extends Handler {
	//下载数量添加,消息号标识;
	public static final int MSG_DOWNLOAD_ADD = 002;
	//下载进度更新,消息号标识;
	public static final int MSG_DOWNLOAD_PROGRESS = MSG_DOWNLOAD_ADD + 899; //901
	//下载完成,消息号标识;
	public static final int MSG_DOWNLOAD_COMPLETED = MSG_DOWNLOAD_ADD + 898; //900
	//下载发生异常,消息号标识;
	public static final int MSG_DOWNLOAD_EXCEPTION = MSG_DOWNLOAD_ADD + 901; //903
	//下载取消,消息号标识;
	public static final int MSG_DOWNLOAD_CANCEL = MSG_DOWNLOAD_ADD + 902;	//904
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_DOWNLOAD_PROGRESS:
				// arg1 carries the progress and arg2 the size; an obj that is not a DownloadItem
				// makes the cast throw.
				handleProgress(msg.arg1, msg.arg2, (DownloadItem)msg.obj);
				break;
			case MSG_DOWNLOAD_COMPLETED:
				// The completed file is taken from the item's target field.
				handleCompleted(((DownloadItem)msg.obj).target, (DownloadItem)msg.obj);
				break;
			case MSG_DOWNLOAD_EXCEPTION:
				DownloadItem item = (DownloadItem)msg.obj;
				handleException(item.exception, item);
				break;
			case MSG_DOWNLOAD_CANCEL:
				handleCancel((DownloadItem)msg.obj);
				break;
			default:
				break;
		}
		
		// Every message, matched or not, is then passed on to Handler's own handling.
		super.handleMessage(msg);
	}
	
	
	public abstract void handleProgress(int progress, int size, DownloadItem item);
	public abstract void handleCompleted(File target, DownloadItem item);
	public abstract void handleException(Exception e, DownloadItem item);
	public abstract void handleCancel(DownloadItem item);
}
