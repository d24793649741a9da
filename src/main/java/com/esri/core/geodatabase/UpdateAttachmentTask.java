package com.esri.core.geodatabase;

import com.esri.core.map.Callback;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Update an attachment task.
 */
class UpdateAttachmentTask implements Callable {

  final GeodatabaseFeatureTable table;
  final long featureId;
  final long attachmentId;
  final File file;
  final String contentType;
  final String fileName;
  final Callback callback;

  UpdateAttachmentTask(GeodatabaseFeatureTable featureTable, long featureId, long attachmentId,
      File file, String contentType, String fileName, Callback callback) {
    this.table = featureTable;
    this.featureId = featureId;
    this.attachmentId = attachmentId;
    this.file = file;
    this.contentType = contentType;
    this.fileName = fileName;
    this.callback = callback;
  }

  @Override
  public Object call() throws Exception {
    return updateAttachment();
  }

  /**
   * Errors go to the callback, or are rethrown when no callback is given. onSuccess(null) follows
   * in either case, and the method returns null unless it rethrows.
   */
  public Void updateAttachment() throws Exception {

    try {
      // A null file sends a null path. fileName is passed as given, with no fallback to the file's
      // name.
      this.table.nativeUpdateAttachment(this.table
          .getGeodatabase().getHandle(), this.table.handle, featureId, attachmentId, file == null ? null
          : file.getAbsolutePath(), contentType, this.fileName);
    } catch (Exception e) {
      if (callback != null) {
        callback.onError(e);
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
