/*
 * Handles taps on a full-screen chart page by replacing the page caption. A confirmed single tap
 * is looked up in the chart at the touch point. On a hit, the caption is built from the hit
 * element. On a miss, it goes back to the media item's own formatted caption, which is found
 * through the page's adapter model by the index given at construction. Either way, the page's
 * scroll view is then hidden when present and the caption is redrawn.
 */
package com.esri.android.map.popup;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.esri.core.map.popup.PopupMediaInfo;

import java.text.DecimalFormat;

class ChartTapListener extends GestureDetector.SimpleOnGestureListener {
    final ArcGISMediaFullScreenPageAdapter.MediaPageView page;
    final org.achartengine.internal.a_2 chart;
    /**
     * Position of this page's item in the adapter model; it is read only on a miss, to fetch that
     * item's caption.
     */
    final int index;

    ChartTapListener(ArcGISMediaFullScreenPageAdapter.MediaPageView page, org.achartengine.internal.a_2 chart, int index) {
        this.page = page;
        this.chart = chart;
        this.index = index;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Queries the chart with the tap's view coordinates; only a result of type c_2 counts as a
        // hit, and any other result, including null, takes the restore branch.
        org.achartengine.internal.d.a_2 currentSeries = this.chart.a(e.getX(), e.getY());
        // if we get a hit
        if (currentSeries instanceof org.achartengine.internal.d.c_2) {
            org.achartengine.internal.d.c_2 current = ((org.achartengine.internal.d.c_2) currentSeries);
            DecimalFormat format = new DecimalFormat("##.00");
            String percent = "";
            // if there are percentages in the current segment
            if (!Double.isNaN(current.d())) {
                // d() is scaled by 100 and printed with two decimals, so 0.256 becomes "
                // (25.60%)"; the pattern forces no integer digit, so 0.004 becomes " (.40%)".
                percent = " (" + format.format(current.d() * 100) + "%)";
            }
            StringBuilder caption = new StringBuilder();
            caption.append(current.b());
            caption.append(' ');
            caption.append(current.c());
            caption.append(percent);
            String annotation = caption.toString();
            page.captionView.setText(annotation);

        } else {
            // nothing is hit. Set back to the captionview
            ArcGISMediaFullScreenPageAdapter thisAdapter = page.adapter;
            MediaThumbnailAdapter model = thisAdapter.model;
            ValueFormatter context = model.attributeHelper;
            // The caption is formatted through the model's ValueFormatter with no layer, undoing
            // any hit text left by an earlier tap.
            PopupMediaInfo media = model.getGraphic(index);
            // reset the caption to itself undoing our changes,
            page.captionView.setText(context.formatValue(media.getCaption(),
                    null));
        }

        // Runs on every confirmed tap, hit or miss; pages without a scroll view skip it.
        if (page.scrollView != null)
            page.scrollView.setVisibility(View.GONE);
        page.captionView.invalidate();
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claims the down event; GestureDetector returns this value from onTouchEvent for
        // ACTION_DOWN, so a touch listener that passes it on keeps receiving the gesture through
        // to the confirmed tap.
        return true;
    }
}
