/*
 * Opens the attachment action popup when a row is clicked.
 */
package com.esri.android.map.popup;

import android.view.View;

class PopupClickListener implements View.OnClickListener {
	AttachmentAdapter.AttachmentView.ActionPopup popup;
	final AttachmentAdapter.AttachmentView.InfoView parentRow;
	final AttachmentAdapter.AttachmentView owner;

	PopupClickListener(AttachmentAdapter.AttachmentView.InfoView parentRow, AttachmentAdapter.AttachmentView owner) {
		this.parentRow = parentRow;
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The popup is built once and reused, but each click gives it a fresh action adapter and
		// selection listener before showing it.
		if (popup == null) {
			popup = parentRow.owner.new ActionPopup(parentRow.owner.infoView);
		}
		popup.setAdapter(parentRow.owner.new ActionAdapter());
		popup.setItemSelectedListener(new ActionSelectionListener(this));

		popup.show();
	}
}
