/*
 * Fallback task callback that ignores completion and prints each reported exception's stack trace
 * to standard error.
 */
package com.esri.core.internal.tasks;

class DefaultCallback implements TaskCallback {

  final BaseTask task;

  DefaultCallback(BaseTask task) {
    this.task = task;
  }

  @Override
  public void onComplete(short state, final Object result) {

  }

  @Override
  public void onException(Throwable e) {
    e.printStackTrace();
  }
}
