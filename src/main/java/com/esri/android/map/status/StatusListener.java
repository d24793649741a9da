package com.esri.android.map.status;

import com.esri.core.security.ErrorInfo;
import com.esri.core.security.EsriSecurityException;

import java.io.Serializable;

/**
 * <p>
 * Callback interface for receiving status notifications. This listener will be called when a layer is initialized, or
 * layer initialization fails.
 * 
 * 
 */
public interface StatusListener extends Serializable {

	/**
	 * <p>
	 * Layer Status enumerator, it conclude the status outcome from layer initialization.
	 * 
	 */
	public enum LayerStatus {
		/**
		 * <p>
		 * Signifies an initialized Layer.
		 * 
		 */
		INITIALIZED(0),

		/**
		 * <p>
		 * Signifies the the layers phase-2 (xml) has completed.
		 * 
		 */
		LAYER_LOADED(1),

		/**
		 * <p>
		 * Signifies the the layers phase-2 (xml) has failed.
		 * 
		 */
		LAYER_LOADING_FAILED(2),

		/**
		 * <p>
		 * Initialization failed. The status code is -1000.
		 * 
		 */
		INITIALIZATION_FAILED(LayerException.OPEN_FAILED);

		final int code;
		/**
		 * Not final, and enum constants are single shared instances, so fromCode and
		 * fromCodeWithError change the error that every holder of INITIALIZATION_FAILED sees.
		 */
		ErrorInfo error;

		/**
		 * Only negative codes get an error. Codes from -1 to -9999 get a LayerException and codes
		 * below -10000 an EsriSecurityException. INITIALIZATION_FAILED (-1000) therefore starts
		 * with LayerException(-1000).
		 */
		private LayerStatus(int code) {
			this.code = code;
			if (code < 0) {
				// -10000 itself falls in neither band and leaves error null.
				if (code > -10000) {
					error = new LayerException(code);
				} else if (code < -10000) {
					error = new EsriSecurityException(code);
				} else {
					error = null;
				}
			}
		}

		/**
		 * Returns the status code. For a failed initialization with an error this is the code of the error.
		 */
		public int getCode() {
			// For INITIALIZATION_FAILED this reports the error's code, so
			// fromCode(-1004).getCode() gives -1004 rather than -1000. It assumes the error is a
			// LayerException or an EsriSecurityException.
			return (error != null && this == INITIALIZATION_FAILED) ? (error instanceof LayerException ? ((LayerException) error).code
					: ((EsriSecurityException) error).getCode()) : code;
		}

		/**
		 * <p>
		 * it return LayerStatus according to the status code given.
		 * 
		 * @param statusCode
		 *            The specific status code.
		 * @return Layerstatus enum value.
		 */
		public static LayerStatus fromCode(int statusCode) {
			// Codes 0, 1 and 2 map to their own constants. Any negative code maps to
			// INITIALIZATION_FAILED, and its error is rebuilt using the same bands as the
			// constructor.
			LayerStatus returned;
			switch (statusCode) {
			case 0:
				returned = INITIALIZED;
				break;
			case 1:
				returned = LAYER_LOADED;
				break;
			case 2:
				returned = LAYER_LOADING_FAILED;
				break;
			default:
				if (statusCode < 0) {
					returned = INITIALIZATION_FAILED;
					if (statusCode > -10000) {
						returned.error = new LayerException(statusCode);
					} else if (statusCode < -10000) {
						returned.error = new EsriSecurityException(statusCode);
					} else {
						returned.error = null;
					}
				} else {
					// Codes above 2 have no status, and the caller gets null.
					returned = null;
				}
				break;
			}
			return returned;
		}

		public ErrorInfo getError() {
			return error;
		}

		/**
		 * The given error replaces whatever fromCode set, including with null. statusCode must be
		 * 0, 1, 2 or negative, because fromCode returns null otherwise.
		 */
		static public LayerStatus fromCodeWithError(int statusCode, ErrorInfo error) {
			LayerStatus status = fromCode(statusCode);
			status.error = error;
			return status;
		}
	}

	/**
	 * Callback function, The statusChanged specified to the status change of a source. the status could be layer phase
	 * two initialization (layer_loaded), error in initialization (layer_load_faild) or finish phase two and enter
	 * initialized state (initialized).
	 * 
	 * @param source
	 *            Specific source of the status changed.
	 * @param status
	 *            Specific LayerStatus (initialized, layer_loaded,layer_load_faild,etc...).
	 */
	void onStatusChanged(Object source, LayerStatus status);

	/**
	 * The list of exceptions that a layer could throw.
	 */
	static public class LayerException extends Exception implements ErrorInfo {
		private static final long serialVersionUID = 1L;

		/** General layer init failure */
		final public static int OPEN_FAILED = -1000;

		/** Layer is, tiled service init failure */
		final public static int TILED_SERVICE_INIT_FAILED = -1001;

		/** Layer is a dynamic service init failure */
		final public static int DYNAMIC_SERVICE_INIT_FAILED = -1002;

		/** Layer is a image service init failure */
		final public static int IMAGE_SERVICE_INIT_FAILED = -1003;

		/** Layer is a feature service init failure */
		final public static int FEATURE_LAYER_INIT_FAILED = -1004;

		/** Layer is a Bing Map service init failure */
		final public static int BING_LAYER_INIT_FAILED = -1005;

		/** Graphics Layer failed to open */
		final public static int GRAPHICS_LAYER_INIT_FAILED = -1006;

		final public static int UNKNOWN_LAYER_ERROR_1007 = -1007;

		final public static int LAYER_OR_MAP_INIT_FAILED = -1008;

		final public static int UNKNOWN_LAYER_ERROR_1009 = -1009;

		public final static int MAPVIEW_INIT_FAILED = -2000;
		
		public final static int BASE_LAYER_INIT_FAILED = -2001;
		
		// web map error codes are separated by 1000 from MapView error codes
		/** the MapView cannot be initialized with given WebMap URL. */
		public final static int WEBMAP_INIT_FAILED = -3000;
				
		/** the MapView cannot be initialized with given WebMap URL. One of the layers cannot be loaded due to unsupported layer type */
		public final static int WEBMAP_UNSUPPORTED_LAYER = -3001;

		/**
		 * the layer cannot be initialized in MapView
		 */
		public final static int UNSUPPORTED_LAYER_TYPE = -3002;
		
		/**
		 * A layer's spatial reference is not compatible with the MapView's spatial reference.
		 */
		public final static int SPATIAL_REFERENCE_MISMATCH = -3010;
		
		public static final int UNKNOWN_LAYER_ERROR_4000 = -4000;
		public static final int INCOMPATIBLE_SPATIAL_REFERENCE = -4010;

		int code;

		public LayerException(int code) {
			// The message is fixed from the code at construction.
			super(messageForCode(code));
			this.code = code;
		}

		/**
		 * Codes without a case, such as -1007, -1008, -1009 and -4000, get an empty message.
		 * SPATIAL_REFERENCE_MISMATCH and INCOMPATIBLE_SPATIAL_REFERENCE share one text.
		 */
		static final String messageForCode(int code) {
			String msg = "";

			switch (code) {
			case OPEN_FAILED:
				msg = "The layer or MapView cannot be initialized.";
				break;

			case TILED_SERVICE_INIT_FAILED:
				msg = "The ArcGISTiledMapServiceLayer cannot be initialized.";
				break;

			case DYNAMIC_SERVICE_INIT_FAILED:
				msg = "The ArcGISDynamicMapServicelayer cannot be initialized.";
				break;

			case IMAGE_SERVICE_INIT_FAILED:
				msg = "The ArcGISImageServiceLayer cannot be initialized.";
				break;

			case FEATURE_LAYER_INIT_FAILED:
				msg = "The ArcGISFeaturelayer cannot be initialized.";
				break;

			case BING_LAYER_INIT_FAILED:
				msg = "The BingMapslayer cannot be initialized.";
				break;

			case GRAPHICS_LAYER_INIT_FAILED:
				msg = "The GraphicsLayer cannot be initialized.";
				break;

			case MAPVIEW_INIT_FAILED:
				msg = "The MapView cannot initialized.";
				break;
			case BASE_LAYER_INIT_FAILED:
				msg = "The base layer of the MapView cannot be initialized.";
				break;
			case WEBMAP_INIT_FAILED:
				msg = "The MapView cannot be initialized with given WebMap URL.";
				break;
			case WEBMAP_UNSUPPORTED_LAYER:
				msg = "The MapView cannot be initialized with given WebMap URL, one of the WebMap Layer is unsupported.";
				break;
				
			case UNSUPPORTED_LAYER_TYPE:
				msg = "A layer cannot be loaded into the map due to being an unsupported type.";
				break;
			case SPATIAL_REFERENCE_MISMATCH:
			case INCOMPATIBLE_SPATIAL_REFERENCE:
				msg = "The layer cannot be loaded into the map as the spatial reference of the layer is not compatible with the spatial reference of the map.";
				break;
			}

			return msg;
		}

		@Override
		public int getCode() {
			return code;
		}

		@Override
		public String toString() {
			// For example, code -1001 gives "EsriStatusException [code:-1001, Message:The
			// ArcGISTiledMapServiceLayer cannot be initialized.]".
			return "EsriStatusException [code:" + code + ", Message:" + getMessage() + "]";
		}

		@Override
		public String getDescription() {
			return getMessage();
		}
	}

}
