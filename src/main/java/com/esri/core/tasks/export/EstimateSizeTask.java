/*
 * Asks the export service how large an export would be. queryExportJob submits the request in
 * estimate-only mode and waits for the job. On success, the out_service_url result is fetched from
 * the estimateExportTilesSize endpoint and its totalSize is parsed. The callback, when given,
 * receives the size or an error.
 */
package com.esri.core.tasks.export;

import com.esri.core.map.Callback;
import com.esri.core.tasks.geoprocess.GPGetResultTask;
import com.esri.core.tasks.geoprocess.GPJobResource;
import com.esri.core.tasks.geoprocess.GPJobResultParams;
import com.esri.core.tasks.geoprocess.GPMessage;
import com.esri.core.tasks.geoprocess.GPString;

import java.util.concurrent.Callable;

class EstimateSizeTask implements Callable {
	
  final ExportTileCacheTask owner;
  final TileExportParams request;
  final Callback callback;
  
  EstimateSizeTask(ExportTileCacheTask owner, TileExportParams request, Callback callback){
	this.owner = owner;
	this.request = request;
	this.callback = callback;
  }
    
  @Override
  public Object call() throws Exception {
	return estimateSize();
  }
	
  public Long estimateSize() throws Exception {
	// Stays -1 when no status is returned or the job did not succeed.
	Long result = new Long(-1);
	ExportJobStatus status = owner.queryExportJob(request);
	// A null status calls neither callback.
	if(status != null){
	  if(status.getStatus() == GPJobResource.JobStatus.SUCCEEDED){
        GPJobResultParams paremeter = new GPJobResultParams(status.getJobResult(), "out_service_url", false);
	    GPGetResultTask task = new GPGetResultTask(paremeter, owner.serviceUrl + "/estimateExportTilesSize", owner.credentials);
	    GPString str = (GPString) task.fetchResult();
	    result = owner.parseTotalSize(str.getValue());
	  } else if(callback != null) {
	    // Any final status other than SUCCEEDED is reported with every job message joined into the
	    // error text.
	    StringBuilder errors = new StringBuilder();
	    for(GPMessage message : status.getJobResult().getMessages())
	    errors.append(message.getDescription()).append("\n\r");
	    callback.onError(new Throwable("Estimate tile cache size task failed: " + status.getStatus() + "\r\n" + errors.toString()));
	    return result;
	  }
	  if(callback != null)
	    callback.onSuccess(result);
	}
	return result;
  }
}
