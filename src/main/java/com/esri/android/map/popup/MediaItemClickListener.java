/*
 * Opens a full-screen media viewer in a title-less dialog when a thumbnail in a MediaPopupView's
 * grid is tapped. The viewer shares the popup's thumbnail adapter and starts at the tapped
 * position.
 */
package com.esri.android.map.popup;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

class MediaItemClickListener implements AdapterView.OnItemClickListener {
	final MediaPopupView owner;

	MediaItemClickListener(MediaPopupView owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArcGISMediaFullScreenView fullScreen = new ArcGISMediaFullScreenView(owner.getContext(),
				owner.mediaAdapter, position);
		Dialog dialog = new Dialog(owner.getContext(), android.R.style.Animation_Dialog);
		// The title must be removed before setContentView is called, or Android throws an
		// exception.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(fullScreen, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.show();
	}
}
