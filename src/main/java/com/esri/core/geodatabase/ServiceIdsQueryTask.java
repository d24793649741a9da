package com.esri.core.geodatabase;

import com.esri.core.internal.util.LocalGDBUtil;
import com.esri.core.map.Callback;
import com.esri.core.tasks.query2.Query;

import java.util.concurrent.Callable;

/**
 * computes query result ids array.
 */
class ServiceIdsQueryTask implements Callable<long[]> {
  final GeodatabaseFeatureServiceTable table;
  final Query query;
  final boolean forceReload;
  final boolean skipCache;
  final Callback callback;

  ServiceIdsQueryTask(GeodatabaseFeatureServiceTable serviceTable,
                          Query query,
                          boolean forceReloading,
                          boolean skipCache,
                          Callback callback) {
    this.table = serviceTable;
    this.query = query;
    this.forceReload = forceReloading;
    this.skipCache = skipCache;
    this.callback = callback;
  }

  @Override
  public long[] call() throws Exception {
    return queryIds();
  }

  /**
   * Returns the ids matching the query in the order set by its order-by clause. A callback gets
   * onSuccess with the ids, or onError with the exception, which is still rethrown.
   */
  public long[] queryIds() throws Exception {
    long[] ids = null;
    try {
      if (Thread.currentThread().isInterrupted()) {
        throw new InterruptedException();
      }

      // Must run before the id query so that the query sees the imported features.
      this.table.importFeatures(query, forceReload, skipCache);
      ids = LocalGDBUtil.nativeQueryIds(this.table.getHandleValue(), this.table.handle,
          query.toJson());
    } catch (Exception e) {
      if (callback != null) {
        callback.onError(e);
      }
      throw e;
    }
    if (callback != null) {
      callback.onSuccess(ids);
    }
    return ids;
  }
}
