/*
 * Adapts the service description task's callback to the public Callback. Exceptions become
 * onError, and completions become onSuccess with the MapServerInfo whatever the response code. A
 * null callback silences both.
 */
package com.esri.core.tasks.export;

import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.layerinfo.MapServerInfo;
import com.esri.core.map.Callback;

class ExportResultCallback implements TaskCallback<MapServerInfo> {
  final ExportTileCacheTask owner;
  final Callback callback;

  ExportResultCallback(ExportTileCacheTask owner, Callback callback) {
	this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void onException(Throwable throwable) {
    if(callback!=null)
      callback.onError(throwable);
  }

  @Override
  public void onComplete(short responseCode, MapServerInfo result) {
    if(callback!=null)
      callback.onSuccess(result);
  }
}
