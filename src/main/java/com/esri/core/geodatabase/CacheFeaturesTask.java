/*
 * Imports the features matched by a query into the table's local cache and reports TRUE on success
 * or FALSE on failure through the callback.
 */
package com.esri.core.geodatabase;

import com.esri.core.map.Callback;
import com.esri.core.tasks.query2.Query;

import java.util.concurrent.Callable;

/**
 * Task to import the features of a query into the geodatabase feature layer
 * cache.
 */
class CacheFeaturesTask implements Callable {

    final GeodatabaseFeatureServiceTable table;
    final Query request;
    final boolean refresh;
    final Callback callback;

    CacheFeaturesTask(final GeodatabaseFeatureServiceTable table,
            final Query request,
            final boolean refresh,
            final Callback callback) {
        this.table = table;
        this.request = request;
        this.refresh = refresh;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        return updateCache();
    }

    public Boolean updateCache() throws Exception{
        Boolean result = Boolean.TRUE;
        try {
            // An interrupted thread is turned into an InterruptedException so it goes through the
            // same failure handling as any other error.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            table.importFeatures(request, refresh, true);
        } catch (Exception e) {
            result = Boolean.FALSE;
            if (null != callback) {
                callback.onError(e);
            }
            throw e;
        } finally {
            if (null != callback) {
                callback.onSuccess(result);
            }
        }
        return result;
    }
}
