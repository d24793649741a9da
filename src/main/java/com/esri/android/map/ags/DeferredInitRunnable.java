/*
 * Runnable the drawing-options constructor submits so initCallback runs on getExecutor()'s thread.
 */
package com.esri.android.map.ags;

class DeferredInitRunnable
  implements Runnable
{
  final ArcGISMapServiceLayer layer;
  
  DeferredInitRunnable(ArcGISMapServiceLayer layer)
  {
    this.layer = layer;
  }
  
  @Override
  public void run()
  {
    this.layer.initCallback();
  }
}
