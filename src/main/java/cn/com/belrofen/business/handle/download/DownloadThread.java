/*
 * Downloads one DownloadItem's URL into its target file on a background thread and reports to a
 * Handler. run hands the item's url, target, start and total to doUpdate. doUpdate can resume with
 * an HTTP Range request, then streams the body into a RandomAccessFile and sends progress, cancel
 * or completion messages. The create*Message methods also write status, current and total back
 * into the shared item. An IOException is stored by setException and sent as an exception message.
 */
package cn.com.belrofen.business.handle.download;

import android.os.Handler;
import android.os.Message;

import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.frame.service.download.DownloadItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/** 
 * <p>类   名：DownloadThread</p>
 * <p>描  述：下载线程，通过Handler通知进度、完成、取消及异常</p>
 */
public class DownloadThread extends Thread {
	private boolean paused = false;
	private int bufferSize = 2048;
	/**
	 * Progress goes out about every 204800 bytes (2048 * 100), i.e. after 100 full 2048-byte
	 * reads; setNotifySize changes this.
	 */
	private int notifySize = bufferSize * 100;
	private DownloadItem item;
	private Handler handler;
	private Exception exception;

	public DownloadThread(DownloadItem item,Handler handler){
		ITag.showLog("DownloadThread", item+"");
		this.item = item;
		this.handler = handler;
	}
	
	
	@Override
	public void run() {
		try {
			doUpdate(item.url,item.target,item.start,item.total);
		} catch (IOException e) {
			e.printStackTrace();
			setException(e);
		}
	}

	public void cancel() {
		// Only sets a flag, which the read loop checks after each completed read; that chunk is
		// then discarded and a cancel message replaces the completion message.
		paused = true;
	}

	protected void doUpdate(String url, File target, int start, int total) throws IOException {
		RandomAccessFile saveFile = new RandomAccessFile(target, "rw");
		
		try{
			//打开HTTP连接
			URL httpUrl = new URL(url);
			HttpURLConnection httpConnection = (HttpURLConnection) httpUrl.openConnection();
			httpConnection.setDoInput(true);
			
			
			// Resumes only when both an offset and a length are known: start 5000 and total 20000
			// request bytes=5000-20000 and write from file position 5000 on.
			if(start>0 && total>0){
				String startOffset = "bytes=" + start + "-" + total;
				httpConnection.setRequestProperty("Range", startOffset);
				saveFile.seek(start);
			}
			
			//连接资源
			httpConnection.connect();
			
			// With no known total, the server's Content-Length is used; HttpURLConnection reports
			// -1 when it is absent.
			if(total<=0){
				//获取文件长度
				total = httpConnection.getContentLength();
			}
			
			if (total > 0) {
				InputStream in = httpConnection.getInputStream();
				
				byte[] buf = new byte[bufferSize];

				handler.sendMessage(createProgressMessage(start, total));//先提示开始下载
				int nextNotify = 0;
				int size = 0;
				while((size=in.read(buf)) != -1) {
					int count=size;
					if(paused){
						Message msg = createCancelMessage();
						handler.sendMessage(msg);
						break;
					}
	
					saveFile.write(buf, 0, size);
					start += count;
					nextNotify += count;
					// nextNotify counts bytes since the last progress message, while start is the
					// absolute file offset sent as arg1.
					if(nextNotify >= notifySize){
						handler.sendMessage(createProgressMessage(start, total));
						ITag.showLog("DownloadThread",start+"/"+total);
						nextNotify = 0;
					}
				}
				
				if(!paused){
					Message msg = createCompleteMessage();
					handler.sendMessage(msg);
				}
				
				ITag.showLog("DownloadThread", "task Completed or canceled");
			} else if (start > 0) {
				// The length is still unknown after a resume attempt, so this retries from offset
				// 0 without a Range header; if the length is still unknown then, the branch below
				// throws.
				doUpdate(url,target,0,total);
			} else {
				throw new IOException("Content length unavailable: " + url);
			}
		
		}finally{
			saveFile.close();
		}
	}
	
		
	/**
	 * Status values set in these builders: 0 canceled, 1 in progress, 2 completed.
	 */
	private Message createCancelMessage() {
		item.canceled = true;
		item.status = 0;
		return Message.obtain(null,DownloadHandler.MSG_DOWNLOAD_CANCEL,item);
	}
	
	protected Message createCompleteMessage(){
		item.status = 2;
        Message message = Message.obtain();
        message.obj = item;
        message.what = DownloadHandler.MSG_DOWNLOAD_COMPLETED;
        return message;
    }
	
	protected Message createProgressMessage(int start,int size){
		item.status = 1;
		item.current = start;
		item.total = size;
		
        Message message = Message.obtain();
        message.arg1 = start;
        message.arg2 = size;
        message.obj = item;
        message.what = DownloadHandler.MSG_DOWNLOAD_PROGRESS;
        return message;
    }

	protected Message createExceptionMessage(DownloadItem obj){
		Message message = Message.obtain();
        message.obj = obj;
        message.what = DownloadHandler.MSG_DOWNLOAD_EXCEPTION;
        return message;
	}

	public void setException(Exception exception) {
		this.exception = exception;
		item.exception = exception;
		handler.sendMessage(createExceptionMessage(item));
	}

	public Exception getException() {
		return exception;
	}

	public void setNotifySize(int notifySize) {
		this.notifySize = notifySize;
	}

	public int getNotifySize() {
		return notifySize;
	}

	public DownloadItem getItem() {
		return item;
	}

	public void setItem(DownloadItem item) {
		this.item = item;
	}

	@Override
	public int hashCode() {
		ITag.showLog("DownloadThread", "hashCode");
		// Hashes as its item, so a thread and its DownloadItem land in the same hash bucket.
		return item==null?super.hashCode():item.hashCode();
	}
	
}
