/*
 * Refetches an initialized Bing layer's metadata and then clears its cache. A failure skips the
 * clear and is only logged, and uninitialized layers are left alone.
 */
package com.esri.android.map.bing;

import android.util.Log;

class BingLayerReinitTask implements Runnable {

    final BingMapLayer layer;

    BingLayerReinitTask(BingMapLayer layer) {
        this.layer = layer;
    }

    @Override
    public void run() {
        if (layer.isInitialized()) {
            try {
                layer.fetchMetadata();
                layer.clearCache();
            } catch (Exception e) {
                Log.e("ArcGIS", "Re-initialization of the layer failed.", e);
            }
        }
    }
}
