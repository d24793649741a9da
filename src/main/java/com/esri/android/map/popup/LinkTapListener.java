/*
 * Opens the link of a full-screen media image on a single tap. The item's link URL is formatted
 * through the model's attribute helper, and any non-empty result is sent as a view intent.
 */
package com.esri.android.map.popup;

import android.content.Intent;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.esri.core.map.popup.ImageMediaValue;

class LinkTapListener extends GestureDetector.SimpleOnGestureListener {
	final GestureImageView owner;
	
	LinkTapListener(GestureImageView owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		ImageMediaValue value = (ImageMediaValue) owner.host.adapter.model.getGraphic(owner.index).getValue();
		String url = owner.host.adapter.model.attributeHelper.formatValue(owner.host.adapter.model.layer.mapLayer, value.getLinkUrl(), null);
	    if(url != null && url.length() > 0) {
	    	Uri uri = Uri.parse(url);
	    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.getContext().getApplicationContext().startActivity(intent);	    
	    }
	    return true;
	}
}
