/*
 * Public entry point for exporting a server tile cache to local storage. Each export runs on the
 * shared IO pool as an ExportCacheCallable, which calls the package-private steps here in order.
 * runExportJob submits and polls the job, loadTileCache turns its output into an OfflineFolder,
 * packageTileCache downloads it, and deleteDirectory clears the working state. State is saved per
 * export under cacheDirectory so resumeExports can restart unfinished exports. resumeExports needs
 * setCacheDirectory called first, because it builds a File from the directory string.
 */
package com.esri.core.tasks.export;

import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.tasks.ThreadPools;
import com.esri.core.internal.tasks.attachments.DescriptionTask;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.layerinfo.MapServerInfo;
import com.esri.core.map.Callback;
import com.esri.core.map.DownloadableFile;
import com.esri.core.map.OfflineFolder;
import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.UserCredentials;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Scanner;
import java.util.concurrent.Future;

/**
 * Exports a tile cache for use on the local device from a map service
 * that allows exporting of tiles. The cache is created by the server.
 */
public class ExportTileCacheTask{
  
  /**
   * Names of the three state files in each working directory; STATUS_FILE must match the name
   * ExportCacheCallable reads back.
   */
  private final static String TILE_CACHE_PATH_FILE = "ExportTileCachePath";
  private final static String REQUEST_PARAMETERS_FILE = "RequestParameters";
  private final static String STATUS_FILE = "ExportTileCacheStatus";

  /**
   * Creates a task to export tile caches from the specified service using the given credentials.
   *
   * @param serviceUrl The URL of the service to export.
   * @param credentials The credentials to use.
   */
  public ExportTileCacheTask(String serviceUrl, UserCredentials credentials) {
    this.serviceUrl = serviceUrl;
    this.credentials = credentials;
  }

  /**
   * Root for per-export working directories; resumeExports scans all of its subdirectories.
   */
  public void setCacheDirectory(String cacheDirectory){
	this.cacheDirectory = cacheDirectory;
  }
  
  /**
   * Fetches the service description on the calling thread.
   */
  public MapServerInfo execute() throws Exception {
    DescriptionTask layerTask = new DescriptionTask(serviceUrl, credentials);
    MapServerInfo service = layerTask.fetchDescription();
    return service;
  }
  
  /**
   * Like execute, but on the IO pool; the result or error goes to the callback.
   */
  public Future<MapServerInfo> executeAsync(Callback<MapServerInfo> callback) {
    DescriptionTask descriptionTask = new DescriptionTask(serviceUrl, credentials, new ExportResultCallback(this, callback));
    return ThreadPools.ioExecutor.submit(descriptionTask);
  }

  /**
   * The directory name comes from params.hashCode(), so parameters with equal hashes share one
   * directory, and a saved status there makes the export skip job submission.
   */
  public Future<String> exportAsync(TileExportParams params, Callback<ExportJobStatus> statusListener, Callback<String> callback, String localExportPath) {
    File cacheDirectory = new File(this.cacheDirectory, Integer.valueOf(params.hashCode()).toString());
    Future<String> result = startExport(params, statusListener, callback, localExportPath, cacheDirectory);
    return result;
  }
  
  /**
   * ExportCacheCallable takes the path callback before the status listener, the reverse of this
   * method's order.
   */
  private Future<String> startExport(TileExportParams params, Callback<ExportJobStatus> statusListener, Callback<String> callback, String localExportPath, File cacheDirectory){
	ExportCacheCallable exportCacheTask = new ExportCacheCallable(this, cacheDirectory, params, localExportPath, callback, statusListener);
    Future<String> result = ThreadPools.ioExecutor.submit(exportCacheTask);
    return result;
  }
  
  /**
   * The Future yields -1 when no size was obtained.
   */
  public Future<Long> estimateSizeAsync(TileExportParams params, Callback<Long> callback) {
    EstimateSizeTask task = new EstimateSizeTask(this, params, callback);
    Future<Long> result = ThreadPools.ioExecutor.submit(task);
    return result;
  }

  /**
   * Restarts every export whose directory holds both saved parameters and a target path, reusing
   * that directory so a saved status skips submission. A read error is reported to the callback
   * and the loop moves on.
   */
  public void resumeExports(Callback<ExportJobStatus> statusCallback, Callback<String> callback) {
	File[] subFiles = new File(cacheDirectory).listFiles();
	if(subFiles != null){
	  for(File dir:subFiles){
	    File paramFile = new File(dir, REQUEST_PARAMETERS_FILE);
	    File pathFile = new File(dir, TILE_CACHE_PATH_FILE);
	    if(paramFile.exists() && pathFile.exists()){
	      // Here we want to resume export...
	      FileInputStream fis = null;
		  Scanner scan = null;
		  try {
		    fis = new FileInputStream(paramFile);
  		    JsonParser jsonParser = EsriJsonUtils.createStreamParser(fis);
		    TileExportParams params = TileExportParams.fromJson(jsonParser);
		    String localExportPath;
		    scan = new Scanner(pathFile);
		    // The \A delimiter matches only at the start of input, so next() returns the whole
		    // file as the path.
		    localExportPath = scan.useDelimiter("\\A").next();
		    scan.close();
		    startExport(params, statusCallback, callback, localExportPath, dir);
		  } catch (FileNotFoundException e) {
		    if(callback!=null)
		      callback.onError(e);
		  } catch (IOException e) {
		    if(callback!=null)
		      callback.onError(e);
        }catch (Exception e) {
		    if(callback!=null)
		      callback.onError(e);
        } finally{
		  // Runs on success and failure; closing a Scanner that is already closed has no effect.
		  if(scan!=null)
		    scan.close();
		  if(fis!=null){
			try {
              fis.close();
            } catch (IOException e) {
		      if(callback!=null)
		        callback.onError(e);
            }
		  } 
	    }
	  }
	}
  }
  }
  
  String cacheDirectory;
  String serviceUrl;
  UserCredentials credentials;
  
  /**
   * Runs the job synchronously on the caller's thread. statusListener first receives the job id,
   * jobListener receives each polled change, and errorListener receives failures.
   */
  ExportJobStatus runExportJob(TileExportParams params, Callback<ExportJobStatus> statusListener, JobStatusListener jobListener, Callback<ExportJobStatus> errorListener) {
    ExportJobTask exportTask = new ExportJobTask(params, serviceUrl, credentials, new ForwardingCallback(statusListener), new ForwardingCallback(errorListener));
    exportTask.addListener(jobListener, errorListener);
    ExportJobStatus job = (ExportJobStatus) exportTask.call();
    return job;
  }
  /**
   * Same job in estimate-only mode with no callbacks; EstimateSizeTask reads the finished job's
   * result from the returned status.
   */
  ExportJobStatus queryExportJob(TileExportParams params) {
    ExportJobTask exportTask = new ExportJobTask(params, serviceUrl, credentials, null, null);
    exportTask.setCancelled(true);
    ExportJobStatus job = (ExportJobStatus) exportTask.call();
    return job;
  }
  
  /**
   * Blocks until the job is final, then builds an OfflineFolder for its output; the folder is null
   * when the job did not succeed.
   */
  OfflineFolder loadTileCache(ExportJobStatus exportStatus, JobStatusListener jobListener, Callback<OfflineFolder> errorListener){
    TileCacheLoadTask tileCacheDownloadTask = new TileCacheLoadTask(exportStatus, credentials, new CacheResultCallback(this, errorListener));
    tileCacheDownloadTask.addListener(jobListener, errorListener);
    OfflineFolder result = (OfflineFolder) tileCacheDownloadTask.call();
    return result;
  }
  
  /**
   * Downloads the loaded cache and returns its absolute local path. The result is an empty string
   * when the folder is null, the thread is interrupted, no cache is found, or a download step
   * fails. Errors go to errorListener rather than being thrown.
   */
  String packageTileCache(TileCacheJobResource job, String localExportPath, OfflineFolder offlineFolder, Callback<ExportJobStatus> statusListener, Callback<String> errorListener) {
	String downloadResultPath = "";
	if(offlineFolder != null && !Thread.currentThread().isInterrupted()) {
	  File destinationDir = new File(localExportPath);
	  // Records whether clearing an existing destination succeeded; the single-file download
	  // receives it below.
	  boolean zipDownload = true;
	  if (destinationDir.exists()) {
	    // remove whatever already exists at the destination
        if(destinationDir.isDirectory())	 
	      zipDownload = deleteRecursively(destinationDir);
		else
		  zipDownload = destinationDir.delete();
	    // A failed delete is reported, but the download still proceeds.
	    if(!zipDownload && errorListener!=null)
	      errorListener.onError(new RuntimeException("File/Directory "+localExportPath+" already exists and could not be deleted."));
	  }
	  try {
	    // A failure here is reported and the hasFiles check still runs.
	    offlineFolder.download(false);
	  } catch (EsriSecurityException e) {
        if(errorListener!=null)
	      errorListener.onError(e);
	  } catch (Exception e){
		if(errorListener!=null)
		  errorListener.onError(e);
	  }
	  // A folder with direct files is treated as one package, and only its first file is
	  // downloaded. Otherwise the folder holding conf.cdi is downloaded as the cache.
	  if (offlineFolder.hasFiles()) {	  
	    DownloadableFile downloadableFile = (DownloadableFile) offlineFolder.getFiles().get(0);
	    try {
	      if(statusListener!=null)
	        downloadableFile.setProgressListener(new ExportProgressListener(this, statusListener, job));
	      File exportResult = downloadableFile.download(new File(localExportPath), zipDownload);
	      downloadResultPath = exportResult.getAbsolutePath();
	    } catch (EsriSecurityException e) {
	      if(errorListener!=null)
	        errorListener.onError(e);
	    } catch (Exception e) {
	      if(errorListener!=null)
	        errorListener.onError(e);
	    }
	  } else {
	    try {
          DownloadableFile downloadableFile = offlineFolder.findFile("conf.cdi");
	      if (downloadableFile != null) {
		    OfflineFolder parentFolder = downloadableFile.getParent();
		    if (parentFolder != null){
		      if(statusListener!=null)
		        parentFolder.setProgressListener(new CacheProgressListener(this, statusListener, job));
	          parentFolder.download(localExportPath);
		      downloadResultPath = parentFolder.getLocalPath();
		    }
		  }
	    } catch (EsriSecurityException e) {
	      if(errorListener!=null)
	        errorListener.onError(e);
	    } catch (Exception e) {
	      if(errorListener!=null)
	        errorListener.onError(e);
	    }
	  }
	}
	return downloadResultPath;
  }
  
  /**
   * Creates the directory if needed and writes status, parameters and path as text. A failed write
   * is only printed, so a partial state can remain.
   */
  void saveExportState(File cacheDirectory, TileExportParams params, ExportJobStatus status, String localPath){
	try{
	  if(!cacheDirectory.exists())
	    cacheDirectory.mkdirs();
	  // The status lets ExportCacheCallable skip submission; the parameters and path let
	  // resumeExports restart the export.
	  writeTextFile(cacheDirectory, status.toJson(), ExportTileCacheTask.STATUS_FILE);
	  writeTextFile(cacheDirectory, params.toJson(), ExportTileCacheTask.REQUEST_PARAMETERS_FILE);
	  writeTextFile(cacheDirectory, localPath, ExportTileCacheTask.TILE_CACHE_PATH_FILE);
	} catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Overwrites the file with the text. Only a failure to open is caught, since PrintStream print
   * does not throw IOException.
   */
  private void writeTextFile(File cacheDirectory, String text, String fileName){
    PrintStream writer = null;
    try {
	  writer = new PrintStream(new File(cacheDirectory, fileName));
	  writer.print(text);  
	} catch (FileNotFoundException e) {
      e.printStackTrace();
    } finally {
	  if(writer != null)
	    writer.close();
	}  
  }
  
  /**
   * Deletes the direct entries, then the directory, which File.delete removes only when it is
   * empty; nothing happens once the thread is interrupted.
   */
  void deleteDirectory(File dir){
	if(dir!=null && dir.exists() && !Thread.currentThread().isInterrupted()){
	  File[] files = dir.listFiles();
	  if(files!=null){
		for(File file : files){
		  file.delete();
		}
	  }
	  dir.delete();
	}
  }
  
  /**
   * Returns the top-level totalSize field of a JSON object and skips other fields with their
   * nested content. It returns -1 for null, empty or non-object input, or when the field is
   * missing. For example, {"totalSize":2048,"tileCount":10} yields 2048.
   */
  long parseTotalSize(String json) throws Exception {
	long totalSize = -1;
	if(json != null && !json.isEmpty()){
	  JsonParser jsonParser = EsriJsonUtils.createStringParser(json);
	  jsonParser.nextToken();
	  if(jsonParser.getCurrentToken() == JsonToken.START_OBJECT){
		String currentField;
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
	      currentField = jsonParser.getCurrentName();
		  // Moves onto the field's value so it can be read or skipped.
		  jsonParser.nextToken();
		  if("totalSize".equals(currentField))
		    totalSize = jsonParser.getLongValue();
		  else
		    jsonParser.skipChildren();
	    }
	  }    
	}
	return totalSize;
  }
  
  /**
   * Deletes the tree depth first and returns false if any child could not be deleted; the result
   * of deleting the directory itself is not counted.
   */
  private boolean deleteRecursively(File pathToDelete) {
	boolean success = true;
	if(pathToDelete.exists()) {
	  if(pathToDelete.isDirectory()) {
	    File[] children = pathToDelete.listFiles();
		if(children!=null) {
		  for (File child : children) {
		    if(child.isDirectory())
		      success = deleteRecursively(child) && success;
		    else
		      success = child.delete() && success;
		  }
		  pathToDelete.delete();
		}	
	  }
	}
	return success;
  }
  
  /**
   * Adapts TaskCallback to Callback. A nonzero response code becomes onSuccess unless an exception
   * came first, so the -1 that ExportErrorCallback sends after an error is suppressed.
   */
  final private class ForwardingCallback<T> implements TaskCallback<T>{
    private final Callback<T> callback;
    private boolean error = false;
    
    private ForwardingCallback(Callback<T> callback){
      this.callback = callback;
    }

    @Override
    public void onException(Throwable throwable) {
      error = true;
      if(callback!=null)
        callback.onError(throwable);
    }

    @Override
    public void onComplete(short responseCode, T result) {
      // A response code of 0 is never forwarded.
      if(callback!=null && responseCode!=0 && !error)
        callback.onSuccess(result);
    }
    
  }
}
