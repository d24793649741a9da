package com.esri.android.map.popup;

import android.view.View;
import android.view.ViewGroup;

/**
 * Defines the interface for a Container that houses the the various views that
 * comprise a Popup
 * 
 * 
 */
public interface PopupContainer {

	/**
	 * PopupScrollView adds this as its only child, so it must not already have a parent when a
	 * scroll view is built.
	 */
	public ViewGroup getLayout();

	public void setTitleView(View titleView);

	public View getTitleView();

	public void setAttributesView(View attributesView);

	public View getAttributesView();

	public void setMediaView(View mediaView);

	public View getMediaView();

	public void setAttachmentsView(View attachmentsView);

	public View getAttachmentsView();

	/**
	 * PopupScrollView casts this to PopupStyle and reads the background color from it.
	 */
	public PopupContainerStyle getStyle();

}
