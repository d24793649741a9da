/*
 * Copies a media item's image into an ImageView whenever the item reports a load-state change. The
 * state is not checked, so every notification resets the bitmap from the source item.
 */
package com.esri.android.map.popup;

import android.widget.ImageView;

class ImageLoadListener implements MediaThumbnailAdapter.MediaItemView.OnLoadStateListener {
	final ImageView imageView;
	final MediaThumbnailAdapter.MediaItemView source;
	final ArcGISMediaFullScreenPageAdapter.MediaPageView host;
	
	ImageLoadListener(ArcGISMediaFullScreenPageAdapter.MediaPageView host, ImageView imageView, MediaThumbnailAdapter.MediaItemView source) {
		this.host = host;
		this.imageView = imageView;
		this.source = source;
	}
	
	@Override
	public void onStateChanged(MediaThumbnailAdapter.MediaItemView.LoadState loadState) {
		imageView.setImageBitmap(source.getImage());
	}
}
