/*
 * Scrolling page that wraps a container's root layout. It passes edit mode and refresh requests to
 * each of the four part views that implements EditableView or Refreshable. Its background follows
 * the background color of the container's style.
 */
package com.esri.android.map.popup;

import android.content.Context;
import android.widget.ScrollView;

import java.util.EnumSet;
import java.util.Set;

class PopupScrollView extends ScrollView implements PopupStyle.StyleListener {

	PopupContainer container;

	PopupScrollView(Context context, PopupContainer container) {
		super(context);
		this.container = container;
		if (this.container.getStyle() != null) {
			// Requires the container's style to be a PopupStyle, since it is cast before use.
			onStyleChanged((PopupStyle) this.container.getStyle(),
					PopupStyle.StyleKey.POPUP_BACKGROUND);
		}
		// The layout must have no parent yet, and Popup.releaseView detaches it from any earlier
		// scroll view.
		addView(container.getLayout());
	}

	public void setEditMode2(boolean isEditing) {
		if (container.getTitleView() instanceof EditableView) {
			((EditableView) container.getTitleView()).setEditMode(isEditing);
		}
		if (container.getAttributesView() instanceof EditableView) {
			((EditableView) container.getAttributesView())
					.setEditMode(isEditing);
		}
		if (container.getMediaView() instanceof EditableView) {
			((EditableView) container.getMediaView()).setEditMode(isEditing);
		}
		if (container.getAttachmentsView() instanceof EditableView) {
			((EditableView) container.getAttachmentsView())
					.setEditMode(isEditing);
		}
	}

	public void refreshViews() {
		if (container.getTitleView() instanceof Refreshable) {
			((Refreshable) container.getTitleView()).refresh();
		}
		if (container.getAttributesView() instanceof Refreshable) {
			((Refreshable) container.getAttributesView()).refresh();
		}
		if (container.getMediaView() instanceof Refreshable) {
			((Refreshable) container.getMediaView()).refresh();
		}
		if (container.getAttachmentsView() instanceof Refreshable) {
			((Refreshable) container.getAttachmentsView()).refresh();
		}
		// postInvalidate requests a redraw and may be called from any thread.
		postInvalidate();
	}

	@Override
	public Set<PopupStyle.StyleKey> getRegisteredStyle() {
		// Only background color changes concern this view.
		return EnumSet.of(PopupStyle.StyleKey.POPUP_BACKGROUND);
	}

	@Override
	public void onStyleChanged(PopupStyle style, PopupStyle.StyleKey style_key) {
		setBackgroundColor(style.getBackgroundColor());
	}

}
