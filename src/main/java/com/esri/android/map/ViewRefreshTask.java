/*
 * Runs the work flagged on the owner's view: updates open popups, replays the callout and sends a
 * stored zoom notice.
 */
package com.esri.android.map;

class ViewRefreshTask implements Runnable {

    final ViewRefreshListener owner;

    ViewRefreshTask(ViewRefreshListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        if (PopupWindowCallout.count() > 0)
            PopupWindowCallout.updateAll(owner.view);
        if (owner.view.needsRefresh) {
            owner.view.callout.replay();
            owner.view.needsRefresh = false;
        }
        if (owner.view.zoomPending) {
            // Cleared before notifyZoom runs, so the zoom is not sent again even if notifyZoom
            // throws.
            owner.view.zoomPending = false;
            owner.view.notifyZoom(owner.view.zoomPivotX, owner.view.zoomPivotY, owner.view.zoomScale);
        }
    }
}
