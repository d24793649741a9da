/*
 * Response filter that copies the first etag header of a response into the owning tiled layer's
 * dataTileEtag and returns true for every response; a response without the header leaves the
 * stored value unchanged.
 */
package com.esri.android.map.ags;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import com.esri.core.internal.auth.ResponseFilter;

class ETagCaptureHandler
  implements ResponseFilter
{
  final ArcGISTiledLayer owner;
  
  ETagCaptureHandler(ArcGISTiledLayer layer)
  {
    this.owner = layer;
  }
  
  @Override
  public boolean accept(HttpResponse response)
  {
    Header[] etagHeaders = response.getHeaders("etag");
    if ((etagHeaders != null) && (etagHeaders.length > 0)) {
      this.owner.dataTileEtag = etagHeaders[0].getValue();
    }
    return true;
  }
}
