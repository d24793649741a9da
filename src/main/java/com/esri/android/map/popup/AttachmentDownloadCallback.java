/*
 * Relays download events to the row's downloadHandler as messages: 0 when started, 1 with the File
 * in obj, and 2 with the exception in obj. AttachmentImageHandler then handles them on that
 * handler's thread.
 */
package com.esri.android.map.popup;

import android.os.Message;

import com.esri.android.map.TileCache;

import java.io.File;

class AttachmentDownloadCallback implements TileCache.FileCallback {
	final AttachmentClickListener owner;

	AttachmentDownloadCallback(AttachmentClickListener holder) {
		this.owner = holder;
	}

	@Override
	public void onStart() {
		owner.holder.downloadHandler.sendEmptyMessage(0);
	}

	@Override
	public void onFileReady(File file) {
		Message message = owner.holder.downloadHandler.obtainMessage(1);
		message.obj = file;
		message.sendToTarget();
	}

	@Override
	public void onError(Exception e) {
		Message message = owner.holder.downloadHandler.obtainMessage(2);
		message.obj = e;
		message.sendToTarget();
	}

}
