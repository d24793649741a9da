package com.esri.android.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.symbol.FillSymbol;
import com.esri.core.symbol.MarkerSymbolBase;
import com.esri.core.symbol.PictureMarkerSymbol;

/**
 *
 * A class to manage the location display to present the user's location on the
 * map and track location changes.
 */
public class LocationDisplayManager {

    LocationTracker tracker;

    /**
     *
     * A definition of possible panning modes for location service.
     */
    public enum AutoPanMode {
        /**
         * The values must stay equal to the declaration order (0..3). getAutoPanMode indexes
         * values() with the native int, so reordering or renumbering breaks that mapping.
         */
        OFF(0),
        LOCATION(1),
        NAVIGATION(2),
        COMPASS(3);

        private final int value;

        private AutoPanMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
	
    /**
     * Creating the tracker queries the system services and loads the default icons immediately.
     */
    LocationDisplayManager(MapView mapView) {
        tracker = new LocationTracker(mapView);
    }
	
	/**
	 *
	 * Starts the location tracker, which means the providers will be searching for location information.
	 */
    public void start() {
        tracker.start();
    }


	/**
	 *
	 * Pauses the location service: location and sensor updates are removed,
	 * but the tracker stays started.
	 */
    public void pause() {
        tracker.pause();
    }

	/**
	 * Resumes the location service with respect to last used settings.
	 */
    public void resume() {
        tracker.resume();
    }

	/**
	 * Stops the location tracker.
	 */
    public void stop() {

        tracker.stop();
    }
	
	
    /**
     * Get the last or current fixed location.
     * 
     * @return the current location.
     */
    public Location getLocation() {
        return tracker.getLocation();
    }
	
    /**
     * Get the last or current fixed location.
     * 
     * @return the current location as a point.
     */
    public Point getPoint() {
        return tracker.getPoint();
    }
	
	/**
     * Get if the tracker has been started or stopped.
     * 
     * @return true if tracker has been started.
     */
    public boolean isStarted() {
        return tracker.isStarted();
    }

	/**
	 *
     * Get the panning mode for the location service.
	 *
	 *
	 * @return the panning mode
	 */
    public AutoPanMode getAutoPanMode() {
        return tracker.getAutoPanMode();
    }
	
	/**
	 *
	 * Returns the LocationListener to receive the user's current location.
	 *
	 * @return a reference to the LocationListener
	 */
    public LocationListener getLocationListener() {
        return tracker.getLocationListener();
    }
	
	    /**
     *
     * Allows to get the result of the user's current location.
     *
     * @param ll - a LocationListener object
     */
    public void setLocationListener(LocationListener ll) {

        tracker.setLocationListener(ll);
    }

	    /**
     *
     * Sets the panning mode for the location service.
     *
     * @param option - The option to be set
     */
    public void setAutoPanMode(AutoPanMode option) {
        tracker.setAutoPanMode(option);
    }
	
	/**
     *
     * Allows to determine, if the location symbol is found at the given point.
     *
     * @param x - Point on the screen in pixels
     * @param y - Point on the screen in pixels
     * @param tolerance - The tolerance in pixels
     * @return If the location symbol is found at the given point
     */
    public boolean isSymbolFound(float x, float y, int tolerance) {
        return tracker.isSymbolFound(x, y, tolerance);
    }
	/**
     *
     * Sets the MarkerSymbolBase that is drawn as a location point before the
     * first location fix.
     *
     * @param symbol - The marker symbol
     * @throws Exception - thrown when an error occurs setting the symbol
     */
    public void setLocationSymbol(MarkerSymbolBase symbol) throws Exception {
        tracker.setLocationSymbol(symbol);
    }

    /**
     *
     * Returns the MarkerSymbolBase that is drawn as a location point before the
     * first location fix.
     *
     * @return The current marker symbol
     * @throws Exception - thrown when an error occurs getting the symbol
     *
     */
    public MarkerSymbolBase getLocationSymbol() throws Exception {
        return tracker.getLocationSymbol();
    }

    /**
     *
     * Sets the MarkerSymbolBase that shall be drawn as a location point of the
     * current location.
     *
     * @param symbol - The default marker symbol
     * @throws Exception - thrown when an error occurs setting the symbol
     *
     */
    public void setDefaultSymbol(MarkerSymbolBase symbol) throws Exception {
        tracker.setDefaultSymbol(symbol);
    }

    /**
     *
     * Returns the MarkerSymbolBase that is drawn as a location point of the
     * current location.
     *
     * @return The current marker symbol
     * @throws Exception - thrown when an error occurs getting the symbol
     */
    public MarkerSymbolBase getDefaultSymbol() throws Exception {
        return tracker.getDefaultSymbol();
    }

    /**
     *
     * Sets the symbol that shall be drawn as a course point of the current
     * location.
     *
     * @param symbol - The course marker symbol
     * @throws Exception - thrown when an error occurs setting the symbol
     *
     */
    public void setCourseSymbol(MarkerSymbolBase symbol) throws Exception {
        tracker.setCourseSymbol(symbol);
    }

    /**
     *
     * Returns the symbol that is drawn as a course point of the current
     * location.
     *
     * @return The current marker symbol
     * @throws Exception - thrown when an error occurs getting the symbol
     */
    public MarkerSymbolBase getCourseSymbol() throws Exception {
        return tracker.getCourseSymbol();
    }

    /**
     *
     * Sets the symbol that shall be drawn as a heading point of the current
     * location.
     *
     * @param symbol - The heading marker symbol
     * @throws Exception - thrown when an error occurs setting the symbol
     *
     */
    public void setHeadingSymbol(MarkerSymbolBase symbol) throws Exception {
        tracker.setHeadingSymbol(symbol);
    }

    /**
     *
     * Returns the symbol that is drawn as a heading point of the current
     * location.
     *
     * @return The current marker symbol
     * @throws Exception - thrown when an error occurs getting the symbol
     */
    public MarkerSymbolBase getHeadingSymbol() throws Exception {
        return tracker.getHeadingSymbol();
    }

    /**
	 *
     * Sets the symbol that shall be drawn as an accuracy ring for the current
     * location.
	 *
     * @param symbol - The FillSymbol to use as an accuracy ring
     * @throws Exception - thrown when an error occurs setting the symbol
	 */
    public void setAccuracySymbol(FillSymbol symbol) throws Exception {

        tracker.setAccuracySymbol(symbol);
    }
	
    /**
     *
     * Returns the symbol that is drawn as an accuracy ring for the current
     * location.
     *
     * @return The current fill symbol
     * @throws Exception - thrown when an error occurs getting the symbol
     */
    public FillSymbol getAccuracySymbol() throws Exception {
        return tracker.getAccuracySymbol();
    }

	    /**
     *
     * Sets the symbol that shall be drawn for the ping animation.
     *
     * @param symbol - The ping marker symbol
     * @throws Exception - thrown when an error occurs setting the symbol
     *
     */
    public void setPingSymbol(MarkerSymbolBase symbol) throws Exception {
        tracker.setPingSymbol(symbol);
    }
	    /**
     *
     * Returns the symbol that is drawn for the ping animation.
     *
     * @return The current marker symbol
     * @throws Exception - thrown when an error occurs getting the symbol
     */
    public MarkerSymbolBase getPingSymbol() throws Exception {
        return tracker.getPingSymbol();
    }

    /**
     *
     * Allows to determine if the locator listens to the network provider for
     * determining the current location. (default is true)
     *
     * @return - True if the locator listens to the network provider in
     * addition to GPS, false otherwise.
     */
    public boolean isNetworkProviderEnabled() {
        return tracker.isNetworkProviderEnabled();
    }

    /**
     *
     * Sets whether or not the locator should listen to the network provider for
     * determining the current location. (default is true)
     *
     * @param listenToNetworkProvider - True if the locator should listen to the
     * network provider in addition to GPS, false otherwise.
     */
    public void setNetworkProviderEnabled(boolean listenToNetworkProvider) {
        tracker.setNetworkProviderEnabled(listenToNetworkProvider);
    }

    /**
     * Allows to determine if the location accuracy is shown or not. (default is
     * true)
     *
     * @return If the accuracy area is shown or not
     */
    public boolean isShowAccuracy() {
        return tracker.isShowAccuracy();
    }

    /**
     * Sets whether or not the accuracy estimate is displayed. (default is
     * true)
     *
     * @param showAccuracy - True if the accuracy estimate should be displayed,
     * false otherwise.
     */
    public void setShowAccuracy(boolean showAccuracy) {
        tracker.setShowAccuracy(showAccuracy);
    }

    /**
     * Allows to determine if the ping animation is shown or not. (default is
     * true)
     *
     * @return If the ping animation is shown or not
     * 
     */
    public boolean isShowPing() {
        return tracker.isShowPing();
    }

    /**
     * Sets whether or not the ping animation shall be used. (default is
     * true)
     *
     * @param showPing - True if the ping animation shall be used
     */
    public void setShowPing(boolean showPing) {

        tracker.setShowPing(showPing);
    }

    /**
     * Allows to determine if the location display is shown or not. (default is
     * true)
     *
     * @return If the location is shown or not
     */
    public boolean isShowLocation() {
        return tracker.isShowLocation();
    }

    /**
     * Sets whether or not the Location point is shown. (default is true)
     *
     * @param showLocation - Specifies whether or not the Location point is
     * shown. true = show. false = hide.
     */
    public void setShowLocation(boolean showLocation) {

        tracker.setShowLocation(showLocation);
    }

    /**
     * Allows to determine if the location display shall use the speed or not.
     * (default is true)
     *
     * @return If the location display shall use the speed or not
     */
    public boolean isSpeedUsed() {
        return tracker.isSpeedUsed();
    }

    /**
     * Sets whether or not the received speed shall be passed on to the map.
     * In NAVIGATION mode the speed is always used. (default is true)
     *
     * @param useSpeed - True if the received speed shall be used or
     * not
     */
    public void setUseSpeed(boolean useSpeed) {
        tracker.setUseSpeed(useSpeed);
    }

    /**
     * Gets number in the range of [0,1] setting the transparency of the
     * location display. (default is 1)
     * 
     * @return the float which is the transparency, the default value is 1.
     */
    public float getAlpha() {
        return tracker.getAlpha();
    }

    /**
     * Sets a number in the range of [0,1] setting the transparency of the
     * location display.
     * 
     * @param alpha - the float to be set, it will be clamped to [0,1].
     */
    public void setAlpha(float alpha) {
        tracker.setAlpha(alpha);
    }

    /**
     * Gets number in the range of [0,1] representing the wander extent factor.
     * 
     * @return a float representing the wander extent factor in the range of
     * [0,1].The default value is 0.5 for this factor.
     */
    public float getWanderExtentFactor() {
        return tracker.getWanderExtentFactor();
    }

    /**
     * Sets the wander extent factor.
     * 
     * @param wanderExtentFactor - a number in the range of [0,1] which
     * represents the wander extent factor value of type float. The value will
     * be clamped to [0,1].
     */
    public void setWanderExtentFactor(float wanderExtentFactor) {
        tracker.setWanderExtentFactor(wanderExtentFactor);
    }

    /**
     * Gets number in the range of [0,1] representing the navigation point
     * height factor value of type float.
     * 
     * @return the float value of navigation point height factor, the default
     * value is 0.125.
     */
    public float getNavigationPointHeightFactor() {
        return tracker.getNavigationPointHeightFactor();
    }

    /**
     * Set the value of the navigation point height factor.
     * 
     * @param navigationPointHeightFactor - the value of navigation point height
     * factor to be set. The value will be clamped in the range of [0,1].
     */
    public void setNavigationPointHeightFactor(float navigationPointHeightFactor) {
        tracker.setNavigationPointHeightFactor(navigationPointHeightFactor);
    }

    /**
     * Shuts down the location tracking, logging any failure.
     */
    void shutdown() {
        // Any exception from stopping is logged, so shutdown never throws.
        if (tracker != null) {
            try {
                tracker.shutdown();
            } catch (Exception t) {
                Log.e("ArcGIS", "Can not shutdown GPS", t);
            }
        }
    }

    native String nativeGetAccuracySymbol(long handle);

    native String nativeGetCourseSymbol(long handle);

    native String nativeGetDefaultSymbol(long handle);

    native String nativeGetHeadingSymbol(long handle);

    native String nativeGetPingSymbol(long handle);

    native int nativeGetAutoPanMode(long handle);

    /**
     * Alpha crosses here as an int from 0 to 255, not as the [0,1] float used on the Java side.
     */
    native void nativeLocationDisplayManagerInitialize(long handle,
            String pointSymbolJSON, String navigationSymbolJSON,
            String courseSymbolJSON, int autoPanMode,
            float navigationPointHeightFactor, float wanderExtentFactor,
            int alpha, boolean pingOn, boolean showAccuracy,
            boolean showLocation);

    native void nativeSetAccuracySymbol(long handle, String symbolJSON);

    native void nativeSetCourseSymbol(long handle, String symbolJSON);

    native void nativeSetDefaultSymbol(long handle, String symbolJSON);

    native void nativeSetHeadingSymbol(long handle, String symbolJSON);

    native void nativeSetPingSymbol(long handle, String symbolJSON);

    native void nativeSetAutoPanMode(long handle, int autoPanMode);

    native void nativeStop(long handle);

    native boolean nativeGetShowsPing(long handle);

    native void nativeSetShowsPing(long handle, boolean pingOn);

    native boolean nativeGetShowsAccuracy(long handle);

    native void nativeSetShowsAccuracy(long handle, boolean showAccuracy);

    native boolean nativeGetShowsLocation(long handle);

    native void nativeSetShowsLocation(long handle, boolean showLocation);

    native boolean nativeIsSymbolFound(long handle, float x, float y,
            int tolerance);

    native int nativeGetAlpha(long handle);

    native void nativeSetAlpha(long handle, int alpha);

    native float nativeGetWanderExtentFactor(long handle);

    native float nativeGetNavigationPointHeightFactor(long handle);

    native void nativeSetWanderExtentFactor(long handle,
            float wanderExtentFactor);

    native void nativeSetNavigationPointHeightFactor(long handle,
            float navigationPointHeightFactor);

    native void nativeUpdateLocation(long handle, double longitude,
            double latitude, double accuracy, double course, double speed);

    native void nativeUpdateHeading(long handle, float heading);

    private class LocationTracker implements SensorEventListener {

        private LocationManager locationManager;
        private SensorManager sensorManager;
        private Sensor accelerometer;
        private Sensor magnetometer;

        private MapView mapView;

        private Location lastFix;
        private Location lastLocation;
        private float lastHeading;
        private boolean started;
        private boolean initialized;
        private boolean showsPing;
        private boolean showsAccuracy;
        private boolean showsLocation;
        private boolean speedUsed;

        private AutoPanMode autoPanMode;
        private float alpha;
        private float wanderExtentFactor;
        private float navigationPointHeightFactor;

        private static final int PROVIDER_GPS = 0;
        private static final int PROVIDER_NETWORK = 1;

        private boolean networkProviderEnabled;
        /**
         * Minimum time between updates in milliseconds. A minimum distance of 0 means every update
         * is delivered regardless of movement.
         */
        private int minTime;
        private int minDistance;
		
        
        /**
         * Icon file names, looked up under the density folder chosen in the constructor.
         */
        private static final String LOCATION_ICON = "sdk_gps_location.png";
        private static final String LOCATION_GREY_ICON = "sdk_gps_locationgrey.png";
        private static final String NAVIGATION_ICON = "sdk_gps_navigation.png";
        private static final String COMPASS_ICON = "sdk_gps_compass.png";

        private static final String MDPI_DIR = "mdpi";
        private static final String HDPI_DIR = "hdpi";
        private static final String XHDPI_DIR = "xhdpi";
        private static final String XXHDPI_DIR = "xxhdpi";
        private static final String XXXHDPI_DIR = "xxxhdpi";

        /**
         * Upper device density for the xxhdpi resources.
         */
        private static final int XXHDPI_DENSITY = 480;
		
        private MarkerSymbolBase locationSymbol;
        private MarkerSymbolBase defaultSymbol;
        private MarkerSymbolBase courseSymbol;
        private MarkerSymbolBase headingSymbol;
        private MarkerSymbolBase pingSymbol;
        private FillSymbol accuracySymbol;
        private LocationListener locationListener;
        private float heading;

        /**
         * These buffers are reused on every sensor event, so no arrays are allocated per reading.
         */
        private float[] gravity = new float[3];
        private float[] geomagnetic = new float[3];
        private float[] rotationMatrix = new float[9];
        private float[] remappedMatrix = new float[9];
        private float[] orientation = new float[3];
        /**
         * Radians to degrees, about 57.2958 per radian.
         */
        final float radiansToDegrees = (float) (180.0 / Math.PI);
        private boolean sensorsRegistered = false;

        public LocationTracker(MapView mapView) {
            this.networkProviderEnabled = true;
            this.minTime = 100;
            this.minDistance = 0;
            this.locationManager = null;
            this.sensorManager = null;
            this.started = false;
            this.initialized = false;
            this.showsPing = true;
            this.showsAccuracy = true;
            this.showsLocation = true;
            this.speedUsed = true;
            this.autoPanMode = AutoPanMode.OFF;
            this.alpha = 1.0f;
            this.wanderExtentFactor = 0.5f;
            this.navigationPointHeightFactor = 0.125f;
            this.mapView = mapView;
            this.locationListener = null;

            if (locationManager == null) {
                this.locationManager = (LocationManager) mapView.getContext()
                        .getSystemService(Context.LOCATION_SERVICE);
            }
            if (sensorManager == null) {
                this.sensorManager = (SensorManager) mapView.getContext()
                        .getSystemService(Context.SENSOR_SERVICE);
                this.accelerometer = sensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                this.magnetometer = sensorManager
                        .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            }
			
            WindowManager wm = (WindowManager) mapView.getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            // The icons are read from the class path through getResourceAsStream, not from Android
            // resources. The folder name is appended below.
            StringBuilder dpiDirBuilder = new StringBuilder("/com/esri/android/map/res/");
            // Density buckets: up to 160 dpi uses mdpi, up to 240 hdpi, up to 320 xhdpi, up to 480
            // xxhdpi, and anything above uses xxxhdpi. For example, a 400 dpi screen loads icons
            // from xxhdpi.
            if(metrics.densityDpi <= DisplayMetrics.DENSITY_DEFAULT){
                dpiDirBuilder.append(MDPI_DIR);
            } else if(metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH){
                dpiDirBuilder.append(HDPI_DIR);
            } else if(metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH){
                dpiDirBuilder.append(XHDPI_DIR);
            } else if(metrics.densityDpi <= XXHDPI_DENSITY){
                dpiDirBuilder.append(XXHDPI_DIR);
            } else {
                dpiDirBuilder.append(XXXHDPI_DIR);
            }
			
            dpiDirBuilder.append("/");
            String folderPath = dpiDirBuilder.toString();
			
            // Place holder symbol for the location, used until the first fix
            this.locationSymbol = new PictureMarkerSymbol(
                    Drawable.createFromStream(LocationDisplayManager.this.getClass()
                            .getResourceAsStream(folderPath + LOCATION_GREY_ICON), null));

            // Create the default location symbol
            this.defaultSymbol = new PictureMarkerSymbol(
                    Drawable.createFromStream(LocationDisplayManager.this.getClass()
                            .getResourceAsStream(folderPath + LOCATION_ICON), null));

            // Create the default course symbol
            this.courseSymbol = new PictureMarkerSymbol(
                    Drawable.createFromStream(LocationDisplayManager.this.getClass()
                            .getResourceAsStream(folderPath + NAVIGATION_ICON), null));

            // Create the default heading symbol
            this.headingSymbol = new PictureMarkerSymbol(
                    Drawable.createFromStream(LocationDisplayManager.this.getClass()
                            .getResourceAsStream(folderPath + COMPASS_ICON), null));
						
        }

        public void start() {
            if (this.mapView == null || this.mapView.isMapNotReady()) {
                return;
            }
            if (this.isStarted()) {
                return;
            }
            // The map is not loaded yet, so only the pendingLoad flag is set. Nothing is started
            // and started remains false.
            if (!mapView.isMapLoaded()) {
                // map is not loaded yet, flag the start as pending
                mapView.pendingLoad = true;
                return;
            }

            try {
                // Native state is set up once, on the first start that reaches here. Before that,
                // the setters only store fields and the getters read them. Afterwards both go
                // through the native handle. Nothing resets initialized, so stop and start do not
                // repeat it.
                if (!this.initialized) {
                    try {
                        this.initializeNative();
                    } catch (Exception e) {
                        Log.e("ArcGIS",
                                "There was a problem initializing the GPS. One or more of the symbols could not be serialized to JSON");
                        // On this failure, started stays false, so a later start() retries the
                        // initialization.
                        return;
                    }
                }

                // One listener instance serves both providers. That is why a single
                // removeUpdates(gpsListener) in pause and stop cancels both. It is always non-null
                // once started is true.
                if (gpsListener == null) {
                    gpsListener = new LocationUpdateListener();
                }
                this.started = true;

                // Request location updates from the network provider and GPS
                if (this.networkProviderEnabled) {
                    this.requestProviderUpdates(PROVIDER_NETWORK);
                }
                this.requestProviderUpdates(PROVIDER_GPS);

                // Request heading updates from sensor manager
                if (this.autoPanMode == AutoPanMode.COMPASS
                        && !sensorsRegistered) {
                    registerSensors();
                }

            } catch (NullPointerException e) {
                if (this.mapView != null && !this.mapView.isMapNotReady()) {
                    throw e;
                }
            }
        }

        private void initializeNative() throws Exception {
            String symbol = this.locationSymbol.toJson();
            // The same placeholder JSON fills all three symbol slots. The display stays grey until
            // the first fix in onLocationChanged replaces them.
            nativeLocationDisplayManagerInitialize(this.mapView.mapSurface.mapHandle,
                    symbol, symbol, symbol, this.autoPanMode.getValue(),
                    this.navigationPointHeightFactor, this.wanderExtentFactor,
                    toAlphaByte(this.alpha), this.showsPing,
                    this.showsAccuracy, this.showsLocation);
            if (this.accuracySymbol != null) {
                nativeSetAccuracySymbol(this.mapView.mapSurface.mapHandle,
                        this.accuracySymbol.toJson());
            }
			
            if(this.pingSymbol != null){
                nativeSetPingSymbol(this.mapView.mapSurface.mapHandle, this.pingSymbol.toJson());
            }
			
            this.initialized = true;
        }

        public void resume() {
            if (this.isStarted()) {

                // Request location updates again
                if (this.networkProviderEnabled) {
                    this.requestProviderUpdates(PROVIDER_NETWORK);
                }
                this.requestProviderUpdates(PROVIDER_GPS);

                // Request heading updates from sensor manager again
                if (sensorManager != null
                        && this.autoPanMode == AutoPanMode.COMPASS
                        && !sensorsRegistered) {
                    registerSensors();
                }
            }
        }

        /**
         * Pause keeps started true, so resume() can request updates again. stop() clears it, after
         * which resume does nothing.
         */
        public void pause() {
            // only pause if started
            if (this.isStarted()) {
                // Stop location updates
                if (locationManager != null) {
                    locationManager.removeUpdates(gpsListener);
                }

                // Stop heading updates from the sensor manager
                if (sensorManager != null && sensorsRegistered) {
                    unregisterSensors();
                }

                // The native display is stopped on pause as well as on stop.
                nativeStop(mapView.mapSurface.mapHandle);
            }
        }

        public void stop() {
            // only stop if started
            if (this.isStarted()) {
                // Stop location updates
                if (locationManager != null) {
                    locationManager.removeUpdates(gpsListener);
                }

                // Stop heading updates from the sensor manager
                if (sensorManager != null && sensorsRegistered) {
                    unregisterSensors();
                }

                nativeStop(mapView.mapSurface.mapHandle);
                this.started = false;
            }
        }

        void requestProviderUpdates(int provider) {
            // Get last known location
            String providerString = provider == PROVIDER_NETWORK ? LocationManager.NETWORK_PROVIDER
                    : LocationManager.GPS_PROVIDER;
            this.lastLocation = locationManager
                    .getLastKnownLocation(providerString);
            if (this.lastLocation != null) {
                // Clear speed and bearing of the last known location
                this.lastLocation.setSpeed(0.0f);
                this.lastLocation.setBearing(0.0f);
                // Update user's current position with the last known location
                pushLocationToNative(this.lastLocation);
				
                if (this.locationListener != null) {
                    this.locationListener.onLocationChanged(this.lastLocation);
                }
            }	
            // Request location updates from the provider
            if (locationManager.getAllProviders().contains(providerString)) {
                locationManager.requestLocationUpdates(providerString,
                        this.minTime, this.minDistance, gpsListener);
            }
        }

        /**
         * The latest accepted fix takes precedence over the cached last known location. Copies are
         * returned, so callers cannot alter the tracker's state.
         */
        public Location getLocation() {
            if (lastFix != null) {
                return new Location(this.lastFix);
            } else if (this.lastLocation != null) {
                return new Location(this.lastLocation);
            } else {
                return null;
            }
        }
		
        public Point getPoint() {
            Location loc = getLocation();
            if (loc == null) {
                return null;
            } else {
                Point pt = new Point(loc.getLongitude(),loc.getLatitude());
                // When the map has no spatial reference, or it is WKID 4326, the point is returned
                // as longitude/latitude. Otherwise it is rebuilt with GeometryEngine.createPoint
                // using the map's spatial reference.
                if ( mapView.getSpatialReference() != null && 4326 != mapView.getSpatialReference().getWkid()) {
                    pt = GeometryEngine.createPoint(pt.getX(), pt.getY(), mapView.getSpatialReference());
                }
                return pt;
            }
        }		

        boolean isSymbolFound(float x, float y, int tolerance) {

            // This returns false until the native display has been initialized.
            return this.initialized ? nativeIsSymbolFound(
                    this.mapView.mapSurface.mapHandle, x, y, tolerance) : false;

        }

        /**
         * A null symbol is ignored. The stored symbol is only read by initializeNative and the
         * getter, so it feeds the placeholder set up on the first start.
         */
        public void setLocationSymbol(MarkerSymbolBase symbol) {
            if (symbol != null) {
                this.locationSymbol = symbol;
            }
        }

        public MarkerSymbolBase getLocationSymbol() {
            return this.locationSymbol;
        }

        public void setDefaultSymbol(MarkerSymbolBase symbol) throws Exception {
            if (symbol == null) {
                return;
            }

            // After initialization the symbol goes straight to native and is also kept in the
            // field. Before it, only the field is set and native picks it up later.
            if (this.initialized) {
                nativeSetDefaultSymbol(this.mapView.mapSurface.mapHandle,
                        symbol.toJson());
                this.defaultSymbol = symbol;
            } else {
                this.defaultSymbol = symbol;
            }
        }

        public MarkerSymbolBase getDefaultSymbol() throws Exception {
            // After initialization the symbol is rebuilt from native JSON. The caller gets a new
            // object, not the instance that was set.
            return this.initialized ? MarkerSymbolBase
                    .fromJson(nativeGetDefaultSymbol(this.mapView.mapSurface.mapHandle))
                    : this.defaultSymbol;
        }

        public void setCourseSymbol(MarkerSymbolBase symbol) throws Exception {
            if (symbol == null) {
                return;
            }

            if (this.initialized) {
                nativeSetCourseSymbol(this.mapView.mapSurface.mapHandle,
                        symbol.toJson());
                this.courseSymbol = symbol;
            } else {
                this.courseSymbol = symbol;
            }
        }

        public MarkerSymbolBase getCourseSymbol() throws Exception {
            return this.initialized ? MarkerSymbolBase.fromJson(nativeGetCourseSymbol(this.mapView.mapSurface.mapHandle))
                    : this.courseSymbol;
        }

        public void setHeadingSymbol(MarkerSymbolBase symbol) throws Exception {
            if (symbol == null) {
                return;
            }

            if (this.initialized) {
                nativeSetHeadingSymbol(this.mapView.mapSurface.mapHandle,
                        symbol.toJson());
                this.headingSymbol = symbol;
            } else {
                this.headingSymbol = symbol;
            }
        }

        public MarkerSymbolBase getHeadingSymbol() throws Exception {
            return this.initialized ? MarkerSymbolBase
                    .fromJson(nativeGetHeadingSymbol(this.mapView.mapSurface.mapHandle))
                    : this.headingSymbol;
        }

        public void setAccuracySymbol(FillSymbol symbol) throws Exception {
            if (symbol == null) {
                return;
            }
			
            if (this.initialized) {
                nativeSetAccuracySymbol(this.mapView.mapSurface.mapHandle,
                        symbol.toJson());
            } else {
                this.accuracySymbol = symbol;
            }
        }

        public FillSymbol getAccuracySymbol() throws Exception {
            return this.initialized ? FillSymbol
                    .fromJson(nativeGetAccuracySymbol(this.mapView.mapSurface.mapHandle))
                    : this.accuracySymbol;
        }

        public void setPingSymbol(MarkerSymbolBase symbol) throws Exception {
            if (symbol == null) {
                return;
            }

            if (this.initialized) {
                nativeSetPingSymbol(this.mapView.mapSurface.mapHandle,
                        symbol.toJson());
            } else {
                this.pingSymbol = symbol;
            }
        }

        public MarkerSymbolBase getPingSymbol() throws Exception {
            return this.initialized ? MarkerSymbolBase.fromJson(nativeGetPingSymbol(this.mapView.mapSurface.mapHandle))
                    : this.pingSymbol;
        }

        public boolean isStarted() {
            return this.started;
        }

        public AutoPanMode getAutoPanMode() {
            AutoPanMode val;
            if (this.initialized) {
                int value = nativeGetAutoPanMode(this.mapView.mapSurface.mapHandle);
                // This relies on the native int matching the enum's declaration index. That holds
                // because each constant's value equals its ordinal. An out-of-range value would
                // throw ArrayIndexOutOfBoundsException.
                val = AutoPanMode.values()[value];
            } else {
                val = this.autoPanMode;
            }
            return val;
        }

        public LocationListener getLocationListener() {
            return this.locationListener;
        }

        public void setLocationListener(LocationListener ll) {
            this.locationListener = ll;
        }

        public void setAutoPanMode(AutoPanMode option) {

            this.autoPanMode = option;

            // The mode field is always stored. Native is updated, and COMPASS sensors registered,
            // only once initialization has happened; otherwise start() applies the stored mode.
            if (this.initialized) {
                nativeSetAutoPanMode(this.mapView.mapSurface.mapHandle,
                        this.autoPanMode.getValue());

                // Register heading updates from orientation sensors if we wish
                // to get notified of such events
                if (option == AutoPanMode.COMPASS && !sensorsRegistered && this.started) {
                    registerSensors();
                } else if (option != AutoPanMode.COMPASS && sensorsRegistered) {
                    unregisterSensors();
                }
            }

        }

        /**
         * Both sensors share this listener at UI rate. This is why unregisterListener(this) in
         * unregisterSensors removes both at once.
         */
        private void registerSensors() {
            this.sensorManager.registerListener(this, this.accelerometer,
                    SensorManager.SENSOR_DELAY_UI);
            this.sensorManager.registerListener(this, this.magnetometer,
                    SensorManager.SENSOR_DELAY_UI);
            this.sensorsRegistered = true;
        }

        private void unregisterSensors() {
            this.sensorManager.unregisterListener(this);
            this.sensorsRegistered = false;
        }

        public boolean isNetworkProviderEnabled() {
            return this.networkProviderEnabled;
        }

        /**
         * Only the flag changes here. It takes effect on the next start, resume, or provider
         * callback.
         */
        public void setNetworkProviderEnabled(boolean listen) {
            this.networkProviderEnabled = listen;
        }

        public void setShowPing(boolean showPing) {
            this.showsPing = showPing;
            if (this.initialized) {
                nativeSetShowsPing(this.mapView.mapSurface.mapHandle,
                        this.showsPing);
            }
        }

        public boolean isShowPing() {
            return this.initialized ? nativeGetShowsPing(this.mapView.mapSurface.mapHandle)
                    : this.showsPing;
        }

        public void setShowAccuracy(boolean showAccuracy) {
            this.showsAccuracy = showAccuracy;
            if (this.initialized) {
                nativeSetShowsAccuracy(this.mapView.mapSurface.mapHandle,
                        this.showsAccuracy);
            }
        }

        public boolean isShowAccuracy() {
            return this.initialized ? nativeGetShowsAccuracy(this.mapView.mapSurface.mapHandle)
                    : this.showsAccuracy;
        }

        public void setShowLocation(boolean showLocation) {

            this.showsLocation = showLocation;
            if (this.initialized) {
                nativeSetShowsLocation(this.mapView.mapSurface.mapHandle,
                        this.showsLocation);
            }
        }

        public boolean isShowLocation() {
            return this.initialized ? nativeGetShowsLocation(this.mapView.mapSurface.mapHandle)
                    : this.showsLocation;
        }

        public void setUseSpeed(boolean useSpeed) {
            this.speedUsed = useSpeed;
        }

        public boolean isSpeedUsed() {
            return this.speedUsed;
        }

        public void setAlpha(float alpha) {
            // The value is clamped to [0,1] and sent to native as an int from 0 to 255.
            this.alpha = clampFactor(alpha, 0, 1);
            if (this.initialized) {
                nativeSetAlpha(this.mapView.mapSurface.mapHandle,
                        toAlphaByte(this.alpha));
            }
        }

        public float getAlpha() {
            // The getter reconverts from the int. A value set as 0.5 is stored as 127 and read
            // back as about 0.498.
            return this.initialized ? toAlphaFloat(nativeGetAlpha(this.mapView.mapSurface.mapHandle))
                    : this.alpha;
        }

        public void setWanderExtentFactor(float factor) {
            this.wanderExtentFactor = clampFactor(factor, 0, 1);
            if (this.initialized) {
                nativeSetWanderExtentFactor(this.mapView.mapSurface.mapHandle,
                        this.wanderExtentFactor);
            }
        }

        public float getWanderExtentFactor() {
            return this.initialized ? nativeGetWanderExtentFactor(this.mapView.mapSurface.mapHandle)
                    : this.wanderExtentFactor;
        }

        public void setNavigationPointHeightFactor(float factor) {
            this.navigationPointHeightFactor = clampFactor(factor, 0, 1);
            if (this.initialized) {
                nativeSetNavigationPointHeightFactor(
                        this.mapView.mapSurface.mapHandle,
                        this.navigationPointHeightFactor);
            }
        }

        public float getNavigationPointHeightFactor() {
            return this.initialized ? nativeGetNavigationPointHeightFactor(this.mapView.mapSurface.mapHandle)
                    : this.navigationPointHeightFactor;
        }

        private void pushLocationToNative(Location location) {
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            double accuracy = location.getAccuracy();
            double course = location.getBearing();
            double speed = location.getSpeed();
            // Speed is forced to zero when speed use is off. NAVIGATION mode overrides this and
            // always passes the received speed.
            if (!this.speedUsed
                    && this.autoPanMode != LocationDisplayManager.AutoPanMode.NAVIGATION) {
                speed = 0D;
            }

            nativeUpdateLocation(this.mapView.mapSurface.mapHandle, longitude, latitude,
                    accuracy, course, speed);

        }

        private class LocationUpdateListener implements LocationListener {

            private static final double ACCURACY_MULTIPLIER = 2D;

            @Override
            public void onLocationChanged(Location location) {
                try {
                    if (LocationTracker.this.lastFix != null) {
                        // Update the dot only if the accuracy is reasonable
                        // compared to the last fix
                        double lastAccuracy = LocationTracker.this.lastFix
                                .getAccuracy();
                        // A new fix is dropped when its accuracy radius is more than twice that of
                        // the last accepted fix. For example, if the last fix had 10 m, a new fix
                        // of 25 m is ignored (25 > 20), while one of 20 m is accepted. Because
                        // lastFix only advances on accepted fixes, the threshold is always
                        // measured against the last fix that got through.
                        if (location.getAccuracy() > (ACCURACY_MULTIPLIER * lastAccuracy)) {
                            return;
                        }
                    } else {
                        // Update location symbols because we have a fix.
                        try {
                            nativeSetDefaultSymbol(
                                    LocationTracker.this.mapView.mapSurface.mapHandle,
                                    LocationTracker.this.defaultSymbol
                                            .toJson());
                            nativeSetCourseSymbol(
                                    LocationTracker.this.mapView.mapSurface.mapHandle,
                                    LocationTracker.this.courseSymbol
                                            .toJson());
                            nativeSetHeadingSymbol(
                                    LocationTracker.this.mapView.mapSurface.mapHandle,
                                    LocationTracker.this.headingSymbol
                                            .toJson());
                        } catch (Exception e) {
                            Log.w("ArcGIS",
                                    "Could not update the GPS symbols after obtaining a location fix. There was a problem serializing the symbols to JSON");
                        }
                    }

                    // Only accepted fixes replace lastFix. Rejected ones never reach native or the
                    // listener.
                    LocationTracker.this.lastFix = location;

                    // Update user's current position
                    pushLocationToNative(location);

                    if (LocationTracker.this.locationListener != null) {
                        LocationTracker.this.locationListener
                                .onLocationChanged(location);
                    }

                } catch (NullPointerException e) {
                    if (LocationTracker.this.mapView != null
                            && !LocationTracker.this.mapView.isMapNotReady()) {
                        throw e;
                    }
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
                if (LocationTracker.this.locationListener != null) {
                    LocationTracker.this.locationListener
                            .onProviderDisabled(provider);
                }
            }

            @Override
            public void onProviderEnabled(String provider) {
                // Any provider name other than GPS (compared case-insensitively) is treated as the
                // network provider.
                int type;
                if (LocationManager.GPS_PROVIDER
                        .equalsIgnoreCase(provider)) {
                    type = PROVIDER_GPS;
                } else {
                    type = PROVIDER_NETWORK;
                }

                // Re-enabling a provider requests updates even if the tracker is not started.
                LocationTracker.this.requestProviderUpdates(type);

                if (LocationTracker.this.locationListener != null) {
                    LocationTracker.this.locationListener
                            .onProviderEnabled(provider);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status,
                    Bundle extras) {
                // A provider reporting AVAILABLE is requested again. This also re-pushes its last
                // known location.
                if (status == LocationProvider.AVAILABLE) {
                    int type;
                    if (LocationManager.GPS_PROVIDER
                            .equalsIgnoreCase(provider)) {
                        type = PROVIDER_GPS;
                    } else {
                        type = PROVIDER_NETWORK;
                    }

                    LocationTracker.this.requestProviderUpdates(type);
                }

                if (LocationTracker.this.locationListener != null) {
                    LocationTracker.this.locationListener.onStatusChanged(
                            provider, status, extras);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {

            int type = event.sensor.getType();
            float[] data;
            switch (type) {
            case Sensor.TYPE_ACCELEROMETER:
                data = gravity;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                data = geomagnetic;
                break;
            // Only the two sensors registered in registerSensors are expected. Any other type is
            // ignored.
            default:
                return;
            }

            // Each event overwrites only its own sensor's vector. The computation below then
            // combines it with the latest reading of the other sensor.
            for (int i = 0; i < 3; i++) {
                data[i] = event.values[i];
            }

            // Get the rotation matrix
            if (SensorManager.getRotationMatrix(rotationMatrix, remappedMatrix,
                    gravity, geomagnetic)) {
                // Get orientation information from the rotation matrix
                SensorManager.getOrientation(rotationMatrix, orientation);
                heading = orientation[0] * radiansToDegrees;

                // The azimuth converts to degrees in [-180, 180], and this maps it to [0, 360).
                // For example, -90 becomes 270.
                if (heading < 0) {
                    heading += 360;
                }
                float dif = Math.abs(heading - lastHeading);
                // Heading is pushed only when it moves more than 7.5 degrees. The upper bound
                // handles wrap-around at north: the last heading of 359 and a new one of 2 give a
                // difference of 357, which is really a 3 degree change and is skipped. A move from
                // 10 to 20 (difference 10) is pushed.
                if (dif > 7.5 && dif < 352.5) {
                    lastHeading = heading;
                    // Update user's current heading
                    nativeUpdateHeading(this.mapView.mapSurface.mapHandle, heading);
                }

            }
        }

        private float clampFactor(float factor, float min, float max) {
            // NaN fails both comparisons and is returned unchanged.
            if (factor < min)
                // value too small, use min
                factor = min;
            else if (factor > max)
                // value too large, use max
                factor = max;

            return factor;
        }

        private int toAlphaByte(float alpha) {
            // Truncates toward zero: 0.5 becomes 127 and 1.0 becomes 255.
            return (int) (alpha * 255.0f);
        }

        private float toAlphaFloat(int alphaByte) {
            return (alphaByte / 255.0f);
        }
        
        /**
         * This only stops the tracker if it is started. Failures are logged, not thrown.
         */
        public void shutdown() {
            if (isStarted()) {
                try {
                    stop();
                } catch (Exception t) {
                    Log.e("ArcGIS", "Can not shutdown GPS", t);
                }
            }
        }

        /**
         * This is null until the first start that gets past initialization.
         */
        private LocationUpdateListener gpsListener;
    }

}
