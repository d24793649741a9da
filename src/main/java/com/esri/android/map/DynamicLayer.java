package com.esri.android.map;

import com.esri.android.map.status.StatusListener.LayerStatus;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Callback;

import java.util.concurrent.RejectedExecutionException;

/**
 * A layer whose map images are made on request for the extent being shown, such as map service
 * exports, WMS images and overlays. The native layer asks for an image through requestExport;
 * subclasses make it in renderImage.
 */
public abstract class DynamicLayer extends Layer {

	/**
	 * 0x60 is 96, the DPI of a service export. A layer that does not use the screen DPI renders
	 * at most at this DPI.
	 */
	static float maxBrightness = 0x60;

	/**
	 * Spatial references the service can draw in; the first is the layer's own.
	 */
	protected SpatialReference[] spatialReferences;

	/**
	 * The native layer is made here, so the layer can join a map before its metadata arrives;
	 * initCallback initializes it then.
	 * 
	 * @param url
	 *            the service URL, kept as the label
	 */
	public DynamicLayer(String url) {
		super(true);
		setLabel(url);
	}

	@Override
	protected long createHandle() {
		return nativeCreateLayer();
	}

	/**
	 * Native initialization runs only with a spatial reference and a non-empty full extent.
	 */
	@Override
	protected void initCallback() {
		boolean success = false;
		SpatialReference sp = getSpatialReference();
		Envelope fullExtent = getFullExtent();
		if (handle != 0 && sp != null && fullExtent != null && !fullExtent.isEmpty()) {
			success = nativeInitialize(handle, sp.getWkid(), sp.getWkt(), fullExtent.getRawMinX(),
					fullExtent.getRawMinY(), fullExtent.getRawMaxX(), fullExtent.getRawMaxY());
		}
		notifyStatus(success ? LayerStatus.INITIALIZED : LayerStatus.fromCode(-1001));
	}

	/**
	 * Makes the image of the extent at the given size in pixels.
	 */
	protected abstract byte[] renderImage(int width, int height, Envelope extent) throws Exception;

	byte[] requestImage(int width, int height, Envelope extent) throws Exception {
		return renderImage(width, height, extent);
	}

	/**
	 * Called by the native layer when it needs the image named name of an extent. The image is
	 * made on the request executor and handed back to the native layer, empty on failure.
	 */
	void requestExport(final String name, int width, int height, double xmin, double ymin,
			double xmax, double ymax) {
		Callback<byte[]> listener = new Callback<byte[]>() {
			@Override
			public void onSuccess(byte[] image) {
				setImage(name, image != null ? image : new byte[0]);
			}

			@Override
			public void onError(Throwable error) {
				setImage(name, new byte[0]);
			}
		};
		try {
			getRequestExecutor().submit(new ExportRunnable(this, name, listener, width, height,
					new Envelope(xmin, ymin, xmax, ymax)));
		} catch (RejectedExecutionException e) {
		}
	}

	void setImage(String name, byte[] image) {
		if (handle != 0) {
			nativeSetImage(handle, name, image, image.length);
		}
	}

	/**
	 * Drops the images the native layer holds, so that they are requested again.
	 */
	public void refresh() {
		if (handle != 0) {
			nativeRefresh(handle);
		}
	}

	/**
	 * The image parameter for transparency: images are requested transparent, so the layers
	 * below show through.
	 */
	public boolean isPopupEnabled() {
		return true;
	}

	/**
	 * The rotation of the map in degrees, which the exported images follow.
	 */
	public float getRotation() {
		return mapSurface != null ? (float) mapSurface.getOrientation() : 0;
	}

	/**
	 * Images are exported the right way up.
	 */
	public boolean isFlipped() {
		return false;
	}

	/**
	 * Hands the outcome of one image request to its listener: state 1 carries the image.
	 */
	class TaskCallback<V> {
		final String name;
		final Callback<V> listener;

		TaskCallback(String name, Callback<V> listener) {
			this.name = name;
			this.listener = listener;
		}

		void onResult(short state, V result) {
			listener.onSuccess(state == 1 ? result : null);
		}

		void onError(Throwable error) {
			listener.onError(error);
		}
	}

	native long nativeCreateLayer();

	native boolean nativeInitialize(long handle, int wkid, String wkt, double xmin, double ymin,
			double xmax, double ymax);

	native void nativeSetImage(long handle, String name, byte[] image, int size);

	native void nativeRefresh(long handle);
}
