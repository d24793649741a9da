package com.esri.android.map.popup;

import android.content.Context;

/**
 * The MediaPopupView shows the media items of a {@link Popup} in a grid of thumbnails.
 * The view is hidden while the popup is being edited and whenever there are no media items.
 */
public class MediaPopupView extends PopupContentView implements EditableView, Refreshable {
	protected MediaThumbnailAdapter mediaAdapter;
	private boolean editing;

	/**
	 * Constructor used to create a MediaPopupView for the specified
	 * activity context and {@link Popup} object.
	 *
	 * @param context
	 *            specified activity context from which the constructor is called
	 * @param popup
	 *            popup object that the form is attached to
	 */
	public MediaPopupView(Context context, Popup popup) {
		super(context, popup, "Media");
		// The adapter is set before refresh runs, so a popup with no media starts hidden.
		mediaAdapter = new MediaThumbnailAdapter(context, model);
		gridView.setAdapter(mediaAdapter);
		gridView.setOnItemClickListener(new MediaItemClickListener(this));
		refresh();
	}



	/**
	 * Refresh the form by invalidating the grid, if the adapter has at least one item.
	 * Otherwise the view is hidden.
	 */
	@Override
	public void refresh() {
		// A null or empty adapter hides the view instead of redrawing an empty grid.
		if(mediaAdapter == null || mediaAdapter.getCount() < 1)
			setVisibility(GONE);
		else
			gridView.postInvalidate();
	}

	/**
	 * Set the edit mode for the form
	 *
	 * @param isEditing
	 * 			true if the popup is in edit mode
	 */
	@Override
	public void setEditMode(boolean isEditing) {
		editing = isEditing;
		// Without media items the view stays hidden in both edit and view mode.
		if(mediaAdapter != null && mediaAdapter.getCount() > 0) {
			setVisibility(isEditing ? GONE : VISIBLE);
		}
	}

	/**
	 * Returns the {@link MediaThumbnailAdapter} associated with this MediaPopupView
	 *
	 * @return the associated MediaThumbnailAdapter
	 */
	public MediaThumbnailAdapter getMediaAdapter() {
		return mediaAdapter;
	}

	/**
	 * Updates the {@link MediaThumbnailAdapter} associated with this MediaPopupView
	 *
	 * @param mediaAdapter
	 * 			the new MediaThumbnailAdapter
	 */
	public void setMediaAdapter(MediaThumbnailAdapter mediaAdapter) {
		this.mediaAdapter = mediaAdapter;
		gridView.setAdapter(mediaAdapter);
		setVisibility(editing ? GONE : VISIBLE);
		refresh();
	}

	/**
	 * This override sets the adapter's thumbnail size to the grid's column width
	 * @param widthMeasureSpec
	 * 				width spec for the control
	 * @param heightMeasureSpec
	 * 				height spec for the control
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// This runs after the superclass measure on every pass, so the thumbnails follow the
		// current column width.
		if(mediaAdapter != null)
			mediaAdapter.setThumbnailSize(columnWidth);
	}

	/**
	 * This override makes sure that the view is hidden in the event that
	 * there are no media items in the {@link MediaThumbnailAdapter}.
	 * @param visibility
	 * 			The suggested visibility for the view, used only if adapter has media items
	 */
	@Override
	public void setVisibility(int visibility) {
		// Hiding always passes through. VISIBLE is dropped while the adapter is null or empty, so
		// callers cannot show an empty grid.
		if(visibility != VISIBLE || (mediaAdapter != null && mediaAdapter.getCount() >= 1))
			super.setVisibility(visibility);
	}
}
