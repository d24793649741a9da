/*
 * Hides the caption overlay of the owning CaptionClickListener's page when the overlay text is
 * clicked.
 */
package com.esri.android.map.popup;

import android.view.View;

class CloseOverlayListener implements View.OnClickListener {
	final CaptionClickListener owner;
	
	CloseOverlayListener(CaptionClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.host.scrollView.setVisibility(View.GONE);
	}
}
