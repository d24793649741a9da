package com.esri.core.tasks.geoprocess;

import java.util.Map;

/**
 * This class bundles a job id for the geoprocess task that needs polling.
 * 
 */
class GPJobIdParams extends GPNullResult {

  private static final long serialVersionUID = 1L;
  private String jobId;

  /**
   * @param jobId The job id.
   */
  public GPJobIdParams(String jobId) {
    setJobId(jobId);
    return;
  }

  /**
   * Job id is not included since it is a part of a path.
   * 
   * @return null.
   */
  @Override
  public Map<String, String> toParams() throws Exception {
    return null;
  }

  @Override
  public boolean validate() {
    return true;
  }

  /**
   * Returns the job id which is being polled for.
   * 
   * @return the job id.
   */
  public String getJobId() {
    return jobId;
  }

  /**
   * Sets the job id which is being polled for.
   * 
   * @param jobId the job id to set.
   */
  public void setJobId(String jobId) {
    this.jobId = jobId;
  }

}
