package com.esri.android.map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.esri.android.map.ags.MapServiceInfo;
import com.esri.android.map.popup.DefaultPopupContainer;
import com.esri.android.map.popup.Popup;
import com.esri.android.map.popup.PopupLayerCallback;
import com.esri.android.map.status.StatusListener;
import com.esri.android.map.status.StatusListener.LayerStatus;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.ThreadPools;
import com.esri.core.map.Graphic;
import com.esri.core.portal.WebMapLayer;
import com.esri.core.security.UserCredentials;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Abstract class for a layer in a MapView.
 */
public abstract class Layer {
    static {
    	// Native library setup runs before any native method of a layer can be called.
    	com.esri.core.internal.LibraryInitializer.initialize();
    }
    // for layer in web map
    private WeakReference<LayerLoader> mapViewRef;
    private WeakReference<WebMapLayer> mapRef;
    private String serviceName;
    private String sourceName;

	private SpatialReference spatialRef;
	/**
	 * 0 means there is no native object, either never created or already released, and every
	 * native call checks it first. The field is volatile so a release on one thread is seen by
	 * others.
	 */
	protected volatile long handle = 0;
	boolean visible = true;
	float opacity = 1;
	/**
	 * Bound to the main looper, so status messages are handled on the UI thread.
	 */
	final transient Handler mainHandler = createMainHandler();
	private Envelope cachedExtent;
	private String name;
	String label;
	int labelHash;
	Map<Integer,String> attributes = null;
    protected Map<Integer,MapServiceInfo> subLayerInfos;
	private double minScale = Double.NaN;
	private double maxScale = Double.NaN;
	StatusListener statusListener;
	private volatile boolean released = false;
	MapSurface mapSurface = null;
	/**
	 * Stays 0 until the first status arrives, then becomes 1 for initialized and -1 for any other
	 * status.
	 */
	private final AtomicInteger loadStatus = new AtomicInteger(0);
	transient Handler statusHandler = null;
	private Future<?> loadFuture;
	public UserCredentials credentials = null;
    private boolean hidden = false;
    private boolean enabled = true;

    protected Object tag = null;
    Layer parent = null;
    private boolean customDpi = false;
	float renderPixelsPerInch = -1;	
	private int selectionColorWidth = 0;

	/**
	 * Constructs a Layer and creates its native handle.
	 */
	public Layer() {
		// createHandle runs inside the superclass constructor, so an override sees its own class's
		// fields before their initializers have run.
		this.handle = createHandle(); 
	}
	
	/**
	 * Wraps an existing native handle without creating one.
	 */
	protected Layer(long h){
		this.handle = h;
	}
	
	/**
	 * Passing false leaves the handle at 0, and native-backed setters do nothing while it stays 0.
	 */
	protected Layer(boolean isCreateHandle){
		if(isCreateHandle){
			this.handle = createHandle();
		}
	}
	
	private Handler createMainHandler(){
		return new Handler(Looper.getMainLooper(),  new LayerStatusHandler(this));		
	}
	
	protected void setTag(Object tag){
		this.tag = tag;
	}
	
	Object getTag(){
		return this.tag;
	}
	
	/**
	 * Weak references keep this layer from holding the loader and the web map layer alive.
	 */
	protected void bindServices(LayerLoader mapView, WebMapLayer mapLayer){
		this.mapViewRef = new WeakReference<LayerLoader>(mapView);
		this.mapRef = new WeakReference<WebMapLayer>(mapLayer);
		if (mapLayer != null){
			this.serviceName = mapLayer.getId();
		}
	}
	
	/**
	 * When both weak references are alive, the task goes through the loader, which also supplies
	 * the credentials; otherwise it runs directly. The task must be a CredentialedTask or the cast
	 * throws ClassCastException.
	 */
	protected <T> T executeTask(Callable<T> task)throws Exception{
	    Object value = null;
        WebMapLayer mapLayer = this.mapRef == null? null : this.mapRef.get();
        LayerLoader mapView = this.mapViewRef == null? null : this.mapViewRef.get();
        if(mapLayer!= null && mapView!=null){
	        LayerLoadTask.LoadResult lres = mapView.loadLayer((CredentialedTask)task, Layer.this, mapLayer);
            if(lres != null){
                this.credentials = lres.info;
                value = lres.value;
            }
        } else {
        	value = ((CredentialedTask)task).execute();
        }
        return (T) value;
	}

	/**
	 * Applies the credentials, clears the tag, then submits a new load.
	 */
	public void setCredentials(UserCredentials credentials) {
		this.initCredentials(credentials);
        this.tag = null;
		startLoad();
	}
	
	/**
	 * A rejected submission is dropped and loadFuture stays as it was, so waitForLoad may return
	 * at once.
	 */
	protected void startLoad(){
		try {
			loadFuture = Layer.this.getExecutor().submit(new LayerUpdater(this));
		} catch (RejectedExecutionException ex){
		    // the executor no longer accepts tasks
		}
	}
	
    /**
     * Blocks until the load task ends, and a failure in it surfaces as ExecutionException. Returns
     * at once if no load was ever submitted.
     */
    protected void waitForLoad() throws InterruptedException, ExecutionException {
        if (this.loadFuture != null) {
            this.loadFuture.get();
        }
    }
	@Override
	protected void finalize() throws Throwable {
		release();
	}
	
	/**
	 * Releases the resources used by the Layer.
	 */
	public void release() {
		// The handle is zeroed under the lock before the native release. A second call, including
		// the one from finalize, does nothing.
		synchronized(this){
			if (this.handle != 0) {
				long h = handle;
				this.handle = 0;
				nativeRelease(h);
				released = true;
			}
		}
	} 
	
	/**
	 * Determine the layer is released or not;
	 * 
	 * @return true if the layer is released
	 */
	public boolean isReleased(){
		return released;
	}
	
	/**
	 * Determines whether the layer is visible.
	 * 
	 * @return True if the layer is visible, otherwise false.
	 */
	public boolean isVisible() {
		return this.visible;
	}
	
	/**
	 * Sets the visibility of the Layer.
	 * 
	 * @param visible
	 *            The visible status of the layer.
	 */
	public void setVisible(boolean visible) {
		if (this.handle != 0) {
			nativeSetVisible(this.handle, visible);
			this.visible = visible;
		}
	}

	
	/**
	 * Gets the opacity value of Layer.
	 * 
	 * @return The opacity value.
	 */
	public float getOpacity() {
		return this.opacity;
	}

	/**
	 * Sets the opacity of Layer.
	 * 
	 * @param opaq
	 *            The target opacity value.
	 */
	public void setOpacity(float opaq) {
		if (this.handle != 0) {
			nativeSetOpacity(this.handle, opaq);
			this.opacity = opaq;
		}
	}
	
	/**
	 * Sets the handler to receive status events for this map layer.
	 * 
	 * @param listener
	 *            A handler for receiving status events.
	 */
	public void setStatusListener(StatusListener listener) {
		this.statusListener = listener;
	}
	
	protected void notifyStatus(LayerStatus status){
		// Any status other than INITIALIZED counts as a failure. It goes to the main handler as is
		// and to the status handler as LAYER_LOADING_FAILED with the original error attached.
		// INITIALIZED reaches the main handler only.
		this.setLoadedFlag(status == LayerStatus.INITIALIZED);
		sendStatus(mainHandler, status);
		if(status != LayerStatus.INITIALIZED){
			sendStatus(statusHandler, LayerStatus.fromCodeWithError(LayerStatus.LAYER_LOADING_FAILED.getCode(), status.getError()));
		}
	}
	
	private void sendStatus(Handler handler, LayerStatus status){
		if(handler != null){
			// Does nothing when the handler is null, as before the layer is attached. The code
			// goes under "status" and the layer rides along as msg.obj.
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("status", status.getCode());
			msg.setData(bundle);
			msg.obj = this;
			handler.sendMessage(msg);
		}
	}
	
	private void setLoadedFlag(boolean loaded){
		loadStatus.set(loaded?1:-1);
	}
	
	public boolean isInitialized(){
		return loadStatus.get() == 1;
	}

	/**
	 * Gets name of the layer.
	 * 
	 * @return The name
	 */
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
		// The name is stored even when empty or after release; only a non-empty name reaches the
		// native layer.
		if (this.handle != 0 && name != null && name.length()>0) {
			nativeSetName(this.handle, name);
		}
	}
	
	protected void setLabel(String label) {
		if(label != null) {
			// A null label is ignored, keeping the previous label and hash.
			this.label = label;
			this.labelHash = label.hashCode();
		}
	}
	
	public String getLabel() {
		return this.label;
	}
	
	public void setAttributes(Map<Integer,String> attributes){
		this.attributes = attributes;
	}
	
	public String getAttributeName(int id){
		return attributes == null? null : attributes.get(id);
	}
	
	public int getLabelHash() {
		return this.labelHash;
	}
	
    protected void setInitialExtent(Envelope initialExtent){
    	if (this.handle != 0 && initialExtent != null) {
        	nativeSetInitialExtent(this.handle, initialExtent.getRawMinX(), initialExtent.getRawMinY(), initialExtent.getRawMaxX(), initialExtent.getRawMaxY());
        }    	
    }
    
    public UserCredentials getCredentials(){
    	return this.credentials == null? null : this.credentials.copy();
    }
    
    protected void initCredentials(UserCredentials credentials){
    	this.credentials = credentials == null? null : credentials.copy();
    }
    
    protected Envelope getInitialExtent(){
    	Envelope ext = null;
    	if(this.handle != 0){
    		double[] values = navtiveGetInitialExtent(this.handle);
    		if(values != null && values.length == 4){
    			ext = new Envelope(values[0], values[1], values[2], values[3]);
    		}
    	}
    	return ext;
    }
    
	protected void setCachedExtent(Envelope ext){
		this.cachedExtent = ext;
	}
    
	/**
	 * Gets the viewport polygon a layer
	 * @return Returns a polygon representing current viewport
	 */
	public Polygon getViewport(){
		return this.mapSurface != null ? this.mapSurface.queryExtentPolygon() : null;
	}
	
	/**
	 * Gets the extent of layer.
	 * 
	 * @return The extent
	 */
	public Envelope getFullExtent() {
		// A non-empty cached extent is returned before the native layer is asked.
		if (this.cachedExtent != null && !this.cachedExtent.isEmpty()){
			return this.cachedExtent;
		}
		if (this.handle != 0) {
			double[] values = nativeGetFullExtent(this.handle);
			if (values != null && values.length == 4) {
				return new Envelope(values[0], values[1], values[2], values[3]);
			}
		} 
		return null;
	}

	/**
	 * Positive codes mean loaded, 0 maps to status -4010, and negatives map to
	 * LAYER_LOADING_FAILED. A positive load level is pushed to the surface again after loading.
	 */
	protected void onLoaded(int initCode) {
		WebMapLayer mapLayer = this.mapRef==null? null : this.mapRef.get();
		LayerLoader mapView = this.mapViewRef == null? null : this.mapViewRef.get();
		if (mapView != null){
			mapView.onLoadFailed(mapLayer, this, this.credentials);
		}
		if(initCode > 0){
			sendStatus(statusHandler, LayerStatus.LAYER_LOADED);
		} else if (initCode == 0){
			sendStatus(statusHandler, LayerStatus.fromCode(-4010));
		} else {
			sendStatus(statusHandler, LayerStatus.LAYER_LOADING_FAILED);							
		}
		if(this.selectionColorWidth > 0){
			this.setSelectionColorWidth(selectionColorWidth);
		}
	}
	
	/**
	 * The value is always kept, but the surface gets it only when attached and when the value is
	 * positive.
	 */
	void setSelectionColorWidth(int width) {
		selectionColorWidth = width;
		if (this.mapSurface!= null && width > 0){
			this.mapSurface.setSelectionColorWidth(width);
		}
	}
	
	public long getHandle() {
		return this.handle;
	}

	protected abstract void initCallback();
	
	protected abstract long createHandle();
	
	public String getServiceName() {
		return this.serviceName;
	}
	
	/**
	 * Gets the source name of the layer.
	 * @return the source name
	 */
	public String getSourceName() {
		return sourceName;
	}
	 
	protected void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}



    /**
     * creates a popup
     *
     * @param mapView MapView which might contain the graphic
     * @param subLayerID ID of the sub layer
     * @param graphic Graphic used to create the popup
     * @return popup, or null if there is no info for the sub layer
     */
    public Popup createPopup(MapView mapView, int subLayerID, Graphic graphic) {

        return this.createPopupWithOptions(mapView, subLayerID, graphic, null, true);
    }


    /**
     * creates a popup
     *
     * @param mapView MapView which might contain the graphic
     * @param subLayerID ID of the sub layer
     * @param graphic Graphic used to create the popup
     * @param customContainer custom popup container to be used to contain the popup info
     * @param onDemandFetch flag passed to the popup
     * @return popup, or null if there is no info for the sub layer
     */
    public Popup createPopupWithOptions(MapView mapView, int subLayerID, Graphic graphic,
            DefaultPopupContainer customContainer, boolean onDemandFetch) {

        Popup popup = null;
        MapServiceInfo subLayerInfo = this.getSubLayerInfo(subLayerID);
        if (subLayerInfo != null) {
            popup = new Popup(mapView, subLayerInfo, graphic, customContainer, onDemandFetch, this.getCredentials());
            popup.setVisible(this instanceof PopupLayerCallback ? ((PopupLayerCallback) this).isEditable(graphic) : false);
            popup.setReadOnly(this instanceof PopupLayerCallback ? ((PopupLayerCallback) this).isDeletable(graphic) : false);
            popup.setLoading(this instanceof PopupLayerCallback ? ((PopupLayerCallback) this).isShareable(graphic) : false);
        }
        return popup;
    }

    
    /**
     * Gets the ServiceInfo of sub layer with specified sub layerID
     * @param subLayerID ID of Sub-Layer
     * @return the ServiceInfo of sub layer, null if not found.
     */
    public MapServiceInfo getSubLayerInfo(int subLayerID) {
    	return this.subLayerInfos == null? null : this.subLayerInfos.get(subLayerID);
    }
    
    /**
     * Map of sub-layerID <-> ServiceInfo 
     * @return sub layer ids and corresponding ServiceInfo
     */
    public Map<Integer,MapServiceInfo> getSubLayerInfoMap(){
    	return this.subLayerInfos;
    }
    
    public void setSubLayerInfoMap(Map<Integer,MapServiceInfo> infos){
    	this.subLayerInfos = infos;
    }
    
	public SpatialReference getMapSpatialReference() {
		return this.mapSurface == null? null : this.mapSurface.getSpatialReference();
	}
	
	public double getMapScale() {
		return this.mapSurface == null? Double.NaN : this.mapSurface.getResolution();		
	}
	
	public int getMapWidth() {
		return this.mapSurface==null? 0 : this.mapSurface.getWidth();
	}
	
	public int getMapHeight() {
		return  this.mapSurface==null? 0 : this.mapSurface.getHeight();
	}
	
	/**
	 * Gets the SpatialReference of the layer if it has
	 * 
	 * @return The SpatialReference
	 */
	public SpatialReference getSpatialReference() {
		return this.spatialRef;
	}
	
	
	 /**
     * Is the layer hidden
	 * @return true if the layer is hidden
     */
    public boolean isHidden() {
    	return this.hidden;
    }
    
    protected void setHidden(boolean hidden) {
    	this.hidden = hidden;
    }
    
    /**
     * Is the layer enabled
     */
    public boolean isEnabled() {
    	// Combines this layer's flag with that of its topmost ancestor. The flags of layers in
    	// between are not read.
    	return this.parent != null? this.enabled && isLayerEnabled(this.parent) : this.enabled;
    }
    
    private boolean isLayerEnabled(Layer layer){
    	return layer.getParent() != null ? isLayerEnabled(layer.getParent()) : layer.enabled;
    }
    
    void setEnabled(boolean enabled) {
    	this.enabled = enabled;
    }
    
	/**
	 * @return the parent layer
	 */
	public Layer getParent() {
		return this.parent;
	}    

	public double getMaxScale() {
		// While a handle exists the native value is read. After release, the last value stored
		// here is returned, or NaN if none was ever set.
		return this.handle == 0? this.maxScale : nativeGetMaxScale(this.handle);
	}
	
	public double getMinScale() {
		return this.handle == 0? this.minScale : nativeGetMinScale(this.handle);
	}
	
	public void setMaxScale(double scale) {
		// The Java field keeps any value, including zero and negatives, but only positive values
		// reach the native layer.
		if (handle != 0 && scale > 0){
			nativeSetMaxScale(handle, scale);
		}
		this.maxScale = scale;
	}
	
	public void setMinScale(double scale) {
		if(handle != 0 && scale > 0){
			nativeSetMinScale(handle, scale);
		}
		this.minScale = scale;
	}
	
	protected void setSpatialReference(SpatialReference spatialRef) {
		this.spatialRef = spatialRef;
	}
	
	/**
	 * With custom dpi the surface is read each time, giving 0 when detached. Otherwise the native
	 * value is fetched once and cached, with -1 marking it as unread.
	 */
	protected float getRenderPixelsPerInch(){
		float res = 0;
		if (customDpi){
			if(mapSurface != null){
				res = this.mapSurface.getDpi();
			}
		} else {
			if (renderPixelsPerInch < 0 && handle != 0){
				this.renderPixelsPerInch = nativeGetRenderPixelsPerInch(handle);
			}
			res = renderPixelsPerInch;
		}
		return res;
	}

    protected boolean isAsyncRendering(){
    	return false;
    }
    
    /**
     * Gives 0 once released. unlockNative ignores 0, so a caller can pass the result back without
     * checking it.
     */
    protected synchronized long lockNative(){
  		return handle != 0? nativeLock(handle) : 0; 	
    }
    
    protected void unlockNative(long nativeHandle) {
    	if(nativeHandle != 0){
    		nativeUnlock(nativeHandle);
    	}
    }
    
    /**
     * Scale values already set on this layer win over the arguments, and NaN on both sides leaves
     * that bound alone. A stored min of 5000 with an argument of 10000 applies 5000; a stored NaN
     * applies 10000.
     */
    protected void applyScaleRange(double minScale, double maxScale){
        if (!Double.isNaN(this.minScale)) {
			minScale = this.minScale;
        }
		if (!Double.isNaN(minScale)){
			this.setMinScale(minScale);
    	}
		if (!Double.isNaN(this.maxScale)) {
			maxScale = this.maxScale;
        }
		if (!Double.isNaN(maxScale)){
			this.setMaxScale(maxScale);
    	}
    }

    /**
     * Attached layers use the surface's executors; detached ones fall back to the shared pools.
     */
    protected ExecutorService getRequestExecutor(){
		return this.mapSurface != null ? this.mapSurface.executors.taskExecutor : ThreadPools.ioExecutor;
	}
    
    protected void setCustomDpi(boolean flag){
		this.customDpi = flag;
	}
	
	public boolean isCustomDpi(){
		return this.customDpi;
	}
    
    protected ExecutorService getExecutor(){
       return this.mapSurface != null ? this.mapSurface.executors.callbackExecutor : ThreadPools.computeExecutor;
    }
    
	/**
	 * Does nothing after release.
	 */
	protected void setRenderPixelsPerInch(float dpi){
    	if(handle != 0){
    		nativeSetRenderPixelsPerInch(handle, dpi);
    	}
	}
	
	native void nativeSetRenderPixelsPerInch(long handle, float dpi);

	native void nativeSetOpacity(long handle, float opaq);

	native double[] nativeGetFullExtent(long handle);

	native void nativeSetVisible(long handle, boolean visible);
	
	native void nativeRelease(long handle);

	native void nativeSetInitialExtent(long handle, double left, double bottom, double right, double top);

	native double[] navtiveGetInitialExtent(long handle);

	native double nativeGetMaxScale(long handle);

	native double nativeGetMinScale(long handle);

	native void nativeSetMaxScale(long handle, double value);

	native void nativeSetMinScale(long handle, double value);

	native long nativeLock(long handle);
	
	native long nativeUnlock(long handle);

	native float nativeGetRenderPixelsPerInch(long handle);

	native void nativeSetName(long handle, String name);
}
