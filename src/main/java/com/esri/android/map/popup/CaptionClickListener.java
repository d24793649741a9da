/*
 * Shows a full caption in an overlay pinned to the bottom of a full-screen media page when the
 * clicked caption view is clipped. The first click builds a styled TextView inside the page's
 * scrollView and adds the scrollView to the page. Later clicks reuse that TextView, update its
 * text and resize the overlay. A CloseOverlayListener on the text hides the overlay again.
 */
package com.esri.android.map.popup;

import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

class CaptionClickListener implements View.OnClickListener {
	final PopupStyle style;
	final ArcGISMediaFullScreenPageAdapter.MediaPageView host;
	final ArcGISMediaFullScreenPageAdapter adapter;
	private TextView overlayText;
	
	CaptionClickListener(ArcGISMediaFullScreenPageAdapter.MediaPageView host, ArcGISMediaFullScreenPageAdapter adapter, PopupStyle style) {
		this.host = host;
		this.adapter = adapter;
		this.style = style;
	}
	
	@Override
	public void onClick(View v) {
		// Compute the height of the overlay at the bottom of the screen
		int height;
		String captionText = (String)host.captionView.getText();
    	float size = host.captionView.getPaint().measureText(captionText);
    	// Text narrower than about two view widths counts as fitting: 500px of text in a 300px
    	// view is under the 597px limit, so no overlay is shown.
    	if(size < v.getWidth() * 1.99) {	// text is not clipped, so do nothing 
    		return;
    	}
    	else {
    		// Height grows by 55 for each view width the text spans and is capped at 350 before
    		// dpToPx converts it; for example, 900px of text in a 300px view gives 3 × 55 = 165.
    		height = (int)((size / (float)v.getWidth()) * 55);
    		height = Math.min(350, height);
    		height = DensityUtils.dpToPx(host.adapter.context, height);
    	}
    	
    	// Setup the caption text
    	if(host.scrollView == null || overlayText == null) {
	    	host.scrollView.setBackgroundColor(style.getBackgroundColor());
	    	overlayText = new TextView(host.getContext());
	    	overlayText.setTextSize(style.getFullscreenCaptionSize());
	    	overlayText.setTextColor(style.getFullscreenCaptionColor());
	    	overlayText.setTypeface(style.getFullscreenCaptionTypeface(), style.getFullscreenCaptionStyle());
	    	overlayText.setBackgroundColor(style.getBackgroundColor());
			overlayText.setText(((TextView)v).getText());
			overlayText.setGravity(Gravity.CENTER);
			
			host.scrollView.addView(overlayText, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			
			//
			// Setup the overlay at the bottom of the screen
			RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					height);
			scrollParams.alignWithParent = true;
			scrollParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			host.addView(host.scrollView, scrollParams);
			
			//
			// Now setup the listener to hide the scrollView on click
			overlayText.setOnClickListener(new CloseOverlayListener(this));
    	}
    	else {
			overlayText.setText(((TextView)v).getText());
			host.scrollView.setVisibility(View.VISIBLE);
			// New layout params are set because the height depends on the caption that was just
			// measured.
			RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					height);
			scrollParams.alignWithParent = true;
			scrollParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			host.scrollView.setLayoutParams(scrollParams);
			host.scrollView.invalidate();
			host.requestLayout();
    	}
	}
}
