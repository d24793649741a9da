/*
 * Callable that ShapefileFeatureTable.queryAsync runs on the I/O pool: it runs an aggregate query
 * when the query asks for output statistics and a feature query otherwise, handing the callback on
 * to the table.
 */
package com.esri.core.geodatabase;

import com.esri.core.map.Callback;
import com.esri.core.map.FeatureCursor;
import com.esri.core.tasks.query2.Query;

import java.util.concurrent.Callable;

/**
 * Query FeatureTable for features.
 *
 */
class ShapefileQueryTask implements Callable<FeatureCursor> {
	final ShapefileFeatureTable table;
    final Query query;
    final Callback<FeatureCursor> callback;
    
    ShapefileQueryTask(ShapefileFeatureTable table, Query query, Callback<FeatureCursor> callback) {
        this.table = table;
        this.query = query;
        this.callback = callback;
    }
    
    @Override
    public FeatureCursor call() throws Exception {
        return executeQuery();
    }

    /**
     * A null or empty statistics array selects queryFeatures; one or more statistics select
     * queryAggregates.
     */
    public FeatureCursor executeQuery() {
		return (query.getOutStatistics() == null || query.getOutStatistics().length <= 0) 
				? table.queryFeatures(query, callback) : (FeatureCursor)table.queryAggregates(query, callback);
    }
    
}
