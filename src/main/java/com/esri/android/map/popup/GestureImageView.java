/*
 * An image view on a full-screen media page that passes every touch to a GestureDetector driven by
 * LinkTapListener. It keeps the page and the item index, which that listener reads to find the
 * tapped item.
 */
package com.esri.android.map.popup;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

class GestureImageView extends ImageView {
	GestureDetector gestureDetector;
	final ArcGISMediaFullScreenPageAdapter.MediaPageView host;
	final int index;
	
	
	GestureImageView(ArcGISMediaFullScreenPageAdapter.MediaPageView host, Context context, int index) {
		super(context);
		gestureDetector = new GestureDetector(getContext(), new LinkTapListener(this));
		this.host = host;
		this.index = index;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
	
}
