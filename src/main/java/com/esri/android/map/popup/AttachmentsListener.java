/*
 * Turns attachment adapter events into status changes on the attachments view. An empty or null
 * load, or deleting the last item, shows the "no attachments" message. A non-empty load reveals
 * the grid, and so does an addition while the grid is hidden. Any change shows a searching message
 * over a hidden grid.
 */
package com.esri.android.map.popup;

import android.view.View;

import com.esri.core.map.AttachmentInfo;

import java.util.List;

class AttachmentsListener implements AttachmentAdapter.AttachmentListener {
	final AttachmentsView owner;

	AttachmentsListener(AttachmentsView owner) {
		this.owner = owner;
	}

	@Override
	public void onAttachmentsLoaded(List<AttachmentInfo> attachments) {
		if (attachments == null || attachments.size() < 1) {
			owner.showNoAttachments();
		} else {
			owner.clearStatus(true);
		}
	}

	@Override
	public void onChanged() {
		String status = Popup.getLocalizedString("ags_retrieving_attachments", "Searching...", owner.getContext());
		owner.showStatus(status, true);
	}

	@Override
	public void onAttachmentAdded(AttachmentInfo info) {
		if (owner.model.layer.isShowAttachments() && View.GONE == owner.gridView.getVisibility()) {
			owner.clearStatus(true);
		}
	}

	@Override
	public void onAttachmentDeleted(AttachmentInfo info) {
		if (owner.adapter.getCount() == 0) {
			owner.showNoAttachments();
		}
	}

}
