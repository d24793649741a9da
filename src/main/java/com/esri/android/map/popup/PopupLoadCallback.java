/*
 * Stores each received attachment as CURRENT in the adapter's map. It then posts a refresh through
 * the adapter's handler, notifies its listener, and marks results as loaded.
 */
package com.esri.android.map.popup;

import com.esri.android.map.TileCache;
import com.esri.core.map.AttachmentInfo;

import java.util.List;

/**
 * Callback object that receives the list of attachments.
 *
 */
class PopupLoadCallback implements TileCache.ListCallback {
	final AttachmentAdapter owner;

	PopupLoadCallback(AttachmentAdapter popup) {
		this.owner = popup;
	}

	@Override
	public void onStart() {
		if(this.owner.listener != null) this.owner.listener.onChanged();
	}

	@Override
	public void onResult(List<AttachmentInfo> results) {
		for(AttachmentInfo attachment:results) {
			owner.attachments.put(attachment, AttachmentAdapter.AttachmentState.CURRENT);
		}
		// Message 0 makes PopupMessageHandler call notifyDataChanged on the handler's thread,
		// whatever thread delivers the results.
		this.owner.handler.sendEmptyMessage(0);
		if(this.owner.listener != null) this.owner.listener.onAttachmentsLoaded(results);
		this.owner.resultsLoaded = true;
	}
}
