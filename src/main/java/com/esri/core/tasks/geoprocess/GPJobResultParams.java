package com.esri.core.tasks.geoprocess;

import java.util.HashMap;
import java.util.Map;

/**
 * This class bundles the parameters needed to poll for
 * a result of a Geoprocessing task.
 */
public class GPJobResultParams extends GPNullResult{

  private static final long serialVersionUID = 1L;
  private GPJobResource jobResource;
  private String parameterName;
  private boolean returnTypeData;
  private int[] objectIds;
  private int outSR;
  private boolean returnZ;
  private boolean returnM;

  /**
   * @param jobResource The resource contains a poll job id that will be polled
   *          for new results.
   * @param parameterName The parameter name which is being queried.
   * @param returnTypeData whether the "returnType" parameter is left out of the request.
   */
  public GPJobResultParams(GPJobResource jobResource, String parameterName, boolean returnTypeData) {
    setJobResource(jobResource);
    setParameterName(parameterName);
    setReturnTypeData(returnTypeData);
  }
  /**
   * @param jobResource - job resource used to build request URL
   * @param objectIds - ids of the objects
   */
  public GPJobResultParams(GPJobResource jobResource, int[] objectIds) {
    setJobResource(jobResource);
    setObjectIds(objectIds);
  }
  /**
   * @return the objectIds
   */
  public int[] getObjectIds() {
    return objectIds;
  }

  /**
   * @param objectIds the objectIds to set
   */
  public void setObjectIds(int[] objectIds) {
    this.objectIds = objectIds;
  }

  /**
   * Creates and returns a map of all parameters that should be send.
   * Job id is not included since it is a part of a path.
   *
   * @return The parameters map to be sent when making the task request.
   */
  @Override
  public Map<String, String> toParams() throws Exception {
    HashMap<String, String> params = new HashMap<String, String>();
    if (!returnTypeData)
      params.put("returnType", "data");
    params.put("outSR", String.valueOf(outSR));
    params.put("returnZ", String.valueOf(returnZ));
    params.put("returnM", String.valueOf(returnM));
    return params;
  }

  @Override
  public boolean validate() {
    return true;
  }

  /**
   * Returns job resource which contains a poll job id that will be polled for
   * new results.
   *
   * @return the job resource which contains a poll job id.
   */
  public GPJobResource getJobResource() {
    return jobResource;
  }

  /**
   * Sets the job resource which contains a poll job id that will be polled for
   * new results.
   *
   * @param jobResource the job resource which contains a poll job id to set.
   */
  public void setJobResource(GPJobResource jobResource) {
    this.jobResource = jobResource;
  }

  /**
   * Returns the parameter name which is being queried.
   *
   * @return the parameter name.
   */
  public String getParameterName() {
    return parameterName;
  }

  /**
   * Sets the parameter name which is being queried.
   *
   * @param parameterName the parameter name to set.
   */
  public void setParameterName(String parameterName) {
    this.parameterName = parameterName;
  }

  /**
   * @param returnTypeData - returnTypeData to set
   */
  public void setReturnTypeData(boolean returnTypeData) {
    this.returnTypeData = returnTypeData;
  }

  /**
   * @return the returnTypeData
   */
  public boolean isReturnTypeData() {
    return returnTypeData;
  }

  /**
   * @return the returnZ
   */
  public boolean isReturnZ() {
    return returnZ;
  }

  /**
   * @param returnZ - returnZ to set
   */
  public void setReturnZ(boolean returnZ) {
    this.returnZ = returnZ;
  }

  /**
   * @return the returnM
   */
  public boolean isReturnM() {
    return returnM;
  }

  /**
   * @param returnM - returnM to set
   */
  public void setReturnM(boolean returnM) {
    this.returnM = returnM;
  }
}
