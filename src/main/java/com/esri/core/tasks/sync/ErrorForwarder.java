/*
 * Forwards only failures from a sync request to the given Callback; the completion result is
 * ignored, and with a null listener errors are dropped.
 */
package com.esri.core.tasks.sync;

import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.map.Callback;

class ErrorForwarder implements TaskCallback<String> {
  final GdbSyncTask owner;
  final Callback listener;

  ErrorForwarder(GdbSyncTask _owner, Callback _listener) {
    owner = _owner;
    listener = _listener;
  }

  @Override
  public void onComplete(short type, String response) {
  }

  @Override
  public void onException(Throwable t) {
    if (listener != null) {
      listener.onError(t);
    }
  }

}
