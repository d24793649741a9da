/*
 * Handles message 0 by telling the attachment adapter its data changed. Other codes are ignored,
 * and returning false lets the Handler continue.
 */
package com.esri.android.map.popup;

import android.os.Handler;
import android.os.Message;

class PopupMessageHandler implements Handler.Callback {
	final AttachmentAdapter popup;

	PopupMessageHandler(AttachmentAdapter popup) {
		this.popup = popup;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case 0: {
			popup.notifyDataChanged();
			break;
		}
		}

		return false;
	}
}
