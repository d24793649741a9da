/*
 * Handles the three message codes that CalloutView posts to its own Handler, so content swaps,
 * becoming visible and relayout run after the posting call returns.
 */
package com.esri.android.map;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Callout view message handler, used by the Callout class only.
 */
class CalloutMessageHandler implements Handler.Callback {

	// Message types
	public final static int MSG_SWAP = 0;
	public final static int MSG_SHOW = 1;
	public final static int MSG_RELAYOUT = 2;
	
	final Callout.CalloutView callout;
	
	CalloutMessageHandler(Callout.CalloutView callout) {
		this.callout = callout;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SWAP:
			callout.replaceContent((View) msg.obj);
			break;
		case MSG_SHOW:
			callout.setVisibility(View.VISIBLE);
			callout.pendingShow = false;
			break;
		case MSG_RELAYOUT:
			callout.invalidateArea();
			break;
		default:
			break;
		}
		// Every message, including unknown codes, is reported as handled.
		return true;
	}

}
