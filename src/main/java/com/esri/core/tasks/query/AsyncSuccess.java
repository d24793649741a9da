/*
 * Runnable that passes the stored result to the owner's callback onSuccess when run.
 */
package com.esri.core.tasks.query;

class AsyncSuccess<T> implements Runnable {
  final AsyncCallback<T> owner;
  final T result;

  AsyncSuccess(AsyncCallback<T> base, T params) {
    owner = base;
    result = params;
  }

  @Override
  public void run() {
    owner.callback.onSuccess(result);
  }
}
