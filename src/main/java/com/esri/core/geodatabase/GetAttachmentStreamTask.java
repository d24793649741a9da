/*
 * Fetches one attachment of a feature as an in-memory stream, as a Callable, and returns it while
 * reporting it to an optional callback.
 */
package com.esri.core.geodatabase;

import com.esri.core.map.Callback;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * Method to retrieve attachment.
 */
class GetAttachmentStreamTask implements Callable {

  final GeodatabaseFeatureTable table;
  final long featureId;
  final long attachmentId;
  final Callback callback;

  GetAttachmentStreamTask(GeodatabaseFeatureTable featureTable, long featureId, long attachmentId,
      Callback callback) {
    this.table = featureTable;
    this.featureId = featureId;
    this.attachmentId = attachmentId;
    this.callback = callback;
  }

  @Override
  public Object call() throws Exception {
    return openAttachment();
  }

  public InputStream openAttachment() throws Exception {
    ByteArrayInputStream stream = null;
    try {
      stream = this.table.retrieveAttachment(featureId, attachmentId);
      // onSuccess runs inside the try, so an exception thrown by the callback itself is caught and
      // also reported through onError.
      if( callback != null ) {
        callback.onSuccess(stream);
      }
    } catch (Exception e) {
      // With a callback, a failure returns null after onError. Without one, the exception is
      // rethrown.
      if (callback != null) {
        callback.onError(e);
        stream = null;
      } else {
        throw e;
      }
    }
    return stream;
  }
}
