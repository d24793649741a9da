/*
 * Handles a tap on one attachment row. Until the row is marked downloaded, a tap starts a
 * download; after that, a tap opens the local copy in another app. PopupFeatureLayer sources
 * download through the row itself, and other sources go through the adapter's attachmentManager
 * with an AttachmentDownloadCallback.
 */
package com.esri.android.map.popup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class AttachmentClickListener implements View.OnClickListener {
	final AttachmentAdapter callbackOwner;
	final AttachmentAdapter.AttachmentView holder;

	AttachmentClickListener(AttachmentAdapter.AttachmentView holder, AttachmentAdapter callbackOwner) {
		this.holder = holder;
		this.callbackOwner = callbackOwner;
	}

	@Override
	public void onClick(View arg0) {
		// The downloaded flag is set by AttachmentImageHandler when a file arrives, so the next
		// tap opens the file instead of downloading it again.
		if(!holder.downloaded) {
			if(holder.adapter.popupInfo.layer instanceof PopupFeatureLayer) {
				holder.downloadAttachment();
			} else {
				holder.adapter.attachmentManager.downloadFile(holder.adapter.objectId,
						(int)holder.attachment.getId(),
						holder.adapter.buildKey(holder.attachment),
						new AttachmentDownloadCallback(this));
			}
		}
		else {
			// The name is the same buildKey value that is passed to downloadFile as the key. If no
			// such file exists, the tap does nothing.
			File file = new File(holder.adapter.localDirectory, holder.adapter.buildKey(holder.attachment));

			if(file.exists()) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), holder.attachment.getContentType());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// An ActivityNotFoundException means no app handles this content type, and it is
				// reported as a localized toast.
				try {
					((Activity)holder.getContext()).startActivity(intent);
				} catch(ActivityNotFoundException anfe) {
					Toast.makeText(holder.getContext(), 
							Popup.getLocalizedString("ags_no_application_available_to_view_this_file_type",
									"No application available to view this file type", holder.getContext()), 
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
