/*
 * Wraps TileCache.queryTilesSync for one layer id and callback as a Callable, so the synchronous
 * query can be submitted to an executor; call simply delegates to queryFeatures.
 */
package com.esri.android.map;

import com.esri.core.map.AttachmentInfo;

import java.util.List;
import java.util.concurrent.Callable;

class FeatureQueryTask implements Callable<List<AttachmentInfo>> {
  final TileCache owner;
  final TileCache.ListCallback queryOptions;
  final long layerId;

  FeatureQueryTask(TileCache map, long layer, TileCache.ListCallback options) {
    this.owner = map;
    this.layerId = layer;
    this.queryOptions = options;
  }

  @Override
  public List<AttachmentInfo> call() throws Exception {
    return queryFeatures();
  }

  public List<AttachmentInfo> queryFeatures() throws Exception {
    return owner.queryTilesSync(this.layerId,
        this.queryOptions);
  }
}
