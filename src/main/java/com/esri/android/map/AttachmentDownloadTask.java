/*
 * Returns a local copy of one feature attachment for a TileCache. It reuses a cached file if one
 * exists, and otherwise streams the attachment into the cache file from a URL built from the
 * source URL, feature id and attachment id. call delegates to download so the work can run on an
 * executor. Any failure goes to onError and is rethrown, and onFileReady fires only on success.
 */
package com.esri.android.map;

import com.esri.android.map.popup.Popup;
import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.HttpRequestHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

class AttachmentDownloadTask implements Callable<File> {
  final TileCache source;
  final long featureId;
  final int attachmentId;
  final String fileName;
  final TileCache.FileCallback callback;

  AttachmentDownloadTask(TileCache map, long feature, int attachment, String name, TileCache.FileCallback listener) {
    this.source = map;
    this.featureId = feature;
    this.attachmentId = attachment;
    this.fileName = name;
    this.callback = listener;
  }

  @Override
  public File call() throws Exception {
    return download();
  }

  public File download() throws Exception {
    File target = null;
    boolean success = false;
    InputStream input = null;
    try {
      if (source.url == null || "".equals(source.url))
        throw new IllegalArgumentException("Invalid URL.");

      // For example, source url ".../0" with feature 12 and attachment 3 gives
      // ".../0/12/attachments/3".
      StringBuilder url = new StringBuilder(source.url).append('/').append(featureId).append("/attachments/")
          .append(attachmentId);
      target = source.getCacheFile(fileName);
      // A cache hit skips the network entirely; success is set so the finally block still delivers
      // the file to the callback.
      if (target != null && target.exists()) {
        success = true;
      }
      else {
        // No cached copy, so the attachment has to be downloaded.
        if (Thread.currentThread().isInterrupted())
          throw new InterruptedException();
        HashMap<String, String> headers = new HashMap<String, String>();
        input = HttpRequestHelper.requestStream(url.toString(), headers, AuthProvider
            .create(source.url, source.credentials));
        // A null stream or a null cache file is turned into a CacheException, which the catch
        // below reports to the callback.
        if (input != null && target != null) {
          FileOutputStream fout = null;
          try {
            fout = new FileOutputStream(target);
            byte[] b = new byte[1024];
            int read;
            while ((read = input.read(b)) != -1)
              fout.write(b, 0, read);
            // Set only after the stream reaches its end, so an exception while copying leaves
            // success false.
            success = true;
          } finally {
            if (fout != null)
              try {
                fout.close();
              } catch (IOException ex) {
                // ignore this exception as it does not affect the
                // success of the operation
              }
          }
        } else {
          throw source.new CacheException(Popup.getLocalizedString("ags_could_not_write_file_to_sd_card", source.context));
        }
      }
    } catch (Exception ex) {
      if (callback != null)
        callback.onError(ex);
      // Rethrown after notifying the callback so the caller of call also sees the failure.
      throw ex;
    } finally {
      if (input != null)
        try {
          input.close();
        } catch (IOException e) {
        }
      // Deletes a partly written file so a later download does not mistake it for a cached copy at
      // the exists check.
      if (!success && target != null && target.exists()) {
        target.delete();
        target = null;
      }
      // Outside the default directory, each successful access refreshes the file's modification
      // time.
      if (!source.usesDefaultDir && target != null && target.exists()) {
        target.setLastModified(System.currentTimeMillis());
      }

      // Runs only when the file is cached or completely written.
      if (callback != null && success)
        callback.onFileReady(target);
    }
    return target;
  }
}
