/*
 * Fills a missing descriptor on an existing sub-layer info for fetchLayerRefresh, trying
 * cachedLayers before a ResultTask fetch and caching what it gets. With no base info nothing is
 * fetched and onSuccess receives null; errors reach onError and are rethrown.
 */
package com.esri.android.map.ags;

import com.esri.core.internal.tasks.attachments.ResultTask;
import com.esri.core.map.Callback;

import java.util.concurrent.Callable;

class RefetchLayerCallable
  implements Callable<MapServiceInfo>
{
  final ArcGISMapServiceLayer layer;
  final int layerId;
  final Callback<MapServiceInfo> callback;
  
  RefetchLayerCallable(ArcGISMapServiceLayer layer, int layerId, Callback<MapServiceInfo> callback)
  {
    this.layer = layer;
    this.layerId = layerId;
    this.callback = callback;
  }
  
  public MapServiceInfo refetchLayer()
    throws Exception
  {
    MapServiceInfo layerInfo = this.layer.getBaseSubLayerInfo(this.layerId);
    try
    {
      if (Thread.currentThread().isInterrupted()) {
        throw new InterruptedException();
      }
      // An info that already has a descriptor is returned unchanged, with no cache lookup or
      // request.
      if ((layerInfo != null) && 
        (layerInfo.descriptor == null))
      {
        layerInfo.descriptor = ((com.esri.core.layerinfo.LayerInfo)this.layer.cachedLayers.get(Integer.valueOf(this.layerId)));
        if (layerInfo.descriptor == null)
        {
          layerInfo.descriptor = new ResultTask(this.layer.getLabel() + "/" + this.layerId, this.layer.credentials).fetchResult();
          this.layer.cachedLayers.put(Integer.valueOf(this.layerId), layerInfo.descriptor);
        }
      }
    }
    catch (Exception e)
    {
      layerInfo = null;
      if (this.callback != null) {
        this.callback.onError(e);
      }
      throw e;
    }
    if (this.callback != null) {
      this.callback.onSuccess(layerInfo);
    }
    return layerInfo;
  }
  
  @Override
  public MapServiceInfo call()
    throws Exception
  {
    return refetchLayer();
  }
}
