package com.esri.android.map.popup;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

class WebTouchListener implements View.OnTouchListener {
	final PopupContentAdapter owner;
	final ViewGroup group;
	
	WebTouchListener(PopupContentAdapter owner, ViewGroup group) {
		this.owner = owner;
		this.group = group;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		//
		// Copy the event to the parent view so it can handle it, and then as long
		// as we are not in move mode, pass the event to the web view as well.
		group.onTouchEvent(MotionEvent.obtain(event));
		// The parent receives a copy of every event. Moves are withheld from the WebView and
		// reported as unhandled.
		return (event.getAction() != MotionEvent.ACTION_MOVE) ? owner.webView.onTouchEvent(event) : false;
	}
}
