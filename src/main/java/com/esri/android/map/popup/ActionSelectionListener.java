/*
 * Carries out the action picked in an attachment's action popup. It reads the selected action from
 * the popup's adapter by position and applies it to the row's attachment, which it can open,
 * download or delete. Opening looks for the cached file named by the adapter's key in its local
 * directory and hands it to a viewing activity. Downloading reports progress back to the row's
 * download handler. Deleting updates the adapter's attachment-state map and notifies any
 * listeners.
 */
package com.esri.android.map.popup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;

class ActionSelectionListener implements android.widget.AdapterView.OnItemSelectedListener {
	final PopupClickListener owner;

	ActionSelectionListener(PopupClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The popup's adapter must be an ActionAdapter, because the position is looked up there to
		// get the action.
		AttachmentAdapter.AttachmentAction action = ((AttachmentAdapter.AttachmentView.ActionAdapter) owner.popup.getAdapter()).getAction(position);

		switch (action) {
		case OPEN:
			// The path is the adapter's localDirectory plus the key from buildKey. If no file
			// exists there, the OPEN choice does nothing.
			File f = new File(owner.parentRow.owner.adapter.localDirectory, owner.parentRow.owner.adapter.buildKey(owner.parentRow.owner.attachment));
			if (f.exists()) {
				Intent fileIntent = new Intent();
				fileIntent.setAction(Intent.ACTION_VIEW);
				fileIntent.setDataAndType(Uri.fromFile(f), owner.parentRow.owner.attachment.getContentType());
				fileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				try {
					// The row's context is cast to Activity, so the row must live in an Activity
					// for the viewer to start.
					Activity appContext = (Activity) owner.parentRow.getContext();
					appContext.startActivity(fileIntent);
				} catch (ActivityNotFoundException ex) {
					Toast notFound = Toast.makeText(owner.parentRow.getContext(), Popup.getLocalizedString(
							"ags_no_application_available_to_view_this_file_type", "No application available to view this file type",
							owner.parentRow.getContext()), Toast.LENGTH_SHORT);
					notFound.show();
				}
			}
			break;
		case DOWNLOAD:
			// Feature layers download through the row's own method. Other layers go through the
			// attachment manager, which gets the attachment id cast to int and a DownloadListener.
			if (owner.parentRow.owner.adapter.popupInfo.layer instanceof PopupFeatureLayer) {
				owner.parentRow.owner.downloadAttachment();
			} else {
				owner.parentRow.owner.adapter.attachmentManager.downloadFile(owner.parentRow.owner.adapter.objectId, (int) owner.parentRow.owner.attachment.getId(),
						owner.parentRow.owner.adapter.buildKey(owner.parentRow.owner.attachment), new DownloadListener(this));
			}
			break;
		case DELETE:
			// Any cached copy is removed first, but only if a key could be built.
			String key = owner.parentRow.owner.adapter.buildKey(owner.parentRow.owner.attachment);
			if (key != null) {
				owner.parentRow.owner.adapter.attachmentManager.deleteCachedFile(key);
			}
			// An attachment added in this session (state NEW) is simply dropped from the map and
			// never reported as deleted. Any other attachment is marked DELETED so the adapter
			// keeps track of it, and both listeners are told.
			if (AttachmentAdapter.AttachmentState.NEW.equals(owner.parentRow.owner.adapter.attachments.get(owner.parentRow.owner.attachment))) {
				owner.parentRow.owner.adapter.attachments.remove(owner.parentRow.owner.attachment);
			} else {
				owner.parentRow.owner.adapter.attachments.put(owner.parentRow.owner.attachment, AttachmentAdapter.AttachmentState.DELETED);
				if (owner.parentRow.owner.adapter.listener != null) {
					owner.parentRow.owner.adapter.listener.onAttachmentDeleted(owner.parentRow.owner.attachment);
				}

				if (owner.parentRow.owner.adapter.popupInfo.getViewListener() != null) {
					owner.parentRow.owner.adapter.popupInfo.getViewListener().onValueChanged();
				}
			}
			// Both delete branches end by notifying the adapter's observers and scheduling a
			// redraw of the row view.
			owner.parentRow.owner.adapter.notifyDataChanged();
			owner.parentRow.owner.postInvalidate();
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
