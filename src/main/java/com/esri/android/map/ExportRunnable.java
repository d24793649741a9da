/*
 * Runs one image request for a DynamicLayer tile on whichever thread executes it, and reports the
 * result through a TaskCallback bound to the given name and listener.
 */
package com.esri.android.map;

import com.esri.core.geometry.Envelope;
import com.esri.core.map.Callback;

class ExportRunnable implements Runnable {
	final DynamicLayer layer;
	final String name;
	final Callback listener;
	final int tileX;
	final int tileY;
	final Envelope envelope;
	
	ExportRunnable(DynamicLayer layer, String name,
			Callback listener, int tileX, int tileY, Envelope envelope) {
		this.layer = layer;
		this.name = name;
		this.listener = listener;
		this.tileX = tileX;
		this.tileY = tileY;
		this.envelope = envelope;
	}

	@Override
	public void run() {
		final DynamicLayer.TaskCallback callback = layer.new TaskCallback<>(name, listener);
		try {
			// Any Throwable from requestImage, errors included, goes to onError instead of leaving
			// the thread.
			callback.onResult((short)1, layer.requestImage(tileX, tileY, envelope));
		} catch (Throwable t) {
			callback.onError(t);
		}
	}
	
}
