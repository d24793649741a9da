package com.esri.android.map;

import android.view.Gravity;

/**
 * Posted by PopupWindowCallout.scheduleUpdate. It recomputes the screen position after the map changes, then
 * hides, re-shows or moves the popup.
 */
class CalloutUpdater implements Runnable {

    final PopupWindowCallout callout;
    final MapView mapView;

    CalloutUpdater(PopupWindowCallout callout, MapView mapView) {
        this.callout = callout;
        this.mapView = mapView;
    }

    @Override
    public void run() {
        // Convert to screen point
        callout.screenPoint = mapView.toScreenPoint(callout.location);

        // Get the MapView's position on screen
        mapView.getLocationOnScreen(callout.screenLocation);

        // See if current anchor still valid, and adjust if necessary
        PopupWindowCallout.CalloutAnchor anchor = callout.shape.getAnchor();

        // The window position below uses the new anchor's offset.
        PopupWindowCallout.CalloutAnchor nextAnchor = anchor;
        int[] contentBounds = callout.measure();

        // Adjust anchor for floating callouts
        if (callout.shape.isFloating()) {
            nextAnchor = anchor.nextAnchor(
                mapView.viewWidth,
                mapView.viewHeight,
                (int) callout.screenPoint.getX(),
                (int) callout.screenPoint.getY(),
                contentBounds[0],
                contentBounds[1]
            );
        }

        // Get our arrow anchor offset
        int[] arrowBounds = nextAnchor.getArrowOffset(contentBounds[0], contentBounds[1]);

        // Calculate the window position
        int windowX = (int) callout.screenPoint.getX() + arrowBounds[0] + callout.offsetX + callout.screenLocation[0];
        int windowY = (int) callout.screenPoint.getY() + arrowBounds[1] - callout.offsetY + callout.screenLocation[1];

        if (callout.isOutOfBounds(mapView, (int) callout.screenPoint.getX(), (int) callout.screenPoint.getY())) {
            // Hide it
            callout.popup.dismiss();
            callout.hidden = true;
        } else if (callout.hidden) {
            callout.hidden = false;
            // A callout first shown while out of bounds has never been laid out.
            if (callout.container == null) {
                callout.layoutContent();
            }

            callout.popup.showAtLocation(mapView, Gravity.NO_GRAVITY, windowX, windowY);
        } else {
            // Apply the new anchor if it changed
            if (anchor != nextAnchor) {
                // Applied before layoutContent so the margins match the new anchor's padding.
                callout.shape.setAnchorIfFloating(nextAnchor);
            }
            int[] dim = callout.layoutContent();
            callout.popup.update(windowX, windowY, dim[0], dim[1]);
        }
    }
}
