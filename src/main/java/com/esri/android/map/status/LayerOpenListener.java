package com.esri.android.map.status;

import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.portal.WebMap;
import com.esri.core.portal.WebMapLayer;
import com.esri.core.security.UserCredentials;

/**
 * <p>
 * Base class for all event listeners to override when interested in web map's layer events.
 * 
 */
public interface LayerOpenListener extends BaseListener {

	/**
	 * <p>
	 * Callback method prior to a layer's open error handling. This happens when the layer fails to open or
	 * cannot pass MapView's check of compatible spatial references. It allows user to cancel the open process, to
	 * skip to the next layer by returning CONTINUE_OPEN_AND_SKIP_CURRENT_LAYER in <code>action</code>, or to retry
	 * the failing layer with a parameter by returning CONTINUE_OPEN_WITH_THE_PARAMETER in <code>action</code>.
	 * 
	 * @param mapView
	 *            The MapView opening the layer.
	 * @param webmap
	 *            The WebMap that contains the layer which is going to open.
	 * @param operational
	 *            Description of operational layer conveyed by WebMap JSON.
	 * @param layer
	 *            The layer needs to be open.
	 * @param error
	 *            The error that cause {@link LayerOpenListener#openWithError} be called.
	 * @param page
	 *            The credentials that the layer is using.
	 * @return The action to take and the parameter to continue to open the failing layer with. The parameter is
	 *         ignored unless the action returned is
	 *         {@link OpenResult.OpenAction#CONTINUE_OPEN_WITH_THE_PARAMETER}.
	 */
	public OpenResult<UserCredentials> openWithError(MapView mapView, WebMap webmap, WebMapLayer operational, Layer layer, Throwable error, UserCredentials page);

	/**
	 * Callback method to indicate the success open of a layer.
	 * 
	 * @param source
	 *            The MapView that opened the layer.
	 * @param webmap
	 *            The Webmap that contains the layer which is opened.
	 * @param operational
	 *            Description of operational layer conveyed by WebMap JSON.
	 * @param layer
	 *            The Layer which is opened.
	 * @param page
	 *            The credentials that the layer is using
	 */
	public void onOpened(MapView source, WebMap webmap, WebMapLayer operational, Layer layer, UserCredentials page);
}
