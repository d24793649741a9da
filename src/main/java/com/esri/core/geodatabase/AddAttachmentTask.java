/*
 * Runs one attachment insert for a feature as a Callable. It passes the table's native add call
 * the database handle, the table handle, the file's absolute path, the content type and a name,
 * and returns the new attachment id.
 */
package com.esri.core.geodatabase;

import com.esri.core.map.Callback;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Add an attachment task.
 */
class AddAttachmentTask implements Callable {

  final GeodatabaseFeatureTable table;
  final long featureId;
  final File file;
  final String contentType;
  final String fileName;
  final Callback callback;

  AddAttachmentTask(GeodatabaseFeatureTable featureTable, long featureId,
      File file, String contentType, String fileName, Callback callback) {
    this.table = featureTable;
    this.featureId = featureId;
    this.file = file;
    this.contentType = contentType;
    this.fileName = fileName;
    this.callback = callback;
  }

  @Override
  public Object call() throws Exception {
    return addAttachment();
  }

  public Long addAttachment() throws Exception {
    // -1 stays as the result when the native call throws. The exception is not rethrown, so a
    // failure goes to onError and then to onSuccess(-1).
    long attachId = -1;
    try {
      // A null fileName falls back to the file's own name, so a File for /tmp/a.png gives "a.png".
      attachId = this.table.nativeAddAttachment(this.table
          .getGeodatabase().getHandle(), this.table.handle, featureId,
          file.getAbsolutePath(), contentType, fileName == null ? file.getName() : fileName);
    } catch (Exception e) {
      if (callback != null) {
        callback.onError(e);
      }
    }

    Long id = Long.valueOf(attachId);
    if (callback != null) {
      callback.onSuccess(id);
    }
    return id;
  }
}
