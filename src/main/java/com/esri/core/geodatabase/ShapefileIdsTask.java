package com.esri.core.geodatabase;

import com.esri.core.internal.util.LocalGDBUtil;
import com.esri.core.map.Callback;
import com.esri.core.tasks.query2.Query;

import java.util.concurrent.Callable;

/**
 * Get Feature Table IDs for given query.
 *
 */
class ShapefileIdsTask implements Callable<long[]> {
	/**
	 * Captured once and run on the IO executor through call().
	 */
	final ShapefileFeatureTable table;
    final Query query;
    final Callback<long[]> callback;
    
    ShapefileIdsTask(ShapefileFeatureTable table, Query query, Callback<long[]> callback) {
        this.table = table;
        this.query = query;
        this.callback = callback;
    }
    
    @Override
    public long[] call() throws Exception {
        return queryIds();
    }

    /**
     * The query goes in its JSON form, against table index 0. With a callback, an error reaches
     * onError and null is returned; the ids reach onSuccess. Without a callback, the error is
     * rethrown wrapped.
     */
    public long[] queryIds() {
        long[] oids = null;
        try {
            oids = LocalGDBUtil
            .nativeQueryIdsTableIdx(table.getHandle(), 0, query.toJson());
        } catch (Exception e) {
            if(callback == null) {
                throw new RuntimeException(e);
            }
            callback.onError(e);
            return null;
        }
        if(callback != null) {
            callback.onSuccess(oids);
        }
        
        return oids;
    }
    
}
