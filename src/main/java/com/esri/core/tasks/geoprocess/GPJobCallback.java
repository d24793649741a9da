package com.esri.core.tasks.geoprocess;

public interface GPJobCallback {

  /**
   * This callback is called when a GP job has been updated.
   *
   * @param gpJobResource GPJobResource returned by the update.
   * @param gpMessages GPMessage array contains messages describing progress of the job.
   */
  public void onJobUpdate(GPJobResource gpJobResource, GPMessage[] gpMessages);

}
