/*
 * Runnable that passes the stored error to the owner's callback onError when run.
 */
package com.esri.core.tasks.query;

class AsyncFailure<T> implements Runnable {
  final AsyncCallback<T> owner;
  final Throwable error;

  AsyncFailure(AsyncCallback<T> base, Throwable t) {
    owner = base;
    error = t;
  }

  @Override
  public void run() {
    owner.callback.onError(error);
  }
}
