/*
 * Holds the inputs of one geoprocessing execute or submit-job request: the parameter list,
 * optional output and processing spatial references, and flags. toParams flattens them into an
 * ordered name-to-value map of request parameters, and validate only requires the parameter list
 * to be set.
 */
package com.esri.core.tasks.geoprocess;

import com.esri.core.geometry.SpatialReference;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** @exclude */
class GpExecuteParams extends GPNullResult {

  private static final long serialVersionUID = 1L;

  private List<GPParameter> params;
  private GpTaskInfo taskInfo;
  private GPTaskInfo serviceInfo;

  private SpatialReference outputSR;
  private SpatialReference processSR;

  private String[] inputNames;
  private String[] outputNames;

  private long timeout = 1000;

  /**
   * Defaults to true; GeoprocessTask.executeAsync turns it off, and toParams does not write it
   * into the request map.
   */
  private boolean returnOutput = true;
  private boolean returnZ = false;
  private boolean returnM = false;

  public GpExecuteParams(List<GPParameter> params) {
    setParams(params);
  }

  public GpExecuteParams(List<GPParameter> params, String[] inputNames) {
    setParams(params);
    setInputNames(inputNames);
  }

  public GpExecuteParams(List<GPParameter> params, String[] inputNames, String[] outputNames) {
    setParams(params);
    setInputNames(inputNames);
    setOutputNames(outputNames);
  }

  @Override
  public Map<String, String> toParams() throws Exception {
    // A LinkedHashMap keeps insertion order: parameters in list order, then env:outSR,
    // env:processSR, returnZ and returnM. Two parameters with the same name leave one entry,
    // holding the later value at the earlier position.
    HashMap<String, String> p = new LinkedHashMap<String, String>();
    for (GPParameter param : params) {
      // A parameter whose encoding throws is printed and left out of the map while the rest are
      // still added; a null list throws NullPointerException, which validate guards against.
      try {
        p.put(param.getParamName(), param.encodeValue());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (this.outputSR != null) {
      // The well-known ID is sent as text, e.g. an SR with WKID 4326 gives env:outSR=4326; no
      // range check is applied here.
      p.put("env:outSR", String.valueOf(this.outputSR.getWkid()));
    }
    if (this.processSR != null) {
      p.put("env:processSR", String.valueOf(this.processSR.getWkid()));
    }
    // These two are always sent, as "false" unless set.
    p.put("returnZ", String.valueOf(getReturnZ()));
    p.put("returnM", String.valueOf(getReturnM()));

    return p;
  }

  @Override
  public boolean validate() {
    return (params != null);
  }

  public void setParams(List<GPParameter> params) {
    this.params = params;
  }

  public List<GPParameter> getParams() {
    return this.params;
  }

  public SpatialReference getOutputSR() {
    return this.outputSR;
  }

  public SpatialReference getProcessSR() {
    return this.processSR;
  }

  public void setOutputSR(SpatialReference sr) {
    this.outputSR = sr;
  }

  public void setProcessSR(SpatialReference sr) {
    this.processSR = sr;
  }

  public long getTimeout() {
    return this.timeout;
  }

  public void setTimeout(long timeout) {
    this.timeout = timeout;
  }

  GPTaskInfo getServiceInfo() {
    return serviceInfo;
  }

  GpTaskInfo getTaskInfo() {
    return taskInfo;
  }

  public void setInputNames(String[] names) {
    this.inputNames = names;
  }

  public String[] getInputNames() {
    return this.inputNames;
  }

  public void setOutputNames(String[] names) {
    this.outputNames = names;
  }

  public String[] getOutputNames() {
    return this.outputNames;
  }

  public void setReturnOutput(boolean returnOutput) {
    this.returnOutput = returnOutput;
  }

  public boolean getReturnOutput() {
    return returnOutput;
  }

  public void setReturnZ(boolean returnZ) {
    this.returnZ = returnZ;
  }

  public boolean getReturnZ() {
    return returnZ;
  }

  public void setReturnM(boolean returnM) {
    this.returnM = returnM;
  }

  public boolean getReturnM() {
    return returnM;
  }
}
