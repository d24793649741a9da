/*
 * Relays attachment manager file callbacks to the row's download handler. At the start it sends
 * empty message 0, when the file is ready it sends message 1 carrying the file, and on failure it
 * sends message 2 carrying the exception.
 */
package com.esri.android.map.popup;

import android.os.Message;

import com.esri.android.map.TileCache;

import java.io.File;

class DownloadListener implements TileCache.FileCallback {
	final ActionSelectionListener owner;

	DownloadListener(ActionSelectionListener owner) {
		this.owner = owner;
	}

	@Override
	public void onStart() {
		owner.owner.parentRow.owner.downloadHandler.sendEmptyMessage(0);
	}

	@Override
	public void onFileReady(File file) {
		Message msg = owner.owner.parentRow.owner.downloadHandler.obtainMessage(1);
		msg.obj = file;
		msg.sendToTarget();
	}

	@Override
	public void onError(Exception e) {
		Message msg = owner.owner.parentRow.owner.downloadHandler.obtainMessage(2);
		msg.obj = e;
		msg.sendToTarget();
	}
}
