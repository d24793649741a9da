/*
 * Resolves a sub-layer's MapServiceInfo with its descriptor for fetchLayerAsync, trying the
 * layer's base sub-layer info, then the shared cachedLayers map, then a ResultTask fetch from
 * label/layerId whose result is cached. On failure the callback hears onError before the exception
 * is rethrown to the Future; otherwise it gets onSuccess with the result.
 */
package com.esri.android.map.ags;

import com.esri.core.internal.tasks.attachments.ResultTask;
import com.esri.core.map.popup.FieldInfo;
import com.esri.core.map.popup.PopupInfo;
import com.esri.core.map.Callback;
import com.esri.core.map.Field;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

class FetchLayerCallable
  implements Callable<MapServiceInfo>
{
  final ArcGISMapServiceLayer layer;
  final int layerId;
  final Callback<MapServiceInfo> callback;
  
  FetchLayerCallable(ArcGISMapServiceLayer layer, int layerId, Callback<MapServiceInfo> callback)
  {
    this.layer = layer;
    this.layerId = layerId;
    this.callback = callback;
  }
  
  public MapServiceInfo fetchLayer()
    throws Exception
  {
    MapServiceInfo layerInfo = this.layer.getBaseSubLayerInfo(this.layerId);
    try
    {
      // An interrupted worker, as after Future.cancel(true), stops before any lookup and reports
      // through onError.
      if (Thread.currentThread().isInterrupted()) {
        throw new InterruptedException();
      }
      // With no base info a new one is made; its field infos are filled only when the descriptor
      // had to be fetched, not when it came from cachedLayers.
      if (layerInfo == null)
      {
        layerInfo = new MapServiceInfo(new PopupInfo());
        layerInfo.descriptor = ((com.esri.core.layerinfo.LayerInfo)this.layer.cachedLayers.get(Integer.valueOf(this.layerId)));
        if (layerInfo.descriptor == null)
        {
          layerInfo.descriptor = new ResultTask(this.layer.getLabel() + "/" + this.layerId, this.layer.credentials).fetchResult();
          if (layerInfo.descriptor != null)
          {
            Map<String, FieldInfo> fieldMap = new LinkedHashMap();
            for (Field fi : layerInfo.descriptor.getFields())
            {
              FieldInfo fieldInfo = new FieldInfo();
              fieldInfo.setFieldName(fi.getName());
              fieldInfo.setLabel(fi.getAlias());
              fieldMap.put(fi.getName(), fieldInfo);
            }
            layerInfo.addFieldInfos(fieldMap);
          }
          // A null fetch result is cached too; since get then returns null, the next call fetches
          // again.
          this.layer.cachedLayers.put(Integer.valueOf(this.layerId), layerInfo.descriptor);
        }
      }
      else if (layerInfo.descriptor == null)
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
    return fetchLayer();
  }
}
