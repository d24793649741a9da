/*
 * Applies the outcome of a background media load to its MediaItemView on the handler's thread. A
 * ready message swaps the loading spinner for the delivered bitmap, stretched over the whole view.
 * Error and no-URL messages hide the image and add a red line of text. Each of the four message
 * kinds then ends by marking the view LOADED, notifying its state listener and requesting a new
 * layout.
 */
package com.esri.android.map.popup;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esri.android.map.popup.MediaThumbnailAdapter.MediaItemView;

class MediaItemHandler implements Handler.Callback {
	
	/**
	 * The view whose imageView, loadState and listener this callback changes; its own handler is
	 * the one delivering these messages.
	 */
	final MediaItemView view;
	
	MediaItemHandler(MediaItemView view) {
		this.view = view;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MediaItemView.MSG_IMAGE_READY:
			Bundle data = (Bundle) msg.obj;
			// Reads the bitmap stored under "bitmap" by ImageLoaderTask; when the task produced no
			// image this is null and the image view is cleared.
			Bitmap bitmap = (Bitmap) data.getParcelable("bitmap");
			view.imageView.setImageBitmap(bitmap);
			view.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.imageView.setFocusable(false);
			view.imageView.setFocusableInTouchMode(false);
			view.imageView.setOnTouchListener(null);
			view.imageView.setBackgroundColor(Color.argb(255, 250, 250, 250));
			// Replaces the spinner's centered wrap-content params with fill-parent ones so
			// CENTER_CROP fills the thumbnail; -1 is RelativeLayout.TRUE.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			view.imageView.setLayoutParams(params);
			view.loadState = MediaItemView.LoadState.LOADED;
			if (view.stateListener != null)
				view.stateListener.onStateChanged(view.loadState);
			view.requestLayout();
			view.postInvalidate();
			break;
		case MediaItemView.MSG_NO_URL:
		case MediaItemView.MSG_ERROR:
			view.imageView.setVisibility(View.GONE);
			// msg.obj is the String put there by sendMessage; a null message skips the text view
			// but the item is still marked loaded below.
			view.errorMessage = (String) msg.obj;
			
			if (view.errorMessage != null){
				TextView error = new TextView(view.getContext());
				error.setText(view.errorMessage);
				error.setGravity(Gravity.CENTER);
				error.setTextColor(Color.RED);
				error.setTypeface(Typeface.DEFAULT_BOLD);
				RelativeLayout.LayoutParams errorParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				errorParams.setMargins(10, 10, 10, 10);
				errorParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				// Each error message adds a fresh TextView to the view; none is removed here.
				view.addView(error, errorParams);
			}
		// There is no break above, so error and no-URL messages fall through to these completion
		// steps, while MSG_TEXT on its own only completes the load without showing anything.
		case MediaItemView.MSG_TEXT:
			view.loadState = MediaItemView.LoadState.LOADED;
			if (view.stateListener != null)
				view.stateListener.onStateChanged(view.loadState);
			view.requestLayout();
			view.postInvalidate();
			break;
		}
		// Returning true tells the Handler the message is handled, including codes that match no
		// case.
		return true;
	}

}
