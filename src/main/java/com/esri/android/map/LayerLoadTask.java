/*
 * Runs one credentialed service request for a web map layer and wraps the value, with the
 * credentials used, in a LoadResult. On failure it asks the LayerOpenListener what to do: retry
 * with new credentials, skip the layer, or cancel. A null result means no value. Execution and
 * interrupt failures are swallowed and also yield null. When no web map is given (response is
 * null), a failure that is not retried is reported to the map view as an init error.
 */
package com.esri.android.map;

import android.util.Log;

import com.esri.android.map.status.LayerOpenListener;
import com.esri.android.map.status.OpenResult;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.portal.WebMap;
import com.esri.core.portal.WebMapLayer;
import com.esri.core.security.UserCredentials;

import java.io.InterruptedIOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

class LayerLoadTask<V> implements Callable {

  // credential task to load the service
  final CredentialedTask<V> loader;
  // handler to handle error
  final LayerOpenListener handler;
  // the parent map
  final WebMap response;
  final MapView mapView;
  // layer info
  final WebMapLayer layerInfo;

  @Override
  public Object call() throws Exception {
    return load();
  }

  public LayerLoadTask(CredentialedTask<V> loader, WebMap response, MapView mapView, WebMapLayer layerInfo, LayerOpenListener handler) {
    this.loader = loader;
    this.handler = handler;
    this.response = response;
    this.mapView = mapView;
    this.layerInfo = layerInfo;
  }

  /**
   * CONTINUE_OPEN_WITH_THE_PARAMETER replaces the loader's credentials and calls load() again,
   * which can come back here. The cycle ends only when the load succeeds or the listener picks
   * another action. Skipping returns null without reporting an init error.
   */
  LoadResult<V> handleException(Exception ex) {
    LoadResult<V> result = null;

    // check with the handler to see which action to take
    OpenResult<UserCredentials> loginfo = handler.openWithError(mapView, response, layerInfo, null, ex, loader.getCredentials());

    if (loginfo != null && loginfo.getAction() != null)
      switch (loginfo.getAction()) {
        case CONTINUE_OPEN_WITH_THE_PARAMETER: {
          Log.i("ArcGIS", "WebMap Action: CONTINUE_OPEN_WITH_THE_PARAMETER");
          loader.setCredentials(loginfo.getValue());
          return load();
        }
        case CONTINUE_OPEN_AND_SKIP_CURRENT_LAYER: {
          Log.i("ArcGIS", "WebMap Action: CONTINUE_OPEN_AND_SKIP_CURRENT_LAYER");
          return result;
        }
        default:
          Log.i("ArcGIS", "WebMap Action: CANCEL_OPEN");
          break;
      }
    if (response == null) {
      mapView.reportInitError(ex);
    }
    return result;
  }

  public LoadResult<V> load() {
    LoadResult<V> result = null;
    try {

      V map = loader.execute();

      result = new LoadResult<V>(map, loader.getCredentials());

    } catch (ExecutionException e) {

    } catch (InterruptedException ex) {
    } catch (InterruptedIOException ex) {
    } catch (Exception ex) {
      // Failures on an interrupted thread are dropped, so a cancelled load neither prompts the
      // listener nor reports an error.
      if (!Thread.currentThread().isInterrupted()) {
        if (handler != null) {
          return handleException(ex);
        } else if (response == null) {
          mapView.reportInitError(ex);
        }
      }
    }

    return result;
  }

  /**
   * Pairs a loaded value with the credentials the loader held when it succeeded; after a retry
   * these are the replacement credentials.
   */
  static class LoadResult<V> {
    V value;
    UserCredentials info;

    LoadResult(V value, UserCredentials info) {
      this.value = value;
      this.info = info;
    }
  }
}
