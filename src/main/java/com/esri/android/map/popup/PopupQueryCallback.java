/*
 * Casts a successful result to a list of attachment infos and stores each one as CURRENT in the
 * adapter's map. A null list is tolerated. It then posts a refresh and notifies the listener. An
 * error is rethrown as a ServerException carrying the cause's message.
 */
package com.esri.android.map.popup;

import com.esri.core.map.AttachmentInfo;
import com.esri.core.map.Callback;
import com.esri.core.security.ServerException;

import java.util.List;

/**
 * Callback object that receives attachment results.
 *
 */
class PopupQueryCallback implements Callback {
	final AttachmentAdapter owner;

	PopupQueryCallback(AttachmentAdapter popup) {
		this.owner = popup;
	}

	@Override
	public void onSuccess(Object result) {
		onQueryResult((List<AttachmentInfo>) result);
	}

	@Override
	public void onError(Throwable e) {
		throw new ServerException(e.getMessage());
	}

	public void onQueryResult(List<AttachmentInfo> results) {
		if(results != null) {
			for(AttachmentInfo attachment:results) {
				owner.attachments.put(attachment, AttachmentAdapter.AttachmentState.CURRENT);
			}
		}
		this.owner.handler.sendEmptyMessage(0);
		if(this.owner.listener != null) this.owner.listener.onAttachmentsLoaded(results);
		// Set after the listener runs, and also set when the result is null.
		this.owner.resultsLoaded = true;
	}
}
