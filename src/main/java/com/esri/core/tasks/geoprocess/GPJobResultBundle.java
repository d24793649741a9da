package com.esri.core.tasks.geoprocess;

/**
 * Bundles a {@link GPJobResource} with the result GPParameters of the job.
 *
 */
public class GPJobResultBundle {
  private GPJobResource jobResource;
  private GPParameter[] results;

  public GPJobResultBundle(GPJobResource jr, GPParameter[] r) {
    jobResource = jr;
    results = r;
  }

  public GPParameter[] getResults() {
    return results;
  }

  public GPJobResource getJobResource() {
    return jobResource;
  }

}
