/*
 * Runs Locator.geocodeMap on an executor thread for geocodeMapAsync and reports the outcome to an
 * optional callback. The query map and name list are raw types and are passed through unchecked.
 */
package com.esri.core.tasks.geocode;

import com.esri.core.map.Callback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

class GeocodeMapCallable implements Callable<List<GeocodeResult>> {
  final Locator locator;
  @SuppressWarnings("rawtypes")
  final Map queryMap;
  @SuppressWarnings("rawtypes")
  final List queryNames;
  @SuppressWarnings("rawtypes")
  final Callback callback;

  @SuppressWarnings("rawtypes")
  GeocodeMapCallable(Locator locator, Map queryMap, List queryNames, Callback callback) {
    this.locator = locator;
    this.queryMap = queryMap;
    this.queryNames = queryNames;
    this.callback = callback;
  }

  @Override
  public List<GeocodeResult> call() throws Exception {
    return geocodeMap();
  }

  public List<GeocodeResult> geocodeMap() {
    List<GeocodeResult> results = null;
    try {
      results = locator.geocodeMap(queryMap, queryNames);
      // A result that arrives after the thread was interrupted is still returned but is not
      // reported through onSuccess. An exception goes to onError, and the method then returns
      // null.
      if (!Thread.currentThread().isInterrupted() && callback != null) {
        callback.onSuccess(results);
      }
    } catch (Exception ex) {
      if (callback != null) {
        callback.onError(ex);
      }
    }
    return results;
  }
}
