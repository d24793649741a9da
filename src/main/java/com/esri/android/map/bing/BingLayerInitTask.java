/*
 * Runnable that runs the Bing layer's initCallback, so that BingMapLayer can initialize it on its
 * executor.
 */
package com.esri.android.map.bing;

class BingLayerInitTask implements Runnable {

    final BingMapLayer layer;

    BingLayerInitTask(BingMapLayer layer) {
        this.layer = layer;
    }

    @Override
    public void run() {
        layer.initCallback();
    }
}
