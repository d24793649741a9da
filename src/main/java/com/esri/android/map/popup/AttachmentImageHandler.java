/*
 * Updates one attachment row from download messages. Message 0 disables the info view and shows a
 * spinning placeholder. Message 1 removes the placeholder, marks the row downloaded and, for file
 * kind 1, shows a scaled thumbnail. Message 2 removes the placeholder and shows the error message.
 */
package com.esri.android.map.popup;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;

class AttachmentImageHandler implements Handler.Callback {
	final AttachmentAdapter.AttachmentView holder;

	AttachmentImageHandler(AttachmentAdapter.AttachmentView holder) {
		this.holder = holder;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case 0: {
			holder.infoView.setEnabled(false);

			ProgressBar progress = new ProgressBar(holder.adapter.context);
			holder.placeholder = new ImageView(holder.adapter.context);
			Drawable drawable = progress.getIndeterminateDrawable();
			// The progress bar's indeterminate drawable is reused as the placeholder background.
			// It is started, and given the image view as its callback, so its animation frames
			// trigger redraws.
			if(drawable instanceof Animatable) {
				((Animatable)drawable).start();
				drawable.setCallback(holder.imageView);
			}
			holder.placeholder.setBackgroundDrawable(drawable);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams. WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			holder.addView(holder.placeholder, params);

			break;
		}
		case 1: {
			holder.infoView.setEnabled(true);
			if(holder.placeholder != null) {
				holder.removeView(holder.placeholder);
				holder.placeholder = null;
			}

			// Only file kind 1 gets a thumbnail, which replaces the text label. Other kinds keep
			// their label but are still marked downloaded.
			if(1 == holder.fileKind) {
				Bitmap bm = holder.loadScaledBitmap((File)msg.obj);

				holder.imageView.setImageBitmap(bm);
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.imageView.postInvalidate();
				holder.label.setVisibility(View.GONE);
			}

			holder.infoView.markDownloaded();
			holder.downloaded = true;

			break;
		}
		case 2: {
			holder.infoView.setEnabled(true);
			if(holder.placeholder != null) {
				holder.removeView(holder.placeholder);
				holder.placeholder = null;
			}
			Exception error = (Exception) msg.obj;
			holder.showError(error.getMessage());

			break;
		}
		}

		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}
}
