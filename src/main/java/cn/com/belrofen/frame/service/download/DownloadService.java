/*
 * Runs downloads on top of the messenger service. An add message starts a DownloadThread for the
 * item and records it. A cancel message finds the thread whose item has the same id, cancels it
 * and drops it from the list. Every message then also reaches the base handler.
 */
package cn.com.belrofen.frame.service.download;

import android.os.Message;

import cn.com.belrofen.business.handle.download.DownloadHandler;
import cn.com.belrofen.business.handle.download.DownloadThread;
import cn.com.belrofen.frame.service.message.MessengerService;

import java.util.ArrayList;
import java.util.List;

public class DownloadService extends MessengerService
{
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	private List<DownloadThread> downLoadQueue = new ArrayList<DownloadThread>();
	

	private void startDownLoad(DownloadItem item)
	{
		DownloadThread th = new DownloadThread(item, this.handler);
		th.start();
		// Threads are recorded only after they start; entries leave the list only through
		// cancelItem.
		downLoadQueue.add(th);
	}
	
	public void addItem(DownloadItem item)
	{		
		startDownLoad(item);	
	}

	public List<DownloadThread> getQueueList()
	{
		return downLoadQueue;
	}
	

	@Override
	protected void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			// 添加下载项
			case DownloadHandler.MSG_DOWNLOAD_ADD:
				if (msg.obj instanceof DownloadItem)
				{
					addItem((DownloadItem)msg.obj);
				}
				break;
			// 取消下载项
			case DownloadHandler.MSG_DOWNLOAD_CANCEL:
				// Casts without a type check, unlike the add case.
				cancelItem((DownloadItem)msg.obj);
				break;
		}
		super.handleMessage(msg);
	}
	

	private void cancelItem(DownloadItem item)
	{
		DownloadThread downloadThread = findDownloadThread(item);
		if(downloadThread!=null)
		{
			downloadThread.cancel();
			downLoadQueue.remove(downloadThread);
		} 		
	}

	private DownloadThread findDownloadThread(DownloadItem item)
	{
		DownloadThread downloadThread = null;
		for(DownloadThread temp:downLoadQueue)
		{
			// Matches through DownloadItem.equals, so only the id has to agree.
			if(temp.getItem().equals(item)) 
			{
				downloadThread = temp;
				break;
			}
		}
		return downloadThread;
	}
}
