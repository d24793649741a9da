package com.esri.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.esri.android.map.ags.ArcGISFeatureLayer;
import com.esri.android.map.ags.ArcGISTiledLayer;
import com.esri.android.map.bing.BingMapLayer;
import com.esri.android.map.image.KmlLayer;
import com.esri.android.map.osm.OpenStreetMapLayer;
import com.esri.android.map.status.BaseListener;
import com.esri.android.map.status.LayerErrorListener;
import com.esri.android.map.status.LayerOpenListener;
import com.esri.android.map.status.LongPressListener;
import com.esri.android.map.status.PanListener;
import com.esri.android.map.status.RotateScaleListener;
import com.esri.android.map.status.SingleTapListener;
import com.esri.android.map.status.StatusListener;
import com.esri.android.map.status.ZoomListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.NativeRuntime;
import com.esri.core.internal.tasks.ThreadPools;
import com.esri.core.internal.util.StringUtils;
import com.esri.core.portal.BaseMap;
import com.esri.core.portal.Portal;
import com.esri.core.portal.WebMap;
import com.esri.core.security.UserCredentials;
import com.esri.core.symbol.JsonSymbol;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

/**
 * <p>MapView is a view that displays map layers and handles map navigation gestures.</p>
 */
@SuppressWarnings({ "unused", "deprecation" })
public class MapView extends ViewGroup implements ViewGroup.OnHierarchyChangeListener{
 
	
	private final static int FLAG_CLEAR = 0, FLAG_SET = 1;
	// Sentinel for "no resource given", used as the default for attribute resource lookups and for
	// calloutStyleRes.
	private static final int NOT_SET = -1;
	/**
	 * The surface that renders the map.
	 */
	final MapSurface mapSurface;
	
	private boolean allowRotationByPinch = false;

	private boolean allowOneFingerZoom = true;

	/**
	 * Parses the numbers given in XML attributes.
	 * 
	 * @exclude
	 */
	static NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
	private float centerX;
	private float centerY;
	double rotationAngle = 0;
	Envelope initialExtent = null;

	float zoomPivotX, zoomPivotY;
	double zoomScale;
	int halfWidth, halfHeight,viewWidth,viewHeight;
	LocationDisplayManager locationDisplayManager;
	boolean pendingLoad = false;
	Drawable gpsSymbol;
	Callout callout = null;
	private int calloutStyleRes = NOT_SET;
	// Written from gesture, surface and posted callbacks, so volatile makes a write on one thread
	// visible to the others.
	volatile boolean needsRefresh = false;
	String appId = null;
	LogoView logoView = null;
	private Grid grid = null;
	boolean magnifierInitialized = false;
	boolean showMagnifierOnLongPress = false;
	boolean allowMagnifierToPanMap = false;

	/**
	 * A Handler for map view messages.
	 * 
	 * @exclude
	 */
	final transient Handler handler = new Handler(new MapViewMessageHandler(this));


	// event listeners
	ZoomListener zoomListener = null;
	PanListener panListener = null;
	LongPressListener longPressListener = null;
	RotateScaleListener pinchListener = null;
	SingleTapListener singleTapListener = null;
	StatusListener statusListener = null;
	boolean zoomPending = false;
	private ViewStateListener surfaceListener = new ViewRefreshListener(this);
	ServiceType basemap;

	private Future<Boolean> basemapTask;

	private static final String WEB_MAP_NULL_MESSAGE = "WebMap argument cannot be null.";
	private static final String SWITCH_BASEMAP_MESSAGE = "The MapView has to be initialized before switching the basemap.";


	/**
	 * Creates an empty MapView.
	 */
	public MapView(Context context) {
		super(context);
		mapSurface = createMapSurface(context);
		grid = new Grid(mapSurface);
		initView(context, null);
	}

	/**
	 * Creates a MapView from XML attributes.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mapSurface = createMapSurface(context);
		grid = new Grid(mapSurface);
		initView(context, attrs);
	}

	/**
	 * Creates a MapView from XML attributes and a default style.
	 */
	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mapSurface = createMapSurface(context);
		grid = new Grid(mapSurface);
		initView(context, attrs);
	}

	/**
	 * Builds a unique cache file name used for an added tiled layer.
	 * 
	 * @param context the context used to find the cache directory.
	 * @param layer the tiled layer to add.
	 * @param mapHandle the handle of the map used by the MapSurface.
	 * @param layerCount the current layer count of the MapSurface.
	 * @return the cache file path, or null without a context.
	 */
	private static final String getTileCachePath(Context context,
			TiledServiceLayer layer, long mapHandle, int layerCount) {
		String path = null;
		if (context != null) {
			File cacheDir = NativeRuntime.getCacheDirectory(context);
			// The label hash, map handle and current layer count all go into the name. The same
			// service added twice, or to another map, therefore gets its own file. Example: hash
			// 123, handle 42, three layers gives esritiles123.42.3.db.
			File cacheFile = new File(cacheDir, "esritiles"
					+ layer.getLabelHash() 
					+ "." + mapHandle + "." + layerCount + ".db");
			path = cacheFile.getAbsolutePath();
		}

		return path;
	}

	private MapSurface createMapSurface(Context context) {
		MapSurface surface = null;
		// In a layout editor no surface is created and mapSurface stays null; this is why most
		// methods test it for null.
		if (!isInEditMode()) {
			surface = new MapSurface(context, handler);
			surface.setStateListener(surfaceListener);
			addView(surface);
			surface.mapChangeListener = new MapSurfaceListener(this);
		}
		return surface;
	}
	
	/**
	 * Creates a MapView from a web map URL, signing in with the given user name and password.
	 */
	public MapView(Context context, String url, String username, String password, String appId) {
		this(context, url, username, password, appId, null);					
	}

	/**
	 * Creates a MapView from a web map URL, signing in with the given user name and password.
	 * The loading status is reported to the listener.
	 */
	public MapView(Context context, String url, String username, String password, String appId, BaseListener listener) {
		super(context);
		mapSurface = createMapSurface(context);
		grid = new Grid(mapSurface);
		initView(context, null);
		this.appId = appId;
		loadWebMap(createCredentials(username, password), null, url, listener);
	}
	
	/**
	 * <p>Creates a MapView from a given web map URL.</p> 
	 * 
	 * <p>The web map is loaded asynchronously; its status is reported to the listener.</p>
	 * @param context Application context
	 * @param url Web Map URL.
	 * @param userCredentials Credentials used to load the web map.
	 * @param listener Listener receives WebMap callback.
	 */
	public MapView(Context context, String url,  UserCredentials userCredentials, String appId, BaseListener listener) {
		super(context);
		mapSurface = createMapSurface(context);
		grid = new Grid(mapSurface);
		initView(context, null);
		this.appId = appId;
		loadWebMap(userCredentials, null, url, listener);
	}
	
	/**
	 * Creates a MapView from a given web map.
	 * 
	 * @exception IllegalArgumentException The web map is null.
	 */
	public MapView(Context context, WebMap webMap, String appId, BaseListener listener) {
		super(context);
		mapSurface = createMapSurface(context);
		grid = new Grid(mapSurface);
		initView(context, null);
		this.appId = appId;
		
		validateWebMap(webMap);
		loadWebMap(null, null, webMap, listener);
	}
	
	private void validateWebMap(WebMap webMap) {
		if (webMap == null) {
			throw new IllegalArgumentException(WEB_MAP_NULL_MESSAGE);
		}
	}
	
	/**
	 * Creates a MapView from a given web map with the given basemap.
	 * @param context Application context.
	 * @param webMap The web map to load.
	 * @param baseMap The basemap to use.
	 * @param listener3 Listener receives WebMap callback.
	 * 
	 * @exception IllegalArgumentException The web map is null.
	 */
	public MapView(Context context, WebMap webMap, BaseMap baseMap, String appId, BaseListener listener3){
		super(context);
		mapSurface = createMapSurface(context);
		grid = new Grid(mapSurface);
		initView(context, null);
		this.appId = appId;
		
		validateWebMap(webMap);
		loadWebMap(null, new WebMapLayerLoader.WebMapLayers(baseMap), webMap, listener3);
	}

	
	/**
	 * Creates a MapView from a given web map with the given basemap and reference layers.
	 * 
	 * @exception IllegalArgumentException The web map is null.
	 */
	public MapView(Context context, WebMap webMap, List<Layer> baseMaps, List<Layer> referenceMaps, String appId, BaseListener listener) {
		super(context);
		mapSurface = createMapSurface(context);
		grid = new Grid(mapSurface);
		initView(context, null);
		this.appId = appId;

		validateWebMap(webMap);
		loadWebMap(null, new WebMapLayerLoader.WebMapLayers(baseMaps, referenceMaps), webMap, listener);
	}
	
	/** 
	 * Creates a MapView with the given spatial reference and extent.
	 */
	public MapView(Context context, SpatialReference spatialReference, Envelope envelope) {
		super(context);
		mapSurface = createMapSurface(context);
		grid = new Grid(mapSurface);
		initView(context, null);
		setExtentWithReference(spatialReference, envelope);
	}

	public MapView(Context context, String url, String username, String password) {
		this(context, url, username, password, null, null);
	}
	
	
	
	/**
	 * Returns the callout of this map, creating it on first use.
	 */
	public Callout getCallout(){		
		
		// Created on first use and added full size, so the callout can be placed anywhere over the
		// map.
		if(this.callout == null){			
			this.callout = new Callout(this);
			ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			addView(this.callout.calloutView, p);
		}
		return this.callout;
	}

	public MapView(Context context, ServiceType basemap) {
		this(context);
		if(basemap!= null){
			this.basemap = basemap;
			applyBasemap();	
		} else{
			// falls back to the Topo basemap
			ArcGISTiledLayer layer = null;
			String url = null;
			ServiceType.ServiceKind kind = ServiceType.ServiceKind.TOPO;
			url = kind.getUrls()[0];
			layer = new ArcGISTiledLayer(url);
			addLayer(layer);
		}
	}

	private void applyBasemap() {
		if(basemap.kind == ServiceType.ServiceKind.OSM){
			Layer osm = new OpenStreetMapLayer();
			// Basemap layers go to index 0, below all other layers, and are flagged hidden.
			// setBasemap and zoomAtLatLonScale find them again through that flag.
			insertLayer(osm, 0);
			osm.setHidden(true);
		}else{
			String[] urls = basemap.kind.getUrls();
			for (String string : urls) {
				Layer tiledLayer = new ArcGISTiledLayer(string);
				// Each URL is inserted at index 0 in turn, so the list ends reversed: the last URL
				// sits at index 0.
				insertLayer(tiledLayer, 0);
				tiledLayer.setHidden(true);
			}
		}
	}

	private void initView(Context context, AttributeSet attrs) {
		if (!isInEditMode()) {
			setDrawingCacheQuality(ViewGroup.DRAWING_CACHE_QUALITY_LOW);
			setAnimationCacheEnabled(false);
			setOnTouchListener(new MapTouchHandler(context, this));
			setOnHierarchyChangeListener(this);					
			setBackgroundColor(Color.DKGRAY);
			readXmlAttributes(attrs);
			// create the callout up front
			Callout callout = getCallout();
			// The style read from XML can only be applied here, once the callout exists, because
			// readXmlAttributes runs before getCallout.
			if (this.calloutStyleRes != NOT_SET) {
					callout.setStyleResource(this.calloutStyleRes);
			}
			logoView = new LogoView(getContext());
			addView(logoView);
		}
	}

	private void readXmlAttributes(AttributeSet attributes) {
		if (attributes == null) {
			return;
		}

		String mapType = null;
		double lat = Double.NaN;
		double lon = Double.NaN;
		int zoomLevel = -1;
		boolean webMapSet = false;
		for (int i = 0; i < attributes.getAttributeCount(); i++) {

			if ("initExtent"
					.compareToIgnoreCase(attributes.getAttributeName(i)) == 0) {
				String extentStr = attributes.getAttributeValue(i);
				if (extentStr != null) {
					extentStr = extentStr.trim();
					if (extentStr.length() > 0) {
						// Values are "left top right bottom", separated by single spaces; a double
						// space yields an empty token that fails to parse. normalize lets the
						// corners be given in any order.
						String[] tokens = extentStr.split(" ");
						// now parse
						try {
							double left = MapView.numberFormat.parse(tokens[0])
									.doubleValue();
							double top = MapView.numberFormat.parse(tokens[1])
									.doubleValue();
							double right = MapView.numberFormat.parse(tokens[2])
									.doubleValue();
							double bottom = MapView.numberFormat.parse(
									tokens[3]).doubleValue();
							Envelope extent = new Envelope(left, top, right,
									bottom);
							zoomToExtent(extent, 0);
						} catch (ParseException e) {
							Log.e("ArcGIS", "Can not parse MapView.initExtent from xml", e);
						}
					}
				}
			} else if ("gpsSymbol"
					.equalsIgnoreCase(attributes.getAttributeName(i))) {
				// identifies the resId of the drawable
				// used to draw the GPS symbol.
				int resId = attributes.getAttributeResourceValue(i, NOT_SET);
				if (resId != NOT_SET) {
					gpsSymbol = getContext().getResources().getDrawable(resId);
				}
			} else if("calloutStyle".equalsIgnoreCase(attributes.getAttributeName(i))){
				
				// the style is applied once the callout exists
				this.calloutStyleRes = attributes.getAttributeResourceValue(i, NOT_SET);				

			} else if ("url".equalsIgnoreCase(attributes.getAttributeName(i))) {
				webMapSet = true;
				loadWebMap(null, null, attributes.getAttributeValue(i), null);
			} else if("appId".equalsIgnoreCase(attributes.getAttributeName(i))){
				this.appId = attributes.getAttributeValue(i);
			}else if ("mapoptions.maptype".equalsIgnoreCase(attributes.getAttributeName(i)))
			{
				mapType = attributes.getAttributeValue(i);
			}else if ("mapoptions.center".equalsIgnoreCase(attributes.getAttributeName(i)))
			{
				String centerStr = attributes.getAttributeValue(i);
				if (centerStr != null) {
					centerStr = centerStr.trim();
					if (centerStr.length() > 0) {
						// The center is given as "lat lon"; lat comes first, the reverse of the
						// x/y order used elsewhere.
						String[] tokens = centerStr.split(" ");
						// now parse
						try {
							lat = MapView.numberFormat.parse(tokens[0])
									.doubleValue();
							lon = MapView.numberFormat.parse(tokens[1])
									.doubleValue();
						} catch (ParseException e) {
							Log.e("ArcGIS", "Can not parse MapView.initExtent from xml", e);
						}
					}
				}
			}else if ("mapoptions.zoomlevel".equalsIgnoreCase(attributes.getAttributeName(i)))
			{
				zoomLevel = attributes.getAttributeIntValue(i, -1);
			}
		}
		
		// apply the basemap from the map options unless a web map URL was given
		if (webMapSet == false && !TextUtils.isEmpty(mapType)) {
			ServiceType type = new ServiceType(ServiceType.ServiceKind.fromName(mapType));
			
			// Center and zoom level are set on the basemap only when both coordinates, or the
			// level, parsed.
			if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
				type.setCenter(lat, lon);
			}
			
			if (zoomLevel != -1) {
				type.setZoomLevel(zoomLevel);
			}
			
			basemap = type;
			applyBasemap();
		}
	}

	void panFromTo(float x1, float y1, float x2, float y2, boolean colorchanged) {
		// The offset is start minus end and panByOffset negates it, so the map follows the finger.
		// Example: dragging from x = 100 to x = 160 gives dx = -60 and pan(60).
		float dx = x1 - x2;
		float dy = y1 - y2;

		if (isMapLoaded()){
			if(panListener != null){
				// The listener gets drag start before the pan and drag move after it; onDragEnd is
				// left to the touch handling.
				panListener.onDragStart(x1, y1, x2, y2);
				panByOffset(dx, dy, colorchanged);				
				panListener.onDragMove(x1, y1, x2, y2);
				
			}else {
				panByOffset(dx, dy, colorchanged);
			}
		}
	}
	
	void panByOffset(float dx, float dy, boolean colorchanged) {
		// A zero offset skips the pan and the callout update, but the view is still invalidated.
		if(dx != 0 || dy != 0){
			this.stopLocationFollow();
			PopupWindowCallout.updateAll(this);	
			mapSurface.pan(-dx, -dy, colorchanged);
			if(this.callout != null){
				this.callout.calloutView.showAtLastLocation();	
				this.callout.calloutView.updateContent();
			}			
		}
		postInvalidate();
	}
	
	/* zoom in at the given screen point */
	void zoomInAt(float fromX, float fromY, boolean colorchanged) {
		if (isMapLoaded()){
			// One step in doubles the magnification; zoomOutAt uses 0.5 to halve it.
			zoomAtScale(fromX, fromY, 2.0, colorchanged);
		}
	}
	
	/**
	 * zoom in at current screen center.
	 */
	public void zoomIn() {
		zoomIn(true);
	}
	
	/**
	 * zoom in at current screen center.
	 * @param colorchanged True to refresh map display, false otherwise.
	 */
	public void zoomIn(boolean colorchanged) {
		if (isMapLoaded()){
			zoomInAt(this.halfWidth, this.halfHeight, colorchanged);
		}
	}
	
	/**
	 * zoom out at the given screen point.
	 */
	void zoomOutAt(float fromX, float fromY, boolean colorchanged) {
		if (isMapLoaded()){
			zoomAtScale(fromX, fromY, 0.5, colorchanged);
		}
	}
	
	/**
	 * zoom out at current screen center.
	 */
	public void zoomOut() {
		zoomOut(true);
	}
	
	public void zoomOut(boolean colorchanged) {
		if (isMapLoaded()){
			zoomOutAt(this.halfWidth, this.halfHeight, colorchanged);			
		}
	}
	
	private void zoomAtScale(float x, float y, double scale, boolean colorchanged) {
		
		this.stopLocationFollow();
		
		if (mapSurface.zoomAt(scale, x, y, colorchanged)) {
			refreshCallout();
		}
		
		if (zoomListener == null){
			return;
		}
		
		// Zoom pivot and scale are recorded only when a zoom listener exists; the zoom itself
		// happens either way. The listener hears of it once the view has refreshed.
		zoomPending = true;
		zoomPivotX = x;
		zoomPivotY = y;
		zoomScale = scale;
		
	}	
	
	final void refreshCallout(){
		if (callout != null && callout.isShowing()){
			// Views may only be changed on the main thread; from any other thread the callout
			// refresh is posted to this view instead.
			Thread thisThread = Thread.currentThread();
			Looper mainLooper = Looper.getMainLooper();
			if( mainLooper.getThread() == thisThread){
				doRefreshCallout();
			} else {
				this.post(new MapViewRedrawTask(this));
			}
		}
	}
	
	final void doRefreshCallout(){
		this.callout.hide();
		// The callout is hidden rather than moved; needsRefresh marks that it should be shown
		// again at its new place.
		needsRefresh = true;
	}
    

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Every child added from XML fills the whole map view.
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * Posts a logo update when a Bing layer is added.
	 * @param child
	 */
	void postLogoUpdate(Layer child){
		// Only Bing layers need a logo update; other layers post nothing.
		if(child != null && (child instanceof BingMapLayer)){
			if (handler != null) {
				handler.post(new LayerShowTask(this, child));
			}
		}
	}
	
	/**
	 * Ensure Esri and Bing logos are top children
	 */
	@Override
	public void onChildViewAdded(View parent, View child) {
		// Runs on every child add, so the logo view always stays above the surface, the callout
		// and views added later.
		bringChildToFront(logoView);
	}

	<V> void loadWebMap(UserCredentials userCredentials, WebMapLayerLoader.WebMapLayers layers,
			V item, BaseListener listener) {
		
		// Only a LayerOpenListener is passed on to the loader; other listener types are handled by
		// the open callback.
		WebMapLayerLoader loader = new WebMapLayerLoader(
				this, layers, listener != null && listener instanceof LayerOpenListener
				? (LayerOpenListener)listener
				: null);
		
		if(mapSurface != null){
			// A weak reference, so the surface does not keep the loader alive after loading.
			mapSurface.listenerRef = new WeakReference<WebMapLayerLoader>(loader);
		}
		
		if(item instanceof WebMap){
			// The initial extent is known only when a WebMap object is given; a URL is first
			// loaded asynchronously.
			initialExtent = ((WebMap)item).getExtent();
			loader.execute((WebMap)item);
		} else{
			try {
				WebMap.loadAsync(new URL((String)item), userCredentials, new WebMapOpenCallback(this, listener, userCredentials, layers, item, loader));
			} catch (MalformedURLException e) {
				reportInitError(e);
			}
		}
	}
	
	
	void reportInitError(Throwable e) {
		// While the surface is missing or busy the error is neither reported nor logged.
		if (isMapNotReady()) {			
			return;
		}
		
		StatusListener.LayerStatus status = StatusListener.LayerStatus.fromCode(-3000);
		this.notifyStatusChanged(status);
		Log.e("ArcGIS", "Can not init the MapView from the given WebMap", e);
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int count = getChildCount();
				
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
						
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
		
		int widthSize = 0;
        int heightSize = 0;
		// MapView asks only for its padding; resolveSize gives it a real size only under an
		// EXACTLY spec, so wrap_content yields just the padding.
		widthSize = widthSize + this.getPaddingLeft() + this.getPaddingRight();
		heightSize = heightSize + this.getPaddingTop() + this.getPaddingBottom();
				
		widthSize = resolveSize(widthSize, widthMeasureSpec);
        heightSize = resolveSize(heightSize, heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
          
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		 final ViewGroup currentView = this;
		 int childCount = super.getChildCount();
		 for (int i = 0; i < childCount; ++i) {
			 final View child = currentView.getChildAt(i);
			 
			 if (child.getVisibility() != GONE) {
				 final int childLeft;
				 final int childTop;
				 childLeft = getPaddingLeft();
				 childTop = getPaddingTop();
				 // Every visible child is placed at the top-left padding corner with its measured
				 // size, so children overlap.
				 child.layout(childLeft, childTop, childLeft
						 + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
			 }
		 }
	}

	/**
	 * Returns the map state (center, resolution and location display state) as a string,
	 * or an empty string when the map is not loaded.
	 */
	public String getStateString(){
		if(!isMapLoaded()){
			return "";
		}
		
		StringBuilder state = new StringBuilder();
		Point center = this.getCenter();
		if (center != null && !center.isEmpty()) {
			state.append(center.getX()).append(" ").append(center.getY()).append(" ");
		} else {
			// NaN is written as the text "NaN", which Double.parseDouble reads back, so
			// restoreState skips recentering when no center was saved.
			state.append(Double.NaN).append(" ").append(Double.NaN).append(" ");
		}
		
		double resolution = this.getResolution();
		// A missing or non-positive resolution is saved as NaN so that restoreState leaves the
		// resolution alone.
		if (Double.isNaN(resolution) || resolution <= 0) {
			state.append(Double.NaN).append(" ");
		} else {
			state.append(resolution).append(" ");
		}
		
		if (this.locationDisplayManager != null && this.locationDisplayManager.isStarted()) {
			state.append(1).append(" ");
			state.append(this.locationDisplayManager.getAutoPanMode().getValue());
					
		} else {
			state.append(0).append(" ");
			state.append(LocationDisplayManager.AutoPanMode.OFF.getValue());
		}
		
		return state.toString();
	}
	
	/**
	 * Restores the map state from a string made by {@link #getStateString()}.
	 */
	public void restoreState(String inState) {
		if (inState == null || inState.trim().length() <= 0) {
			return;
		}
		
		String[] nodes = inState.split(" ");
		// The state string has exactly five space-separated tokens: x, y, resolution, tracking
		// flag (0 or 1) and auto-pan mode value, as written by getStateString. Example: "1000.0
		// 2000.0 4.77 1 2". Any other count is ignored.
		if (nodes == null || nodes.length != 5) {
			return;
		}
		
		double xnode = Double.parseDouble(nodes[0]);
		
		double ynode = Double.parseDouble(nodes[1]);
		
		double resolution = Double.parseDouble(nodes[2]);
		
		// A tracking flag of 1 replaces any existing location display manager with a new, started
		// one.
		boolean tracking = Integer.parseInt(nodes[3]) == 1;
		if (tracking) {
			this.locationDisplayManager = new LocationDisplayManager(this);
			// The saved mode value is used as an index into values(), so getValue() must equal the
			// enum's position for the round trip to hold.
			this.locationDisplayManager.setAutoPanMode(LocationDisplayManager.AutoPanMode.values()[Integer.parseInt(nodes[4])]);
			this.locationDisplayManager.start();
		}
		boolean hasChange = false;
		
		if(!Double.isNaN(xnode) && !Double.isNaN(ynode)){
			this.centerAt(new Point(xnode, ynode), false);
			hasChange = true;
		}
		if(mapSurface != null && !Double.isNaN(resolution)){
			mapSurface.setResolution(resolution, false);
			hasChange = true;
		}
		
		if(hasChange && this.basemap != null){
			// The basemap is rebuilt from its kind alone; the center and zoom level set on the old
			// one are not copied over the restored view.
			this.basemap  = new ServiceType(this.basemap.kind);
		}
	}
    

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	this.halfWidth = w / 2;
		this.halfHeight = h / 2;
		this.viewWidth = w;
		this.viewHeight = h;
    }
    
    /**
     * Pans the map by the distance given by the fling velocities vx and vy.
     */
    void flingMap(MotionEvent e1, MotionEvent e2, float vx, float vy, boolean colorChanged) {
		panWithVelocity(e1, e2, vx, vy, colorChanged);
	}

	/**
	 * panWithVelocity internal helper method to support onFling
	 * 
	 * @param e1
	 * @param e2
	 * @param vx
	 * @param vy
	 * @param colorChanged
	 */
	private void panWithVelocity(MotionEvent e1, MotionEvent e2, float vx, float vy, boolean colorChanged) {
		
		this.stopLocationFollow();
		
		long timeInterval = e2.getEventTime() - e1.getEventTime();
		// Fling velocities are in pixels per second and event times in milliseconds, hence the
		// division by 1000. Example: 250 ms between events at vx = 2000 gives dx = 500 px.
		float dx = (float) (timeInterval * (vx / 1000));
		float dy = (float) (timeInterval * (vy / 1000));

		if(this.mapSurface != null && !isMapNotReady()){
			boolean refresh = false;
			if(this.panListener == null){
				// Unlike panByOffset, the offset is passed to pan without negation, so the map
				// moves in the direction of the fling velocity.
				refresh = mapSurface.pan(dx, dy, colorChanged);

			} else {
				float x2 = e1.getX() + dx;
				float y2 = e1.getY() + dy;
				
				// A fling is reported as a complete drag, start, move, end and cancel, from the
				// first touch point to that point plus the fling offset.
				this.panListener.onDragStart(e1.getX(), e1.getY(), x2, y2);
				refresh = mapSurface.pan(dx, dy, colorChanged);
				
				this.panListener.onDragMove(e1.getX(), e1.getY(), x2, y2);
				this.panListener.onDragEnd(e1.getX(), e1.getY(), x2, y2);	
				this.panListener.onDragCancel(e1.getX(), e1.getY(), x2, y2);				

				
			}
			if (refresh){
				refreshCallout();
			}
		}
	}
	
	void updateGestureCenter(float x1, float y1, float x2, float y2) {
		// The gesture center is the midpoint of the two pointers and is used as the pivot until
		// finishGesture resets it to 0.
		this.centerX = (x1 + x2) / 2;
		this.centerY = (y1 + y2) / 2;

		if (!this.isMapLoaded())
			return;

		if (this.pinchListener == null) {
			onGestureCenterChanged(this.centerX, this.centerY);

		} else {

			this.pinchListener.onRotateStart(this.centerX, this.centerY, x1, y1, getRotationAngle());
			this.onGestureCenterChanged(this.centerX, this.centerY);
			this.pinchListener.onScaleStart(this.centerX, this.centerY, x1, y1, 1.0);
		}			

		if (this.zoomListener != null){
			notifyZoom(centerX, centerY, 1.0);
		}
	}
	
	private void onGestureCenterChanged(float centerx, float centery) {
		
	}

	/**
	 * A factor of 1 or more is reported as zooming in, a smaller one as zooming out.
	 */
	void notifyZoom(float x, float y, double scale) {
		if (scale >= 1) {
			zoomListener.onZoomIn(x, y, scale);
		} else {
			zoomListener.onZoomOut(x, y, scale);
		}
	}

	/**
	 * Returns whether one-finger zoom in/out is allowed. One-finger zoom is
	 * enabled by default.
	 * 
	 * @return Whether one-finger zoom is allowed.
	 */
	public boolean isAllowOneFingerZoom() {
		return this.allowOneFingerZoom;
	}

	/**
	 * Enables or disables one-finger zoom in/out. One-finger zoom is
	 * enabled by default.
	 * 
	 * @param enable Whether allow one-finger zoom.
	 */
	public void setAllowOneFingerZoom(boolean enable) {
		this.allowOneFingerZoom = enable;
	}

	/**
	 * Returns whether two-finger rotation is allowed. Two-finger rotation is
	 * disabled by default.
	 * 
	 * @return Whether two-finger rotation is allowed.
	 */
	public boolean isAllowRotationByPinch() {
		return this.allowRotationByPinch;
	}

	/**
	 * Enables or disables two-finger rotation. Two-finger rotation
	 * is disabled by default.
	 * 
	 * @param enable Whether allow two-finger rotation.
	 */
	public void setAllowRotationByPinch(boolean enable) {
		this.allowRotationByPinch = enable;
	}
	
	void scaleAndRotate(float x1, float y1, float x2, float y2, float scale, double rotationAngle, boolean colorchanged) {

		if (this.mapSurface != null) {
			this.centerX = (x1 + x2) / 2;
			this.centerY = (y1 + y2) / 2;

		}
		
		if (this.isMapLoaded()) {
			
			if (this.pinchListener == null) {
			    
				this.zoomRotateAt(this.centerX, this.centerY, scale, rotationAngle, colorchanged);
			} else {  
				this.pinchListener.onRotateUpdate(this.centerX, this.centerY, x1, y1, rotationAngle);
				this.zoomRotateAt(this.centerX, this.centerY, scale, rotationAngle, colorchanged);
				this.pinchListener.onScaleUpdate(this.centerX, this.centerY, x1, y1, scale);
			}
		}
	}

	private void zoomRotateAt(float centerx, float centery, float scale, double rotationAngle, boolean colorchanged) {
		this.stopLocationFollow();
		
		// Rotation is applied only when both colorchanged and pinch rotation are on; otherwise the
		// pinch only zooms. The pivot is the stored gesture center, not the parameters.
		if(!colorchanged || !this.allowRotationByPinch){
			mapSurface.zoomAt(scale, this.centerX, this.centerY, false);
		} else{
			mapSurface.zoomAt(scale, this.centerX, this.centerY, false);
			mapSurface.setOrientationAt(mapSurface.getOrientation() + rotationAngle, this.centerX, this.centerY, false);
		}
	}

	void zoomByFactor(float factor) {
		
		this.stopLocationFollow();

		// zoom around center
		Point tempPoint = this.getCenter();
		tempPoint = toScreenPoint(tempPoint);
		
		if (this.isMapLoaded() && tempPoint != null && mapSurface.zoomAt(factor, (float)tempPoint.getX(), (float)tempPoint.getY(), false)) {
			refreshCallout();
		}
	}

	void finishGesture(float x1, float y1, float x2, float y2, float scale) {
		if (this.isMapLoaded()) {
			
			if (this.pinchListener == null) {
				onZoomChanged(this.centerX, this.centerY, scale);
			} else {
				this.pinchListener.onRotateEnd(this.centerX, this.centerY, x1, y1, getRotationAngle());
				onZoomChanged(this.centerX, this.centerY, scale);
				this.pinchListener.onScaleEnd(this.centerX, this.centerY, x1, y1, scale);
			}

			if (this.zoomListener != null){
				notifyZoom(this.centerX, this.centerY, scale);
			}
		}

		// Reset even when the map is not loaded, so a later gesture never reuses an old pivot.
		this.centerX = 0;
		this.centerY = 0;
	}
	
	
	private void onZoomChanged(float centerX, float centerY, float scale) {
	
	}
	
	/**
	 * <p>Returns a {@link Point} that represents the center of the current 
	 * view of the map, or null if the map is not loaded.</p> 
	 * @return Center {@link Point}.
	 * 
	 * @see Point
	 */
	public Point getCenter() {
		return isMapLoaded() ? this.mapSurface.getMapAnchor() : null;
	}

	/**
	 * Returns the current resolution of the view.
	 * 
	 * @return Resolution
	 */
	public double getResolution() {
		return isMapLoaded() ? this.mapSurface.getResolution() : Double.NaN;
	}
	

	/**
	 * Sets the resolution of the view.
	 * 
	 * @param resolution  Resolution
	 */
	public void setResolution(double resolution) {
		if(Double.isNaN(resolution) || mapSurface == null){
			return;
		}
		
		this.stopLocationFollow();
		if (mapSurface.setResolution(resolution, true)) {
			refreshCallout();
		}
	}

	/**
	 * <p>Returns the spatial reference of this map, or null if the map is not loaded.</p> 
	 * 
	 * @return SpatialReference of the map.
	 * 
	 * @see SpatialReference
	 */
	public SpatialReference getSpatialReference() {
		// Null until the surface is initialized; callers such as centerAtLatLon then do nothing.
		return isMapLoaded() ? this.mapSurface.getSpatialReference() : null;
	}

	/**
	 * <p>Removes an existing {@link com.esri.android.map.Layer Layer} 
	 * from the layers collection for this MapView.</p>
     *
     * @param layer A layer to remove from the mapview.
     * @exception RuntimeException The layer is not a sub-layer of the {@link MapView}.
     *
     */
	public void removeLayer(Layer layer) {
		// anything to remove?
		if(this.mapSurface == null){
			return;
		}
		
		//is this a layer of the map?
		int index = this.mapSurface.layers.indexOf(layer);
		if(index < 0){
			// Removing a layer that is not in this map throws instead of being ignored.
			throw new RuntimeException("The layer is not a sub-layer of the current map.");
		}
		
		this.mapSurface.removeLayer(index);
		this.updateLogos();
	}
	
	/**
	 * Adds a layer on top of the existing layers.
	 */
	public int addLayer(Layer layer){
		return insertLayer(layer, -1);
	}
	
	/**
	 * Add layers to MapView
	 */
	public void addLayers(Layer[] layers){
		if(layers != null){
			for (Layer layer : layers) {
				addLayer(layer);
			}
		}
	}
	
	/**
	 * Inserts a layer at the given index; returns the layer's index, or -1 if nothing was added.
	 */
	public int insertLayer(Layer layer, int index) {
		// Returns -1 without adding when there is no surface or no layer.
		if(this.mapSurface == null || layer == null){
			return -1;
		}
		
		if(layer instanceof TiledServiceLayer){
			TiledServiceLayer tiledLayer = (TiledServiceLayer)layer;
			// The layer count is read before the add, so for an append (index -1) it matches the
			// position the new layer takes.
			String tileCache = getTileCachePath(this.getContext(), tiledLayer, this.mapSurface.mapHandle,
					this.mapSurface.getLayers().length);
			tiledLayer.setCachePath(tileCache);
		}
		
		int i = this.mapSurface.addLayer(layer, index);
		this.postLogoUpdate(layer);
		return i;
	}
	
	
	/**
	 * Removes the layer at the given index.
	 */
	public void removeLayerAt(int index) {
		if(this.mapSurface != null){
			this.mapSurface.removeLayer(index);
			this.updateLogos();
		}
	}

	/**
	 * Removes all layers from the map.
	 */
	public void resetMap() {
		if(this.mapSurface != null){
			this.mapSurface.removeAllLayers();
			if(this.logoView !=  null){
				this.logoView.updateBingLogo(false, null);
			}						
		}		
	}


	private void updateLogos() {
		Layer[] layers = this.getLayers();
		// True until a Bing layer is found.
		boolean esconder = true;
		
		// With no layers left nothing is changed here; resetMap removes the Bing logo itself.
		if (layers == null || layers.length <= 0) {
			return;
		}
		
		for (Layer layer : layers) {
			if (layer instanceof BingMapLayer) {
				esconder = false;
				break;
			}
		}

		// The Bing logo is removed only when no Bing layer remains among the layers.
		if (esconder && this.logoView != null) {
			this.logoView.updateBingLogo(false, null);
		}	
	}

	/**
	 * <p>Finds layer with label exactly matching the search string.</p> 
	 * 
	 * @param name Layer name.
	 * @return Target layer if the search is successful, otherwise null.
	 * 
	 * @see Layer
	 */
	public Layer findLayerByName(String name) {
		
		if(this.mapSurface == null){
			return null;
		}
		
		for (Layer o : this.mapSurface.layers) {
			String label = o.getLabel();
			if (label != null && label.equals(name)) {
				return o;
			}
		}
		return null;
	}
	
	
	/**
	 * <p>Finds layer with handle exactly matching the one supplied.</p> 
	 * 
	 * @param handle Layer handle.
	 * @return Layer, if found, null otherwise.
	 * 
	 * @see Layer
	 */
	public Layer findLayerById(long handle) {
		
		// Handles of 0 or below never match, so null is returned at once.
		if(this.mapSurface == null || handle <=0){
			return null;
		}
		
		Layer foundLayer = null;
		for (Layer layer:getLayers()) {
			long layerHandle = layer.getHandle();
			// Layers whose handle is 0 are skipped: they are neither compared nor searched for
			// sublayers.
			if(layerHandle == 0){
				continue;
			}
			if ( layerHandle == handle) {
				foundLayer = layer;
				break;
			} else if (layer instanceof GroupLayer){
				GroupLayer g =  (GroupLayer)layer;
				Layer sub = g.findLayerByHandle(handle);
				if(sub != null){					
					foundLayer = sub;
					break;					
				}			
			}
		}
		
		return foundLayer;	
	}
	


	/**
	 * Returns {@link Layer} array of the layers added to the MapView.
	 */
	public Layer[] getLayers() {
		if(this.mapSurface == null)
			return null;
		return this.mapSurface.getLayers();
	}

	/**
	 * <p>Returns the {@link Layer} at a given index in the 
	 * array of layers.</p> 
	 * 
	 * @param index Index number at which a particular layer exists in the array.
	 * @return Layer at the given index number.
	 * 
	 * @see Layer
	 */
	public Layer getLayerAt(int index) {
		if(this.mapSurface == null)
			return null;
		return this.mapSurface.layers.get(index);
	}


	/**
	 * Sets the map background.
	 */
	public void setMapBackground(int backgroundColor, int gridColor, float gridSize, float gridLineWidth) {
		if (mapSurface != null) {
			mapSurface.setBackground(backgroundColor, gridColor, gridSize, gridLineWidth);
		}
	}

	/**
	 * <p>Sets a new spatial reference and extent to the map.</p> 
	 * 
	 * @param spatialReference Map's spatialReference.
	 * @param extent Map's extent.
	 * 
	 * @return True if this operation is successful, otherwise false.
	 * 
	 * @see SpatialReference
	 * @see Envelope
	 */
	private boolean setExtentWithReference(SpatialReference spatialReference, Envelope extent) {
		// Returns false without touching the map when the surface, spatial reference or extent is
		// missing.
		if(this.mapSurface == null || spatialReference == null || extent == null){
			return false;
		}
		return this.mapSurface.setSpatialReference(spatialReference, extent);
	}

	/**
	 * <p>Returns the current MapView extent as a {@link Polygon}.</p> 
	 * @return Polygon of the current extent.
	 * 
	 * @see Polygon
	 */
	public Polygon getExtent() {
		return this.mapSurface == null ? null : this.mapSurface.queryExtentPolygon();
	}
	
	
	/**
	 * <p>Returns the maximum extent of the map.</p> 
	 * 
	 * @return Envelope of maximum extent.
	 * 
	 * @see Envelope
	 */
	public Envelope getMaxExtent() {
		return this.mapSurface == null ? null : this.mapSurface.getMaxExtent();
	}	
	
	/**
	 * <p>Returns the maximum extent of the map view. </p> 
	 * @return Envelope of maximum bounding rectangle.
	 * 
	 * @see Envelope
	 * @deprecated To be replaced by {@link #getMaxExtent()}.
	 */
	@Deprecated
	public Envelope getMapBoundaryExtent() {
		return this.mapSurface == null ? null : this.mapSurface.getMaxExtent();
	}	
	
	/**
	 * <p>Sets the maximum extent of the map view. </p> 
	 *  
	 * @param extent the extent of the map view.
	 */
	public void setMaxExtent(Envelope extent) {
		if(this.mapSurface != null){
			this.mapSurface.setMaxExtent(extent);		
		}
	}	
	
	/**
	 * See {@link #zoomToExtent(Geometry, int)}.
	 */
	public void setExtent(Geometry geom) {
		zoomToExtent(geom, 0);
	}

	/**
	 * Zooms to an extent on the map.
	 * 
	 * @param extentGeometry extent Geometry to zoom to.
	 * @param alignTo alignment passed to the map surface.
	 */
	public void zoomToExtent(Geometry extentGeometry, int alignTo) {
		zoomToExtentAnimated(extentGeometry, alignTo, true);
	}

	/**
	 * See {@link #zoomToExtent(Geometry, int)},
	 * with an option to disable or enable animation.
	 */
	public void zoomToExtentAnimated(Geometry extentGeometry, int alignTo, boolean colorchanged) {
		if(mapSurface == null){
			return;
		}
		this.stopLocationFollow();
		if (mapSurface.setExtent(extentGeometry, alignTo, colorchanged)) {
			this.refreshCallout();
		}
	}

	/**
	 * Centers the map at the given point and divides the current resolution by the factor.
	 * If the map is not loaded yet, it only centers at the point.
	 */
	public void zoomToPointWithFactor(Point pt, float factor) {
		
		this.stopLocationFollow();
		
		if(this.isMapLoaded()){
			double sacle = this.getResolution();
			if (Double.isNaN(sacle) || sacle <= 0){
				return;
			}
			
			// Resolution is divided by the factor. Example: resolution 10 with factor 2 becomes 5,
			// a 2x zoom in. A non-positive or NaN resolution aborts before centering.
			if(mapSurface.setMapAnchorResolution(pt, sacle/factor, true)){
				this.refreshCallout();
			}
		} else {	
			this.centerAt(pt, false);
		}
	}
	
	
	/**
	 * <p>Centers the map at the given point.</p>
	 * 
	 * @param pt Coordinates for the point in current map view spatial reference.
	 * 
	 * @see Point
	 */
	public void centerAt(Point pt, boolean colorchanged) {
		if (mapSurface != null) {
			
			this.stopLocationFollow();
			
			if (mapSurface.setMapAnchor(pt, colorchanged)) {
				this.refreshCallout();
			}
		}
	}

	/**
	 * Centers the map at the point and sets the scale.
	 */
	public void zoomToScale(Point centerPt, double scale) {
		centerAt(centerPt, false);
		setScale(scale, false);
	}

	public void centerAtLatLon(double lat, double lon, boolean colorchanged) {
		SpatialReference sr = this.getSpatialReference();
		if (sr == null){
			return;
		}
		
		Point p;
		// project the point unless the map is already in WGS84
		if (!sr.isWGS84()) {
			// Points take x before y, so longitude goes first here and in projectAndZoom.
			p = GeometryEngine.createPoint(lon, lat, this
					.getSpatialReference());
		} else {
			p = new Point(lon, lat);
		}

		this.centerAt(p, colorchanged);
	}
	
	/**
	 * <p>Zooms to the given latitude and longitude. With a hidden tiled layer the
	 * level is used as the index of its level of detail; otherwise the resolution
	 * is multiplied by it.</p> 
	 * 
	 * @param lat Latitude of pivot point.
	 * @param lon Longitude of pivot point.
	 * @param scale Zoom level.
	 */
	public void zoomAtLatLonScale(double lat, double lon, float scale){
		
		double currentResolution = this.getResolution();
		// A non-positive scale, or a map without a usable resolution, is ignored.
		if (scale <= 0 || Double.isNaN(currentResolution) || currentResolution <=0) return;
		
		for (Layer layer : this.getLayers()) {
			
			// Only a hidden tiled layer is taken as the basemap here, because applyBasemap hides
			// the layers it adds. Without one, the scale multiplies the current resolution
			// instead.
			if(layer.isHidden() && layer instanceof TiledServiceLayer){
				TiledServiceLayer tiledLayer = (TiledServiceLayer)layer;
				int lodCount = tiledLayer.getTileInfo().getLodLevels();
				// The scale is truncated to an int and capped at the last level of detail.
				// Example: with 20 levels, 25.7 becomes 19 and 3.9 becomes 3. The tile info needs
				// at least one level.
				int index = (int)scale > lodCount - 1 ? lodCount - 1 : (int)scale;
				projectAndZoom(tiledLayer, lat, lon, index);
				return;
			}
		}
		
		centerAtLatLon(lat, lon, true);
		// A factor above 1 zooms out: resolution 10 with scale 2 becomes 20.
		setResolution(getResolution() * scale);
		
	}
	
	/**
	 * <p>Converts a point in map coordinates to screen units.</p> 
	 * 
	 * @param point Point in map coordinates within the current spatial reference.
	 * @return Point in screen units (x, y) relative to top-left corner.
	 * 
	 * @see Point
	 */
	public Point toScreenPoint(Point point) {
		return mapSurface == null || point == null ? null : this.mapSurface.toScreenPoint(point);
	}

	/**
	 * <p>Converts a point in screen coordinates to map coordinates.</p> 
	 * 
	 * @param pt Point in screen units (x, y).
	 * @return Map point in current spatial map reference.
	 * 
	 * @see Point
	 */
	public Point toMapPoint(Point pt) {
		return mapSurface == null || pt == null ? null : mapSurface.toMapPoint(pt);
	}
	
	/**
	 * <p>Converts a point in screen coordinates to map coordinates.</p> 
	 * 
	 * @param x X coordinate in pixels relative to top-left corner.
	 * @param y Y coordinate in pixels relative to top-left corner.
	 * @return Map point in current spatial map reference.
	 * 
	 * @see Point
	 */
	public Point screenToMap(float x, float y) {
		return mapSurface == null ? null : mapSurface.toMapPointFromScreen(x, y);
	}
	
	/**
	 * <p>Returns the current scale of the view.</p> 
	 * 
	 * @return Scale of MapView object.
	 */
	public double getScale() {
		return mapSurface == null ? 0.0 : mapSurface.getScale();
	}
	
	/**
	 * See {@link #setScale(double, boolean)}.
	 */
	public void setScale(double scale) {
		setScale(scale, true);
	}

	/**
	 * Sets the scale of the view.
	 * 
	 * @param scale  Scale
	 * @param colorchanged True to refresh view display, false otherwise.
	 */
	public void setScale(double scale, boolean colorchanged) {
		if (Double.isNaN(scale) || mapSurface == null){
			return;
		}
			
		this.stopLocationFollow();
		if (mapSurface.setScale(scale, colorchanged)) {
			this.refreshCallout();
		}
	}
	
	
	/**
	 * Returns listener that catches Zoom event.
	 */
	public ZoomListener getOnZoomListener() {
		return this.zoomListener;
	}

	/**
	 * Sets user defined ZoomListener to catch Zoom event.
	 */
	public void setOnZoomListener(ZoomListener zl) {
		this.zoomListener = zl;
	}

	/**
	 * Returns listener that catches Pan event.
	 */
	public PanListener getOnPanListener() {
		return this.panListener;
	}

	/**
	 * Sets user defined PanListener to catch Pan event.
	 */
	public void setOnPanListener(PanListener pl) {
		this.panListener = pl;
	}
	
	/**
	 * Returns listener that catches Long press event.
	 */
	public LongPressListener getOnLongPressListener() {
		return this.longPressListener;
	}

	/**
	 * Sets user defined LongPressListener to catch Long press event.
	 */
	public void setOnLongPressListener(LongPressListener lpl) {
		this.longPressListener = lpl;
	}
	
	/**
	 * Returns listener that catches pinch events.
	 */
	public RotateScaleListener getOnPinchListener() {
		return this.pinchListener;
	}

	/**
	 * Sets user defined listener to catch pinch events.
	 */
	public void setOnPinchListener(RotateScaleListener rsl) {
		this.pinchListener = rsl;
	}
	
	/**
	 * Returns listener that catches single tap event.
	 */
	public SingleTapListener getOnSingleTapListener() {
		return this.singleTapListener;
	}

	/**
	 * Sets user defined SingleTapListener to catch Single Tap event.
	 */
	public void setOnSingleTapListener(SingleTapListener stl) {
		this.singleTapListener = stl;
	}
	
	public StatusListener getOnStatusChangedListener() {
		return this.statusListener;
	}

	/**
	 * Sets user defined StatusListener to catch LayerStatus event.
	 */
	public void setOnStatusChangedListener(StatusListener sl) {
		this.statusListener = sl;		
	}
	
	
	void notifyStatusChanged(StatusListener.LayerStatus status) {
		// broadcast the status change
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("status", status.getCode());
		msg.setData(b);
		msg.obj = this;
		handler.sendMessage(msg);
	}
	
	
	/**
	 * Checks whether this MapView is initialized.
	 */
	public boolean isMapLoaded() {
		return mapSurface == null ? false : mapSurface.isInitialized();
	}

	
	boolean shouldRedraw() {
		boolean delegatedPaint = false;
		if(mapSurface == null){
			delegatedPaint = false;
		} else {
			// When the surface has changed it paints itself; this view then skips its redraw and
			// only flags a refresh.
			delegatedPaint = mapSurface.isChanged();
		}		
		
		if(delegatedPaint){
			needsRefresh = true;
		}
		
		return !delegatedPaint;
	}

	public LocationDisplayManager getLocationDisplayManager() {
		if (this.locationDisplayManager == null){
			this.locationDisplayManager = new LocationDisplayManager(this);
		}
		return this.locationDisplayManager;
	}
	

	@Override
	public void onChildViewRemoved(View parent, View child) {
	}
	
	void refreshView() {
		applyInitialExtent();		
	}

	private void applyInitialExtent() {
		if(mapSurface == null){
			return;
		}
		
		// The int cast means only angles of magnitude 1 or more are reapplied; 0.5 truncates to 0
		// and is skipped. The orientation is applied even when there is no initial extent.
		if((int)this.rotationAngle != 0){
			mapSurface.setOrientation(rotationAngle, false);
		}
		
		if(initialExtent == null || initialExtent.isEmpty()){
				return;
		}
		
		Envelope extent = this.initialExtent;
		SpatialReference initialSr = mapSurface.getSpatialReference();
		// The initial extent is taken to be in WGS84 (wkid 4326). It is projected only when the
		// map uses another spatial reference or none is known yet.
		if(initialSr != null && initialSr.getWkid() != 4326){
			// A projection can yield null or an empty envelope, which the next check catches.
			extent  = (Envelope)GeometryEngine.project(extent, SpatialReference.fromWkid(4326), initialSr);
		}
		
		if(extent == null || extent.isEmpty()){
			return;
		}
		
		Point ptAnchor = extent.getCenterPoint();
		// resolution that fits the extent's width into the view width
		double sacle = extent.getWidth()/this.viewWidth;
		
		this.mapSurface.setMapAnchorResolution(ptAnchor, sacle, false);
	}

    
	@Override
    protected void onDetachedFromWindow() {
        // Location display is stopped before the view leaves the window. Feature layers are
        // disposed, and KML layers and their nested KML network link layers are hidden.
        if (this.locationDisplayManager != null && this.locationDisplayManager.isStarted()){
        	this.locationDisplayManager.stop();
        }
        super.onDetachedFromWindow();
        
        if(this.mapSurface != null && this.mapSurface.isInitialized()){
        	for (Layer layer : mapSurface.layers) {
        		if(layer instanceof ArcGISFeatureLayer){
        			((ArcGISFeatureLayer)layer).dispose();
        		}
        		
        		if(layer instanceof KmlLayer){
        			detachLayer((KmlLayer)layer);
        		}
        		
			}
        }
        
    }

	private void detachLayer(KmlLayer layer) {
		layer.setVisible(false);		
		
		// Recursion only follows sublayers that are themselves KML layers.
		if(layer.getLayers() != null && layer.getLayers().length > 0){
			for (Layer sub : layer.getLayers()) {
				if(sub instanceof KmlLayer ){
					detachLayer((KmlLayer)sub);
				}
			}
		}
	}
	
	/**
	 * <p>Returns the minimum resolution of the map surface.</p>
	 * 
	 * @return The min resolution.
	 * @deprecated
	 */
	@Deprecated
	public double getMinResolution() {
		return this.mapSurface.getMinResolution();
	}

	/**
	 * <p>Sets the minimum resolution of the map surface.</p> 
	 * 
	 * @param minDim Minimum resolution to be set.
	 * @deprecated
	 */
	@Deprecated
	public void setMinResolution(double minDim) {
		this.mapSurface.setMinResolution(minDim);
	}

	/**
	 * <p>Returns the maximum resolution of the map surface.</p>
	 * 
	 * @return The max resolution.
	 * @deprecated
	 */
	@Deprecated
	public double getMaxResolution() {
		return this.mapSurface.getMaxResolution();
	}

	/**
	 * <p>Sets the maximum resolution of the map surface.</p> 
	 * 
	 * @param maxNumber Maximum resolution.
	 * @deprecated
	 */
	@Deprecated
	public void setMaxResolution(double maxNumber) {
		this.mapSurface.setMaxResolution(maxNumber);
	}
	
	public Grid getGrid() {
		return this.grid;
	}
	
	/**
	 * {@code LogoView} shows the Esri and Bing logos at the bottom of the map.
	 * 
	 */
	static class LogoView extends LinearLayout {
		ImageView bingLogo = null;
		ImageView esriLogo = null;

		static final String LOGO_RESOURCE = "res/G39405_Esri1.png";

		// sum of the 3x3 pixels at the center of the expected logo image
		static final double LOGO_CHECKSUM = 8.92264981E9;
		
		
		public LogoView(Context context) {
			super(context);
			this.setGravity(Gravity.BOTTOM);
			this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			this.setPadding(5, 0, 0, 5);
		}

		void updateEsriLogo(boolean visible) {
			if (visible == false) {
				if (esriLogo != null) {
					this.removeView(esriLogo);
					// Cleared so the next call with visible = true builds a new logo.
					esriLogo = null;
				}

				return;
			}

			if (esriLogo == null) {
				Bitmap logoBitmap = createEsriLogo();
				if (logoBitmap != null) {
					esriLogo = new ImageView(getContext());
					esriLogo.setBackgroundDrawable(null);
					esriLogo.setClickable(false);
					esriLogo.setImageBitmap(logoBitmap);
					LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					llp.rightMargin = 8;
					llp.bottomMargin = 5;
					// Added at index 0, so the Esri logo comes before the Bing logo in the row.
					if (esriLogo.getParent() == null) {
						this.addView(esriLogo, 0, llp);
					}
				} else {
					Log.e("ArcGIS", "fails to add ESRI logo for invalid image supplied");
				}
			}
		}

		void updateBingLogo(boolean visible, BingMapLayer layer) {
			// Hides the Bing logo when asked. Otherwise it builds one only for a non-null layer
			// and only if none is shown, so at most one exists.
			if ((visible == false) && (bingLogo != null)) {
				this.removeView(bingLogo);
				bingLogo = null;
			} else if (layer != null && bingLogo == null) {
				Bitmap logoBitmap = createBingLogo( layer);

				if (logoBitmap != null) {
					this.bingLogo = new ImageView(getContext());
					bingLogo.setBackgroundDrawable(null);
					this.bingLogo.setClickable(false);
					this.bingLogo.setImageBitmap(logoBitmap);
					this.addView(this.bingLogo);
				}else {
					Log.e("ArcGIS", "fail to add the Bing Map Logo.");
				}
			}
		}

		private Bitmap createEsriLogo() {			
			return buildLogoBitmap(false, null);
		}
		
		/**
		 * 
		 * @return null if something goes wrong creating the Bing logo otherwise a Bitmap with the appropriate Bing Logo
		 */
		private Bitmap createBingLogo(BingMapLayer bingLayer) {

			return buildLogoBitmap(true, bingLayer);
			
		}
		
		/**
		 * 
		 * @param bingLayer
		 *            false for the Esri logo; true for the Bing logo
		 * @return the Android Bitmap for the Esri or Bing logo sized
		 *         for the map view size.
		 */
		private Bitmap buildLogoBitmap(boolean bingLayer, BingMapLayer bingMapLayer) {
			final Bitmap logoBitmap;
			
			// logo widths in inches
			final double largeLogoWidth = 0.6d;
			final double smallLogoWidth = 0.47d;

			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) this.getContext()
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);

			// Pixels per inch is the geometric mean of the horizontal and vertical dpi, so one
			// figure is used for both axes. Dividing the view size by it gives inches.
			float density = (float) Math.sqrt(metrics.xdpi * metrics.ydpi);
			
			MapView mapParent = (MapView) this.getParent(); // get parent as mapview
			float minDim = Math.min(mapParent.getWidth(),mapParent.getHeight()) / density;
			int logoWidth = 90; // default width;
			// The threshold is in inches of the view's shorter side. Views up to 2.7 inches get
			// the small logo, larger ones the large logo. The default of 90 px is overwritten on
			// every path where minDim is a number.
			if (minDim <= 2.7) { // if small device, small logo
				logoWidth = (int) (density * smallLogoWidth);
			} else if (minDim > 2.7) { // if bigger device, bigger logo
				logoWidth = (int) (largeLogoWidth * density);
			}
			// Worked example: at xdpi = ydpi = 320 the density is 320. A 720 x 1280 px view is
			// then 720 / 320 = 2.25 inches on its short side, which is at most 2.7, so the logo is
			// the small one: 320 * 0.47 = 150 px wide and 150 / 2.8 = 53 px high.
			int logoHeight = (int) (logoWidth / 2.8d);

			if (bingLayer) {
				logoBitmap = bingMapLayer.decodeLogo(logoWidth, logoHeight);

			} else {
				logoBitmap = loadLogoBitmap(logoWidth, logoHeight);

			}

			return logoBitmap;
		}

		private Bitmap loadLogoBitmap(int logoWidth, int logoHeight) {
			final BitmapFactory.Options options;

			Bitmap logoBitmap = null;
			InputStream is = this.getClass().getResourceAsStream(LOGO_RESOURCE);

			options = new BitmapFactory.Options();
			options.outWidth = logoWidth;
			options.outHeight = logoHeight;
			options.inPurgeable = true;
			logoBitmap = BitmapFactory.decodeStream(is, null, options); 

			// make sure the decoded image is the expected logo
			int x = logoBitmap.getWidth() / 2;
			int y = logoBitmap.getHeight() / 2;

			// If the decoded image does not carry the expected pixel sum, the Esri logo is not
			// built and updateEsriLogo logs an error instead of adding it.
			if (!checkLogoPixels(logoBitmap,x, y, LOGO_CHECKSUM)) {
				logoBitmap = null;
			}

			return logoBitmap;

		}
		
		private boolean checkLogoPixels(Bitmap logoBitmap, int x,int y,double cdHashValue) {
			double accumulatedHashValue = 0d;

			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					// Reads a 3x3 block that starts at (x, y) and goes right and down, so the
					// bitmap must be at least 2 px larger than x and y in each direction. Pixels
					// are summed as signed ARGB ints, which is why the expected value is compared
					// exactly as a double.
					int pixel = logoBitmap.getPixel(x + i, y + j);
					accumulatedHashValue += pixel;
				}
			}

			return cdHashValue == accumulatedHashValue;
		}
	}

	public void dispose() {
		if(this.locationDisplayManager != null){
			this.locationDisplayManager.shutdown();
		}
				
		if(this.mapSurface != null){
			this.mapSurface.finalize();
		}
	}

	/**
	 * Sets the rotation angle of the map view. The angle is kept and
	 * applied again when the map is refreshed.
	 * 
	 * @param angle an angle of rotation.
	 */
	public void setRotationAngle(double angle) {
		this.rotateTo(angle, true);
    }
	
	/**
	 * Sets the rotation angle of the map view.
	 * 
	 * @param angle an angle of rotation.
	 * @param colorchanged True to refresh view display, false otherwise.
	 */
    public void rotateTo(double angle, boolean colorchanged) {
    	rotationAngle = angle;
		// The angle is stored first, even when the surface is busy, so applyInitialExtent can
		// apply it later.
		if (mapSurface != null && !isMapNotReady() && mapSurface.setOrientation(angle, colorchanged)) {
			this.refreshCallout();
		}
    }

    /**
	 * Centers the map at the given point and sets the rotation angle.
	 * 
	 * @param angle An angle of rotation.
	 * @param center The new center of the MapView.
	 * @param colorchanged True to refresh view display, false otherwise.
	 * 
	 * @see Point
	 */
	public void rotateAround(double angle, Point center, boolean colorchanged){
		
		rotationAngle = angle;
		
		if(mapSurface != null){
			
			double fromAngle = getRotationAngle();			
			if(colorchanged && isMapLoaded()){
				
				// Angle differences of 0.01 or less count as no rotation, and only the center
				// changes.
				if(Math.abs(fromAngle - angle) <= 0.01){
					centerAt(center, true);
				} else {
					Point anchor = getCenter();
					if(anchor != null && !anchor.isEmpty()){
						if(mapSurface == null || isMapNotReady()){
							return;
						}
						
						centerAt(center, true);
						setRotationAngle(angle);		
					}
				}														
			} else {
				centerAt(center, false);
				rotateTo(angle, false);
			}
		}
	}
	
	/**
	 * Sets the rotation angle of the map view around a pivot point.
	 * 
	 * @param theta An angle of rotation
	 * @param x The x coordinate of the pivot point in screen coordinates
	 * @param y The y coordinate of the pivot point 
	 */
	public void rotateAtPoint(double theta, float x, float y) {
		rotationAngle = theta;
		if (mapSurface != null && mapSurface.setOrientationAt(theta, x, y, true)) {
			this.refreshCallout();
		}
	}
	
	/**
	 * <p>Returns the rotation angle of the map view.</p> 
	 * @return the angle of rotation.
     */
	public double getRotationAngle() {
		return this.mapSurface == null ? 0.0 : this.mapSurface.getOrientation();
	 }
	
	/**
     * <p>Pauses the map and the location display.</p>
     * 
     */
	public void pauseMap(){
		if(this.locationDisplayManager != null && this.locationDisplayManager.isStarted()){
			this.locationDisplayManager.pause();
		}
		
		if(this.mapSurface != null && mapSurface.isInitialized()){
			mapSurface.setPaused(true);
		}
	}
	
	/**
     * <p>Resumes the map and the location display.</p>
     * 
     */
	public void resumeMap(){
		if(this.locationDisplayManager != null && this.locationDisplayManager.isStarted()){
			this.locationDisplayManager.resume();
		}
		
		if(this.mapSurface != null && mapSurface.isInitialized()){
			mapSurface.setPaused(false);
			mapSurface.resume();
		}
	}
	
	
	/**
	 * <p>Zooms to a center point and resolution.
	 * If the resolution is NaN the method does nothing.</p>
	 * 
	 * @param center {@link Point} denoting center of zoom.
	 * @param resolution The resolution to zoom to.
	 */
	public void zoomToCenterResolution(Point center, double resolution) {
		
		if (Double.isNaN(resolution) || this.mapSurface == null){
			return;
		}
			
		this.stopLocationFollow();
		if (mapSurface.setScaleAt(resolution, center)) {
			refreshCallout();
		}		
	}
	
	/**
	 * Centers the map at the given point and sets the given resolution.
	 * @param mapPoint
	 * @param resolution
	 */
	public void centerAndSetResolution(Point mapPoint, double resolution) {
		this.centerAt(mapPoint, true);
		this.setResolution(resolution);
	}
	
	void applyBasemapView(TiledServiceLayer layer){
		if(this.basemap == null || this.basemap.invalid){
			return;
		}
		
		int lodCount = layer.getTileInfo().getLodLevels();
		// Same truncating clamp as in zoomAtLatLonScale: a zoom level past the last level of
		// detail uses the last one.
		int index = this.basemap.zoomLevel > lodCount - 1 ? lodCount - 1 : this.basemap.zoomLevel;	
		this.projectAndZoom(layer, this.basemap.centerLat, this.basemap.centerLon, index);
	}
	
	private void projectAndZoom(TiledServiceLayer layer, double lat, 
			double lon, int zoomLevel){
		Point toProject = new Point(lon, lat);
		Geometry point = GeometryEngine.project(toProject, 
				SpatialReference.fromWkid(SpatialReference.WGS84_WKID), getSpatialReference());
		this.centerAt((Point)point, false);
		// zoomLevel must be a valid index into the layer's resolutions; both callers cap it at
		// lodCount - 1.
		this.setResolution(layer.getTileInfo().getResolutions()[zoomLevel]);
	}

	private void initMagnifier() {
		try {
			final String path = "/com/esri/android/map/";
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			WindowManager wm = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			
			Bitmap maskBitmap = BitmapFactory.decodeStream(getClass().getResourceAsStream(path + "res/MagnifierMask.png"), null, options);
			Bitmap contentBitmap = BitmapFactory.decodeStream(getClass().getResourceAsStream(path + "res/Magnifier.png"), null, options);
			
			// At 320 dpi and above the @2x images replace the ones decoded just before.
			if(metrics.densityDpi >= 320){
				maskBitmap = BitmapFactory.decodeStream(getClass().getResourceAsStream(path + "res/MagnifierMask@2x.png"), null, options);
				contentBitmap = BitmapFactory.decodeStream(getClass().getResourceAsStream(path + "res/Magnifier@2x.png"), null, options);
			}
			
			// The magnifier is set up only when both images decoded; otherwise only an error is
			// logged.
			if(this.mapSurface != null && maskBitmap != null && contentBitmap != null){
				this.mapSurface.initMagnifier(maskBitmap, contentBitmap);	
				
			} else {
				Log.e("ArcGIS", "fail to initialize Map magnifier.");
			}			
		} catch(Exception e) {
			Log.e("ArcGIS", "fail to initialize Map magnifier.");
		}	
	}
	
	void setPivot(float x, float y){
		if(this.mapSurface != null){
			this.mapSurface.displayMagnifierAt(x, y);
		}
	}

	void resetGesture() {
		if(this.mapSurface != null){
			this.mapSurface.toggleMagnifier(false);
		}
	}

	void setInteractionEnabled(boolean enable) {
		if(this.mapSurface != null){
			this.mapSurface.setInteracting(enable);
		}
	}
	
	public boolean setBasemap(ServiceType type){
		boolean result = false;
		
		if(this.isMapLoaded() && type != null && type.kind != null 
					&& this.getSpatialReference().getWkid() == SpatialReference.WEB_MERCATOR_WKID ){
			this.basemap = type;
			for (Layer layer : getLayers()) {
				// Every hidden layer counts as the old basemap and is removed before the new one
				// is inserted.
				if(layer.isHidden()){
					this.removeLayer(layer);
				}
			}
			
			applyBasemap();
			result = true;
		}
		return result;
	}
	
	public void setMaxScale(double max){
		// Values of 0 or below are ignored, leaving the current limit.
		if(this.mapSurface != null && max > 0){			
			this.mapSurface.setMaxScale(max);
		}
	}
	
	public double getMaxScale(){
		if(this.mapSurface != null){
			return this.mapSurface.getMaxScale();
		}
		return 0.0;
	}
	
	public void setMinScale(double min){
		if(this.mapSurface != null && min > 0){			
			this.mapSurface.setMinScale(min);
		}
	}
	
	public double getMinScale(){
		if(this.mapSurface != null){
			return this.mapSurface.getMinScale();
		}
		return 0.0;
	}

	private UserCredentials createCredentials(String username, String password) {
		UserCredentials credentials;
		// An empty user name means no credentials, and the web map is requested without signing
		// in.
		if (!StringUtils.isEmpty(username)) {
			credentials = new UserCredentials();
			credentials.setUsernameAndPassword(username, password);
		} else {
			credentials = null;
		}
		return credentials;
	}

	// turns off location auto-pan when the user moves the map
	private void stopLocationFollow() {
		// Every user-driven navigation calls this first, so auto-pan does not move the map back
		// after the user moves it.
		if (this.locationDisplayManager != null && this.locationDisplayManager.isStarted()
				&& this.locationDisplayManager.getAutoPanMode() != LocationDisplayManager.AutoPanMode.OFF) {
			this.locationDisplayManager.setAutoPanMode(LocationDisplayManager.AutoPanMode.OFF);
		}
	}
	
	public void setEsriLogoVisible(boolean visible){
		
		if(handler != null){
			// Posted to the handler so the logo change happens on the handler's thread, after
			// messages already queued.
			handler.post(new MapStateTask(this, visible));
		}
	}

	public Bitmap captureRegion(float x, float y, int width, int height) {
		if(x < 0 || y < 0){
			return null;
		}
		
		// Empty or negative sizes return null before the map is rendered.
		if(width <= 0 || height <= 0){
			return null;
		}
		   
		Bitmap source = mapSurface.renderToBitmap(0, 0, this.getWidth(), this.getHeight());
		if(source == null){
			return null;
		}
		
		// The region is cut back to the view's bounds. Example: a 1080 px wide view, x = 1000 and
		// width = 200 gives width 80.
		width = !(width <= this.getWidth() - x) ? (int) (this.getWidth() - x):width;
		height = !(height <= this.getHeight() - y) ? (int)(this.getHeight() - y):height;		
		// A region that starts at or past the view's edge ends with a size of 0 or less and yields
		// null.
		return width <= 0 || height <= 0 ? null : Bitmap.createBitmap(source, (int)x, (int)y, width, height);
	}

	
	public void setShowMagnifierOnLongPress(boolean show){
		// The images are loaded once, the first time either magnifier option is switched on, and
		// never reloaded.
		if(!magnifierInitialized && show){
			magnifierInitialized = true;
			initMagnifier();
		}	
		
		this.showMagnifierOnLongPress = show;
	}
	
	public boolean isShowMagnifierOnLongPress(){
		return this.showMagnifierOnLongPress;
	}
	
	/**
	 * Sets whether the magnifier may pan the map. Loads the magnifier images on first use.
	 */
	public void setAllowMagnifierToPanMap(boolean allowPan){
		if(!magnifierInitialized && allowPan){
			magnifierInitialized = true;
			initMagnifier();
		}
		
		this.allowMagnifierToPanMap = allowPan;
	}

	public boolean isMapNotReady(){
		try{
			// A busy surface, a missing surface, or any exception while reading the flag all count
			// as not ready.
			return this.mapSurface == null 
					|| this.mapSurface.busy
					.get() == true;
		} catch(Exception e){
			return true;
		}
	}

	public void setNavigationLocked(boolean lock) {
		if(mapSurface != null){
			this.mapSurface.setWrapAround(lock);
		}
	}
	 
	@Override 
	protected void finalize() throws Throwable { 
	  try { 
		  super.finalize();
	  } finally { 
		  // In finally, so dispose runs even when super.finalize throws.
		  this.dispose(); 
	  } 
	}
	
	@Deprecated
	public Bitmap exportImage(JsonSymbol symbol, Geometry geometry, int orientation, int borderColor, int dpi) {
		if(this.mapSurface == null){
			throw new UnsupportedOperationException("The method is only supported on layers added to MapView.");
		}
		
		return this.mapSurface.createSwatch(symbol, geometry, orientation, borderColor, dpi);
	}
	
	/**
	 * Exports images of the given symbols drawn with the corresponding geometries.
	 * 
	 * @param symbols The symbols to render.
	 * @param symbolGeometries The corresponding geometry array for the symbols.
	 * @param orientation The orientation angle applied to all symbols.
	 * @param borderColor The surrounding border color.
	 * @param dpi The output image resolution in dot per inch.
	 * 
	 * @return Bitmap array in the same index order as the input symbols and geometries.
	 */
	@Deprecated 
	public Bitmap[] exportImages(JsonSymbol[] symbols, Geometry[] symbolGeometries, int orientation, int borderColor, int dpi){
		if(this.mapSurface == null){
			throw new UnsupportedOperationException("The method is only supported on layers added to MapView.");
		}
		
		return this.mapSurface.createSwatches(symbols, symbolGeometries, orientation, borderColor, dpi);
	}
	
	
	/**
	 * Switches the basemap of a loaded map in the background.
	 * A pending switch is cancelled.
	 * 
	 * @exception IllegalStateException The map is not loaded.
	 */
	public Future<Boolean> switchBasemap(BaseMap newBasemap, Portal portal,
			LayerErrorListener listener) {
		if(!isMapLoaded()){
			throw new IllegalStateException(SWITCH_BASEMAP_MESSAGE);
		}
		
		// A pending switch is cancelled, allowing interruption, before the new one starts, so only
		// the latest request can finish.
		if(this.basemapTask != null){
			this.basemapTask.cancel(true);
		}
		
		this.basemapTask = ThreadPools.ioExecutor
				.submit(new LayerAddTask(this, newBasemap, portal, listener));
		
		return basemapTask;
	}
}
