/*
 * Drives offline geodatabase work against one feature service: generating a replica and
 * downloading it, uploading local edits, synchronizing, and applying the server's delta. The async
 * methods submit job objects (GdbGenerateJob, OfflineSyncTask, GeodatabaseSyncTask, RequestTask)
 * to the shared I/O executor, and those jobs call back into the package-private helpers here.
 * Every request shares the service URL and credentials. workDir, fixed by the first generate or
 * sync call, roots the per-request recovery directories that hold saved status, parameters and
 * paths so an interrupted job can resume. Many helpers check the thread's interrupt flag between
 * steps and report failures through the Callback instead of throwing.
 */
package com.esri.core.tasks.sync;

import com.esri.core.geodatabase.FeatureEditBuffer;
import com.esri.core.geodatabase.FeatureEditResult;
import com.esri.core.geodatabase.Geodatabase;
import com.esri.core.internal.tasks.RetryingExecutor;
import com.esri.core.internal.tasks.ThreadPools;
import com.esri.core.internal.tasks.attachments.ServiceInfoTask;
import com.esri.core.internal.tasks.attachments.UploadFileTask;
import com.esri.core.internal.tasks.attachments.UploadParams;
import com.esri.core.internal.tasks.attachments.UploadResponse;
import com.esri.core.internal.tasks.service.CreateReplicaTask;
import com.esri.core.internal.tasks.service.SynchronizeReplicaTask;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.layerinfo.FeatureServerInfo;
import com.esri.core.map.Callback;
import com.esri.core.map.DownloadableFile;
import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.sync.SyncResponse.ResponseType;
import com.esri.core.tasks.sync.SyncResponse.SyncStatus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class GdbSyncTask {

  // tag::IO_SYNC_ITEMS[]
  public static final String SYNC_GDB_REQUEST = "SyncGdbRequest";
  /**
   * Both request names also serve as subdirectory names under workDir, keeping generate and sync
   * recovery state apart.
   */
  public static final String GENERATE_GDB_REQUEST = "GenerateGdbRequest";
  // end::IO_SYNC_ITEMS[]

  private static final String UPLOAD_FAILED = "Upload Failed";

  /**
   * File names written inside a recovery directory; the status name matches the literal
   * GdbGenerateJob reads back when resuming.
   */
  private static final String GEODATABASE_PATH = "GeodatbasePath";
  private static final String REQUEST_PARAMETERS = "RequestParameters";
  private static final String GEODATABASE_STATUS = "GeodatabaseStatus";
  private static final String SYNC_PROCESS_RECOVERY_INFO = "SyncProcessRecoveryInfo";

  /**
   * Package-visible so the job classes can reach them; GdbGenerateJob reads the credentials
   * directly.
   */
  String serviceUrl;
  UserCredentials credentials;
  /**
   * Assigned only while still null, from the parent folder of the first target path or
   * geodatabase, so later requests keep their recovery directories there.
   */
  private String workDir;

  // tag::IO_GDBSYNCTASK_CONSTRUCTOR[]
  public GdbSyncTask(String serviceUrl, UserCredentials usercred) {
    this.serviceUrl = serviceUrl;
    this.credentials = usercred;
  }
  // end::IO_GDBSYNCTASK_CONSTRUCTOR[]

  /**
   * @category Synchronizing with an Online Geodatabase
   */
  // tag::IO_SYNC_ITEMS[]
  public Future<String> generateGdb(GenerateReplicaParams params, String path,
      boolean rewriteExistingDb, SyncResultListener syncresultlistener,
      Callback<String> syncCallback) {
    // Only the first call fixes workDir; a later call with a path in another folder still uses the
    // first parent folder.
    if (workDir == null) {
      workDir = new File(path).getParent();
    }

    return submitGenerateGdb(params, path, rewriteExistingDb, syncresultlistener, syncCallback,
        getGenerateGdbDir(params));
  }

  private Future<String> submitGenerateGdb(GenerateReplicaParams params, String path,
      boolean rewriteExistingDb, SyncResultListener syncresultlistener,
      Callback<String> syncCallback, File gdbDir) {
    // The rewriteExistingDb argument becomes the job's resume flag: true reuses a saved status,
    // false deletes the saved state before generating.
    Callable<String> job =
        new GdbGenerateJob(this, gdbDir, params, rewriteExistingDb, path, syncCallback, syncresultlistener);
    return ThreadPools.ioExecutor.submit(job);
  }

  // end::IO_SYNC_ITEMS[]

  /**
   * @category Synchronizing with an Online Geodatabase
   */
  // tag::IO_SYNC_ITEMS2[]
  public Future<Map<Integer, FeatureEditBuffer>> syncGdb(SyncGeodatabaseParameters syncGdbParams,
      Geodatabase gdb, SyncResultListener syncresultlistener,
      Callback<Map<Integer, FeatureEditBuffer>> syncCallback) {
    if (workDir == null) {
      workDir = new File(gdb.getPath()).getParent();
    }

    return submitSyncGdb(syncGdbParams, gdb, syncresultlistener, syncCallback, getSyncGdbDir(syncGdbParams));
  }

  private Future<Map<Integer, FeatureEditBuffer>> submitSyncGdb(SyncGeodatabaseParameters syncGdbParams,
      Geodatabase gdb, SyncResultListener syncresultlistener,
      Callback<Map<Integer, FeatureEditBuffer>> syncCallback, File gdbDir) {
    // The sync recovery directory is keyed by the parameters' hash code, so the same parameters
    // resume the same saved state.
    Callable<Map<Integer, FeatureEditBuffer>> job =
        new OfflineSyncTask(this, gdbDir, syncGdbParams, gdb, syncCallback, syncresultlistener);
    return ThreadPools.ioExecutor.submit(job);
  }

  // end::IO_SYNC_ITEMS2[]

  /**
   * @category Synchronizing with an Online Geodatabase
   */
  // tag::IO_SYNC_ITEMS3[]
  public FeatureServerInfo fetchServiceInfo() throws Exception {
    ServiceInfoTask task = new ServiceInfoTask(serviceUrl, credentials);
    // Blocks the calling thread until the service description has been fetched.
    return task.fetchServiceInfo();
  }

  public Future<FeatureServerInfo> fetchServiceInfoAsync(Callback<FeatureServerInfo> callback) {
    ServiceInfoTask task = new ServiceInfoTask(serviceUrl, credentials, new ResponseListener(this, callback));
    return ThreadPools.ioExecutor.submit(task);
  }

  public Future<SyncResponse> syncGeodatabaseAsync(Geodatabase geodatabase, SyncResultListener syncResultListener,
      Callback<SyncResponse> callback) throws IOException, Exception {
    GeodatabaseSyncTask task = new GeodatabaseSyncTask(this, geodatabase, syncResultListener, callback);
    return ThreadPools.ioExecutor.submit(task);
  }

  public Future<ServiceResponse> fetchGdbAsync(Geodatabase gdb, Callback<ServiceResponse> eb) throws Exception {
    // The replica id kept in the geodatabase's sync parameters selects which server replica to
    // fetch.
    String replicaId = gdb.getSyncParameters().getReplicaId();
    return fetchGdbByIdAsync(replicaId, eb);
  }

  public Future<ServiceResponse> fetchGdbByIdAsync(String replicaId, Callback<ServiceResponse> cb) {
    RequestTask task = new RequestTask(this, replicaId, cb);
    return ThreadPools.ioExecutor.submit(task);
  }

  // end::IO_SYNC_ITEMS3[]

  // tag::IO_SYNC_ITEM4[]
  // CHECKSTYLE:OFF
  SyncResponse generateGdbJob(GenerateReplicaParams requestParams, Callback<SyncResponse> syncCallback) {
    // Called from GdbGenerateJob on its worker thread and blocks until CreateReplicaTask returns;
    // the returned string is wrapped, together with the service URL, into a SyncResponse that the
    // job then follows.
    CreateReplicaTask task = new CreateReplicaTask(requestParams, serviceUrl, credentials,
        new StringResponseListener(this, syncCallback));
    return new SyncResponse(serviceUrl, task.call());
  }

  // end::IO_SYNC_ITEM4[]

  String uploadLocalDelta(Geodatabase gdb, final SyncGeodatabaseParameters requestParams,
      Callback<String> syncCallback, UploadStatusFile uploadStatusFile) {
    // Writes a delta file of local edits and uploads it, returning the server item id,
    // UPLOAD_FAILED, or null when nothing was uploaded or the thread was interrupted. With an
    // UploadStatusFile each finished step (delta created, delta uploaded) is recorded, so a
    // resumed run skips that step and reuses the stored delta path or upload id.
    String uploadId = null;
    File destinationPath = new File(gdb.getPath()).getParentFile();
    // The timestamp keeps delta names apart within the geodatabase's folder, giving names of the
    // form client_delta_<millis>.geodatabase.
    File deltaFile = new File(destinationPath, "client_delta_" + System.currentTimeMillis() + ".geodatabase");
    if (!Thread.currentThread().isInterrupted()) {
      if (uploadStatusFile == null || !uploadStatusFile.isCreatedClientDelta()) {
        // With no local edits no delta is written; its path is still recorded, and the exists
        // check below then skips the upload, leaving null as the result.
        if (gdb.hasChanges()) {
          try {
            gdb.setSyncParameters(requestParams);
            gdb.createDeltaDatabase(deltaFile.getAbsolutePath());
          } catch (RuntimeException e) {
            if (syncCallback != null) {
              syncCallback.onError(e);
            }
          } catch (IOException e) {
            if (syncCallback != null) {
              syncCallback.onError(e);
            }
          }
        }
        if (uploadStatusFile != null) {
          uploadStatusFile.setClientDeltaPath(deltaFile.getAbsolutePath());
        }
      } else {
        if (uploadStatusFile != null) {
          deltaFile = new File(uploadStatusFile.getClientDeltaPath());
        }
      }

      if (!Thread.currentThread().isInterrupted()) {
        UploadFileTask task = null;
        if (uploadStatusFile == null || !uploadStatusFile.isUploadedClientDelta()) {
          if (deltaFile.exists()) {
            UploadParams params = new UploadParams(deltaFile, "application/octet-stream");
            task = new UploadFileTask(params, serviceUrl, credentials, new ResultListener(this, syncCallback));
          }
        }

        if (!Thread.currentThread().isInterrupted()) {
          if (uploadStatusFile == null || !uploadStatusFile.isUploadedClientDelta()) {
            if (task != null) {
              UploadResponse uploadResults = task.call();
              if (uploadResults != null) {
                // An upload counts only when the server reports it both successful and committed;
                // anything else, including a null response, becomes UPLOAD_FAILED.
                if (uploadResults.getSuccess() && uploadResults.getCommitted()) {
                  uploadId = uploadResults.getItemId();
                } else {
                  uploadId = UPLOAD_FAILED;
                }
              } else {
                uploadId = UPLOAD_FAILED;
              }
            }
            // A null id, meaning no delta file existed to upload, is not recorded.
            if (uploadStatusFile != null && uploadId != null) {
              uploadStatusFile.setUploadId(uploadId);
            }
          } else {
            if (uploadStatusFile != null) {
              // A resumed run reuses the id from the earlier upload without uploading again.
              uploadId = uploadStatusFile.getUploadId();
            }
          }
        }
      }
    }
    return uploadId;
  }

  String downloadGdb(String path, SyncResultListener syncResultListener,
      Callback<String> syncCallback, DownloadableFile downloadableFile) {
    // Downloads into the target's folder, then moves the file onto the target path after deleting
    // any file already there. When the delete or the rename fails, the error is reported and the
    // downloaded file's own path becomes the result; onSuccess still follows with that path.
    // Exceptions go to the callback, and the path as last set is returned.
    String gdbPath = path;
    if (!Thread.currentThread().isInterrupted()) {
      try {
        File gdbLocalFile = new File(path);
        if (syncResultListener != null) {
          downloadableFile.setProgressListener(new ProgressListener(this, syncResultListener));
        }
        downloadableFile.download(gdbLocalFile.getParentFile());

        if (gdbLocalFile.exists()) {
          boolean deleted = gdbLocalFile.delete();
          if (!deleted) {
            gdbPath = downloadableFile.getLocalPath();
            syncCallback
                .onError(new RuntimeException("File " + gdbLocalFile.getPath() + " already exists and could not be deleted."));
          }
        }

        if (!new File(downloadableFile.getLocalPath()).renameTo(gdbLocalFile) && syncCallback != null) {
          gdbPath = downloadableFile.getLocalPath();
          syncCallback.onError(new RuntimeException("Failed to rename downloaded geodatabase file ("
              + downloadableFile.getLocalPath() + ") to " + gdbLocalFile.getPath() + "."));
        }

        if (syncCallback != null) {
          syncCallback.onSuccess(gdbPath);
        }
      } catch (IOException e) {
        if (syncCallback != null) {
          syncCallback.onError(e);
        }
      } catch (EsriSecurityException e) {
        if (syncCallback != null) {
          syncCallback.onError(e);
        }
      } catch (Exception e) {
        if (syncCallback != null) {
          syncCallback.onError(e);
        }
      }
    }
    return gdbPath;
  }

  // tag::IO_SYNC_ITEM5[]
  // CHECKSTYLE:OFF
  Map<Integer, FeatureEditBuffer> applySyncResult(SyncGeodatabaseParameters requestParams, SyncResponse gdbResponse,
      SyncResultListener syncResultListener, Callback<Map<Integer, FeatureEditBuffer>> syncCallback, Geodatabase gdb,
      UploadStatusFile uploadStatusFile) throws Exception {
    // end::IO_SYNC_ITEM5[]
    SyncResponse response = gdbResponse;
    // Waits for the server sync job to finish, acknowledges the upload, then downloads and applies
    // the server delta, returning the applied edits keyed by layer id. Null comes back on failure,
    // on interruption, and when the server reports NO_EDITS; in that last case only the stored
    // server generation numbers are updated.
    Map<Integer, FeatureEditBuffer> editsApplied = null;
    // A response not yet in a terminal state is followed at its update URL through
    // RetryingExecutor, with GdbJobAdapter deciding when the status ends the job.
    if (!SyncStatus.COMPLETED.equals(response.getStatus())
        && !SyncStatus.COMPLETED_WITH_ERRORS.equals(response.getStatus())
        && !SyncStatus.FAILED.equals(response.getStatus())) {
      RetryingExecutor<SyncResponse, SyncStatus> executor = new RetryingExecutor<SyncResponse, SyncStatus>();
      if (syncResultListener != null) {
        executor.setCallbacks(syncResultListener, syncCallback);
      }
      response =
          executor.executeWithRetry(1000L, response.getUpdateUrl(), credentials, SyncStatus.PENDING, new GdbJobAdapter());
      // If following the job ends without completion, the error is reported and null is returned.
      if (!response.isCompleted()) {
        if (syncCallback != null) {
          syncCallback.onError(response.getError().toThrowable());
        }
        return editsApplied;
      }
    }
    // A response that was already FAILED on entry skips the polling above and is rejected here.
    if (SyncStatus.FAILED.equals(response.getStatus())) {
      if (syncCallback != null) {
        syncCallback.onError(response.getError().toThrowable());
      }
      return editsApplied;
    }
    SyncGeodatabaseParameters syncparams = gdb.getSyncParameters();
    // Acknowledgement happens only on COMPLETED or COMPLETED_WITH_ERRORS and only when some
    // direction uploads; on a resumed run an acknowledgement already recorded in the status file
    // skips it.
    if (null == uploadStatusFile || !uploadStatusFile.isAcknowledgedUpload()) {
      if (SyncStatus.COMPLETED.equals(response.getStatus())
          || SyncStatus.COMPLETED_WITH_ERRORS.equals(response.getStatus())) {
        if (needsUpload(requestParams) && !Thread.currentThread().isInterrupted()) {
          try {
            if (gdb.hasChanges()) {
              gdb.acknowledgeUpload(syncparams);
              // Re-read so the NO_EDITS branch below works on the parameters as they stand after
              // the acknowledgement.
              syncparams = gdb.getSyncParameters();
            }
            if (uploadStatusFile != null) {
              uploadStatusFile.acknowledgeUpload();
            }
          } catch (RuntimeException e) {
            if (syncCallback != null) {
              syncCallback.onError(e);
            }
          }
        }
      }
    }

    if (!Thread.currentThread().isInterrupted()) {
      if (response.getResponseType() != ResponseType.NO_EDITS) {
        try {
          DownloadableFile downloadableFile = new DownloadableFile(response.getResultUrl());
          File dstFile = new File(gdb.getPath()).getParentFile();
          JsonParser pr = null;
          try {
            File deltaDir = File.createTempFile("server_delta", "geodatabase", dstFile);
            deltaDir.delete();
            deltaDir.mkdir();
            if (syncResultListener != null) {
              downloadableFile.setProgressListener(new DownloadProgressListener(this, syncResultListener));
            }
            File file = downloadableFile.download(dstFile);

            // The geodatabase applies the downloaded delta and returns the applied edits as a JSON
            // array, which parseEditMap groups by layer id.
            String editsJson = gdb.syncServerDeltaDatabase(file.getAbsolutePath());

            pr = EsriJsonUtils.createStringParser(editsJson);

            editsApplied = parseEditMap(pr);
            // The downloaded delta is removed once it has been applied.
            if (file.exists()) {
              file.delete();
            }

            if (syncCallback != null) {
              syncCallback.onSuccess(editsApplied);
            }
          } catch (IOException e) {
            if (syncCallback != null) {
              e.printStackTrace();
              syncCallback.onError(e);
            }
          } catch (Exception e) {
            if (syncCallback != null) {
              e.printStackTrace();
              syncCallback.onError(e);
            }
          } finally {
            if (pr != null) {
              pr.close();
            }
          }

        } catch (MalformedURLException e) {
          e.printStackTrace();
          if (syncCallback != null) {
            syncCallback.onError(e);
          }
        }
      } else {
        try {
          // Without edits only generation numbers advance: one replica-wide value for the
          // GEODATABASE model, otherwise each sync layer whose object id appears in the server's
          // map takes its own value.
          if (SyncModel.GEODATABASE.equals(syncparams.getSyncModel())) {
            syncparams.setReplicaServerGen(response.getReplicaServerGen());
          } else {
            Map<Integer, Long> serverGenMap = response.getLayerServerGens();
            for (SyncItem syncLayer : syncparams.getSyncLayers()) {
              Integer objectId = new Integer(syncLayer.getObjectId());
              if (serverGenMap.containsKey(objectId)) {
                syncLayer.setServerGen(serverGenMap.get(objectId));
              }
            }
          }

          // Written back so the next sync starts from the new server generation.
          gdb.setSyncParameters(syncparams);
        } catch (IOException e) {
          if (syncCallback != null) {
            syncCallback.onError(e);
          }
        } catch (Exception e) {
          if (syncCallback != null) {
            syncCallback.onError(e);
          }
        }
        // onSuccess(null) follows even when saving the parameters failed and an error was already
        // reported.
        if (syncCallback != null) {
          syncCallback.onSuccess(null);
        }
      }
    }
    return editsApplied;
  }

  private Map<Integer, FeatureEditBuffer> parseEditMap(JsonParser pr)
      throws JsonParseException, IOException, Exception {
    // Walks a JSON array of edit results, grouping them into one FeatureEditBuffer per layer id.
    // Results carrying an attachment global id are recorded as deletes and all others as inserts;
    // tokens other than object starts are skipped. For example, results for layers 0, 0 and 3 give
    // two buffers: layer 0 with two entries and layer 3 with one.
    Map<Integer, FeatureEditBuffer> editsApplied = new HashMap<>();
    JsonToken jsonTok = pr.nextToken();
    while (jsonTok != JsonToken.END_ARRAY) {

      jsonTok = pr.getCurrentToken();
      if (jsonTok == JsonToken.START_OBJECT) {
        FeatureEditResult fer = FeatureEditResult.parse(pr);
        if (fer != null) {
          Integer layerId = fer.getLayerId();
          FeatureEditBuffer feb = editsApplied.get(layerId);
          if (feb == null) {
            feb = new FeatureEditBuffer();
            editsApplied.put(layerId, feb);
          }
          if (fer.hasAttachmentGlobalId()) {
            feb.addDelete(fer);
          } else if (fer != null) {
            feb.addInsert(fer);
          }
        }
      }

      jsonTok = pr.nextToken();
    }
    return editsApplied;
  }

  boolean needsUpload(SyncGeodatabaseParameters requestParams) throws Exception {
    // True when any direction other than DOWNLOAD is found: the replica-wide direction for the
    // GEODATABASE model, otherwise each layer's, with the scan stopping at the first match. A
    // layer list of DOWNLOAD plus any other direction gives true; all DOWNLOAD, or an empty list,
    // gives false.
    boolean needsUpload = false;
    if (requestParams.getSyncModel() == SyncModel.GEODATABASE) {
      if (requestParams.getSyncDirection() != SyncDirection.DOWNLOAD) {
        needsUpload = true;
      }
    } else {
      for (SyncItem requestLayer : requestParams.getSyncLayers()) {
        if (requestLayer.getSyncDirection() != SyncDirection.DOWNLOAD) {
          needsUpload = true;
          break;
        }
      }
    }

    return needsUpload;
  }

  File getGenerateGdbDir(GenerateReplicaParams replicaParams) {
    File workingDir = new File(workDir, GENERATE_GDB_REQUEST);
    // The name is the params hash code, an underscore, then the service URL hash code (for example
    // 12345_-678), so the same request to the same service maps back to the same recovery
    // directory while those hash codes match.
    String workDirName = Integer.valueOf(replicaParams.hashCode()).toString() + "_" + Integer.valueOf(serviceUrl.hashCode());

    return new File(workingDir, workDirName);
  }

  final File getSyncGdbDir(SyncGeodatabaseParameters syncParams) {
    File workingDir = new File(workDir, SYNC_GDB_REQUEST);
    // Only the parameters' hash code names this folder; unlike the generate directory, the service
    // URL is not part of it.
    String workDirName = Integer.valueOf(syncParams.hashCode()).toString();

    return new File(workingDir, workDirName);
  }

  // CHECKSTYLE:ON
  void saveGenerateResult(File gdbDir, GenerateReplicaParams requestParams, SyncResponse response,
      String gdbPath) {
    // Records the server response, the request parameters and the target path in the recovery
    // directory, creating it if needed; GdbGenerateJob later reads the status file to decide
    // whether to resume. Failures are printed and otherwise ignored.
    try {
      if (!gdbDir.exists()) {
        gdbDir.mkdirs();
      }

      writeFile(gdbDir, response.toJsonString(), GEODATABASE_STATUS);
      writeFile(gdbDir, requestParams.toJson(), REQUEST_PARAMETERS);
      writeFile(gdbDir, gdbPath, GEODATABASE_PATH);
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  void writeFile(File gdbDir, String contents, String fileName) {
    PrintStream fp = null;
    try {
      // PrintStream replaces any existing file of that name; if the directory is missing, the
      // error is only printed and nothing is written.
      fp = new PrintStream(new File(gdbDir, fileName));
      fp.print(contents);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } finally {
      if (fp != null) {
        fp.close();
      }
    }
  }

  /**
   * Records only the geodatabase path, creating the directory if needed; failures are printed.
   */
  void saveGdbPath(File gdbDir, SyncGeodatabaseParameters requestParams, String gdbPath) {
    try {
      if (!gdbDir.exists()) {
        gdbDir.mkdirs();
      }

      writeFile(gdbDir, gdbPath, GEODATABASE_PATH);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Deletes the files directly inside dir, then dir itself, then its parent once that is left
   * empty, so GenerateGdbRequest disappears with its last request folder. Subfolders are not
   * descended into, and an interrupted thread leaves everything in place.
   */
  void deleteDir(File dir) {
    if (dir != null) {
      if (dir.exists() && !Thread.currentThread().isInterrupted()) {
        File[] dircontents = dir.listFiles();
        if (dircontents != null) {
          for (File file : dircontents) {
            file.delete();
          }
        }
        dir.delete();
        File syncDir = dir.getParentFile();
        if (syncDir.listFiles().length == 0) {
          syncDir.delete();
        }
      }
    }
  }

  /**
   * Starts server-side synchronization for the uploaded delta and returns a SyncResponse built
   * from the status URL the server hands back. When a resumed run has already recorded a completed
   * sync, the stored status URL is reused instead of sending another request. The callback gets
   * onSuccess with the response, or onError if the request throws, in which case null is returned.
   */
  SyncResponse syncWithServer(String uploadId, SyncGeodatabaseParameters requestParams,
      Callback<SyncResponse> syncCallback, UploadStatusFile uploadStatusFile) {
    // Set before either branch so that the request built below carries the upload id.
    requestParams.setUploadId(uploadId);

    SyncResponse response = null;
    if (uploadStatusFile != null && uploadStatusFile.isSyncComplete()) {
      String syncStatusUrl;
      if (uploadStatusFile != null) {
        syncStatusUrl = uploadStatusFile.getSyncStatusUrl();
        response = new SyncResponse(serviceUrl, syncStatusUrl);
      }
    } else {
      SynchronizeReplicaTask synctask =
          new SynchronizeReplicaTask(requestParams, serviceUrl, credentials, new ErrorForwarder(this, syncCallback));
      try {
        String syncStatusUrl = synctask.call();
        response = new SyncResponse(serviceUrl, syncStatusUrl);
        if (syncCallback != null) {
          syncCallback.onSuccess(response);
        }

        if (uploadStatusFile != null) {
          // Saving the URL lets a resumed run reuse it rather than send the sync request again.
          uploadStatusFile.setSyncStatusUrl(syncStatusUrl);
        }
      } catch (Exception e) {
        if (syncCallback != null) {
          syncCallback.onError(e);
        }
      }
    }

    return response;
  }

}
