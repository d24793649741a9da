/*
 * Holds a root layout plus four popup parts (title, attributes, media and attachments). Each part
 * is placed into its matching container group when that container exists. A setXView call stores
 * the view and replaces the container's children with it, so containers must be set before views
 * for the views to appear. A view set before its container is remembered but never added. The
 * style starts as a PopupStyle.
 */
package com.esri.android.map.popup;

import android.view.View;
import android.view.ViewGroup;

public class DefaultPopupContainer implements PopupContainer {
	/**
	 * Root view group, which PopupScrollView adds as its single child.
	 */
	protected ViewGroup layout;

	// Container Views
	private ViewGroup titleContainer;
	private ViewGroup attributesContainer;
	private ViewGroup mediaContainer;
	private ViewGroup attachmentsContainer;

	// Views
	private View attachmentsView;
	private View mediaView;
	private View attributesView;
	private View titleView;

	// Style
	private PopupContainerStyle style = new PopupStyle();

	@Override
	public ViewGroup getLayout() {
		return layout;
	}

	public void setLayout(ViewGroup layout) {
		this.layout = layout;
	}

	public ViewGroup getTitleContainer() {
		return titleContainer;
	}

	public ViewGroup getAttributesContainer() {
		return attributesContainer;
	}

	public ViewGroup getMediaContainer() {
		return mediaContainer;
	}

	public ViewGroup getAttachmentsContainer() {
		return attachmentsContainer;
	}

	@Override
	public View getAttachmentsView() {
		return attachmentsView;
	}

	@Override
	public View getMediaView() {
		return mediaView;
	}

	@Override
	public View getAttributesView() {
		return attributesView;
	}

	@Override
	public View getTitleView() {
		return titleView;
	}

	public void setTitleContainer(ViewGroup titleContainer) {
		this.titleContainer = titleContainer;
	}

	public void setAttributesContainer(ViewGroup attributesContainer) {
		this.attributesContainer = attributesContainer;
	}

	public void setMediaContainer(ViewGroup mediaContainer) {
		this.mediaContainer = mediaContainer;
	}

	public void setAttachmentsContainer(ViewGroup attachmentsContainer) {
		this.attachmentsContainer = attachmentsContainer;
	}

	@Override
	public void setAttachmentsView(View attachmentsView) {
		this.attachmentsView = attachmentsView;
		// Without a container the view is only remembered. Calling removeAllViews first keeps at
		// most one part view in each container.
		if (attachmentsContainer != null) {
			attachmentsContainer.removeAllViews();
			attachmentsContainer.addView(attachmentsView);
		}
	}

	@Override
	public void setMediaView(View mediaView) {
		this.mediaView = mediaView;
		if (mediaContainer != null) {
			mediaContainer.removeAllViews();
			mediaContainer.addView(mediaView);
		}
	}

	@Override
	public void setAttributesView(View attributesView) {
		this.attributesView = attributesView;
		if (attributesContainer != null) {
			attributesContainer.removeAllViews();
			attributesContainer.addView(attributesView);
		}
	}

	@Override
	public void setTitleView(View titleView) {
		this.titleView = titleView;
		if (titleContainer != null) {
			titleContainer.removeAllViews();
			titleContainer.addView(titleView);
		}
	}

	@Override
	public PopupContainerStyle getStyle() {
		return style;
	}

	public void setStyle(PopupContainerStyle style) {
		// Null falls back to a new PopupStyle, so getStyle never returns null.
		this.style = style == null ? new PopupStyle() : style;
	}

}
