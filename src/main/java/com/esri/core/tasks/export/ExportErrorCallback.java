/*
 * Error callback for the export submission that relays an exception to the job task's status
 * callback, then completes it with response code -1 and no result.
 */
package com.esri.core.tasks.export;

import com.esri.core.internal.tasks.TaskCallback;

class ExportErrorCallback implements TaskCallback<String> {
  final ExportJobTask owner;
  
  ExportErrorCallback(ExportJobTask owner){
    this.owner = owner;
  }
  
  @Override
  public void onException(Throwable throwable) {
   TaskCallback<ExportJobStatus> callback = owner.getCallback();
   if(callback!=null){
     callback.onException(throwable);
     callback.onComplete((short)-1, null);
   }
  }
  
  @Override
  public void onComplete(short responseCode, String result) {
    // Results are not handled here, only errors
  }
}
