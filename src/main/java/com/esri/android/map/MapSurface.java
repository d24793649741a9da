/*
 * Hosts a native map inside a GLSurfaceView that draws only when a frame is requested, and bridges
 * Java calls to native methods through mapHandle and deviceHandle. The constructor creates both
 * handles. The EGL context factory resumes the map whenever a context is made and starts
 * releaseTask on a new thread when the context is destroyed. Navigation calls record the current
 * extent in lastExtent, pass the request to the native map and keep its boolean answer in changed;
 * most of them do nothing while mapHandle is 0, and many also wait until state is 1. Layers are
 * mirrored in the synchronized layers list. Off-screen rendering shares renderState between
 * renderToBitmap, which waits on a latch, and onDrawFrame on the GL thread, which fills the bitmap
 * and releases the latch.
 */
package com.esri.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.esri.android.map.ags.ArcGISFeatureLayer;
import com.esri.android.map.status.StatusListener.LayerStatus;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Multipoint;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.internal.NativeRuntime;
import com.esri.core.internal.auth.HttpRequestHelper;
import com.esri.core.internal.tasks.ExecutorHolder;
import com.esri.core.symbol.JsonSymbol;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * Rendering surface that hosts the native map and draws it with OpenGL.
 */
class MapSurface extends GLSurfaceView implements GLSurfaceView.Renderer {
	/**
	 * Device model strings, compared with Build.MODEL, for which multisampling is turned off when
	 * the native map is created.
	 */
	private static final HashSet<String> problemModels = new HashSet<String>();

	static {
		// Runs once when the class loads, so the native runtime is ready before any instance can
		// call a native method.
		NativeRuntime.initialize();
		// These models do not get multi sampling.
		problemModels.add("PC36100");
		problemModels.add("Nexus One");
	}

	/**
	 * Absolute path of the runtime cache directory. It is null in edit mode or when no directory
	 * is returned, and it is handed to nativeMapCreate both at setup and in resume.
	 */
	final String cachePath;
	/**
	 * Attribute key that ContextFactory.createContext puts in front of the value 2 in its context
	 * attribute list.
	 */
	private final static int eglContextVersion = 0x3098;

	/** Handler of the parent view. */
	final transient Handler handler;

	/**
	 * A list to store the most recent data of all layers.
	 */
	final List<Layer> layers = Collections.synchronizedList(new ArrayList<Layer>());

	final AtomicBoolean busy = new AtomicBoolean(false);
	/**
	 * Starts at 0, and initialize swaps it to 1. isInitialized tests for 1, and most navigation,
	 * conversion and layer removal calls do nothing until then.
	 */
	final AtomicInteger state = new AtomicInteger(0);

	/** DPI of the current screen. */
	private float dpi = 120f;

	/**
	 * Spatial reference, it might be used by the UI thread later on.
	 */
	SpatialReference spatialReference = null;

	/**
	 * Shared between renderToBitmap on the caller's thread and onDrawFrame on the GL thread. Its
	 * mode picks on-screen or bitmap drawing.
	 */
	final RenderState renderState = new RenderState();

	/**
	 * Pause state of the native map, switched between -1, 0 and 1.
	 */
	final AtomicInteger pauseCount = new AtomicInteger(0);

	/** Executors used to load resources in the background. */
	final transient ExecutorHolder executors = new ExecutorHolder();

	/**
	 * Told when an interaction starts or stops in updateInteraction. It may be null, and each use
	 * checks for that.
	 */
	private ViewStateListener stateListener;

	/** Context factory. */
	volatile ContextFactory contextFactory;

	/** Pointer to the underlying map. */
	volatile long mapHandle = 0;

	/** Pointer to the underlying drawing device. */
	volatile long deviceHandle;

	/** Task run on a new thread when the GL context is destroyed. */
	Runnable releaseTask;

	/**
	 * Whether wrap around is requested for the map.
	 */
	boolean wrapAround;

	/**
	 * Give a listener, in order to get notified when a change happened to the
	 * map.
	 */
	MapChangeListener mapChangeListener;

	WeakReference<WebMapLayerLoader> listenerRef;

	/**
	 * Holds the answer of the last native navigation call, or the start flag from
	 * updateInteraction. It is volatile so that a write on one thread is seen by readers of
	 * isChanged on another.
	 */
	private volatile boolean changed = false;

	/**
	 * Last value sent to nativeSetInteracting, so that repeated calls with the same value are not
	 * forwarded.
	 */
	private boolean interacting = false;
	
	/**
	 * Extent captured before each navigation call. updateInteraction compares it with the extent
	 * after an interaction ends to decide whether feature layers need a refresh.
	 */
	private com.esri.core.geometry.Envelope lastExtent = null;

	/**
	 * In edit mode (a layout preview) no cache path or native objects are created. mapHandle stays
	 * 0, so every native-backed method here becomes a no-op.
	 */
	public MapSurface(final Context context, final Handler mainHandler) {
		super(context);
		// Built before any EGL context can exist, because ContextFactory.destroyContext starts
		// this task on a new thread.
		releaseTask = new MapSurfaceReleaser(this);
		handler = mainHandler;

		if (isInEditMode()) {
			cachePath = null;
		} else {
			final File cache = NativeRuntime.getCacheDirectory(context);
			cachePath = cache != null ? cache.getAbsolutePath() : null;
			setupSurface(context);
		}
	}

	/**
	 * Order matters here. GLSurfaceView accepts the context factory and config chooser only before
	 * setRenderer, and setRenderMode only after it. The native map is created with a 100x100 size
	 * that onSurfaceChanged later replaces through nativeMapSetup.
	 */
	private void setupSurface(Context context) {
		// The dpi is the geometric mean of the horizontal and vertical dpi.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// For example, xdpi 160 and ydpi 250 give sqrt(40000) = 200.
		dpi = (float) Math.sqrt(metrics.xdpi * metrics.ydpi);

		contextFactory = new ContextFactory();
		setEGLContextFactory(contextFactory);
		// Requests exactly 5 red, 6 green and 5 blue bits with no alpha, and sets no minimum for
		// depth or stencil.
		setEGLConfigChooser(new MapSurface.ConfigChooser(5, 6, 5, 0, 0, 0));

		setRenderer(this);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Only render when there is something changed.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		// Multisampling is asked for only when SDK_INT is above 8 and the model is not in
		// problemModels. SDK level 8 disables it on any device.
		mapHandle = nativeMapCreate(cachePath, 100, 100, dpi,
				Build.VERSION.SDK_INT > 8 && !problemModels.contains(Build.MODEL));
		// The device handle is passed together with mapHandle to the pause, unpause and render
		// calls.
		deviceHandle = nativeDeviceCreate();
	}

	/**
	 * A start requests a frame and marks the map as changed. On a stop, if an extent was recorded,
	 * the listener is reset and feature layers are refreshed when the visible area moved. The
	 * listener's active flag is set last in both cases.
	 */
	private void updateInteraction(boolean start) {
		// Needed because the render mode is RENDERMODE_WHEN_DIRTY, so no frame is drawn without a
		// request.
		super.requestRender();

		changed = start;

		if (lastExtent != null && !start) {
			if (stateListener != null) {
				stateListener.reset();
			}

			final com.esri.core.geometry.Envelope newExtent = getExtent();
			// Only a real change of the visible area reloads feature layers. An interaction that
			// ends where it began triggers no refresh.
			if (!lastExtent.equals(newExtent)) {
				lastExtent = newExtent;
				refreshFeatureLayers();
			}
		}

		if (stateListener != null) {
			stateListener.setActive(start);
		}
	}

	/**
	 * Runs a ResourceLoader on the task executor so the network fetch stays off the caller's
	 * thread.
	 */
	private void loadResourceAsync(String resId) {
		ResourceLoader loader = new ResourceLoader(this, resId);
		executors.taskExecutor.submit(loader);		
	}

	/**
	 * Skipped when mapHandle is 0, so a loader that finishes without a map reaches no native call.
	 */
	void reportResourceError(String resId) {
		if(mapHandle != 0) {
			nativeResourceError(mapHandle, resId);
		}
	}

	void setResource(String resId, byte[] content) {
		if(mapHandle != 0) {
			nativeSetResource(mapHandle, resId, content);
		}
	}

	/**
	 * Fetches the bytes named by resourceName through HttpRequestHelper.requestBytes with no extra
	 * parameters. A successful fetch goes to setResource, and any exception goes to
	 * reportResourceError, so the native map hears back either way.
	 */
	private class ResourceLoader implements Runnable {
		private MapSurface surface;
		private String resourceName;				

		public ResourceLoader(MapSurface s, String id) {
			surface = s;
			resourceName = id;
		}

		@Override
		public void run() {
			try {
				final byte[] bytes = HttpRequestHelper.requestBytes(
						resourceName, (Map) null);
				surface.setResource(resourceName, bytes);
			} catch (Exception e) {
				surface.reportResourceError(resourceName);
			}
		}
	}

	/**
	 * This method refreshes all the feature layers.
	 */
	public void refreshFeatureLayers() {
		// A Collections.synchronizedList must be locked by hand while iterating it. Without the
		// lock, a concurrent addLayer or removeLayer could break the loop.
		synchronized (layers) {
			for( Layer layer : layers ){
				if( layer instanceof ArcGISFeatureLayer ){
					((ArcGISFeatureLayer)layer).refresh();
				}
			}
		}
	}

	/**
	 * Only delegates to the superclass and swallows anything it throws.
	 */
	@Override
	public void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			// Do nothing
		}
	}

	/**
	 * Map is initialized.
	 */
	private void initialize() {
		// getAndSet returns the old value, so INITIALIZED is posted only on the move to 1 and not
		// on later calls.
		if (state.getAndSet(1) != 1) {
			notifyStatus(LayerStatus.INITIALIZED);
		}

		// Called now because getSpatialReference reads the native value only once isInitialized is
		// true, and then caches it.
		getSpatialReference();
	}

	boolean isInitialized() {
		// compareAndSet(1, 1) succeeds only when state is 1 and leaves it unchanged, so it acts as
		// a read.
		return state.compareAndSet(1, 1);
	}

	boolean isChanged() {
		return changed;
	}

	/**
	 * The result is true whenever the request reached the native map, not whether the view moved;
	 * the native answer goes to changed instead. lastExtent is captured even when nothing is sent.
	 */
	boolean pan(float dx, float dy, boolean animate) {
		this.lastExtent = getExtent();
		boolean handled = false;
		if (mapHandle != 0 && isInitialized()) {
			changed = nativeMapPan(mapHandle, dx, dy, animate);
			handled = true;
		}
		return handled;
	}

	boolean setScale(final double scaleX, boolean animate) {
		this.lastExtent = getExtent();
		boolean handled = false;
		if (mapHandle != 0 && isInitialized()) {
			changed = nativeMapSetScale(mapHandle, scaleX, animate);
			handled = true;
		}
		return handled;
	}

	/**
	 * A null pivot returns false without a native call. The pivot's coordinates are passed as
	 * doubles.
	 */
	boolean setScaleAt(final double scale, final Point pivot) {
		this.lastExtent = getExtent();
		boolean handled = false;
		if (mapHandle != 0 && isInitialized() && pivot != null) {
			changed = nativeMapSetScaleAt(mapHandle, scale, pivot.getX(), pivot.getY());
			handled = true;
		}

		return handled;
	}

	/**
	 * NaN means the map is missing or not initialized. Test the result with Double.isNaN, because
	 * NaN never equals itself.
	 */
	double getScale() {
		double scale = Double.NaN;
		if (mapHandle != 0 && isInitialized()) {
			scale = nativeMapGetScale(mapHandle);
		}

		return scale;
	}

	/**
	 * The scale is passed as the native factor, and unlike zoomAt there is no animate flag.
	 */
	public boolean zoom(double scale) {
		this.lastExtent = getExtent();
		boolean handled = false;
		if (mapHandle != 0 && isInitialized()) {
			changed = nativeMapZoom(mapHandle, scale);
			handled = true;
		}

		return handled;

	}

	public boolean zoomAt(double scale, float centerX, float centerY, boolean animate) {
		this.lastExtent = getExtent();
		boolean handled = false;
		if (mapHandle != 0 && isInitialized()) {
			changed = nativeMapZoomAt(mapHandle, scale, centerX, centerY, animate);
			handled = true;
		}

		return handled;
	}

	/**
	 * Passes the current mapHandle, so with no map the call does nothing.
	 */
	public void setPaused(boolean paused) {
		setPausedState(paused, mapHandle);
	}

	/**
	 * Pause state moves between three values: any state goes to -1 on pause and the native pause
	 * runs only once per entry into -1; unpausing only moves -1 to 0; resume only moves 0 to 1.
	 */
	synchronized void setPausedState(boolean paused, long map) {
		if (map != 0) {
			if (paused) {
				if (pauseCount.getAndSet(-1) != -1) {
					nativeMapPause(map, true, deviceHandle);
				}
			} else {
				// Trace of pause, unpause and resume: 1 becomes -1 with a native pause, -1 becomes
				// 0 with nativeMapPause(false), and resume moves 0 to 1 with nativeMapUnPause. An
				// unpause while the state is 0 or 1 changes nothing.
				if (pauseCount.compareAndSet(-1, 0)) {
					nativeMapPause(map, false, deviceHandle);
				}
			}
		}
	}

	/**
	 * Synchronized on the same monitor as setPausedState and lockMap, so map recreation, pause
	 * moves and locking do not interleave. It is called from ContextFactory.createContext on the
	 * GL thread. If the handle was cleared, the map is recreated at the current view size instead
	 * of 100x100.
	 */
	public synchronized void resume() {
		if (mapHandle == 0) {
			mapHandle = nativeMapCreate(cachePath, getWidth(), getHeight(), dpi,
					Build.VERSION.SDK_INT > 8 && !problemModels.contains(Build.MODEL));
		}

		// The native unpause runs only from state 0. A resume right after a pause, without
		// setPaused(false) between them, leaves the map paused.
		if (mapHandle != 0 && pauseCount.compareAndSet(0, 1)) {
			nativeMapUnPause(mapHandle, deviceHandle);
		}
	}

	/**
	 * Reads errors until eglGetError reports EGL_SUCCESS and logs each one in hex with the given
	 * prompt.
	 */
	static void checkEglError(String prompt, EGL10 egl) {
		int error;

		while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
			Log.e("ArcGIS", String.format("%s: EGL error: 0x%x", prompt, error));
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Gives the native map the real surface size, then tells the listener, which runs on the
		// GL thread.
		if (mapHandle != 0) {
			nativeMapSetup(mapHandle, width, height);

			if (mapChangeListener != null) {
				mapChangeListener.onMapChanged();
			}
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (mapHandle == 0) {
			return;
		}

		switch (renderState.mode) {
		case -1:
		case 1: // RenderState.INTERACTIVE:
			final long handle = lockMap();
			try {
				nativeMapRender(handle, deviceHandle);
			} finally {
				unlockMap(handle);
			}
			break;
		case 0: // RenderState.OFF_SCREEN_RENDERING:
			// With a zero or negative size nothing is drawn and the latch is not counted down.
			// renderToBitmap then returns only after its wait times out.
			if ((renderState.width <= 0) || (renderState.height <= 0)) {
				return;
			}

			// Holding the renderState monitor covers both reading and replacing the bitmap.
			synchronized (renderState) {
				final long handle2 = lockMap();
				try {
					// The existing bitmap is reused when its size matches. Otherwise a new
					// ARGB_8888 bitmap is rendered first and the old one recycled afterwards; for
					// example, a 256x256 request after a 512x512 one replaces the bitmap.
					if (renderState.bitmap == null || renderState.width != renderState.bitmap.getWidth()
							|| renderState.height != renderState.bitmap.getHeight()) {
						Bitmap aux = Bitmap.createBitmap(renderState.width, renderState.height, Bitmap.Config.ARGB_8888);
						nativeMapRenderToFile(mapHandle, renderState.centerX,
								renderState.centerY, aux, deviceHandle);

						try {
							if (renderState.bitmap != null && !renderState.bitmap.isRecycled()) {
								renderState.bitmap.recycle();
							}
						} catch (Exception e) {
							// Ignored, the old bitmap is dropped anyway.
						} finally {
							renderState.bitmap = null;
						}

						renderState.bitmap = aux;
					} else {
						nativeMapRenderToFile(mapHandle, renderState.centerX, renderState.centerY, renderState.bitmap,
								deviceHandle);
					}
				} finally {
					unlockMap(handle2);
				}
			}
			// Counted down after the lock is released. This wakes the thread waiting in
			// renderToBitmap.
			renderState.frameLatch.countDown();
			break;
		}
	}

	/**
	 * Posts the status code under the key "status", with this surface as the message object, to
	 * the parent view's handler, so it is read on that handler's thread. The handler must not be
	 * null.
	 */
	void notifyStatus(LayerStatus status) {
		final Message message = handler.obtainMessage();
		final Bundle b = new Bundle();
		b.putInt("status", status.getCode());
		message.setData(b);
		// The owner must not be null.
		message.obj = MapSurface.this;
		handler.sendMessage(message);
	}

	/**
	 * The layer here must be only usable for a MapSurface.
	 * 
	 * @param layer
	 * @param index
	 */
	int addLayer(Layer layer, int index) {
		// Returns -1 without changing anything when the map or layer handle is 0. A negative
		// native id throws before the layer is given a handler or surface or put in the list.
		// Render density is applied before the native add. Group sublayers are set up but not
		// added to layers.
		int id = -1;
		// Add the layer into the underlying map.
		if (mapHandle != 0 && layer.handle != 0) {
			if (layer instanceof TiledLayer) {
				// Tiled layers are capped at TiledLayer.maxAlphaLimit and dynamic layers at
				// DynamicLayer.maxBrightness. applyResolution picks the lower of the cap and the
				// device dpi.
				applyResolution(layer, TiledLayer.maxAlphaLimit);
			} else if (layer instanceof DynamicLayer) {
				applyResolution(layer, DynamicLayer.maxBrightness);
			}

			id = nativeMapAddLayer(mapHandle, layer.handle, index);
			if (id < 0) {
				throw new RuntimeException("Failed to add the layer: " + layer);
			}

			layer.statusHandler = handler;
			layer.mapSurface = this;

			if (layer instanceof com.esri.android.map.GroupLayer) {
				addGroupLayers((com.esri.android.map.GroupLayer) layer);
			}

			// A negative index appends. Otherwise the Java list uses the same index that was given
			// to nativeMapAddLayer.
			if (index < 0) {
				layers.add(layer);
			} else {
				layers.add(index, layer);
			}
		} else {
			Log.e("ArcGIS", "The map or layer has been destroyed or recycled.");
		}

		return id;
	}

	/**
	 * Recurses into nested groups. Only non-group sublayers receive the handler, the surface and a
	 * render density.
	 */
	private void addGroupLayers(com.esri.android.map.GroupLayer layer) {
		final Layer[] subLayers = layer.getLayers();
		if (subLayers != null && subLayers.length > 0) {
			for (Layer subLayer : subLayers) {
				if (subLayer instanceof com.esri.android.map.GroupLayer) {
					addGroupLayers((com.esri.android.map.GroupLayer) subLayer);
				} else {
					subLayer.statusHandler = handler;
					subLayer.mapSurface = this;
					if (subLayer instanceof TiledLayer) {
						applyResolution(subLayer, TiledLayer.maxAlphaLimit);
					} else if (subLayer instanceof DynamicLayer) {
						applyResolution(subLayer, DynamicLayer.maxBrightness);
					}
				}
			}
		}
	}

	/**
	 * Layers with a custom dpi get the device dpi unclamped. Other layers get the lower of the
	 * device dpi and max; for example, dpi 320 with max 240 gives 240, and dpi 160 gives 160.
	 */
	private void applyResolution(final Layer layer, final float max) {
		if (layer.isCustomDpi()) {
			layer.setRenderPixelsPerInch(dpi);
		} else {
			if (dpi >= max) {
				layer.setRenderPixelsPerInch(max);
			} else {
				layer.setRenderPixelsPerInch(dpi);
			}
		}
	}

	/**
	 * The index refers to the layers list, and layers.get throws for an index out of range. The
	 * native layer is removed first, then the layer's back-references are cleared, then the list
	 * entry is dropped.
	 */
	public void removeLayer(int index) {
		if (mapHandle != 0 && isInitialized()) {
			Layer layer = layers.get(index);
			if (layer != null) {
				nativeMapRemoveLayerAtIndex(mapHandle, layer.handle, index);
				layer.statusHandler = null;
				layer.mapSurface = null;
				layers.remove(index);
			}
		}
	}

	/**
	 * Map resolution in map units.
	 * 
	 * @return The resolution of the current map, or NaN if the map is not
	 *         created or not initialized.
	 */
	public double getResolution() {
		double resolution = Double.NaN;
		if (mapHandle != 0 && isInitialized()) {
			resolution = nativeMapGetResolution(mapHandle);
		}

		return resolution;
	}

	/**
	 * Returns null unless the native call gives exactly two values, read as x then y.
	 */
	Point getMapAnchor() {
		Point mapAnchor = null;
		if (mapHandle != 0 && isInitialized()) {
			double[] values = nativeMapGetMapAnchor(mapHandle);
			if (values != null && values.length == 2) {
				mapAnchor = new Point(values[0], values[1]);
			}
		}

		return mapAnchor;
	}

	/**
	 * Set the MapAnchor.
	 * 
	 * @param mapPoint
	 *            The point to place the map anchor.
	 */
	boolean setMapAnchor(Point mapPoint, boolean animate) {
		// Unlike pan, this does not wait for initialization. A null or empty point returns false.
		this.lastExtent = getExtent();
		boolean handled = false;
		if (mapHandle != 0 && mapPoint != null && !mapPoint.isEmpty()) {
			changed = nativeMapSetMapAnchor(mapHandle, mapPoint.getX(),
					mapPoint.getY(), animate);
			handled = true;
		}

		return handled;
	}

	/**
	 * The four native values go to the Envelope constructor in order. Any other result gives null.
	 */
	com.esri.core.geometry.Envelope getMaxExtent() {
		com.esri.core.geometry.Envelope extent = null;

		if (mapHandle != 0) {
			double[] values = nativeMapGetMaxExtent(mapHandle);
			if (values != null && values.length == 4) {
				extent = new com.esri.core.geometry.Envelope(values[0], values[1],
						values[2], values[3]);
			}
		}

		return extent;
	}

	/**
	 * A null or empty envelope is ignored without a message.
	 */
	void setMaxExtent(com.esri.core.geometry.Envelope maxExtent) {
		if (mapHandle != 0 && maxExtent != null && !maxExtent.isEmpty()) {
			nativeMapSetMaxExtent(mapHandle, maxExtent.getMinX(), maxExtent.getMinY(),
					maxExtent.getMaxX(), maxExtent.getMaxY());
		}
	}

	/**
	 * Set the background colors of the view. The colors are passed to the
	 * native map as red, green, blue and alpha components.
	 * 
	 * @param bkColor
	 *            background color of the view
	 * @param bkEdgeColor
	 *            edge color of the background
	 */
	void setBackground(int bkColor, int bkEdgeColor, float centralAngle,
			float sectorAngle) {
		if (mapHandle != 0) {
			// Components are sent in red, green, blue, alpha order; for example, 0x80FF0000
			// becomes {255, 0, 0, 128}.
			int[] nativeBkColor = new int[] { Color.red(bkColor),
					Color.green(bkColor), Color.blue(bkColor),
					Color.alpha(bkColor) };
			int[] nativeBkEdgeColor = new int[] { Color.red(bkEdgeColor),
					Color.green(bkEdgeColor), Color.blue(bkEdgeColor),
					Color.alpha(bkEdgeColor) };

			nativeSetBackground(mapHandle, nativeBkColor, nativeBkEdgeColor,
					centralAngle, sectorAngle);
		}
	}

	/**
	 * With a map present, sr and extent are dereferenced, so both must be non-null. Both the
	 * numeric id and the text form are passed.
	 */
	boolean setSpatialReference(SpatialReference sr, com.esri.core.geometry.Envelope extent) {
		return mapHandle != 0 ? nativeSetSpatialReference(mapHandle, sr.getWkid(),
				sr.getWkt(), extent.getMinX(), extent.getMinY(), extent.getMaxX(), extent.getMaxY())
						: false;
	}

	/**
	 * The result of the anchor call is not kept, so changed reflects only the resolution call.
	 * anchor must be non-null.
	 */
	boolean setMapAnchorResolution(Point anchor, double resolution, boolean animate) {
		this.lastExtent = getExtent();
		boolean handled = false;
		if (mapHandle != 0 && isInitialized()) {                               
			nativeMapSetMapAnchor(mapHandle, anchor.getX(), anchor.getY(), animate);
			changed = nativeMapSetResolution(mapHandle, resolution, animate);
			handled = true;
		}

		return handled;
	}

	/**
	 * Needs only a map handle, not initialization, so it can run before the map is initialized.
	 */
	boolean setResolution(final double resolution, final boolean animate) {
		this.lastExtent = getExtent();
		boolean handled = false;
		if (mapHandle != 0) {
			changed = nativeMapSetResolution(mapHandle, resolution, animate);
			handled = true;
		}

		return handled;
	}

	/**
	 * The resolution change is centered on the screen position x, y.
	 */
	boolean setResolutionAt(double resolution, float x, float y,
			boolean animate) {
		this.lastExtent = getExtent();
		boolean handled = false;
		if (mapHandle != 0) {
			changed = nativeMapSetResolutionAt(mapHandle, resolution, x, y,
					animate);
			handled = true;
		}

		return handled;
	}

	/**
	 * Set viewing extent. The specified geometry must be a valid data type.
	 * 
	 * @param geometry
	 *            the geometry to zoom to, in map units.
	 * @param padding
	 *            a number of pixels that is left out of the view size when
	 *            fitting the geometry.
	 */
	public boolean setExtent(final Geometry geometry, int padding,
			boolean animate) {
		// Before initialization, the geometry's envelope goes straight to the native map, but only
		// with positive width and height; a single point's zero-size envelope is dropped. After
		// initialization, the geometry's points are turned into screen points. The centre of their
		// pixel bounding box becomes the new anchor, and the resolution is scaled by the larger
		// box-to-view ratio.
		boolean handled = false;
		if (geometry != null && !geometry.isEmpty()) {
			this.lastExtent = getExtent();

			if (mapHandle != 0) {
				if (!isInitialized()) {
					// Not initialized yet, hand the extent to the native map.
					com.esri.core.geometry.Envelope extent = new com.esri.core.geometry.Envelope();
					geometry.queryEnvelope(extent);
					if (!extent.isEmpty() && extent.getWidth() > 0 && extent.getHeight() > 0) {
						nativeMapSetExtent(mapHandle, extent.getMinX(),
								extent.getMinY(), extent.getMaxX(), extent.getMaxY());
					}
				} else {
					int i;
					Point[] mapPoints = null;
					// Geometry types not matched here leave mapPoints null, so handled stays
					// false.
					if (geometry instanceof com.esri.core.geometry.Envelope) {
						final com.esri.core.geometry.Envelope extent = (com.esri.core.geometry.Envelope) geometry;
						mapPoints = new Point[] { extent.getLowerLeftPoint(),
								extent.getUpperLeftPoint(), extent.getUpperRightPoint(), extent.getLowerRightPoint() };
					} else if (geometry instanceof Polyline) {
						final Polyline mp = (Polyline) geometry;
						mapPoints = new Point[mp.getPointCount()];
						for (i = 0; i < mapPoints.length; i++) {
							mapPoints[i] = mp.getPoint(i);
						}
					} else if (geometry instanceof Multipoint) {
						final Multipoint mp = (Multipoint) geometry;
						mapPoints = new Point[mp.getPointCount()];
						for (i = 0; i < mapPoints.length; i++) {
							mapPoints[i] = mp.getPoint(i);
						}
					} else if (geometry instanceof Point) { // for one point
						// A single point only recenters the map; the resolution is unchanged.
						return setMapAnchor((Point) geometry, animate);
					}

					// At least two points are needed. A one-point multipoint returns false and
					// leaves the view as it is.
					if (mapPoints != null && mapPoints.length > 1) {
						final double res = getResolution();

						if (!Double.isNaN(res) && res > 0) {
							Point screenPoint;
							Point minXY;
							Point maxXY;
							/*
							 * go through the points in the geometry, convert
							 * each to a screen point and find the min/max
							 * screen x/y coords
							 */

							minXY = toScreenPoint((Point) mapPoints[0].copy());
							if (minXY == null || minXY.isEmpty()) {
								return false;
							}

							// A separate copy, so raising the maximum never moves the minimum.
							maxXY = (Point) minXY.copy();

							for (i = 0; i < mapPoints.length; i++) {
								screenPoint = toScreenPoint(mapPoints[i]);
								// screen point in screen coord system
								if (screenPoint == null || screenPoint.isEmpty()) {
									return false;
								}

								if (screenPoint.getX() < minXY.getX()) {
									minXY.setX(screenPoint.getX());
								} else if (screenPoint.getX() > maxXY.getX()) {
									maxXY.setX(screenPoint.getX());
								}

								if (screenPoint.getY() < minXY.getY()) {
									minXY.setY(screenPoint.getY());
								} else if (screenPoint.getY() > maxXY.getY()) {
									maxXY.setY(screenPoint.getY());
								}
							}

							// calculate screen mid point for the given
							// geometry and convert it to a map point.
							double shiftScreenX = ((maxXY.getX() - minXY.getX()) / 2 + minXY
									.getX());
							double shiftScreenY = ((maxXY.getY() - minXY.getY()) / 2 + minXY
									.getY());

							// convert screen mid point to the MapPoint
							final Point shiftMapPoint = toMapPoint(new Point(
									shiftScreenX, shiftScreenY));

							if (shiftMapPoint == null || shiftMapPoint.isEmpty()) {
								return false;
							}

							// find dx and dy according the screen points
							// and subtract the padding, which is always in
							// screen units (pixels).
							final int viewWidth = getWidth();
							final int viewHeight = getHeight();
							// Padding drops to 0 when it is not positive, or when both view sides
							// are no larger than it; a 100x100 view with padding 120 uses 0.
							if (padding <= 0
									|| (viewWidth <= padding && viewHeight <= padding)) {
								padding = 0;
							}

							double widthRatio = (maxXY.getX() - minXY
									.getX())
									/ (double) (viewWidth - padding);
							double heightRatio = (maxXY.getY() - minXY
									.getY())
									/ (double) (viewHeight - padding);
							// Example: a 400x300 pixel box in an 800x480 view with no padding
							// gives ratios 0.5 and 0.625. The factor 0.625 applied to a resolution
							// of 10 gives 6.25, so the box's height just fills the view.
							double scaleFactor = widthRatio > heightRatio ? widthRatio
									: heightRatio;
							double targetRes = res * scaleFactor;

							handled = setMapAnchorResolution(shiftMapPoint,
									targetRes, animate);
						}
					}
				}
			}
		}

		return handled;
	}

	/**
	 * Get map extent as a Polygon. Map extent is the rectangle that the map is
	 * currently framed, in map units.
	 */
	public Polygon queryExtentPolygon() {
		// The four values are read as minX, minY, maxX, maxY. The ring runs (minX,minY),
		// (maxX,minY), (maxX,maxY), (minX,maxY) and is then closed. A NaN in any value gives null.
		if (mapHandle != 0) {
			double[] points = nativeQueryExtent(mapHandle);
			if (points != null && points.length == 4 && !Double.isNaN(points[0])
					&& !Double.isNaN(points[1]) && !Double.isNaN(points[2])
					&& !Double.isNaN(points[3])) {
				final Polygon extent = new Polygon();
				extent.startPath(new Point(points[0], points[1]));
				extent.lineTo(new Point(points[2], points[1]));
				extent.lineTo(new Point(points[2], points[3]));
				extent.lineTo(new Point(points[0], points[3]));
				extent.closePath();
				return extent;
			}
		}
		return null;
	}

	/**
	 * Uses the same native query as queryExtentPolygon but returns an Envelope, or null. It feeds
	 * lastExtent before each navigation call.
	 */
	private com.esri.core.geometry.Envelope getExtent() {
		if (mapHandle != 0) {
			double[] points = nativeQueryExtent(mapHandle);
			if (points != null && points.length == 4 && !Double.isNaN(points[0])
					&& !Double.isNaN(points[1]) && !Double.isNaN(points[2])
					&& !Double.isNaN(points[3])) {
				return new com.esri.core.geometry.Envelope(points[0], points[1], points[2],
						points[3]);
			}
		}

		return null;
	}

	/**
	 * Convert a map location to a point in the view. Only do the conversion
	 * when the view has been initialized.
	 */
	Point toScreenPoint(Point mapPoint) {
		Point screenPoint = null;
		if (mapHandle != 0 && isInitialized() && mapPoint != null) {
			float[] points = nativeMapToScreenPoint(mapHandle, mapPoint.getX(),
					mapPoint.getY());
			if (points != null && points.length == 2) {
				screenPoint = new Point((double) points[0], (double) points[1]);
			}
		}

		return screenPoint;
	}

	/**
	 * Convert a point from the view to a map location.
	 */
	Point toMapPoint(Point screenPoint) {
		Point mapPoint = null;
		if (mapHandle != 0 && isInitialized() && screenPoint != null) {
			// The screen coordinates are narrowed to float for the native call.
			double[] points = nativeMapToMapPoint(mapHandle,
					(float) screenPoint.getX(), (float) screenPoint.getY());
			if (points != null && points.length == 2) {
				mapPoint = new Point(points[0], points[1]);
			}
		}

		return mapPoint;
	}

	/**
	 * @see MapSurface#nativeMapToMapPoint(long, float, float)
	 */
	Point toMapPointFromScreen(float screenX, float screenY) {
		Point mapPoint = null;
		if (mapHandle != 0 && isInitialized()) {
			double[] points = nativeMapToMapPoint(mapHandle, screenX, screenY);
			if (points != null && points.length == 2) {
				mapPoint = new Point(points[0], points[1]);
			}
		}

		return mapPoint;
	}

	/**
	 * The result is cached once found. The native call returns two strings: a parsed positive
	 * number wins through fromWkid, and a non-numeric or non-positive first string falls back to
	 * fromWkt on a non-empty second string. If neither gives a result, the field stays null and
	 * the native map is asked again on the next call.
	 */
	public SpatialReference getSpatialReference() {
		if (spatialReference == null && mapHandle != 0 && isInitialized()) {
			String[] srs = nativeMapGetSpatialReference(mapHandle);
			if (srs != null && srs.length == 2) {
				if (srs[0] != null) {
					try {
						int code = Integer.parseInt(srs[0]);
						if (code > 0) {
							spatialReference = SpatialReference
									.fromWkid(code);
							return spatialReference;
						}
					} catch (NumberFormatException e) {
					}
				}

				if (srs[1] != null
						&& srs[1].length() > 0) {
					spatialReference = SpatialReference.fromWkt(srs[1]);
				}
			}
		}

		return spatialReference;
	}

    /**
     * Walks the list from the front while passing indexes that count down from size - 1; for
     * example, three layers get 2, 1 and 0. Layers whose handle is 0 are skipped and do not use up
     * an index. The list is cleared afterwards.
     */
    void removeAllLayers() {
        if (mapHandle != 0 && isInitialized()) {
            int lastIndex = layers.size();
            for (Layer layer : layers) {
                if ( layer.handle != 0 ) {
                    nativeMapRemoveLayerAtIndex(mapHandle, layer.handle, --lastIndex);
                }
            }

            layers.clear();
        }
    }

	/**
	 * Returns a snapshot array, so later changes to the list do not show in it.
	 */
	Layer[] getLayers() {
		return layers.toArray(new Layer[layers.size()]);
	}

	boolean setOrientationAt(double angle, float x, float y, boolean animate) {
		this.lastExtent = getExtent();
		boolean handled = false;
		if (mapHandle != 0 && isInitialized()) {
			changed = nativeMapSetOrientationAt(mapHandle, angle,x, y, animate);
			handled = true;
		}

		return handled;
	}

	boolean setOrientation(double angle, boolean animate) {
		this.lastExtent = getExtent();
		boolean handled = false;
		if (mapHandle != 0 && isInitialized()) {
			changed = nativeMapSetOrientation(mapHandle, angle, animate);
			handled = true;
		}

		return handled;
	}

	/**
	 * Returns 0 rather than NaN when the map is missing or not initialized.
	 */
	double getOrientation() {
		double orientation = 0;
		if (mapHandle != 0 && isInitialized()) {
			orientation = nativeMapGetOrientation(mapHandle);
		}

		return orientation;
	}

	/**
	 * The resolution limits return NaN without a map, while getMaxScale and getMinScale return 0.
	 */
	double getMinResolution() {
		return mapHandle != 0 ? nativeGetMinResolution(mapHandle) : Double.NaN;
	}

	void setMinResolution(double minRes) {
		if (mapHandle != 0) {
			nativeSetMinResolution(mapHandle, minRes);
		}
	}

	double getMaxResolution() {
		return mapHandle != 0 ? nativeGetMaxResolution(mapHandle) : Double.NaN;
	}

	void setMaxResolution(double maxRes) {
		if (mapHandle != 0) {
			nativeSetMaxResolution(mapHandle, maxRes);
		}
	}

	float getDpi() {
		return dpi;
	}

	/**
	 * Clears pending so that a later renderToBitmap can trigger another redraw.
	 */
	private void forceRedraw() {
		nativeForceRedraw(mapHandle);
		renderState.pending.set(false);
	}

	/**
	 * Switches renderState to bitmap mode with a new latch, forces a native redraw, and waits up
	 * to 30 seconds for onDrawFrame. It then returns whatever bitmap renderState holds, and mode
	 * goes back to -1 in any case. The returned bitmap is owned by renderState, and a later
	 * request of another size recycles it.
	 */
	Bitmap renderToBitmap(float centerX, float centerY, int width, int height) {
		Bitmap image = null;
		if (mapHandle != 0) {
			renderState.startOffscreenRendering(centerX, centerY, width, height);

			// pending is set here and cleared inside forceRedraw.
			if (renderState.pending.compareAndSet(false, true)) {
				forceRedraw();
			}

			try {
				renderState.frameLatch.await(30, TimeUnit.SECONDS);
				image = renderState.getBitmap();					
			} catch (InterruptedException e) {
				// On an interrupt, image stays null and the mode is still reset by the finally
				// block.
				e.printStackTrace();
			} finally {
				renderState.mode = -1;
			}
		}

		return image;
	}

	/**
	 * Returns a new ARGB_8888 bitmap drawn by the native map from the symbol's JSON and the
	 * geometry's binary export. The background colour is passed with red and blue swapped; for
	 * example, 0xFF102030 becomes 0xFF302010. Any failure is rethrown as IllegalArgumentException.
	 * The result is null without a map, symbol or geometry.
	 */
	Bitmap createSwatch(JsonSymbol symbol, Geometry geometry, int width, int height, int bkColor) {
		if (mapHandle != 0 && symbol != null && geometry != null) {
			Bitmap swatch = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			try {
				nativeCreateGraphicImage(mapHandle, symbol.toJson(),
						Color.argb(Color.alpha(bkColor), Color.blue(bkColor), 
								Color.green(bkColor), Color.red(bkColor)), swatch, GeometryEngine.exportToBinary(geometry));
			} catch (Exception e) {
				Log.e("ArcGIS", "Can not create the swatch for the symbol.", e);
				throw new IllegalArgumentException(e);
			}

			return swatch;
		}

		return null;
	}

	/**
	 * Returns an empty array when an input is missing or the two arrays differ in length.
	 * Otherwise every bitmap is made col by row and a single native call fills all of them, with
	 * the same red and blue swap as createSwatch. A null element fails inside the try block and is
	 * rethrown as IllegalArgumentException.
	 */
	Bitmap[] createSwatches(JsonSymbol[] symbols, Geometry[] geometries, int col, int row, int bkColor) {
		Bitmap[] swatches = new Bitmap[0];

		if (mapHandle != 0 && symbols != null && geometries != null && 
				symbols.length == geometries.length) {
			swatches = new Bitmap[symbols.length];
			final String[] symbolStrings = new String[symbols.length];
			final Object[] shapes = new Object[symbols.length];

			try {
				for (int i = 0; i < symbols.length; i++) {
					symbolStrings[i] = symbols[i].toJson();

					shapes[i] = GeometryEngine.exportToBinary(geometries[i]);

					swatches[i] = Bitmap.createBitmap(col, row, Bitmap.Config.ARGB_8888);
				}

				nativeCreateGraphicImages(mapHandle, symbolStrings.length, symbolStrings, shapes, col, row,
						Color.argb(Color.alpha(bkColor), Color.blue(bkColor), 
								Color.green(bkColor), Color.red(bkColor)), swatches);
			} catch (Exception e) {
				Log.e("ArcGIS", "Can not create the swatch for the symbol.", e);
				throw new IllegalArgumentException(e);
			}					
		}

		return swatches;
	}

	long getGpsLayerHandle() {
		return (mapHandle != 0 ? nativeGetGPSLayer(mapHandle) : 0);
	}

	/**
	 * Synchronized on the same monitor as resume, so reading mapHandle and taking the native lock
	 * cannot overlap map recreation. A result of 0 means nothing was locked, and unlockMap then
	 * skips the native call.
	 */
	protected synchronized long lockMap() {
		return (mapHandle != 0 ? nativeLock(mapHandle) : 0);
	}

	void unlockMap(final long map) {
		if (map != 0) {
			nativeUnlock(map);
		}
	}

	/**
	 * The flag is stored even without a map. isWrapAroundEnabled returns false while the flag is
	 * off; with the flag on and a map present, the native answer is returned.
	 */
	public void setWrapAround(boolean aWarpAround) {
		wrapAround = aWarpAround;

		if (mapHandle != 0) {
			if (aWarpAround) {
				nativeEnableWrapAround(mapHandle);
			} else {
				nativeDisableWrapAround(mapHandle);
			}
		}

	}

	public boolean isWrapAroundEnabled() {
		return wrapAround && mapHandle != 0 ? nativeIsWrapAroundEnabled(mapHandle)
				: wrapAround;
	}

	/**
	 * This and the other magnifier calls do nothing while mapHandle is 0.
	 */
	public void initMagnifier(final Bitmap magnifierMap,
			final Bitmap pictureFrame) {
		if (mapHandle != 0) {
			nativeInitMagnifier(mapHandle, magnifierMap, pictureFrame);
		}
	}

	public void displayMagnifierAt(final float x, final float y) {
		if (mapHandle != 0) {
			nativeDisplayMagnifierAt(mapHandle, x, y);
		}
	}

	public void toggleMagnifier(final boolean visible) {
		if (mapHandle != 0) {
			nativeToggleMagnifier(mapHandle, visible);
		}
	}

	public void setInteracting(final boolean aSwitch) {
		if (mapHandle != 0 && aSwitch != interacting) {
			interacting = aSwitch;
			nativeSetInteracting(mapHandle, aSwitch);
		}
	}

	public void setSelectionColorWidth(final int width) {
		if (mapHandle != 0) {
			nativeSetSelectionColorWidth(mapHandle, width);
		}
	}

	/**
	 * The scale limits go straight to the native map. The getters return 0 when there is no map.
	 */
	public void setMaxScale(double scale) {
		if (mapHandle != 0) {
			nativeSetMaxScale(mapHandle, scale);
		}
	}

	public double getMaxScale() {
		return mapHandle != 0 ? nativeGetMaxScale(mapHandle) : 0;
	}

	public void setMinScale(double scale) {
		if (mapHandle != 0) {
			nativeSetMinScale(mapHandle, scale);
		}
	}

	public double getMinScale() {
		return mapHandle != 0 ? nativeGetMinScale(mapHandle) : 0;
	}

	void setStateListener(final ViewStateListener listener) {
		stateListener = listener;
	}

	/**
	 * Asks EGL for every config matching configSpec, then returns the first one whose red, green,
	 * blue and alpha sizes exactly equal the requested sizes and whose depth and stencil meet the
	 * minimums. It returns null when no config matches exactly.
	 */
	private static class ConfigChooser implements
	GLSurfaceView.EGLConfigChooser {

		private static int es2Bit = 4;
		private static int[] configSpec = { EGL10.EGL_RED_SIZE, 4,
			EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, es2Bit, EGL10.EGL_NONE };

		/**
		 * A one-element buffer reused and overwritten by every getConfigAttrib call.
		 */
		private int[] attribValue = new int[1];
		int redSize, greenSize, blueSize, alphaSize, minDepth, minStencil;

		public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
			redSize = r;
			greenSize = g;
			blueSize = b;
			alphaSize = a;
			minDepth = depth;
			minStencil = stencil;
		}

		@Override
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			int[] num_config = new int[1];
			// The first call, with a null array, only counts matches. The second fills an array of
			// that size.
			egl.eglChooseConfig(display, configSpec, null, 0, num_config);

			int numConfigs = num_config[0];

			if (numConfigs <= 0) {
				throw new IllegalArgumentException("No configs match configSpec");
			}

			EGLConfig[] configs = new EGLConfig[numConfigs];
			egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);
			// Choose a compatible configuration.
			return selectConfig(egl, display, configs);
		}

		public EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
				EGLConfig[] configs) {
			for (EGLConfig config : configs) {
				int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
				int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);

				if ((d >= minDepth) && (s >= minStencil)) {
					int r = getConfigAttrib(egl, display, config,
							EGL10.EGL_RED_SIZE, 0);
					int g = getConfigAttrib(egl, display, config,
							EGL10.EGL_GREEN_SIZE, 0);
					int b = getConfigAttrib(egl, display, config,
							EGL10.EGL_BLUE_SIZE, 0);
					int a = getConfigAttrib(egl, display, config,
							EGL10.EGL_ALPHA_SIZE, 0);

					// Colour sizes must match exactly; a config with 8 red bits is rejected when 5
					// were requested.
					if ((r == redSize) && (g == greenSize) && (b == blueSize)
							&& (a == alphaSize)
							) {
						return config;
					}
				}
			}

			return null;
		}

		private int getConfigAttrib(EGL10 egl, EGLDisplay display,
				EGLConfig config, int attribute, int defaultValue) {
			// The default is returned when the query fails. Every call passes 0, so a failed depth
			// or stencil read still meets minimums of 0.
			return egl.eglGetConfigAttrib(display, config, attribute, attribValue) ? attribValue[0] : defaultValue;
		}

	}

	/**
	 * createContext builds the context with the eglContextVersion key set to 2, logs EGL errors
	 * before and after, then calls resume on the GL thread so the map is recreated or unpaused for
	 * the new context. destroyContext starts releaseTask on a fresh thread before destroying the
	 * EGL context.
	 */
	class ContextFactory implements GLSurfaceView.EGLContextFactory {

		@Override
		public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
			// Reading errors first clears older ones, so any error logged after creation comes
			// from eglCreateContext.
			checkEglError("Before eglCreateContext", egl);
			int[] attrib_list = { eglContextVersion, 2, EGL10.EGL_NONE };
			EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
			
			checkEglError("After eglCreateContext", egl);

			MapSurface.this.resume();
			return context;
		}

		@Override
		public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
	 		// Each destroy starts a new thread, and the release task runs alongside
	 		// eglDestroyContext.
	 		new Thread( releaseTask ).start();
			
			egl.eglDestroyContext(display, context);
		}

	}

	interface MapChangeListener {
		/**
		 * Called after the native map has been set up for a new surface size.
		 */
		void onMapChanged();
	}

	static final class LayerEntry {
		Layer layer;
		int index;

		public LayerEntry(final Layer layer, final int index) {
			super();
			this.layer = layer;
			this.index = index;
		}
	}

	/**
	 * All the native methods are implemented in the C++ module, the Java layer
	 * is only a bridge between Java and C++.
	 */
	private native long nativeMapCreate(final String cachePath, final int w, final int h,
			final float dpi, final boolean supportMultiSampling);

	final native void nativeMapRelease(long mapHandle);

	private native long nativeDeviceCreate();

	private native void nativeMapSetup(long mapHandle, int width, int height);

	private native void nativeMapUnPause(long mapHandle, long device);

	private native void nativeMapPause(long mapHandle, boolean enabled, final long device);

	private native void nativeMapRender(long mapHandle, long device);

	private native boolean nativeMapRenderToFile(long mapHandle, float centerX,
			float centerY, final Bitmap bitmap, long device);

	private native boolean nativeMapSetScale(final long mapHandle,
			final double scaleX, boolean animate);

	private native boolean nativeMapSetScaleAt(final long mapHandle,
			final double scale, final double offsetX, final double offsetY);

	native int nativeMapGetLayerCount(long mapHandle);

	native int nativeMapAddLayer(final long mapHandle, final long layerHandle, int index);

	native void nativeMapRemoveLayerAtIndex(final long mapHandle, final long layerHandle, int index);

	private native boolean nativeMapPan(final long mapHandle, final float dx, final float dy, boolean animate);

	private native boolean nativeMapZoom(final long mapHandle, final double factor);

	private native boolean nativeMapZoomAt(final long mapHandle, final double scale, final float pivotX,
			final float pivotY, boolean animate);

	private native double nativeMapGetScale(final long mapHandle);

	private native boolean nativeMapSetResolutionAt(final long mapHandle, double resolution, float x, float y, boolean animate);

	private native boolean nativeMapSetResolution(final long mapHandle, double resolution, boolean animate);

	private native double nativeMapGetResolution(final long mapHandle);

	native double[] nativeMapGetMapAnchor(final long mapHandle);

	native boolean nativeMapSetMapAnchor(final long mapHandle, final double screenX,
			final double screenY, boolean animate);

	native double[] nativeMapGetMaxExtent(final long mapHandle);

	native void nativeMapSetMaxExtent(final long mapHandle, final double left, final double right,
			final double top, final double bottom);

	native void nativeSetBackground(long mapHandle, int[] backColor, int[] bkEdgeColor,
			float centerAngle, float sectorAngle);

	native void nativeMapSetExtent(final long mapHandle, final double l, final double r, final double t,
			final double b);

	native boolean nativeSetSpatialReference(final long mapHandle, int wkid, String wkt, final double l,
			final double r, final double t, final double b);

	native float[] nativeMapToScreenPoint(final long mapHandle, final double x, final double y);

	native double[] nativeMapToMapPoint(final long mapHandle, final float x, final float y);

	native double[] nativeQueryExtent(final long mapHandle);

	native String[] nativeMapGetSpatialReference(final long mapHandle);

	native boolean nativeMapSetOrientation(final long mapHandle, final double angle, boolean animate);

	native boolean nativeMapSetOrientationAt(final long mapHandle, double angle, final float x, final float y, boolean animate);

	native double nativeMapGetOrientation(final long mapHandle);

	native double nativeGetMinScale(final long mapHandle);

	native void nativeSetMinScale(long mapHandle, double min);

	native double nativeGetMaxScale(final long mapHandle);

	native void nativeSetMaxScale(long mapHandle, double max);

	native double nativeGetMinResolution(final long mapHandle);

	native void nativeSetMinResolution(long mapHandle, double min);

	native double nativeGetMaxResolution(final long mapHandle);

	native void nativeSetMaxResolution(final long mapHandle, double max);

	native void nativeForceRedraw(final long mapHandle);

	native void nativeEnableWrapAround(final long mapHandle);

	native boolean nativeIsWrapAroundEnabled(final long mapHandle);

	native long nativeGetGPSLayer(final long mapHandle);

	native long nativeLock(final long mapHandle);

	native void nativeInitMagnifier(final long mapHandle, final Bitmap magnifierMap,
			final Bitmap picFrame);

	native void nativeDisplayMagnifierAt(final long mapHandle, final float x, final float y);

	native void nativeToggleMagnifier(final long mapHandle, final boolean visible);

	native void nativeSetSelectionColorWidth(final long mapHandle, final int width);

	native void nativeSetInteracting(final long mapHandle, final boolean interacting);

	native void nativeCreateGraphicImage(long mapHandle, String symbol, int bgColor,
			Bitmap img, byte[] glshape);

	native void nativeCreateGraphicImages(long mapHandle, int count, String[] symbolJson,
			Object[] shape, int width, int height, int bgColor, Bitmap[] swatches);

	native void nativeDisableWrapAround(long mapHandle);

	native void nativeResourceError(long mapHandle, String resourceId);

	native void nativeSetAnimating(long mapHandle, boolean animating);

	native void nativeSetResource(long mapHandle, String resourceId, byte[] resource);

	native long nativeUnlock(long map);												

	static class RenderState {
		private final static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

		/** Off screen or interactive rendering. */
		short mode = -1; 

		Bitmap bitmap;

		float centerX = 0;
		float centerY = 0;
		int width = 0;
		int height = 0;

		AtomicBoolean pending = new AtomicBoolean(false);
		CountDownLatch frameLatch = null;
		
		public boolean isReady() {
			return mode == 1;
		}

		RenderState() {
			decodeOptions.inPurgeable = true;
		}

		/**
		 * Records the requested centre and size, sets mode 0 and makes a new latch with a count of
		 * 1, so each request waits for its own frame.
		 */
		void startOffscreenRendering(final float cx, final float cy, final int w, final int h) {
			this.centerX = cx;
			this.centerY = cy;
			this.width = w;
			this.height = h;
			mode = 0;
			frameLatch = new CountDownLatch(1);
		}

		public Bitmap getBitmap() {
			return bitmap;
		}
	}
}
