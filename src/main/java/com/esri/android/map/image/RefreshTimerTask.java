/*
 * Timer job that calls KmlLayer.reloadContent on each fixed-rate tick from updateRefreshTimer.
 */
package com.esri.android.map.image;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
	final KmlLayer	layer;

	RefreshTimerTask(KmlLayer layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		layer.reloadContent();
	}

}
