package com.esri.core.geodatabase;

import com.esri.core.internal.util.LocalGDBUtil;
import com.esri.core.map.Callback;
import com.esri.core.tasks.query2.Query;

import java.util.concurrent.Callable;

/**
 * computes query result ids array.
 */
class GeodatabaseIdsQueryTask implements Callable<long[]> {
  final GeodatabaseFeatureTable table;
  final Query query;
  final Callback callback;

  GeodatabaseIdsQueryTask(GeodatabaseFeatureTable fileFeatureTable,
                          Query query,
                          Callback callback) {
    this.table = fileFeatureTable;
    this.query = query;
    this.callback = callback;
  }

  @Override
  public long[] call() throws Exception {
    return queryIds();
  }

  /**
   * Nothing is imported before the ids are queried. The callback gets onSuccess with the ids, or
   * onError, and exceptions are rethrown.
   */
  public long[] queryIds() throws Exception {
    long[] ids = null;
    try {
      // Checked only once, before the native call.
      if (Thread.currentThread().isInterrupted()) {
        throw new InterruptedException();
      }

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
