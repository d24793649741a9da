/*
 * Swaps a placeholder view on a full-screen media page for the real item view once that item's
 * image has loaded. The page, item, index and layout parameters are captured when the listener is
 * built, so the callback can rebuild the view later.
 */
package com.esri.android.map.popup;

import android.view.View;
import android.widget.RelativeLayout;

class BitmapStateListener implements MediaThumbnailAdapter.MediaItemView.OnLoadStateListener {
	final ArcGISMediaFullScreenPageAdapter.MediaPageView host;
	final ArcGISMediaFullScreenPageAdapter adapter;
	final View view;
	final PopupStyle style;
	final MediaThumbnailAdapter.MediaItemView source;
	final int index;
	final RelativeLayout.LayoutParams layoutParams; 
	
	BitmapStateListener(ArcGISMediaFullScreenPageAdapter.MediaPageView host, ArcGISMediaFullScreenPageAdapter adapter, View view, PopupStyle style, MediaThumbnailAdapter.MediaItemView source, int index, RelativeLayout.LayoutParams layoutParams) {
		this.host = host;
		this.adapter = adapter;
		this.view = view;
		this.style = style;
		this.source = source;
		this.index = index;
		this.layoutParams = layoutParams;
	}
	
	@Override
	public void onStateChanged(MediaThumbnailAdapter.MediaItemView.LoadState loadState) {
		// Only the LOADED state triggers a swap; any other state leaves the placeholder in place.
		if(MediaThumbnailAdapter.MediaItemView.LoadState.LOADED.equals(loadState)) {
			host.removeView(view);
			View img = host.createItemView(style, source, index);
			host.addView(img, layoutParams);
		}
	}
}
