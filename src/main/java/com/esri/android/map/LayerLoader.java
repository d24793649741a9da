/*
 * Contract for loading one layer's service through a credentialed task under a parent layer, and
 * for being told when such a load fails with given credentials.
 */
package com.esri.android.map;

import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.portal.WebMapLayer;
import com.esri.core.security.UserCredentials;

interface LayerLoader {
  <T> LayerLoadTask.LoadResult<T> loadLayer(CredentialedTask<T> task, Layer parentLayer, WebMapLayer layerInfo) throws Exception;

  void onLoadFailed(WebMapLayer layerInfo, Layer parentLayer, UserCredentials loginInfo);
}
