/*
 * Loads a base map's layers off the UI thread and hands them to the map's handler for placement.
 * loadLayers splits the layers into reference and non-reference lists and loads the non-reference
 * ones through a LayerLoaderImpl. It then checks the first loaded layer's spatial reference
 * against the map's, loads the reference layers, and posts a LayerAddPostTask carrying both lists.
 * Interrupt checks before and after loading abort with InterruptedException, and any exception is
 * passed to the callback and rethrown.
 */
package com.esri.android.map;

import com.esri.android.map.status.LayerErrorListener;
import com.esri.android.map.status.StatusListener;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.portal.BaseMap;
import com.esri.core.portal.Portal;
import com.esri.core.portal.WebMapLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class LayerAddTask implements Callable {

	final MapView mapView;
	final Portal serviceFactory;
	final BaseMap webMap;
	final LayerErrorListener callback;

	LayerAddTask(MapView mapView, BaseMap webMap, Portal serviceFactory, LayerErrorListener callback) {
		this.mapView = mapView;
		this.webMap = webMap;
		this.serviceFactory =  serviceFactory;
		this.callback = callback;
	}

	@Override
	public Object call() throws Exception {

		return loadLayers();
	}

	/**
	 * Returns TRUE only once the post task has been queued. It returns FALSE when the base map is
	 * null or has no layers, or when the spatial references differ.
	 */
	public Boolean loadLayers() throws Exception{

		Boolean isLoaded = Boolean.FALSE;
		try {
			if (Thread.currentThread().isInterrupted())
				throw new InterruptedException();

			if (webMap != null && (webMap.getLayers() != null) && !webMap.getLayers().isEmpty()) {
				// create the layer loader.
				LayerLoaderImpl loader = new LayerLoaderImpl(null, mapView, serviceFactory, callback);

				// loop layers and separate the layers of the reference items and
				// non-reference info items
				List<WebMapLayer> normalLayers = new ArrayList<WebMapLayer>();
				List<WebMapLayer> refLayers = new ArrayList<WebMapLayer>();
				for (WebMapLayer webMapLayerInfo : webMap.getLayers()) {
					if (webMapLayerInfo.isReference()) {
						// if the layer is reference
						refLayers.add(webMapLayerInfo);
						continue;
					}
					normalLayers.add(webMapLayerInfo);
				}

				// load normal layers
				List<Layer> orderedLayers = loader.loadLayers(normalLayers);

				if (!orderedLayers.isEmpty()) {
					//Check whether the spatial reference matches, otherwise we need to report an error
					Layer firstLayer = orderedLayers.get(0);
					firstLayer.waitForLoad();
					SpatialReference layerSP = firstLayer.getSpatialReference();
					SpatialReference mapSP = mapView.getSpatialReference();
					// A null layer reference counts as a mismatch. The first layer is marked as
					// failed with code -4010, and reference layers are never loaded, so nothing is
					// posted to the map.
					if (layerSP == null || !layerSP.equals(mapSP)) {
						firstLayer.statusHandler = mapView.handler;
						StatusListener.LayerException layerException = new StatusListener.LayerException(-4010);
						firstLayer.notifyStatus(StatusListener.LayerStatus.fromCodeWithError(StatusListener.LayerStatus.LAYER_LOADING_FAILED.getCode(), layerException));
						if (callback != null) {
							callback.onError(webMap, layerException);
						}
						
						return Boolean.FALSE;
					}
				}

				// load reference layers
				List<Layer> refLayerList = loader.loadLayers(refLayers);
				if (Thread.currentThread().isInterrupted())
					throw new InterruptedException();

				// arranges layers
				mapView.handler.post(new LayerAddPostTask(this, orderedLayers, refLayerList));
				isLoaded = Boolean.TRUE;
			}
		} catch (Exception ex) {
			if (callback != null) {
				callback.onError(webMap, ex);
			}

			// Rethrown after the callback, so a caller of call() also sees the failure through its
			// Future.
			throw ex;
		}

		return isLoaded;
	}


}
