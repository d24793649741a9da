package com.esri.core.geodatabase;

import com.esri.core.internal.util.LocalGDBUtil;
import com.esri.core.map.Callback;
import com.esri.core.tasks.query2.Query;

import java.util.concurrent.Callable;

/**
 * computes query result ids array.
 */
class GeopackageIdsQueryTask implements Callable<long[]> {
  final GeopackageFeatureTable table;
  final Query query;
  final Callback callback;

  GeopackageIdsQueryTask(GeopackageFeatureTable fileFeatureTable,
                          Query query,
                          Callback callback) {
    this.table = fileFeatureTable;
    this.query = query;
    this.callback = callback;
  }

  @Override
  public long[] call() throws Exception {
    return queryIdsByIndex();
  }

  /**
   * With a callback, a failure calls onError and null is returned, and the ids go to onSuccess.
   * Without one, the exception is wrapped in a RuntimeException, since this method declares no
   * checked exceptions.
   */
  public long[] queryIdsByIndex() {
    long[] ids = null;

    try {
      ids = LocalGDBUtil.nativeQueryIdsTableIdx(this.table.getHandle2(), this.table.tableIndex,
          query.toJson());
    } catch (Exception e) {
      if (callback != null) {
        callback.onError(e);
        return null;
      } else {
        throw new RuntimeException(e);
      }
    }
    if (callback != null) {
      callback.onSuccess(ids);
    }

    return ids;
  }
}
