/*
 * Touch listener for the popup's WebView: it gives the parent view group a copy of every event,
 * and lets the WebView handle every event except moves, which it reports as unhandled.
 */
package com.esri.android.map.popup;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

class PopupTouchForwarder implements View.OnTouchListener {

	final PopupWebView popup;
	final ViewGroup parentGroup;

	PopupTouchForwarder(final PopupWebView _popup, final ViewGroup _parentGroup) {
		popup = _popup;
		parentGroup = _parentGroup;
	}

	public boolean onTouch(View v, MotionEvent event) {
		MotionEvent copyEvent = MotionEvent.obtain(event);
		parentGroup.onTouchEvent(copyEvent);
		if (event.getAction() != MotionEvent.ACTION_MOVE)
			return popup.webView.onTouchEvent(event);
		return false;
	}

}
