/*
 * Tears down a MapSurface: it zeroes the state, returns at once if the busy flag is already set,
 * then cancels any web map loader, shuts down executors, pauses the native context, releases and
 * clears the layers, and frees the native map.
 */
package com.esri.android.map;

import android.util.Log;

class MapSurfaceReleaser implements Runnable {
	final MapSurface surface;
	
	MapSurfaceReleaser(MapSurface surface) {
		this.surface = surface;
	}
	
	@Override
	public void run() {

		surface.state.set(0);

		if (!surface.busy.compareAndSet(false, true)) {
			return;
		}

		synchronized (this) {
			// The handle is saved and zeroed first, so the surface shows no map while the saved
			// value is still used for pausing and the native release.
			long prevMapHandle = surface.mapHandle;
			surface.mapHandle = 0;
			if (surface.listenerRef != null) {
				try {
					WebMapLayerLoader listener = surface.listenerRef.get();
					if (listener != null) {
						listener.cancel(true);
					}					
					surface.listenerRef = null;
				} catch (NullPointerException e) {
					// ignore
				}
			}

			surface.executors.shutdown();
			try {
				surface.setPausedState(true, prevMapHandle);
			} catch (Exception e) {
				Log.w("ArcGIS", "Can not release the context.", e);
			}
			try {
				for (Layer layer : surface.layers) {
					layer.release();
				}
			} catch (Exception e) {
				Log.w("ArcGIS", "Can not release layers.", e);
			} finally {
				surface.layers.clear();
			}
			if (prevMapHandle != 0) {
				surface.nativeMapRelease(prevMapHandle);
			}
		}
	}
};
