package com.esri.core.tasks.export;

import com.esri.core.internal.tasks.RetryingExecutor;

interface JobStatusListener extends RetryingExecutor.Listener<TileCacheJobResource> {
  /**
   * Called with the latest job resource each time the job changes.
   */
  void onJobChanged(TileCacheJobResource jobInfo);

  /**
   * The job poller's notification of the latest job resource.
   */
  @Override
  default void onResult(TileCacheJobResource jobInfo) {
    onJobChanged(jobInfo);
  }
}
