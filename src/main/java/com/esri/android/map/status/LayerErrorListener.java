package com.esri.android.map.status;

import com.esri.core.portal.BaseMap;

/**
 * Base interface for all event listeners to implement when interested in layer errors.
 *
 */
public interface LayerErrorListener extends LayerOpenListener {
	
	/**
	 * <p>
	 * Called when a layer opening or loading error occurs.
	 *
	 * @param baseMap
	 *            the base map on which the error occurs.
	 * @param error
	 *            The exception about the opening or loading error.
	 */
	public void onError(BaseMap baseMap, Throwable error);
}
