/*
 * Loads the attachment infos of one feature as a Callable. It returns a list that is empty rather
 * than null when the table gives none, and reports it to an optional callback.
 */
package com.esri.core.geodatabase;

import com.esri.core.map.AttachmentInfo;
import com.esri.core.map.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Query attachment infos task.
 */
class QueryRelatedRecordsTask implements Callable {

  final GeodatabaseFeatureTable table;
  final long featureId;
  final Callback callback;

  QueryRelatedRecordsTask(GeodatabaseFeatureTable featureTable, long featureId, Callback callback) {
    this.table = featureTable;
    this.featureId = featureId;
    this.callback = callback;
  }

  @Override
  public Object call() throws Exception {
    return loadRelatedRecords();
  }

  public List<AttachmentInfo> loadRelatedRecords() throws Exception {
    List<AttachmentInfo> infos = new ArrayList<AttachmentInfo>();
    List<AttachmentInfo> result;
    try {
      result = this.table.getAttachmentInfos(featureId);
      // A null result from the table leaves the empty list made above in place.
      if (result != null) {
        infos = result;
      }
      if( callback != null ) {
        callback.onSuccess(infos);
      }
    } catch (Exception e) {
      // With a callback, a failure brings onError and then onSuccess with the list built so far,
      // and that list is returned. Without a callback, the exception is rethrown.
      result = infos;
      if(callback != null ) {
        callback.onError(e);
        callback.onSuccess(result);
      } else {
        throw e;
      }
    }
    return result;
  }
}
