/*
 * Adapter that shows a popup's description as a single HTML row in a WebView. The WebView is built
 * later on the UI thread by PopupWebViewSetup, so getView returns null until that has run. After
 * that, style changes recolor the background and reload the description wrapped in a font color.
 */
package com.esri.android.map.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.EnumSet;
import java.util.Set;

/**
 * Displays the popup description as a {@link WebView}.
 * 
 * If there is no description, this class displays nothing.
 */
@Deprecated
public class PopupWebView extends AttributeAdapter implements PopupStyle.StyleListener {

	String fieldValue;
	WebView webView;

	private boolean touchListenerSet = false;

	public PopupWebView(Context context, Popup popup) throws Exception {
		super(context, popup);

		// An Activity is needed to post the WebView setup to the UI thread.
		if (!(context instanceof Activity)) {
			throw new Exception("The WebView cannot be created");
		}
		((Activity) context).runOnUiThread(new PopupWebViewSetup(this));
	}

	@Override
	protected ViewGroup createRowView(AttributeAdapter.FieldType type) {
		return null;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = null;
		if (webView != null) {
			// The touch forwarder is attached once, bound to the parent passed on the first call
			// that finds a WebView.
			if (!touchListenerSet) {
				webView.setOnTouchListener(new PopupTouchForwarder(this, parent));
				touchListenerSet = true;
			}
			result = webView;
		}
		return result;
	}

	@Override
	public void prepareRows() {
	}

	@Override
	public Set<PopupStyle.StyleKey> getRegisteredStyle() {
		return EnumSet.of(PopupStyle.StyleKey.POPUP_BACKGROUND, PopupStyle.StyleKey.FIELD_VALUE);
	}

	@Override
	public void onStyleChanged(PopupStyle style, PopupStyle.StyleKey key) {
		if (PopupStyle.StyleKey.POPUP_BACKGROUND.equals(key)) {
			webView.setBackgroundColor(style.getBackgroundColor());
		} else if (PopupStyle.StyleKey.FIELD_VALUE.equals(key)) {
			if (fieldValue != null && !"".equals(fieldValue)) {
				// Masking with 0xFFFFFF drops the alpha byte so the color fits a six-digit HTML
				// value, e.g. 0xFF336699 becomes #336699.
				String formattedFieldValue = "<font color='" + String.format("#%06X", (0xFFFFFF & style.getValueColor())) + "'>" + fieldValue + "</font>";
				webView.loadDataWithBaseURL(null, formattedFieldValue, "text/html", "utf-8", null);
			}
		}
	}

}
