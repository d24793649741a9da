/*
 * Runs on the UI thread to create the popup's WebView, expand placeholders in the layer's
 * description into the text to display, and register the popup for style changes.
 */
package com.esri.android.map.popup;

import android.webkit.WebView;

import com.esri.core.map.popup.PopupInfo;

class PopupWebViewSetup implements Runnable {

	final PopupWebView popup;

	PopupWebViewSetup(final PopupWebView _view) {
		popup = _view;
	}

	@Override
	public void run() {

		// The WebView must exist before onStyleChanged runs, since both style branches use it.
		popup.webView = new WebView(popup.context);

		PopupInfo popupInfo = popup.popupInfo.layer;

		if (popupInfo != null) {
			popup.fieldValue = popup.resolver.expandPlaceholders(popup.domain, popupInfo.getDescription());
		}

		PopupStyle style = (PopupStyle) popup.popupInfo.getContainer().getStyle();
		style.addStyleListener(popup);
		// invoke the style listener to change the background color and the
		// value text attributes
		popup.onStyleChanged(style, PopupStyle.StyleKey.POPUP_BACKGROUND);
		popup.onStyleChanged(style, PopupStyle.StyleKey.FIELD_VALUE);

	}

}
