/*
 * Builds the popup's HTML description view and stores it as the adapter's webView; the adapter
 * posts this task to the UI thread.
 */
package com.esri.android.map.popup;

import com.esri.core.map.popup.PopupInfo;

class PopupWebViewCreator implements Runnable {
	final PopupContentAdapter owner;
	final PopupInfo popup;
	
	PopupWebViewCreator(PopupContentAdapter owner, PopupInfo popup) {
		this.owner = owner;
		this.popup = popup;
	}
	
	@Override
	public void run() {
		owner.webView = owner.new HtmlValueView(owner.context, popup);
	}
}
