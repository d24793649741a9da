/*
 * Reads the int stored under "status" in each message's data, converts it with
 * LayerStatus.fromCode and passes it to the layer's statusListener; with no listener set the
 * message is reported unhandled.
 */
package com.esri.android.map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.esri.android.map.status.StatusListener;

class LayerStatusHandler implements Handler.Callback {
	final Layer layer;
	
	LayerStatusHandler(Layer layer) {
		this.layer = layer;
	}
	
	@Override
	public boolean handleMessage(Message message) {
		if (layer.statusListener != null) {
			Bundle b = message.getData();
			layer.statusListener.onStatusChanged(layer, StatusListener.LayerStatus.fromCode(b.getInt("status")));
			return true;
		}
		return false;
	}

}
