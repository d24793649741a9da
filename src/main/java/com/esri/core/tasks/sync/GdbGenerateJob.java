/*
 * Runs one replica-generation request on a worker thread and can resume from a status file saved
 * in the job's recovery directory. It either asks the owner to start a new server job or reuses
 * the stored response, then follows that response through ReplicaResultTask. On completion it
 * downloads the geodatabase to the target path and removes the recovery directory. Otherwise it
 * writes the latest status back for a later resume and reports the error to the listener.
 */
package com.esri.core.tasks.sync;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.Callback;
import com.esri.core.map.DownloadableFile;
import com.esri.core.tasks.sync.SyncResponse.SyncStatus;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.Callable;

class GdbGenerateJob implements Callable<String> {

  final GdbSyncTask owner;
  final File file;
  final GenerateReplicaParams request;
  final boolean resumeExisting;
  final String path;
  final Callback listener;
  final SyncResultListener progressListener;

  GdbGenerateJob(GdbSyncTask _owner, File _file, GenerateReplicaParams _request, boolean _resumeExisting, String _path,
      Callback _listener, SyncResultListener _progressListener) {
    owner = _owner;
    file = _file;
    request = _request;
    resumeExisting = _resumeExisting;
    path = _path;
    listener = _listener;
    progressListener = _progressListener;
  }

  @Override
  public String call() throws Exception {
    return execute();
  }

  public String execute() throws Exception {
    File gdbDir;
    if (file == null) {
      // A null directory falls back to the owner's per-request directory, which is named from the
      // params and service URL hash codes.
      gdbDir = owner.getGenerateGdbDir(request);
    } else {
      gdbDir = file;
    }

    File f = new File(gdbDir, "GeodatabaseStatus");
    boolean callGenerate = true;
    SyncResponse syncStatus = null;
    if (f != null && f.exists()) {
      // Only a stored FAILED or COMPLETED_WITH_ERRORS status forces a fresh request; any other
      // saved status, such as a pending job, is resumed as it stands.
      if (resumeExisting) {
        FileInputStream fis = new FileInputStream(f);
        syncStatus = SyncResponse.fromJson(EsriJsonUtils.createStreamParser(fis));
        fis.close();
        if (SyncStatus.FAILED == syncStatus.getStatus()
            || SyncStatus.COMPLETED_WITH_ERRORS == syncStatus.getStatus()) {
          callGenerate = true;
        } else {
          callGenerate = false;
        }
      } else {
        callGenerate = true;
        // Without resume, saved state from an earlier run is discarded before the new request.
        owner.deleteDir(gdbDir);
      }
    }

    SyncResponse syncResponse = null;
    if (callGenerate) {
      syncResponse = owner.generateGdbJob(request, new StatusCallback(this, gdbDir));
    } else {
      syncResponse = syncStatus;
    }

    ReplicaResultTask resultTask = new ReplicaResultTask(syncResponse, owner.credentials);
    resultTask.addCallback(progressListener, listener);
    String gdbPath = null;
    // After an interrupt, such as cancelling the returned Future, polling and download are skipped
    // and null is returned.
    if (!Thread.currentThread().isInterrupted()) {
      DownloadableFile downloadableFile = (DownloadableFile) resultTask.call();
      SyncResponse status = resultTask.getStatus();
      if (status.isCompleted()) {
        gdbPath = owner.downloadGdb(path, progressListener, listener, downloadableFile);
        File downloadedFile = new File(gdbPath);
        if (downloadedFile.exists()) {
          owner.deleteDir(gdbDir);
        }
      } else {
        owner.writeFile(gdbDir, status.toJsonString(), "GeodatabaseStatus");
        if (listener != null) {
          listener.onError(status.getError().toThrowable());
        }
      }
    }
    return gdbPath;

  }

}
