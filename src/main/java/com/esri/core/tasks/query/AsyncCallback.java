package com.esri.core.tasks.query;

import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.map.Callback;

/**
 * Passes task results and errors on to a {@link Callback}, optionally on a new thread.
 */

public class AsyncCallback<T> implements TaskCallback<T> {

  boolean async = false;
  Callback<T> callback;

  private AsyncCallback(Callback<T> cb, boolean isAsync) {
    // A null callback is rejected here so onComplete and onException can call it without checks.
    if(cb == null) {
      throw new RuntimeException("callback cannot be null.");
    }
    callback = cb;
    async = isAsync;
  }

  public AsyncCallback(Callback<T> cb) {
    this(cb, false);
    }

  /**
   * The id is ignored, so every completion is delivered as a success, unlike
   * QueryTask.ResultCallback.
   */
  @Override
  public void onComplete(short id, T params) {
    if (async) {
      // spawn a thread to deliver the results
      new Thread(new AsyncSuccess<T>(this, params)).start();
    }
    else {
      // return callback with the results
      callback.onSuccess(params);
    }
  }

  @Override
  public void onException(Throwable e) {
    if (async) {
      // spawn a thread to deliver the error
      new Thread(new AsyncFailure<T>(this, e)).start();
    }
    else {
      // return callback with the error
      callback.onError(e);
    }
  }

}
