/*
 * Runnable the asynchronous-loading constructor submits so initCallback runs on the request
 * executor.
 */
package com.esri.android.map.ags;

class AsyncInitRunnable
  implements Runnable
{
  final ArcGISMapServiceLayer layer;
  
  AsyncInitRunnable(ArcGISMapServiceLayer layer)
  {
    this.layer = layer;
  }
  
  @Override
  public void run()
  {
    this.layer.initCallback();
  }
}
