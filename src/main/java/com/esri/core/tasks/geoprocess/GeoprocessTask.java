package com.esri.core.tasks.geoprocess;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.security.UserCredentials;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

/**
 * 
 * <p>
 * Invoke a synchronous or asynchronous geoprocessing service.
 * </p>
 * 
 * <p>
 * A client can execute the service synchronously, submit it as an asynchronous job, query the status of a job and
 * fetch the results of a job.
 * </p>
 * 
 */
public class GeoprocessTask {

  private SpatialReference outputSR;
  private SpatialReference processSR;
  private String url;
  private UserCredentials credentials;

  /**
   * Initialize the geoprocessing task with a service URL.
   * 
   * @param url
   *            The service URL.
   */
  public GeoprocessTask(String url) {
    this.url = url;
  }

  /** @exclude */
  public GeoprocessTask(String url, UserCredentials userCredentials) {
    this.url = url;
    // Null credentials are allowed and stay null. Otherwise the result of copy() is kept instead
    // of the caller's object.
    this.credentials = userCredentials == null ? null : userCredentials.copy();
  }

  public String getUrl() {
    return url;
  }

  /**
   * Set the geoprocessing service URL.
   * 
   * @param url
   *            The URL.
   */
  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * Get the output spatial reference system.
   * 
   * @return SpatialReference
   */
  public SpatialReference getOutputSR() {
    return this.outputSR;
  }

  /**
   * Get the process spatial reference system.
   * 
   * @return SpatialReference
   */
  public SpatialReference getProcessSR() {
    return this.processSR;
  }

  /**
   * Set the spatial reference of the output.
   * 
   * @param sr
   *            The output SR.
   */
  public void setOutputSR(SpatialReference sr) {
    this.outputSR = sr;
  }

  /**
   * Set the spatial reference of the input for processing.
   * 
   * @param sr
   *            The process SR.
   */
  public void setProcessSR(SpatialReference sr) {
    this.processSR = sr;
  }

  /**
   * Sends an execute request for the given parameters to the geoprocessing service.
   * 
   * @param params
   *            The list of input parameters.
   * @return GPExecuteResult The geoprocessing task result.
   * 
   */
  public GPExecuteResult execute(List<GPParameter> params) throws Exception {
    // The spatial references are read at call time, so later setter calls do not change a request
    // already built.
    GpExecuteParams execParams = new GpExecuteParams(params);
    execParams.setOutputSR(outputSR);
    execParams.setProcessSR(processSR);
    GpExecuteTask task = new GpExecuteTask(execParams, url, credentials);
    return task.sendExecuteRequest();
  }

  /**
   * Submits the given parameters as an asynchronous job.
   * 
   * @param params
   *            The list of input parameters.
   * @return GPJobResource
   */
  public GPJobResource executeAsync(List<GPParameter> params) throws Exception {
    GpExecuteParams execParams = new GpExecuteParams(params);
    execParams.setOutputSR(outputSR);
    execParams.setProcessSR(processSR);
    // The submit asks for outputs not to be returned. Results are fetched later with getResult or
    // getResultData.
    execParams.setReturnOutput(false);
    GPResultTask task = new GPResultTask(execParams, url, credentials);
    return task.submitJob();
  }

  /**
   * Retrieve the status of a geoprocessing job.
   * 
   * @param jobId
   *            The job ID.
   * @return GPJobResource
   */
  public GPJobResource getJobStatus(String jobId) throws Exception {
    GPJobIdParams params = new GPJobIdParams(jobId);
    GPJobStatusTask task = new GPJobStatusTask(params, url, credentials);
    return task.fetchJobResource();
  }

  /**
   * Return the value of a result parameter of a job, requested with the return type "data".
   * 
   * @param jobId
   *            The job ID.
   * @param paramName
   *            The parameter name.
   * @return GPParameter
   */
  public GPParameter getResult(String jobId, String paramName) throws Exception {
    return fetchResult(jobId, paramName, false);
  }

  /**
   * Return the value of a result parameter of a job, requested without a return type.
   * 
   * @param jobId
   *            The job ID.
   * @param paramName
   *            The parameter name.
   * @return GPParameter
   */
  public GPParameter getResultData(String jobId, String paramName) throws Exception {
    return fetchResult(jobId, paramName, true);
  }

  /**
   * When paramValue is true, returnType is left out; when it is false, returnType=data is sent.
   */
  private GPParameter fetchResult(String jobId, String paramName, boolean paramValue) throws Exception {
    Map<String, String> p = new HashMap<String, String>();
    if (!paramValue) {
      p.put("returnType", "data");
    }
    // outSR is sent only for a set reference with a non-negative WKID.
    if (outputSR != null && outputSR.getWkid() >= 0)
      p.put("outSR", String.valueOf(outputSR.getWkid()));
    // For example, url ".../Task", job "j1" and parameter "out" request
    // ".../Task/jobs/j1/results/out". jobId and paramName are inserted as given. The auth context
    // is built from the task URL, not from the full result URL.
    JsonParser jp = RestRequest.requestJsonWithAuth(url + "/jobs/" + jobId + "/results/" + paramName, p,
        AuthProvider.create(url, credentials));
    return GPParameter.parseParameter(jp);

  }

};
