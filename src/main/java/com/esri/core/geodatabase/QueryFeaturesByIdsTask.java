/*
 * Runs a relationship query on a table as a Callable. It returns the table's map from feature id
 * to a cursor of related features and reports it to an optional callback.
 */
package com.esri.core.geodatabase;

import com.esri.core.map.Callback;
import com.esri.core.map.FeatureCursor;
import com.esri.core.tasks.query2.RelationshipQuery;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Query Related records task.
 */
class QueryFeaturesByIdsTask implements Callable {

  final GeodatabaseFeatureTable table;
  final RelationshipQuery query;
  final Callback callback;

  QueryFeaturesByIdsTask(GeodatabaseFeatureTable featureTable, RelationshipQuery relationshipQuery,
      Callback callback) {
    this.table = featureTable;
    this.query = relationshipQuery;
    this.callback = callback;
  }

  @Override
  public Object call() throws Exception {
    return loadFeaturesByIds();
  }

  public Map<Long, FeatureCursor> loadFeaturesByIds() throws Exception {
    Map<Long, FeatureCursor> cursors = null;
    try {
      cursors = this.table.queryRelated(query);
    } catch (Exception e) {
      // On failure the result becomes an empty map, so the finally block hands onSuccess an empty
      // map rather than null, after onError. The exception is still rethrown.
      cursors = Collections.emptyMap();
      if (callback != null) {
        callback.onError(e);
      }
      throw e;
    } finally {
      // Runs on both paths, so a callback gets onSuccess even when the query failed.
      if (callback != null) {
        callback.onSuccess(cursors);
      }
    }
    return cursors;
  }
}
