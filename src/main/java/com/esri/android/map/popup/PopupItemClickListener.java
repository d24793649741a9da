/*
 * Forwards a click on a list item to the list's item-selected listener, so a click runs the same
 * action code as a selection.
 */
package com.esri.android.map.popup;

import android.view.View;
import android.widget.AdapterView;

/**
 * Popup ListView OnItemClick listener, forwards the click as a selection and
 * dismisses the popup.
 */
class PopupItemClickListener implements AdapterView.OnItemClickListener {
	final AttachmentAdapter.AttachmentView.ActionPopup popup;
	final AttachmentAdapter.AttachmentView owner;

	PopupItemClickListener(AttachmentAdapter.AttachmentView.ActionPopup popup, AttachmentAdapter.AttachmentView owner) {
		this.popup = popup;
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (popup.list.getOnItemSelectedListener() != null) {
			popup.list.getOnItemSelectedListener().onItemSelected(parent, view, position, id);
		}
		// The popup is dismissed even when no selection listener is set.
		popup.popup.dismiss();
	}
}
