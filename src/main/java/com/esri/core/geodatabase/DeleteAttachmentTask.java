package com.esri.core.geodatabase;

import com.esri.core.map.Callback;

import java.util.concurrent.Callable;

/**
 * Delete an attachment task.
 */
class DeleteAttachmentTask implements Callable {

  final GeodatabaseFeatureTable table;
  final long featureId;
  final long attachmentId;
  final Callback callback;

  DeleteAttachmentTask(GeodatabaseFeatureTable featureTable, long featureId, long attachmentId,
      Callback callback) {
    this.table = featureTable;
    this.featureId = featureId;
    this.attachmentId = attachmentId;
    this.callback = callback;
  }

  @Override
  public Object call() throws Exception {
    return deleteAttachment();
  }

  /**
   * A failed delete is reported through onError only, and onSuccess(null) follows a delete that
   * succeeded. Without a callback the error is rethrown; otherwise the method returns null.
   */
  public Void deleteAttachment() throws Exception {

    try {
      this.table.nativeDeleteAttachment(this.table
          .getGeodatabase().getHandle(), this.table.handle, featureId, attachmentId);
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
