package com.esri.core.geodatabase;

import com.esri.core.map.Callback;

import java.util.concurrent.Callable;

/**
 * delete attachments.
 */
class DeleteAttachmentsTask implements Callable {

  final GeodatabaseFeatureTable table;
  final long[] attachmentIds;
  final long featureId;
  final Callback callback;

  DeleteAttachmentsTask( GeodatabaseFeatureTable featureTable, long [] ids, long featureId,
      Callback callback) {
    this.table = featureTable;
    this.attachmentIds = ids;
    this.featureId = featureId;
    this.callback = callback;
  }

  @Override
  public Object call() throws Exception {
    return deleteAttachments();
  }

  /**
   * Deletes one id at a time. The first failure stops the loop and leaves earlier deletions in
   * place. A null id array fails inside the try and is reported as an error. A failure is reported
   * through onError only; without a callback it is rethrown.
   */
  public Void deleteAttachments() throws Exception {

    try {
      for (long id : attachmentIds) {
        // An interruption skips the remaining ids and is reported as a failure.
        if (Thread.currentThread().isInterrupted()) {
          throw new InterruptedException();
        } else {
          this.table.nativeDeleteAttachment(this.table
              .getGeodatabase().getHandle(), this.table.handle, featureId, id);
        }
      }
    } catch (Exception e) {
      if (callback != null) {
        callback.onError(e);
        return null;
      } else {
        throw e;
      }
    }

    if (callback != null) {
      callback.onSuccess(null);
    }
    return null;
  }
}
