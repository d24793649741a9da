/*
 * Runs a query on a geopackage table as a Callable. It picks between the table's statistics query
 * and its ids-based query, and passes the callback through to whichever runs.
 */
package com.esri.core.geodatabase;

import com.esri.core.map.Callback;
import com.esri.core.map.FeatureCursor;
import com.esri.core.tasks.query2.Query;

import java.util.concurrent.Callable;

/**
 * computes query result.
 */
class GeopackageFeatureFetchTask implements Callable {
  final GeopackageFeatureTable table;
  final Query query;
  final Callback callback;

  GeopackageFeatureFetchTask(GeopackageFeatureTable gpTable,
                            Query query, Callback callback) {
    this.table = gpTable;
    this.query = query;
    this.callback = callback;
  }

  @Override
  public Object call() throws Exception {
    return fetchFeature();
  }

  public FeatureCursor fetchFeature() {
    // A query with at least one out-statistic goes to executeQuery. A null or empty statistics
    // array takes the ids path.
    if (query.getOutStatistics() != null && query.getOutStatistics().length > 0) {
      return this.table.executeQuery(query, callback);
    } else {
      return this.table.executeIdsQuery(query, callback);
    }
  }
}
