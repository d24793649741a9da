/*
 * Runs one complete tile cache export on a worker thread. It either resumes from a saved status
 * file or starts a new server job, then waits for the cache, downloads it to the target path and
 * removes the working directory. The forwarder and listener classes read the owner and the two
 * callbacks from this object. pathCallback gets the final path or errors; jobCallback gets job
 * progress.
 */
package com.esri.core.tasks.export;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.Callback;
import com.esri.core.map.OfflineFolder;

import org.codehaus.jackson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.Callable;

class ExportCacheCallable implements Callable {
  
  final ExportTileCacheTask owner;
  final File cacheDirectory;
  final TileExportParams request;
  final String tileCachePath;
  final Callback pathCallback;
  final Callback jobCallback;
  
  ExportCacheCallable(ExportTileCacheTask owner, File cacheDirectory, TileExportParams request, String tileCachePath, Callback pathCallback, Callback jobCallback){
    this.owner = owner;
    this.cacheDirectory = cacheDirectory;  
    this.request = request;
    this.tileCachePath = tileCachePath;
    this.pathCallback = pathCallback;
    this.jobCallback = jobCallback;
  } 

  @Override
  public Object call() throws Exception {
    return exportTileCache();
  }

  public String exportTileCache() throws Exception {
    File cacheDirectory = null;
    // Without a given directory, the working directory is named after the request's hash code
    // under the owner's cache directory, as in exportAsync.
    if(this.cacheDirectory==null)
      cacheDirectory = new File(owner.cacheDirectory, Integer.valueOf(request.hashCode()).toString());
    else
      cacheDirectory = this.cacheDirectory;
    File statusFile = new File(cacheDirectory, "ExportTileCacheStatus");
    FileInputStream fis;
    ExportJobStatus status;
    // A saved status means an earlier run already submitted the job, so no new one is started;
    // ExportJobListener writes this file.
    if(statusFile!=null && statusFile.exists()){
      fis = new FileInputStream(statusFile);
      JsonParser jsonParser = EsriJsonUtils.createStreamParser(fis);
      status = ExportJobStatus.fromJson(jsonParser);
      fis.close();
    }else
      status = owner.runExportJob(request, new ExportJobListener(this, cacheDirectory), new JobStatusForwarder(this), new JobErrorForwarder(this));
    
    OfflineFolder offlineFolder = owner.loadTileCache(status, new ExportStatusForwarder(this), new CacheLoadListener(this));
    
    String localExportPath = owner.packageTileCache(status.getJob(), tileCachePath, offlineFolder, jobCallback, pathCallback);
     
    // The working directory and its saved state are removed only when something exists at the
    // returned path.
    File localExportDirectory = new File(localExportPath);
    if(localExportDirectory.exists())
      owner.deleteDirectory(cacheDirectory);
    
    // packageTileCache returns an empty path when no download completed; that value is reported as
    // is.
    if(pathCallback!=null)
      pathCallback.onSuccess(localExportPath);
    
    return localExportPath;
  }

}
