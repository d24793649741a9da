package com.esri.android.map.ags;

import android.graphics.Color;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.popup.PopupLayerCallback;
import com.esri.android.map.status.StatusListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.ImportedGeometry;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.HttpRequestHelper;
import com.esri.core.internal.tasks.attachments.AddAttachmentTask;
import com.esri.core.internal.tasks.attachments.ApplyEditsTask;
import com.esri.core.internal.tasks.attachments.AttachmentsParams;
import com.esri.core.internal.tasks.attachments.DeleteAttachmentsTask;
import com.esri.core.internal.tasks.attachments.EditParams;
import com.esri.core.internal.tasks.attachments.GetAttachmentsTask;
import com.esri.core.internal.tasks.attachments.LayerParams;
import com.esri.core.internal.tasks.attachments.ResultTask;
import com.esri.core.internal.tasks.query.QueryParameters;
import com.esri.core.internal.tasks.query.ResultQueryTask;
import com.esri.core.internal.util.ArrayUtils;
import com.esri.core.internal.util.DateUtils;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.layerinfo.LayerInfo;
import com.esri.core.layerinfo.ServiceCapabilities;
import com.esri.core.map.AttachmentInfo;
import com.esri.core.map.Callback;
import com.esri.core.map.DrawingInfo;
import com.esri.core.map.EditFieldsInfo;
import com.esri.core.map.EditInfo;
import com.esri.core.map.EditTemplate;
import com.esri.core.map.FeatureEditPrivileges;
import com.esri.core.map.FeatureEditResult;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.FeatureType;
import com.esri.core.map.FeatureUtils;
import com.esri.core.map.Field;
import com.esri.core.map.Graphic;
import com.esri.core.map.GraphicImpl;
import com.esri.core.map.GraphicUtils;
import com.esri.core.map.TimeAwareLayer;
import com.esri.core.map.TimeExtent;
import com.esri.core.map.TimeInfo;
import com.esri.core.map.popup.FieldInfo;
import com.esri.core.map.popup.PopupInfo;
import com.esri.core.renderer.ClassBreaksRenderer;
import com.esri.core.renderer.Renderer;
import com.esri.core.renderer.SimpleRenderer;
import com.esri.core.renderer.UniqueValueRenderer;
import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.UserCredentials;
import com.esri.core.symbol.JsonSymbol;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.SimpleMarkerSymbol;
import com.esri.core.tasks.SpatialRelationship;
import com.esri.core.tasks.statistics.StatisticsQueryParams;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A layer type to access and overlay geometries from a feature service layer
 */
public class ArcGISFeatureLayer extends GraphicsLayer implements
PopupLayerCallback, TimeAwareLayer {
  /**
   * Server version prefix for which the transfer limit check is not supported
   */
  private static final String transferLimitVersion = "10.0";
  /**
   * Provides mapping of file extensions to content-type strings
   */
  static MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
  /**
   * Specifies the currently active time using a start date and an end date.
   */
  private TimeExtent timeFilter;
  
  /**
   * Features supplied for a feature collection
   */
  volatile FeatureSet initialFeatureSet = null;
  
  /**
   * Queue used to control all the pending queries
   */
   final transient ConcurrentLinkedQueue<WeakReference<Future<FeatureSet>>> pendingQueries = new ConcurrentLinkedQueue<WeakReference<Future<FeatureSet>>>();
  
  /**
   * Stores the feature layer resource information from the ArcGIS FeatureLayer
   */
  LayerInfo layerInfo = null;

  /**
   * Caches the layer extent in the map spatial reference
   */
  Envelope cachedExtent2 = null;

  /**
   * Keeps track of the latest query result extent after each update request
   */
  Envelope lastQueryExtent = null;

  /**
   * Flag to determine if ArcGIS Server exceeded its transfer limit
   */
  boolean exceededLimit = false;

  /**
   * Flag to enable checking for ArcGIS Server' transfer limit
   */
  boolean transferLimitEnabled = false;

  /**
   * Default ratio to reduce cached extent
   */
  double extentChangeRatio = 0.1;

  /**
   * Stores the layer mode, the buffer distance and the out fields of the layer
   */
  final LayerOptions options = new LayerOptions();

  /**
   * Allows the user to filter the features queried from the feature services.
   * The filter represents the where clause to be added in to the query if set
   */
  String whereClause = null;

  /**
   * Stores the definition expression of the layer
   */
  String objectIdFieldName = null;

  /**
   * Editable flag set by the user
   */
  volatile boolean editable = false;

  /**
   * True if the service is table and no geometry is expected.
   */
  boolean table = false;

  /**
   * True if the service supports editing and the layer is not a feature collection.
   */
  boolean editingSupported = false;

  /**
   * Request to refresh the feature layer after given interval (seconds)
   */
  int refreshInterval = 0;

  /**
   * True if the geometry can be edited and updated
   */
  boolean editsSupported = true;

  /**
   * Name of the object id field of the layer
   */
  volatile String objectIdField = "";

  /**
   * Created by updateDrawOrderRange. Cancelled when the interval changes and in dispose.
   */
  Timer refreshTimer;

  /**
   * Keeps track of the ids of the selected features
   */
  ArrayList<Integer> selectedIds = new ArrayList<Integer>();

  /**
   * Keeps track of the ids of the features excluded from the selected set due to their attributes
   * not matching the where clause
   */
  ArrayList<Integer> excludedIds = new ArrayList<Integer>();

  /**
   * Keeps track of the ids of hidden features
   */
  ArrayList<Integer> deselectedIds = new ArrayList<Integer>();

  /**
   * A mapping to specify the field names that will be used for creation and last edited date and user
   */
  EditFieldsInfo editFieldMapping = null;

  /**
   * Specifies the types of edit operations (add, delete, update) the user is allowed to perform as well
   * as ability to edit geometries
   */
  FeatureEditPrivileges updateRestrictions = null;

  /**
   * Enables use of ArcGIS simple and unique values symbol extended attributes
   */
  private boolean useAdvancedSymbols = false;

  /**
   * Set to true when the feature layer has been created from a feature set graphic in which case
   * the graphics cannot be edited. Contents of the layer will be managed programmatically
   */
  final boolean isFeatureCollection;

  /**
   * Allows the control of layer refresh behavior
   */
  Refresher refresher = null;

  /**
   * Load state of the layer: -1 failed, 0 not started, 2 once both initialized and loaded
   */
  final AtomicInteger loadState = new AtomicInteger(0);

  
  /**
   * Only values above 1 make the on-demand refresher enlarge the requested extent. The default is
   * 3.
   */
  double extentBufferFactor = 3.0;

  /**
   * Parsed from the layer info JSON given to a constructor. initCallback merges it into the
   * fetched info and then sets it back to null.
   */
  private LayerInfo pendingLayerInfo = null;
  
  /**
   * Refreshes the whole feature layer on request.
   */
  class Refresher implements Serializable {
    private static final long serialVersionUID = 1L;
    boolean needsRefresh = true;
    /**
     * Starts true for feature collections, whose features are applied locally in initCallback.
     * Starts false for service layers until a full query result has been applied by
     * FeatureSetCallback. canUseLocalQuery answers locally only while this is true.
     */
    AtomicBoolean loading = new AtomicBoolean(isFeatureCollection);
    
    /**
     * Starts refresh of the layer if needed
     *
     * @return always {@code false}
     */
    public boolean isRefreshNeeded() {
      if (needsRefresh) {
        if (isFeatureCollection) {
          needsRefresh = false;
        } else {
          refreshLayer(true);
        }
      }
      // Any needed refresh has already been started here. refreshIfNeeded ignores the returned
      // value.
      return false;
    }
    
    /**
     * Queries all the features of the feature layer
     *
     */
    public void refreshLayer(boolean background) {
      // don't do anything for feature collections
      if (!isFeatureCollection) {
        // Cleared before the layer contents are replaced, so local queries go to the service in
        // the meantime. The callback sets it again after applying the result.
        loading.getAndSet(false);
        if (ArcGISFeatureLayer.this.isLoaded()) {
          // Older background queries are cancelled so that a slower, earlier result cannot be
          // applied after this one.
          cancelPendingQueries();
          StatisticsQueryParams query = new StatisticsQueryParams();
          // Cleared before submitting, so calls that arrive while the query runs do not start
          // another one.
          needsRefresh = false;
          // "1=1" selects every feature. applyQueryDefaults puts the layer where clause in front
          // of it, e.g. a where clause "TYPE = 2" gives "TYPE = 2 AND 1=1".
          query.setWhere("1=1");
          query = applyQueryDefaults(query);
          // No action and neither add nor update mode, so the result goes through applyFeatureSet
          // and replaces the layer contents. The loading flag is set once the result is applied.
          queryAsync(query, new FeatureSetCallback(null, null, false, loading, false, false), true);
        }
      }
    }
  }

  /**
   * Refresher for feature layer in selection mode
   */
  class SelectionRefresher extends Refresher {
    private static final long serialVersionUID = 1L;
    /**
     * In selection mode nothing is fetched automatically. setWhereClause and setTimeExtent may
     * still set needsRefresh, but refreshLayer below does nothing with it.
     */
    public SelectionRefresher() {
      super();
      // turn off this flag
      this.needsRefresh = false;
    }
    @Override
    public boolean isRefreshNeeded() {
      // Starts nothing. refreshIfNeeded ignores the value.
      return true;
    }

    /**
     * @param background
     *            Is not used for this class
     */
    @Override
    public void refreshLayer(boolean background) {}
  }

  /**
   * Refresh feature layer based on the extent changes
   */
  class OnDemandRefresher extends Refresher {

    private static final long serialVersionUID = 1L;
    private Envelope lastRequestExtent = null;

    OnDemandRefresher() {
      super();
    }
    @Override
    public boolean isRefreshNeeded() {
      Envelope currentExtent = getViewExtent();

      if (ArcGISFeatureLayer.this.isFeatureCollection) {
        needsRefresh = false;
      } else if (needsRefresh || lastRequestExtent == null
          || !isExtentChangeSignificant(lastRequestExtent, currentExtent) || isExtentReduced(currentExtent)) {
        // isExtentChangeSignificant returns true when no download is needed, so a false result
        // submits a new query. A pending reload, a missing previous request, or a view zoomed out
        // past extentChangeRatio also submit one.
        refreshLayer(true);
        return false;
      }
      // The last request still covers the view and no query was started.
      return true;
    }

    /**
     * Queries the feature service for the data within the latest map extent
     */
    @Override
    public void refreshLayer(boolean background) {
      if (!ArcGISFeatureLayer.this.isFeatureCollection) {
        Envelope currentExtent = getViewExtent();
        loading.getAndSet(false);
        cancelPendingQueries(); //always cancel pending updates
        // Without a map size, a native handle or a non-empty view there is nothing to query. A
        // pending needsRefresh then stays set, so the next check tries again.
        if (ArcGISFeatureLayer.this.isLoaded() && currentExtent != null && !currentExtent.isEmpty()) {
          // expand map extent to reduce number of on-extent-change updates for minor pans
          lastRequestExtent = expandExtent(currentExtent);
          needsRefresh = false;
          // isExtentReduced compares later views against this value, so it holds the buffered
          // request extent, not the view itself.
          ArcGISFeatureLayer.this.lastQueryExtent = lastRequestExtent;
          submitExtentQuery(lastRequestExtent, getMapSpatialReference());
        }
      }
    }

    /**
     * Applies defaults to the query parameters and submits a layer query for the current map extent
     *
     * @param mapExtent
     *            the current map extent to be submitted as the geometry for the layer query
     * @param mapWkid
     *            current map spatial reference to convert the values in
     */
    private void submitExtentQuery(Envelope mapExtent, SpatialReference mapWkid) {

      if (mapExtent == null || mapExtent.isEmpty()) return;
      
      StatisticsQueryParams query = new StatisticsQueryParams();
      query.setGeometry(mapExtent);
      query.setOutSpatialReference(mapWkid);
      
      // apply default query parameters set by the feature layers properties such as where clause and out fields
      query = applyQueryDefaults(query);
      // Neither add nor update mode, so the result replaces the layer contents. Features outside
      // the extent are dropped unless they are selected or excluded.
      queryAsync(query, new FeatureSetCallback(null, mapExtent, false, loading, false, false), true);
    }

    /**
     * Buffer the extent from the map to reduce the number of new download requests
     *
     * @return buffered extent
     */
    private Envelope expandExtent(Envelope e) {
      Point c = null;
      Envelope newExtent = e;

      // A factor of 1 or less leaves the view extent unchanged.
      if (e != null && !e.isEmpty() && extentBufferFactor > 1) {
        Envelope cached = getCachedExtent();
        c = e.getCenterPoint();
        newExtent = new Envelope(c, e.getWidth() * extentBufferFactor, e.getHeight() * extentBufferFactor);
        // fall back to the cached extent
        if (cached != null && newExtent.isContainedIn(cached)) return cached;
      }
      return newExtent;
    }

    /**
     * Calculates if it is necessary to reload data from REST service based on the map extent change
     *
     * @return true if no new data needs to be loaded
     */
    private boolean isExtentChangeSignificant(Envelope lastMapExtent, Envelope currentMapExtent) {
      // Returns true when no download is needed. The branches are checked in order and the first
      // matching one decides.
      boolean noDownloadNeeded = false;
      Envelope cached = getCachedExtent();

      if (lastMapExtent == null || lastMapExtent.isEmpty() || currentMapExtent == null || currentMapExtent.isEmpty()) {
        noDownloadNeeded = false; // load the first extent
      } else if (lastMapExtent.getRawMinX() <= currentMapExtent.getRawMinX()
          && lastMapExtent.getRawMaxX() >= currentMapExtent.getRawMaxX()
          && lastMapExtent.getRawMinY() <= currentMapExtent.getRawMinY()
          && lastMapExtent.getRawMaxY() >= currentMapExtent.getRawMaxY()) {

        // if the previous map extent fully contains the current map extent - do not download new data
        noDownloadNeeded = true;
        // A truncated previous result may lack features inside the view, so containment alone is
        // not enough while the limit check is on.
        if (transferLimitEnabled && exceededLimit) { // reload if exceeded the transfer limit
          noDownloadNeeded = false;
        }
      } else if (cached != null && !cached.isEmpty() && lastMapExtent.isContainedIn(cached)) {
        // do not download data based on the previously downloaded extent
        noDownloadNeeded = true;
      } else if (exceededLimit || cached == null) {
        // download new data without taking the buffered extent into account
        noDownloadNeeded = false;
      } else if (lastMapExtent.getRawMinX() < cached.getRawMinX()) {
        // The four edge branches use strict comparisons, so a view edge lying exactly on an edge
        // of the last request counts as not covered.
        if (currentMapExtent.getRawMaxX() > lastMapExtent.getRawMinX()
            && currentMapExtent.getRawMaxX() < lastMapExtent.getRawMaxX()
            && currentMapExtent.getRawMinY() > lastMapExtent.getRawMinY()
            && currentMapExtent.getRawMaxY() < lastMapExtent.getRawMaxY()) {
          // panning on left side - new extent enters the boundaries of the extent that needs filling
          noDownloadNeeded = true;
        }
      } else if (lastMapExtent.getRawMaxX() > cached.getRawMaxX()) {
        if (currentMapExtent.getRawMinX() < lastMapExtent.getRawMaxX()
            && currentMapExtent.getRawMinX() > lastMapExtent.getRawMinX()
            && currentMapExtent.getRawMinY() > lastMapExtent.getRawMinY()
            && currentMapExtent.getRawMaxY() < lastMapExtent.getRawMaxY()) {
          // panning on right side - extent enters into the boundaries of the extents that needs filling
          noDownloadNeeded = true;
        }
      } else if (lastMapExtent.getRawMinY() < cached.getRawMinY()) {
        if (currentMapExtent.getRawMaxY() > lastMapExtent.getRawMinY()
            && currentMapExtent.getRawMaxY() < lastMapExtent.getRawMaxY()
            && currentMapExtent.getRawMinX() > lastMapExtent.getRawMinX()
            && currentMapExtent.getRawMaxX() < lastMapExtent.getRawMaxX()) {
          // panning on the bottom
          noDownloadNeeded = true;
        }
      } else if (lastMapExtent.getRawMaxY() > cached.getRawMaxY()) {
        if (currentMapExtent.getRawMinY() < lastMapExtent.getRawMaxY()
            && currentMapExtent.getRawMinY() > lastMapExtent.getRawMinY()
            && currentMapExtent.getRawMinX() > lastMapExtent.getRawMinX()
            && currentMapExtent.getRawMaxX() < lastMapExtent.getRawMaxX()) {
          // panning on the top
          noDownloadNeeded = true;
        }
      } else {
        noDownloadNeeded = false;
      }

      return noDownloadNeeded;
    }

    /**
     * Compares the last query result extent with the new map extent and determines if the change
     * exceeded the expected ratio
     *
     * @param newMapExtent
     * @return true if the output has exceeded the expected reduction ratio since the previous query, false otherwise
     */
    private boolean isExtentReduced(Envelope newMapExtent) {

      // Either axis is enough. With a lastQueryExtent width of 5000 and the default ratio 0.1,
      // a view whose width falls below 500 counts as reduced.
      return (lastQueryExtent != null && !lastQueryExtent.isEmpty() && newMapExtent != null && !newMapExtent.isEmpty() && (newMapExtent
          .getWidth() < lastQueryExtent.getWidth() * extentChangeRatio || newMapExtent.getHeight() < lastQueryExtent
          .getHeight()
          * extentChangeRatio));
    }
  }

  /**
   * Executes asynchronous query results and updates the local feature layer cache with the output as well as
   * updates the status of the layer refresh
   */
  class FeatureSetCallback implements Callback<FeatureSet> {

    final Callback<FeatureSet> callback;
    final Envelope queryExtent;
    final boolean isAddMode;
    final boolean isUpdateMode;
    final EditAction action;
    final AtomicBoolean completionFlag;
    final boolean skipApply;
    boolean pending = true;

    /**
     * Used for query results that carry an edit action. There is no query extent and never add
     * mode.
     */
    FeatureSetCallback(Callback<FeatureSet> resultCallback, EditAction action, 
        AtomicBoolean loadingFlag, boolean isUpdateMode, boolean skipApply) {
      this.callback = resultCallback;
      this.queryExtent = null;
      this.action = action;
      this.completionFlag = loadingFlag;
      this.isAddMode = false;
      this.isUpdateMode = isUpdateMode;
      this.skipApply = skipApply;
    }

    FeatureSetCallback(final Callback<FeatureSet> resultCallback, final Envelope newQueryExtent, boolean isAddMode, 
        final AtomicBoolean loadingFlag, boolean isUpdateMode, boolean skipApply) {
      this.callback = resultCallback;
      this.queryExtent = newQueryExtent;
      this.action = null;
      this.completionFlag = loadingFlag;
      this.isAddMode = isAddMode;
      this.isUpdateMode = isUpdateMode;
      this.skipApply = skipApply;
    }

    @Override
    public void onSuccess(FeatureSet featureResults) {
      FeatureSet features = null;
      // A result delivered on an interrupted thread is neither applied nor marks completion. The
      // result callback below still runs.
      if (!Thread.currentThread().isInterrupted()) {
        try {
          
          // Recorded before applying, so isExtentChangeSignificant sees whether this result was
          // cut off by the server's transfer limit.
          exceededLimit = featureResults.getExceededTransferLimit();
          
          // skip applying features if the result has already been applied
          if (!skipApply) {
            if (action != null) { // if an edit operation has been performed
              applyChanges(featureResults, action);
            } else if (isUpdateMode) { // do not add new graphics from a query result if this is an update
              features = featureResults;
              updateExistingFeatures(features != null ? features.getFeatures() : null);
            } else if (isAddMode) { // only add the new features
              features = featureResults;
              addNewFeatures(features != null ? features.getFeatures() : null);
            } else {
              // apply full update
              applyFeatureSet(featureResults);
            }
          }
          if (completionFlag != null) {
            // Set only when the result was applied without an exception.
            completionFlag.getAndSet(true);
          }
        } catch (Exception e1) {
          onError(e1);
        }
      }

      if (callback != null) {
        callback.onSuccess(featureResults);
      }
    }

    @Override
    public void onError(Throwable error) {
      Log.e("ArcGIS", "ArcGISFeatureLayer.FeatureSetCallback.onError",
          error);
      if (callback != null) {
        callback.onError(error);
      } else {
        Log.e("ArcGIS", "FeatureSetCallback.onError", error);
      }
    }
  }



  /**
   * Creates a feature layer using the provided url.
   *
   * @param url String, required. The url to the feature layer.
   */
  public ArcGISFeatureLayer(String url, LayerMode mode, UserCredentials credentials) {
    super(false);
    isFeatureCollection = false;
    setLabel(url);
    this.options.mode = mode;
    this.drawMode = GraphicsLayer.DrawMode.STATIC;
    setCredentials(credentials);
    startLoading(true);
  }
  
  /**
   * Creates a feature layer using the provided url.
   *
   * @param url String, required. The url to the feature layer.
   * @param layerOptions
   */
  public ArcGISFeatureLayer(String url, LayerOptions layerOptions) {
    super(false);
    isFeatureCollection = false;
    setLabel(url);
    drawMode = GraphicsLayer.DrawMode.STATIC;
    if (layerOptions != null) {
      this.options.bufferDistance = layerOptions.bufferDistance;
      this.options.mode = layerOptions.mode;
      // The object id field is not yet known here. initCallback calls setOutFields again once the
      // layer info has arrived, to append that field.
      setOutFields(layerOptions.outFields);
    }
    
    startLoading(true);
  }

  /**
   * Creates a {@link ArcGISFeatureLayer} with the specified layer options, credentials,
   * symbol retrieval option and draw mode.
   *
   * @param url              String, required. The url to the feature layer.
   * @param layerOptions     Feature layer options as a combination of retrieval method and retrieval query options
   * @param credentials      User credentials to be used when requesting metadata from a secured service
   * @param useAdvancedSymbols Specifies whether to request advanced symbol attributes with the layer info
   * @param drawMode         The draw mode of the graphics layer
   */
  public ArcGISFeatureLayer(String url, LayerOptions layerOptions, UserCredentials credentials, 
          boolean useAdvancedSymbols, DrawMode drawMode) {
    super(false);
    this.useAdvancedSymbols = useAdvancedSymbols;
    this.drawMode = drawMode;
    this.isFeatureCollection = false;

    setLabel(url);
    
    if (layerOptions != null) {
      this.options.bufferDistance = layerOptions.bufferDistance;
      this.options.mode = layerOptions.mode;
      setOutFields(layerOptions.outFields);
    }

    setCredentials(credentials);
    startLoading(true);

  }
  
  /**
   * Creates a feature layer using the provided url and the given layer info.
   *
   * @param url
   * @param credentials
   */
  public ArcGISFeatureLayer(String url, LayerOptions layerOptions, UserCredentials credentials) {
    this(url, layerOptions, credentials, false);
  }

  /**
   * Creates a feature layer using the provided url, layer options and credentials.
   *
   * @param url
   * @param layerOptions
   * @param credentials
   * @param useAdvancedSymbols
   */
  public ArcGISFeatureLayer(String url, LayerOptions layerOptions, UserCredentials credentials, 
          boolean useAdvancedSymbols) {
    this(url, layerOptions, credentials, useAdvancedSymbols, GraphicsLayer.DrawMode.STATIC);
  }

  /**
   * Creates a feature layer using the provided url and mode.
   *
   * @param url
   * @param mode
   */
  public ArcGISFeatureLayer(String url, LayerMode mode) {
    // Delegates with no layer info JSON, and initialization is started.
    this(url, null, mode, true);
  }

  /**
   * Creates a feature layer using the provided url, layer info and mode.
   *
   * @param url
   * @param layerInfo
   * @param mode
   */
  public ArcGISFeatureLayer(String url, String layerInfo, LayerMode mode) {
    this(url, layerInfo, mode, true);
  }
  
  /**
   * Constructs a ArcGISFeatureLayer object using the given layer info JSON.
   *
   * @param url
   * @param layerInfo
   * @param mode
   * @param initialize
   * @param credentials
   * @param useAdvancedSymbols
   * @param drawMode
   */
  public ArcGISFeatureLayer(String url, String layerInfo, 
      LayerMode mode, boolean initialize, UserCredentials credentials,
      boolean useAdvancedSymbols, DrawMode drawMode) {
    super(false);
    isFeatureCollection = false;
    this.useAdvancedSymbols = useAdvancedSymbols;
    setLabel(url);
    this.options.mode = mode;
    this.drawMode = drawMode;
    this.credentials = credentials;

    try {
      if (layerInfo != null) {
        // Kept aside until initCallback merges its definition expression, renderer and positive
        // scales into the info fetched from the service.
        this.pendingLayerInfo = LayerInfo.fromJson(EsriJsonUtils.createStringParser(layerInfo));
      }
      startLoading(initialize);
    } catch (Exception e) {
      // Marks the layer failed. A security exception reports its own status code, and every other
      // error reports the same generic one.
      loadState.set(-1);
      Log.e("ArcGIS", "Failed to initialize the ArcGISFeatureLayer.", e);
      
      // extract security exception code
      if (e instanceof EsriSecurityException) {
        notifyStatus(StatusListener.LayerStatus.fromCode(((EsriSecurityException) e).getCode()));
      } else {
        notifyStatus(StatusListener.LayerStatus.fromCode(-1004));
      }
    }
  }

  /**
   * Constructs a ArcGISFeatureLayer object using the given layer info JSON.
   *
   * @param url
   * @param descriptionJson
   * @param newMode
   * @param createLayer
   */
  public ArcGISFeatureLayer(String url, String descriptionJson, LayerMode newMode, boolean createLayer) {
    this(url, descriptionJson, newMode, createLayer, null, false);
  }
  
  /**
   * Constructs a ArcGISFeatureLayer object using the given layer info JSON.
   *
   * @param url
   * @param descriptionJson
   * @param newMode
   * @param initLayer
   * @param credentials
   */
  public ArcGISFeatureLayer(String url, String descriptionJson, LayerMode newMode, 
      boolean initLayer, UserCredentials credentials) {
    this(url, descriptionJson, newMode, initLayer, credentials, false);
  }
  
  /**
   * Constructs a ArcGISFeatureLayer object using the given layer info JSON.
   *
   * @param url
   * @param layerInfo
   * @param mode
   * @param initLayer
   * @param credentials
   * @param useAdvancedSymbols
   */
  public ArcGISFeatureLayer(String url, String layerInfo, LayerMode mode, 
      boolean initLayer, UserCredentials credentials, boolean useAdvancedSymbols) {
    this(url, layerInfo, mode, initLayer, credentials, useAdvancedSymbols, DrawMode.STATIC);
  }
  
  /**
   * Constructs a feature collection layer from the given JSON as well as the features and its respective layer definitions.	
   * The returned layer is a static layer that is not editable.
   *
   * @param layerInfo the persisted layer information associated with the layer
   * @param layerOverride the override layer information
   * @param featureSet the feature set with the geometry and attributes of all the features of the layer
   * @param layerOptions the layer options to apply
   * @param initLayer true to initialize the layer properties immediately
   */
  public ArcGISFeatureLayer(String layerInfo, String layerOverride, FeatureSet featureSet, 
      LayerOptions layerOptions, boolean initLayer) {
    super(false);
    // Feature collections keep the layer info given here and never fetch it from a service.
    // Queries, edits and attachment calls throw UnsupportedOperationException.
    this.isFeatureCollection = true;
    this.drawMode = GraphicsLayer.DrawMode.STATIC;
    // Applied once in initCallback and then released.
    this.initialFeatureSet = featureSet;
    
    if (layerOptions != null) {
      this.options.bufferDistance = layerOptions.bufferDistance;
      this.options.mode = layerOptions.mode;
      setOutFields(layerOptions.outFields);
    }
    
    // initialize layer object
    try {
      if (layerInfo != null) {
        this.layerInfo = LayerInfo.fromJson(EsriJsonUtils.createStringParser(layerInfo));
      }
      
      if (layerOverride != null) {
        // Parsed after the base info, with that info passed in, and the result replaces it.
        this.layerInfo = LayerInfo.fromJson(EsriJsonUtils.createStringParser(layerOverride), this.layerInfo);
      }
      
      startLoading(initLayer);
    } catch (Exception e) {
      loadState.set(-1);
      Log.e("ArcGIS", "Failed to initialize the ArcGISFeatureLayer.", e);
      
      // extract security exception code
      if (e instanceof EsriSecurityException) {
        notifyStatus(StatusListener.LayerStatus.fromCode(((EsriSecurityException) e).getCode()));
      } else {
        notifyStatus(StatusListener.LayerStatus.fromCode(-1004));
      }
    }
  }
  
  /**
   * Creates a feature collection with the geometry and attributes from the given {@link FeatureSet}	
   * and adopts the layer properties from the supplied {@link LayerOptions} parameter. The returned layer is 
   * a static layer that is never editable.
   * 
   * @param featureSet feature set retrieved from a feature layer on which it is based
   * @param options Specifies the retrieval mode and layer properties for the feature collection to be created
   */
  public ArcGISFeatureLayer(String featureUrl, FeatureSet featureSet, LayerOptions options) {
    this(featureUrl, null, featureSet, options, true);
  }
  
  /**
   * Starts layer initialization
   * 
   * @param createLayer set to true to start the asynchronous initialization of the layer
   */
  private void startLoading(boolean createLayer) {
    // The native handle is created only once. A handle of 0 means creation failed, which is
    // reported, and no initialization starts.
    if (handle == 0) {
      handle = createHandle();
    }

    if (handle != 0) {
      if (createLayer) {
        try {
          // A rejected submission is ignored, and loadState stays at 0.
          getExecutor().submit(new AsyncLayerInitializer(this));
        } catch (RejectedExecutionException e) {
        }
      }
    } else {
      notifyStatus(StatusListener.LayerStatus.fromCode(-1004));
    }
  }

  /**
   * Initializes the layer by retrieving the layer properties from ArcGIS Server
   */
  @Override
  protected void initCallback() {
    // Resetting only -1 to 0 lets a repeated initialization walk the 0, 1, 2 path again. States 1
    // and 2 are left as they are.
    loadState.compareAndSet(-1, 0); // reset flag to differentiate between 'not-loading' and failed states
    try {
      if (useAdvancedSymbols) {  // construct ResultTask with parameter to return advanced symbol attributes
        LayerParams params = new LayerParams();
        params.setUseAdvancedSymbols(true);
        // Feature collections keep the info given to the constructor. Service layers fetch it
        // here, blocking this thread.
        layerInfo = isFeatureCollection ? layerInfo : (LayerInfo) executeTask(new ResultTask(params, getLabel(), credentials));  
      } else {
        layerInfo = isFeatureCollection ? layerInfo : (LayerInfo) executeTask(new ResultTask(getLabel(), credentials));
      }
      
      // A missing info goes through the failure path below and sets loadState to -1.
      if (layerInfo == null) {
        throw new Exception("Failed to retrieve layer info.");
      }
      
      if (this.pendingLayerInfo != null) {
        if (this.pendingLayerInfo.getDefinitionExpression() != null) {
          setWhereClause(this.pendingLayerInfo.getDefinitionExpression());
        }
        
        if (this.pendingLayerInfo.getDrawingInfo() != null) {
          
          // A layer with no drawing info of its own takes the whole pending drawing info.
          // Otherwise only the renderer is taken from it.
          if (this.layerInfo.getDrawingInfo() == null) {
            this.layerInfo.setDrawingInfo(pendingLayerInfo.getDrawingInfo());
          } else {
            this.layerInfo.getDrawingInfo().setRenderer(pendingLayerInfo.getDrawingInfo().getRenderer());
          }
        }
        
        // Scales of 0 or below in the pending info leave the service scales in place.
        if (this.pendingLayerInfo.getMinScale() > 0) {
          this.layerInfo.setMinScale(this.pendingLayerInfo.getMinScale());
        }
        
        if (this.pendingLayerInfo.getMaxScale() > 0) {
          this.layerInfo.setMaxScale(this.pendingLayerInfo.getMaxScale());
        }
        
        // Cleared so the overrides are applied only once.
        this.pendingLayerInfo = null;
      }

      // match the renderer field names with the layer fields
      if (layerInfo.getDrawingInfo() != null) {
        // Done before setRenderer, so the renderer refers to fields with the layer's exact casing.
        updateRendererFields(layerInfo.getDrawingInfo().getRenderer(), layerInfo.getFields());
      }

      // set name of the layer
      if (getName() == null || getName().length() < 1) {
        setName(layerInfo.getName());
      }
      
      // reset scale ranges to those retrieved from remote
      applyScaleRange(layerInfo.getMinScale(), layerInfo.getMaxScale());
      
      objectIdField = layerInfo == null ? "" : layerInfo.getObjectIdField();
      
      
      // Applied again now that the object id field is known, so that field is appended to the
      // requested fields.
      if (options.outFields != null && objectIdField != null && objectIdField.length() > 0) {
        // check if object id field needs to be added to the out fields
        setOutFields(options.outFields);
      }
      
      ImportedGeometry extent = layerInfo.getExtent();

      // retrieve the extent from the resulting graphics if the layer extent was not set
      if (layerInfo.getExtent() == null && initialFeatureSet != null) {
        GraphicImpl[] features = initialFeatureSet.getFeatures();
        if (features != null && features.length > 0) {
          SpatialReference sr = GraphicUtils.getSpatialReference(features[0]);
          if (sr != null) {
            extent = new ImportedGeometry(new Envelope(), sr);
            layerInfo.setExtent(extent);
          }
        }
      }
      
      if (extent != null) {
        setCachedExtent((Envelope) extent.getGeometry());
        setSpatialReference(extent.getSpatialReference());
      }

      objectIdFieldName = layerInfo.getDefinitionExpression();
      
      DrawingInfo drawingInfo = layerInfo.getDrawingInfo();

      // A renderer already set on the layer takes precedence over the service drawing info.
      if (drawingInfo != null && (getRenderer3() == null)) {
        setRenderer(drawingInfo.getRenderer());
      }

      // create templates from the renderer
      updateRendererFields();
      
      Geometry.GeometryType geometryType = layerInfo.getGeometryType();

      // check if the user can edit the geometry
      editsSupported = layerInfo.isAllowGeometryUpdates();

      if (layerInfo.getType() != null) {
        table = "table".equalsIgnoreCase(layerInfo.getType());
      }

      editFieldMapping = layerInfo.getEditFieldsInfo();

      updateRestrictions = layerInfo.getOwnershipBasedAccessControl();

      // A String tag replaces the capabilities reported by the service.
      if (tag != null && tag instanceof String) {
        layerInfo.setCapabilities((String) tag);
      }


      if (layerInfo.getCapabilities() != null) {
        editingSupported = layerInfo.getCapabilities().isSupportsEditing();
        if (editingSupported && isFeatureCollection)
          editingSupported = false;

      }

      // initialize a default renderer for polygon, line or point layers if none is set
      if (getRenderer3() == null) {
          if (Geometry.GeometryType.POLYGON == geometryType) {
              // 100 << 24 is 0x64000000: alpha 100 of 255, about 39 percent opacity, with RGB 0.
              final SimpleFillSymbol fillSymbol = new SimpleFillSymbol(100 << 24); // translucent black fill
              fillSymbol.setOutline(new SimpleLineSymbol(Color.BLACK, 2f));
              setRenderer(new SimpleRenderer(fillSymbol));
          } else if (Geometry.GeometryType.POLYLINE == geometryType) {
              setRenderer(new SimpleRenderer(new SimpleLineSymbol(Color.RED, 1.0f)));
          } else if (Geometry.GeometryType.POINT == geometryType) {
              final SimpleMarkerSymbol markerSymbol = new SimpleMarkerSymbol(Color.BLUE, 5, SimpleMarkerSymbol.MarkerStyle.SQUARE);
              setRenderer(new SimpleRenderer(markerSymbol));
          }
      }
      
      if (isFeatureCollection && initialFeatureSet != null) {
        if (initialFeatureSet.getSpatialReference() != null && getMapSpatialReference() != null &&
            !EsriJsonUtils.isSameSpatialReference(initialFeatureSet.getSpatialReference(), getMapSpatialReference())) {
          throw new UnsupportedOperationException("The Feature collection need to be projected.");
        } else { // apply result graphics
          applyFeatureSet(initialFeatureSet);
          
          createMainHandler();
          // Released so the features are applied only once.
          initialFeatureSet = null;
        }
      }
      
      // assign the update handler depending on the layer mode (i.e. whether need to auto refresh)
      switch (options.mode) {
      // The refresher must be set before super.initCallback and updateLoadState, because
      // refreshIfNeeded, setWhereClause and setTimeExtent use it.
      case SNAPSHOT: // invoke layer refresh explicitly
        refresher = new Refresher();
        break;
      case ONDEMAND: // auto-update map extent changes
        refresher = new OnDemandRefresher();
        break;
      case SELECTION: // no automatic update
        refresher = new SelectionRefresher();
        break;
      }
      
      super.initCallback();
      
      updateLoadState(); // start refresh cycle 
    } catch (InterruptedException e) {
      // A cancelled initialization reports no status and leaves loadState where it was.
      Log.i("ArcGIS", "The operation is cancelled.");
    } catch (Exception e) {
      loadState.set(-1);
      Log.e("ArcGIS", "Failed to initialize the ArcGISFeatureLayer.", e);
      
      // extract security exception code
      if (e instanceof EsriSecurityException) {
        notifyStatus(StatusListener.LayerStatus.fromCode(((EsriSecurityException) e).getCode()));
      } else {
        notifyStatus(StatusListener.LayerStatus.fromCode(-1004));
      }
    }
  }

  public LayerInfo getLayerInfo() {
    return this.layerInfo;
  }
  
  /**
   * Checks if the graphic is editable by the user
   *
   * @return true is can be edited
   * @param feature is the feature to check
   */
  @Override
  public boolean isEditable(Graphic feature) {    
    // Without sub-layer info the layer is not ready, so nothing is editable.
    if (getDefaultLayerState() == null) return false;
    if (getCapabilities() == null || isFeatureCollection) return false;
    
    ServiceCapabilities capabilities = getCapabilities();
    if (!capabilities.isSupportsEditing()) {
        return false;
    }

    // A service that declares create or delete but not update refuses editing. One that declares
    // none of the three leaves the decision to the checks below.
    if (!capabilities.isSupportsUpdate() && (capabilities.isSupportsCreate() || capabilities.isSupportsDelete())) {
        return false;
    }
    // A null feature asks about the layer as a whole, so the ownership check is skipped.
    if (feature == null) {
      return true;
    } else if (layerInfo.getOwnershipBasedAccessControl() != null) {
      String userName = credentials == null ? null : credentials.getUsername();
      // check if can modify objects for which you are not the owner
      if (!layerInfo.getOwnershipBasedAccessControl().canUpdate()) { // must be owner
        EditFieldsInfo editFields = layerInfo.getEditFieldsInfo();
        return matchesField(userName,
            editFields != null ? (String) feature.getAttribute(editFields.getCreatorField()) : null); //(empty field represents any authenticated user)
      }
      
      return true;
    } else {
      return true;
    }
  }
  
  /**
   * A null field value never matches. An empty value matches any credential, including null.
   * Otherwise the value must equal the credential exactly.
   */
  private boolean matchesField(String credential, String fieldVal) {
    boolean userExists = fieldVal != null && fieldVal.length() == 0;
    return fieldVal != null && (userExists || (fieldVal == null || fieldVal.equals(credential)));
  }
  
  /**
   * Checks if the graphic is allowed to be deleted from the feature service
   *
   * @return true is can be deleted
   * @param feature is the feature to check
   */
  @Override
  public boolean isDeletable(Graphic feature) {
    if (getDefaultLayerState() == null) return false;
    if (getCapabilities() == null || isFeatureCollection) return false;
    
    ServiceCapabilities capabilities = layerInfo.getCapabilities();
    if (!capabilities.isSupportsEditing()) {
        return false;
    }

    // Same rule as in isEditable, with delete in place of update.
    if (!capabilities.isSupportsDelete() && (capabilities.isSupportsCreate() || capabilities.isSupportsUpdate())) {
        return false;
    }

    if (feature == null) {
      return true;
    } else if (layerInfo.getOwnershipBasedAccessControl() != null) {
      String userName = credentials == null ? null : credentials.getUsername();
      // check if can modify objects for which you are not the owner
      if (!layerInfo.getOwnershipBasedAccessControl().canDelete()) { // must be owner
        EditFieldsInfo editFields = layerInfo.getEditFieldsInfo();
        return matchesField(userName,
            editFields != null ? (String) feature.getAttribute(editFields.getCreatorField()) : null); //(empty field represents any authenticated user)
      }
      
      return true;
    } else {
      return true;
    }
  }

  /**
   * Checks if the graphic can be shared with other users
   *
   * @param graphic  to share
   * @return true if feature is shareable
   */
  @Override
  public boolean isShareable(Graphic graphic) {
    return isEditsSupported();
  }

  /**
   * Creates the templates or types of the layer from its renderer if the layer has none.
   */
  private void updateRendererFields() {
    Renderer r = getRenderer3();
    
    if (layerInfo == null || r == null)
      return;

    // Templates or types from the service are never replaced. Only a layer with neither gets them
    // from the renderer.
    if ((layerInfo.getTemplates() == null || layerInfo.getTemplates().isEmpty())
        && (layerInfo.getTypes() == null || layerInfo.getTypes().length <= 0)) {
      if (r instanceof SimpleRenderer) {
        SimpleRenderer simpleRenderer = (SimpleRenderer) r;
        // A null label or description becomes an empty string. The template starts with no
        // attributes.
        EditTemplate pd = (new EditTemplate(simpleRenderer.getLabel() == null ? "" : simpleRenderer.getLabel(),
            simpleRenderer.getDescription() == null ? "" : simpleRenderer.getDescription(),
            new HashMap<String, Object>(),EsriJsonUtils.toRendererGeometryType(layerInfo.getGeometryType())));
        layerInfo.setTemplates(Arrays.asList(pd));

      } else if (r instanceof UniqueValueRenderer) {
          FeatureType[] types = ((UniqueValueRenderer) r).createRenderInfos(layerInfo.getFields(), 
                  layerInfo.getGeometryType());
          if (types != null) {
            layerInfo.setTypes(types);
          }
      }

      else if (r instanceof ClassBreaksRenderer) {
          List<EditTemplate> templates = ((ClassBreaksRenderer) r).getTemplates(layerInfo.getGeometryType());
          if (templates != null)
            layerInfo.setTemplates(templates);
      }
    }
  }

  /**
   * Returns the WHERE clause being used in the query of the feature layer. This property is used in selecting a subset of
   * features from the feature layer for creating a layer.
   */
  public String getWhereClause() {
    return whereClause;
  }

  /**
   * Sets the WHERE clause being used in the query of the feature layer.This property is used in selecting a subset of
   * features from the feature layer for creating a layer.
   *
   * @param where is the new query clause
   */
  public void setWhereClause(String where) {
    // Compared by reference first. Equal strings held in different instances pass this check and
    // are filtered out by the equals check below.
    if (whereClause != where) {
      String oldWhere = whereClause;
      whereClause = where;

      // if the layer has been initialized and no refresh is pending yet, 
      if (isInitialized()) { // execute filtered query
        // No further query is queued while a refresh is already pending.
        if (!refresher.needsRefresh && 
            ((where != null && !where.equals(oldWhere)) || (where == null && oldWhere != null))) {
          refresher.needsRefresh = true;
          this.refreshIfNeeded();
        }
      }
    }
  }

  /**
   * Returns the definition expression of the layer.
   *
   * @return the definition expression
   */
  public String getObjectIdFieldName() {
    return objectIdFieldName;
  }

  /**
   * Returns the symbol used for indicating selected graphics for this layer.
   *
   * @return the symbol used for indicating selected graphics for this layer, null if not set
   */
  public JsonSymbol getSelectionSymbol() {
    JsonSymbol retval = null;
    if (handle != 0) {
      String symText = nativeGetSelectionSymbol(handle);
      if (symText != null) {
        try {
          retval = EsriJsonUtils.readSymbol(EsriJsonUtils.createStringParser(symText));
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    }

    return retval;
  }

  /**
   * Sets the symbol to be used as the selected symbol for this layer.
   *
   * @param symbol is a symbol used for drawing selected features
   */
  public void setSelectionSymbol(JsonSymbol symbol) {
    try {
      if (handle != 0) {
        nativeSetSelectionSymbol(handle, symbol == null ? null : symbol.toJson());
      }
    } catch (Exception e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Gets the buffer factor used in the dynamic mode to load the features into the feature layer
   *
   * @return extent buffer factor that increases the output extent of the map in order to
   * load more data than is visible
   */
  public double getExtentBufferFactor() {
    return extentBufferFactor;
  }

  /**
   * Sets the buffer factor used in the dynamic mode to load the features into the feature layer
   *
   * @param factor buffer factor to specifies the amount of data to be loaded into the feature layer
   *               so that the data can be retained when the user pans minimally or zooms out
   */
  public void setExtentBufferFactor(double factor) {
    this.extentBufferFactor = factor;
  }

  /**
   * Returns the query mode of the feature layer
   */
  public LayerMode getMode() {
    return options.mode;
  }

  /**
   * Returns the fields of the Feature layer
   *
   * @return fields the fields of the feature layer
   */
  public Field[] getFields() {
    return layerInfo != null ? layerInfo.getFields() : null;
  }

  /**
   * Returns the details on a field with the specified fieldName.
   *
   * @param fieldName
   * @return the Field object with the specified name
   */
  public Field getField(String fieldName) {
    return layerInfo != null ? layerInfo.getField(fieldName) : null;
  }

  /**
   * Returns true if the option to edit features from the feature layer is enabled.
   *
   * @return true if information on a feature of the feature layer can be edited
   */
  public boolean isEditable() {
    return editable;
  }

  /**
   * Enables the ability to edit features.
   *
   * @param isEditable
   */
  public void setEditable(boolean isEditable) {
    if (isFeatureCollection) {
      throw new UnsupportedOperationException("The operation is not supported for feature collection.");
    } else {
      editable = isEditable;
    }
  }

  /**
   * Returns the time interval in seconds for performing server request
   *
   * @return updates time interval
   */
  public int getRefreshInterval() {
    return refreshInterval;
  }

  /**
   * Performs updates to the time interval to enable automatic data refresh from the server
   *
   * @param interval the updates interval to set
   */
  public void updateDrawOrderRange(int interval) {
    if (isFeatureCollection) {
      throw new UnsupportedOperationException("The operation is not supported for feature collection.");
    } else {
      refreshInterval = interval;
      // Any previous timer is cancelled first, so an interval of 0 or less just stops automatic
      // refresh.
      if (this.refreshTimer != null) {
        refreshTimer.cancel();
      }
      if (refreshInterval > 0) {
        // The interval is in seconds. Both the first delay and the period are in milliseconds,
        // e.g. 30 becomes 30000. The int product overflows above 2147483 seconds. The timer thread
        // is not a daemon and runs until a later call or dispose cancels it.
        refreshTimer = new Timer(false);
        refreshTimer.scheduleAtFixedRate(new FeatureExpiryTask(this), refreshInterval * 1000, refreshInterval * 1000);
      }
    }
  }

  /**
   * Applies result to the existing graphics layer
   *
   * @param featureSet dynamic graphics based on the result
   */
  void applyFeatureSet(FeatureSet featureSet) {
    // Built once, before any graphic changes. The same map is used below to hide the graphics
    // again.
    Map<Integer, Integer> visibleFeatures = getObjectIdMap();

    if (featureSet != null && featureSet.getFeatures() != null && featureSet.getFeatures().length > 0) {

      // The feature set's own object id field is preferred, and the layer's field is the fallback.
      Map<Integer, GraphicImpl> uniqueFeatures = FeatureUtils.indexFeaturesByKey(featureSet,
              featureSet.getObjectIdFieldName() == null ? objectIdField : featureSet.getObjectIdFieldName());

      List<Integer> updateList = new ArrayList<Integer>();
      List<GraphicImpl> updatedFeatures = new ArrayList<GraphicImpl>();
      List<Integer> deleteList = new ArrayList<Integer>();

      for (Integer idx : visibleFeatures.keySet()) {

        // Matched features are taken out of uniqueFeatures, so whatever remains after the loop is
        // new to the layer.
        if (uniqueFeatures.containsKey(idx)) {
          updateList.add(visibleFeatures.get(idx));
          updatedFeatures.add(uniqueFeatures.remove(idx));
        } else if (idx >= 0 && !selectedIds.contains(idx) && !excludedIds.contains(idx)) {
          deleteList.add(visibleFeatures.get(idx));
        }

      }

      if (!updateList.isEmpty()) {
        updateGraphics(ArrayUtils.toIntArray(updateList), updatedFeatures.toArray(new GraphicImpl[updatedFeatures.size()]));
      }

      if (!deleteList.isEmpty()) {
        removeGraphics(ArrayUtils.toIntArray(deleteList));
      }

      if (!uniqueFeatures.isEmpty()) {
        addGraphics(uniqueFeatures.values().toArray(new GraphicImpl[uniqueFeatures.size()]));
      }

      // keep maintaining the hidden status of the hidden graphics
      for (Integer idx : deselectedIds) {
        Integer idx2 = visibleFeatures.get(idx);
        if (idx2 != null) {
          // Passing false records the object id in deselectedIds again (see setGraphicVisible).
          setGraphicVisible(idx2.intValue(), false);
        }
      }
    } else {
      // A missing or empty result removes every graphic except those with negative object ids,
      // selected ones and excluded ones.
      List<Integer> deleteList = new ArrayList<Integer>();
      for (Integer idx : visibleFeatures.keySet()) {
        if (idx >= 0 && !selectedIds.contains(idx) && !excludedIds.contains(idx)) {
          // keep objects in selection set
          deleteList.add(visibleFeatures.get(idx));
        }
      }

      if (!deleteList.isEmpty()) {
        removeGraphics(ArrayUtils.toIntArray(deleteList));
      }
    }
  }

  /**
   * Appends only new features to the Graphics layer
   *
   * @param features
   */
  protected void addNewFeatures(GraphicImpl[] features) {

    if (features != null && features.length != 0) {

      int[] selectionIds = getSelectionIds();
      if (getGraphicCount() > 0 && getObjectIdField() != null) {
        // get the list of all objectIds and check against the list of existing ones
        Map<Integer, Integer> visibleFeatures = getObjectIdMap();
        ArrayList<GraphicImpl> uniqueFeatures = new ArrayList<GraphicImpl>();
        for (GraphicImpl g : features) {
          Integer oid = (Integer) g.getAttribute(objectIdField);
          if (oid != null && (selectionIds == null || Arrays.binarySearch(selectionIds, oid.intValue()) < 0)) {
            Integer idx = visibleFeatures.get(oid);
            if (idx != null) { // remove the graphic that is being updated
              removeGraphic(idx.intValue());
            }
            uniqueFeatures.add(g);
          }
        }
        features = uniqueFeatures.toArray(new GraphicImpl[0]);
      }
      addGraphics(features);
    }
  }

  /**
   * Updates the existing Graphics layer with the features from the result set
   *
   * @param features
   */
  void updateExistingFeatures(GraphicImpl[] features) {
    if (features != null && features.length != 0) {
      int[] selectionIds = getSelectionIds();
      // Only features already in the layer are replaced: removed, then added again. Features with
      // unknown or null object ids are skipped, and so are those whose object id is found in the
      // current selection ids.
      if (getGraphicCount() > 0 && getObjectIdField() != null) { 
        // get the list of all objectIds and check against the list of returned ids
        Map<Integer, Integer> visibleFeatures = getObjectIdMap();
        ArrayList<GraphicImpl> uniqueFeatures = new ArrayList<GraphicImpl>();
        for (GraphicImpl g : features) {
          Integer oid = (Integer) g.getAttribute(objectIdField);
          // Arrays.binarySearch needs getSelectionIds to return ids in ascending order.
          if (oid != null && (selectionIds == null || Arrays.binarySearch(selectionIds, oid.intValue()) < 0)) {
            Integer idx = visibleFeatures.get(oid);
            if (idx != null) { // remove and then add updated feature to the set
              removeGraphic(idx.intValue());
              uniqueFeatures.add(g);
            }
          }
        }
        addGraphics(uniqueFeatures.toArray(new GraphicImpl[0]));
      }
    }
  }

  /**
   * Adds, selects or deselects the features of a FeatureSet in the Feature Layer without accessing the
   * feature service.
   *
   * @param features A collection of features to apply changes to.
   * @param op Operation type the edit actions for the Graphic/Geometry.
   */
  void applyChanges(FeatureSet features, EditAction op) {
    
    // A null action clears the selection just as NEW does.
    if (op == null || op == EditAction.NEW) {
      clearSelection();
    }
    GraphicImpl[] fs = features == null ? null : features.getFeatures();
    if (fs != null) {
      Map<Integer, Integer> visibleObjectIds = getObjectIdMap();
      for (int i = 0, fsLength = fs.length; i < fsLength; i++) {
        GraphicImpl feature = fs[i];

        Map<String, Object> attrs = feature.getAttributes();
        // oid holds the graphic id of the layer feature with the same object id, or null when no
        // such feature is in the layer.
        Integer oid = visibleObjectIds.get(attrs == null ? null : ((Integer)attrs.get(objectIdField)));

        switch (op) {
          case ADD:
          case NEW:
            if (oid != null) {
              removeGraphic(oid.intValue()); // remove the graphic if it already exists
            }
            int[] indexes = new int[1];
            indexes[0] = addGraphic(feature);
            // Newly added features are selected, which also records their object ids in
            // selectedIds.
            selectGraphics(indexes, true);
            break;
          case SUBTRACT:
            // In selection mode a subtracted feature leaves the layer. Otherwise it is only
            // deselected.
            if (options.mode == LayerMode.SELECTION) {
              if (oid != null) {
                removeGraphic(oid.intValue());
              }
            } else if (oid != null) {
              selectGraphics(new int[] {oid.intValue()}, false);
            }
            break;
        }
      }
    }
  }

  /**
   * Cancels all the current pending queries
   */
  void cancelPendingQueries() {
    // The queue's iterator allows removal during the loop. An entry whose future has already been
    // collected is simply dropped.
    for (WeakReference<Future<FeatureSet>> ref : pendingQueries) {
      if (ref != null) {
        pendingQueries.remove(ref);
        Future<FeatureSet> result = ref.get();
        // cancel(true) interrupts the running query, and FeatureSetCallback checks for that before
        // applying.
        if (result != null)
          result.cancel(true);
      }
    }
  }
  
  /**
   * Returns the layer extent in the map spatial reference, cached after the first call.
   *
   * @return the extent of the layer
   */
  Envelope getCachedExtent() {
    // Computed once and then reused. A missing or empty layer extent returns null without caching,
    // so the next call tries again.
    if (cachedExtent2 == null) {
      Envelope ext = getFullExtent();
      if (ext == null || ext.isEmpty())
        return null;
      SpatialReference matchSR = getSpatialReference();
      SpatialReference mapSR =  getMapSpatialReference();
      // Projected only when both references are known and differ.
      if (mapSR != null && matchSR != null && !(EsriJsonUtils.isSameSpatialReference(matchSR, mapSR))) {
        cachedExtent2 = new Envelope();
        cachedExtent2 = (Envelope) GeometryEngine.project(ext, matchSR, mapSR);
      } else {
        cachedExtent2 = ext;
      }
    }
    
    return cachedExtent2;
  }
  
  /**
   * Lets the refresher start a query when the layer is visible and loaded
   */
  void refreshIfNeeded() {
    // the refresher starts the query itself, its result is not needed here
    if (isVisible() && loadState.get() == 2 && refresher != null && refresher.isRefreshNeeded()) {};
  }
  
  /**
   * Refreshes the layer contents
   */
  public void refresh() {
    this.refreshIfNeeded();
  }
  
  /**
   * Refreshes the features of this Layer with ArcGIS feature service. 
   *
   * @param background
   */
  void refreshFeatures(boolean background) {
    if (isInitialized()) {
      // Forces a refresh even when none is pending.
      refresher.needsRefresh = true;
      refresher.refreshLayer(background);
      Log.i("ArcGIS", "Refresh Features:" + background);
    }
  }
  
  /**
   * Submits the query to the feature service
   *
   * @param params
   * @param callback
   * @param background 
   */
  void queryAsync (final StatisticsQueryParams params,
          final Callback<FeatureSet> callback, boolean background) {
    if (isFeatureCollection) {
      throw new UnsupportedOperationException("The operation is not supported for feature collection.");
    }    

    String urlPath = getLabel();
    
    final QueryParameters spatialFilter = toRemoteQuery(params);

    ResultQueryTask queryTask = new ResultQueryTask(spatialFilter, urlPath, credentials,
            new LayerQueryCallback(this, urlPath, callback)); 
    
    // Background queries are kept as weak references, so the next refresh or release can cancel
    // them. Foreground queries are not kept and cannot be cancelled this way.
    if (background)
      pendingQueries.add(new WeakReference<Future<FeatureSet>>(getRequestExecutor().submit(queryTask)));
    else {
      try {
        // A rejected submission is dropped without calling the callback.
        getExecutor().submit(queryTask);
      } catch (RejectedExecutionException e) {}
    }
  }
  
  /**
   * Queries the object ids of the matching features from the feature service.
   * @param params
   * @param callback
   */
  void queryObjectIdsAsync(final StatisticsQueryParams params,
          final Callback<int[]> callback) {
    if (isFeatureCollection) {
      throw new UnsupportedOperationException("The operation is not supported for feature collection.");
    }    

    String urlPath = getLabel();
    
    QueryParameters queryParams = toRemoteQuery(params);
    queryParams.setReturnIdsOnly(true);


    ResultQueryTask queryTask = new ResultQueryTask(queryParams, urlPath, credentials, 
            new LayerUpdateCallback(this, urlPath, callback));
    
    try {
      getExecutor().submit(queryTask);
    } catch(RejectedExecutionException e) {}
  }

  /**
   * Sets the fields of the layer on the feature set if it has none
   *
   * @param featureSet
   */
  void fillMissingFields(FeatureSet featureSet) {
    if (featureSet != null && featureSet.getFields() == null && layerInfo != null && layerInfo.getFields() != null) {
      featureSet.setFields(Arrays.asList(layerInfo.getFields()));
    }
  }

  /**
   * Passes the object ids of the feature set to the callback
   *
   * @param callback
   * @param featureSet
   */
  void returnObjectIds(Callback<int[]> callback, FeatureSet featureSet) {
    // The callback receives null, never an empty array, when there are no ids.
    int[] ids = null;
    if (featureSet != null) {
      Integer[] objectIds = featureSet.getObjectIds();
      if (objectIds != null && objectIds.length > 0) {
        ids = new int[objectIds.length];
        for (int i = 0; i < objectIds.length; i++) {
          ids[i] = objectIds[i];
        }
      }
    }
    callback.onSuccess(ids);
  }
  
  /**
   * Calls native code to perform query
   * 
   * @param params
   * @param callback
   */
  void queryFeaturesNative(final StatisticsQueryParams params, final Callback<FeatureSet> callback) {
    long hand = handle;
    try {
      getExecutor().submit(new CachedFeaturesQuery(this, hand, params, callback));
    } catch(RejectedExecutionException e) {}
  }
  
  /**
   * Calls native code to perform query
   * 
   * @param params
   * @param callback
   */
  void queryObjectIdsNative(final StatisticsQueryParams params, final Callback<int[]> callback) {
    params.isDistinct();
    
    long hand = handle;
    try {
      getExecutor().submit(new CachedFeatureIdsQuery(this, hand, params, callback));
    } catch(RejectedExecutionException e) {}
  }
  
  /**
   * Adds default constraints to the the query object based on the layer properties
   * 
   * @param query
   * @return the query
   */
  StatisticsQueryParams applyQueryDefaults(StatisticsQueryParams query) {
    // create constraints
    StringBuilder defs = new StringBuilder();
    int defCount = 0;
    
    // The layer where clause comes first and the query's where second, joined by " AND ". E.g. "A
    // = 1" and "B = 2" give "A = 1 AND B = 2". A blank part is left out, and when both are blank
    // the query's where is left as it is.
    if (this.whereClause != null && this.whereClause.trim().length() > 0) {
      defs.append(this.whereClause);
      defCount++;
    }
    
    String queryText = query.getWhere();
    if (queryText != null && queryText.trim().length() > 0) {
      if (defCount > 0)
        defs.append(" AND ");
      defs.append(queryText);
      defCount++;
    }
    
    if (defCount > 0)
      query.setWhere(defs.toString());
    
    // The layer's out fields override any set on the query. "*" is used only when neither sets
    // them.
    if (options.outFields != null && options.outFields.length > 0) {
      query.setOutFields(options.outFields);
    } else if (query.getOutFields() == null) {
      query.setOutFields(new String[] {"*"});
    }
    
    if (getMapSpatialReference() != null) //apply map spatial reference
      query.setSpatialReference(getMapSpatialReference());
    
    if (isTimeFilterEnabled() && this.timeFilter != null) {
      query.setTimeExtent(this.timeFilter);
    }
    
    // The buffer distance becomes the max offset only while editing is not supported and the
    // distance is positive.
    if (!editingSupported && options.bufferDistance > 0) {
      query.setMaxOffset(options.bufferDistance);
    }
    // The same object is modified and returned.
    return query;
  }
  
  /**
   * Performs a filtered query against either the local (if the layer
   * is loaded with graphics) or the remote feature data. The result
   * of the query can be posted to the layer
   * depending on the operation type.
   *
   * @param paramIn applies filter and constraint properties to the feature query
   * @param editAction specifies the post-processing operation to execute using the query result. 
   * 'NEW' to replace the selection with the new set of graphics,
   * 'Add' adds them on top and 'Subtract' removes them
   * @param callback gets invoked when the query result is ready
   */
  public void query(final StatisticsQueryParams paramIn, final EditAction editAction, final Callback<FeatureSet> callback) {
    // The defaults are written into paramIn itself.
    StatisticsQueryParams params = applyQueryDefaults(paramIn);
    if (this.canUseLocalQuery(params)) {
        // Local results come from features already in the layer, so they are not applied. Remote
        // results go through applyChanges with the given edit action.
        queryFeaturesNative(params, new FeatureSetCallback(callback, editAction, null, true, true));
    } else {
        queryAsync(params, new FeatureSetCallback(callback, editAction, null, true, false), false);
    }
  }

  /**
   * Returns the selected features of the layer
   *
   * @return the selected features, null if there are none
   */
  public GraphicImpl[] getSelectedFeatures() {
    GraphicImpl[] features;
    // Null for an empty layer, and an empty array when nothing is selected.
    if (getGraphicCount() < 1) {
      features = null;
    } else {
      ArrayList<GraphicImpl> list = new ArrayList<GraphicImpl>();
      int[] ids = getSelectionIds();
      if (ids != null) {
        for (int id : ids) {
          GraphicImpl g = getGraphic(id);
          if (g != null) {
            list.add(g);
          }
        }
      }
      features = list.toArray(new GraphicImpl[0]);
    }
    return features;
  }

  /**
   * Maps the object ids of the selected features to the features
   */
  Map<Integer, GraphicImpl> getSelectedFeatureMap() {
    HashMap<Integer, GraphicImpl> map = new HashMap<Integer, GraphicImpl>();
    // Selected graphics without an object id are left out.
    if (getGraphicCount() > 0 && getObjectIdField() != null) {
      int[] ids = getSelectionIds();
      if (ids != null) {
        for (int id : ids) {
          GraphicImpl g = getGraphic(id);
          if (g != null) {
            Integer oid = (Integer) g.getAttribute(objectIdField);
            if (oid != null) {
              map.put(oid, g);
            }
          }
        }
      }
    }
    return map;
  }

  /**
   * Keeps what the layer needs from a query result: whether the service cut it at its transfer
   * limit.
   */
  void cacheFeatureSet(FeatureSet featureSet) {
    if (featureSet != null) {
      exceededLimit = featureSet.getExceededTransferLimit();
    }
  }

  /**
   * Hands the object ids of an object id query to the callback.
   */
  void applyChanges(Callback<int[]> callback, FeatureSet result) {
    Integer[] oids = result == null ? null : result.getObjectIds();
    int[] ids = new int[oids == null ? 0 : oids.length];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = oids[i];
    }
    callback.onSuccess(ids);
  }

  /**
   * The values of an integer field for the graphics, in the order of getGraphicIds.
   */
  int[] getFieldValues(String field) {
    int[] ids = getGraphicIds();
    int[] values = new int[ids == null ? 0 : ids.length];
    for (int i = 0; i < values.length; i++) {
      values[i] = getObjectID(ids[i], field);
    }
    return values;
  }

  /**
   * Maps the object ids of the graphics to the graphic ids
   */
  Map<Integer, Integer> getObjectIdMap() {
    Map<Integer, Integer> map = new HashMap<Integer, Integer>();
    int[] ids = getGraphicIds();
    if (ids != null && ids.length > 0 && objectIdField != null && objectIdField.length() > 0) {
      // Assumes getFieldValues returns one value per graphic id, in the same order. With duplicate
      // object ids the later graphic wins.
      int[] objectIds = getFieldValues(objectIdField);
      for (int i = 0; i < ids.length; i++) {
        map.put(new Integer(objectIds[i]), new Integer(ids[i]));
      }
    }
    return map;
  }

  /**
   * Returns the graphic id of the feature with the given object id
   *
   * @param objectId
   * @return the graphic id, -1 if not found
   */
  public int getGraphicIdForObjectId(int objectId) {
    int[] ids = getGraphicIds();
    if (ids != null && ids.length > 0 && objectIdField != null && objectIdField.length() > 0) {
      int[] objectIds = getFieldValues(objectIdField);
      if (objectIds != null && objectIds.length > 0) {
        for (int i = 0; i < objectIds.length; i++) {
          // The first graphic with that object id wins.
          if (objectIds[i] == objectId) {
            return ids[i];
          }
        }
      }
    }
    return -1;
  }

  /**
   * Maps the given object ids to graphic ids; -1 for the ones not found
   *
   * @param objectIds
   */
  public Map<Integer, Integer> getGraphicIdsForObjectIds(int[] objectIds) {
    Map<Integer, Integer> map = new HashMap<Integer, Integer>();
    if (objectIds != null && objectIds.length > 0) {
      for (int objectId : objectIds) {
        // Every requested id starts at -1. Duplicates in the input collapse into a single entry.
        map.put(objectId, -1);
      }
      int[] ids = getGraphicIds();
      if (ids != null && ids.length > 0 && objectIdField != null && objectIdField.length() > 0) {
        int[] layerObjectIds = getFieldValues(objectIdField);
        if (layerObjectIds != null && layerObjectIds.length > 0) {
          for (int objectId : objectIds) {
            for (int i = 0; i < layerObjectIds.length; i++) {
              if (layerObjectIds[i] == objectId) {
                map.put(objectId, ids[i]);
                break;
              }
            }
          }
        }
      }
    }
    return map;
  }

  /**
   * Adds the file as an attachment to a feature, the content type is taken from the file extension
   *
   * @param objectId
   * @param file
   * @param callback
   */
  public void addAttachment(int objectId, File file, Callback<FeatureEditResult> callback) {
    String contentType = null;
    String name = file.getName();
    // The content type is looked up only for extensions of at least two characters after the last
    // dot. "photo.jpg" gives start 6 and length 9, so "jpg" is used. "a.b" gives start 2 and
    // length 3, so no type is set. A name without a dot gives start 0.
    if (name != null && name.length() > 2) {
      int start = name.lastIndexOf('.') + 1;
      int length = name.length();
      if (start > 0 && start < length - 1) {
        contentType = mimeTypeMap.getMimeTypeFromExtension(name.substring(start, length));
      }
    }
    addAttachment(objectId, file, contentType, callback);
  }

  /**
   * Adds the file as an attachment to a feature
   *
   * @param objectId
   * @param file
   * @param contentType
   * @param callback
   */
  public void addAttachment(int objectId, File file, String contentType, Callback<FeatureEditResult> callback) {
    if (isFeatureCollection)
      throw new UnsupportedOperationException("The operation is not supported for feature collection.");

    AttachmentsParams params = new AttachmentsParams();
    params.setObjectId(objectId);
    params.setFile(file, null);
    // A null or empty content type is not sent.
    if (contentType != null && contentType.length() > 0) {
      params.setContentType(contentType);
    }
    String urlPath = getLabel();
    AddAttachmentTask task = new AddAttachmentTask(params, urlPath, credentials,
            new FeatureCallback(this, urlPath, callback));
    try {
      getExecutor().submit(task);
    } catch (RejectedExecutionException e) {}
  }

  /**
   * Deletes attachments of a feature
   *
   * @param objectId
   * @param attachmentIds
   * @param callback
   */
  public void deleteAttachments(int objectId, int[] attachmentIds, Callback<FeatureEditResult[]> callback) {
    if (isFeatureCollection)
      throw new UnsupportedOperationException("The operation is not supported for feature collection.");

    AttachmentsParams params = new AttachmentsParams();
    params.setObjectId(objectId);
    params.setAttachmentIds(toLongArray(attachmentIds));
    String urlPath = getLabel();
    DeleteAttachmentsTask task = new DeleteAttachmentsTask(params, urlPath, credentials,
            new FeatureArrayCallback(this, urlPath, callback));
    try {
      getExecutor().submit(task);
    } catch (RejectedExecutionException e) {}
  }

  private long[] toLongArray(int[] values) {
    long[] result = null;
    // Null for a null or empty array.
    if (values != null && values.length > 0) {
      result = new long[values.length];
      for (int i = 0; i < values.length; i++) {
        result[i] = values[i];
      }
    }
    return result;
  }

  /**
   * Asynchronously fetches the attachment infos of a feature.
   *
   * @param objectId ID of the feature whose attachment infos need to be fetched.
   * @param callback  Result callback for the async method
   */
  public void queryAttachmentInfos(int objectId, Callback<AttachmentInfo[]> callback) {
    if (isFeatureCollection)
      throw new UnsupportedOperationException("The operation is not supported for feature collection.");

    AttachmentsParams params = new AttachmentsParams();
    params.setObjectId(objectId);
    String urlPath = getLabel();
    GetAttachmentsTask task = new GetAttachmentsTask(params, urlPath, credentials,
            new ElementArrayCallback(this, urlPath, callback));
    try {
      getExecutor().submit(task);
    } catch (RejectedExecutionException e) {}
  }

  /**
   * Applies adds, deletes and updates to the feature service
   *
   * @param adds features to add
   * @param deletes features to delete
   * @param updates features to update
   * @param callback
   */
  public void applyEdits(GraphicImpl[] adds, GraphicImpl[] deletes, GraphicImpl[] updates,
          Callback<FeatureEditResult[][]> callback) {
    if (isFeatureCollection)
      throw new UnsupportedOperationException("The operation is not supported for feature collection.");

    EditParams params = new EditParams();
    params.adds = adds;
    // Deleted features are sent by object id. A feature without an Integer or Long id sends -1.
    params.deletes = toObjectIds(deletes);
    params.updates = updates;
    // Geometry updates are requested only when the layer info allows them.
    params.useGlobalIds = editsSupported;
    params.setSpatialReference(getMapSpatialReference());
    String urlPath = getLabel();
    ApplyEditsTask task = new ApplyEditsTask(params, urlPath, credentials,
            new QueryResultCallback(this, urlPath, callback, adds, deletes, updates));
    try {
      getExecutor().submit(task);
    } catch (RejectedExecutionException e) {}
  }

  /**
   * Applies the results of the edits to the local features
   */
  void applyEditResults(GraphicImpl[] adds, GraphicImpl[] deletes, GraphicImpl[] updates, FeatureEditResult[][] results,
          Callback<FeatureEditResult[][]> callback) {
    try {
      // The results are expected as three arrays in the order adds, deletes, updates. Any other
      // shape leaves the local features untouched.
      if (results != null && results.length == 3) {
        String userName;
        if (getCredentials() == null) {
          userName = null;
        } else {
          userName = getCredentials().getUsername();
        }
        // One timestamp is used for every edit in this call.
        Long editTime = new Long(System.currentTimeMillis());
        if (adds != null && adds.length > 0) {
          ArrayList<GraphicImpl> added = new ArrayList<GraphicImpl>();
          // results[0][i] belongs to adds[i]. Failed adds are not added locally.
          for (int i = 0; i < results[0].length; i++) {
            if (results[0][i].getSuccess()) {
              Map<String, Object> attributes = adds[i].getAttributes();
              if (objectIdField != null && !objectIdField.equals("")) {
                // The object id assigned by the service is written back as an int.
                attributes.put(objectIdField, (int) results[0][i].getObjectId());
              }
              if (layerInfo.getGlobalIdField() != null && !layerInfo.getGlobalIdField().equals("")) {
                attributes.put(layerInfo.getGlobalIdField(), results[0][i].getGlobalId());
              }
              if (editFieldMapping != null) {
                if (editFieldMapping.getCreatorField() != null) {
                  attributes.put(editFieldMapping.getCreatorField(), userName);
                }
                if (editFieldMapping.getCreationDateField() != null) {
                  attributes.put(editFieldMapping.getCreationDateField(), editTime);
                }
              }
              // A new graphic with no symbol carries the completed attributes.
              added.add(new GraphicImpl(adds[i].getGeometry(), null, attributes));
            }
          }
          addNewFeatures(added.toArray(new GraphicImpl[0]));
        }
        if (deletes != null && deletes.length > 0) {
          ArrayList<Integer> deleted = new ArrayList<Integer>();
          for (int i = 0; i < results[1].length; i++) {
            if (results[1][i].getSuccess()) {
              deleted.add(Integer.valueOf((int) results[1][i].getObjectId()));
            }
          }
          // Deleted graphics are looked up by the object ids the service reports back.
          removeByObjectIds(deleted);
        }
        if (updates != null && updates.length > 0) {
          ArrayList<GraphicImpl> updated = new ArrayList<GraphicImpl>();
          for (int i = 0; i < results[2].length; i++) {
            if (results[2][i].getSuccess() && updates[i] != null) {
              Map<String, Object> attributes = updates[i].getAttributes();
              if (editFieldMapping != null) {
                if (editFieldMapping.getEditorField() != null) {
                  attributes.put(editFieldMapping.getEditorField(), userName);
                }
                if (editFieldMapping.getEditDateField() != null) {
                  attributes.put(editFieldMapping.getEditDateField(), editTime);
                }
              }
              updated.add(new GraphicImpl(updates[i].getGeometry(), null, attributes));
            }
          }
          // Updated features replace only graphics already in the layer.
          updateExistingFeatures(updated.toArray(new GraphicImpl[0]));
        }
      }
    } catch (Exception e) {
      // This method calls the callback only on failure.
      Log.e("ArcGIS", "Failed when updating local features.",
          new IllegalArgumentException("The applyEdits failed.\n" + e));
      callback.onError(e);
    }
  }

  /**
   * Removes the graphics of the given object ids
   */
  void removeByObjectIds(List<Integer> objectIds) {
    if (!objectIds.isEmpty()) {
      Map<Integer, Integer> visibleFeatures = getObjectIdMap();
      for (Integer oid : objectIds) {
        Integer idx = visibleFeatures.get(oid);
        if (idx != null) {
          removeGraphic(idx.intValue());
        }
      }
    }
  }

  final long[] toObjectIds(GraphicImpl[] features) {
    long[] ids = null;
    if (features != null && features.length > 0) {
      ids = new long[features.length];
      for (int i = 0; i < features.length; i++) {
        ids[i] = getLongAttribute(features[i], objectIdField);
      }
    }
    return ids;
  }

  private long getLongAttribute(GraphicImpl feature, String field) {
    Object value = feature.getAttribute(field);
    // Null or any type other than Integer or Long becomes -1.
    return value instanceof Integer ? ((Integer) value).longValue() : value instanceof Long ? ((Long) value).longValue() : -1L;
  }

  public boolean isEditingSupported() {
    return isFeatureCollection ? false : editingSupported;
  }

  /**
   * Returns the creation or last edit user and date of a feature
   *
   * @param feature
   * @param type
   * @return the edit info, null if not available
   */
  public EditInfo getEditInfo(GraphicImpl feature, EditInfo.EditAction type) {
    EditInfo info = null;
    if (editFieldMapping != null) {
      String user;
      long time;
      switch (type) {
        case EDIT:
          if (editFieldMapping.getEditorField() != null) {
            user = (String) feature.getAttribute(editFieldMapping.getEditorField());
          } else {
            user = null;
          }
          if (editFieldMapping.getEditDateField() != null) {
            time = DateUtils.toMillis(feature.getAttribute(editFieldMapping.getEditDateField()));
            break;
          }
          // Long.MIN_VALUE marks a missing date.
          time = Long.MIN_VALUE;
          break;
        default:
          if (editFieldMapping.getCreatorField() != null) {
            user = (String) feature.getAttribute(editFieldMapping.getCreatorField());
          } else {
            user = null;
          }
          if (editFieldMapping.getCreationDateField() != null) {
            time = DateUtils.toMillis(feature.getAttribute(editFieldMapping.getCreationDateField()));
            break;
          }
          time = Long.MIN_VALUE;
          break;
      }
      // Null when neither a non-empty user nor a date is known.
      if (user != null && user.length() != 0 || time != Long.MIN_VALUE) {
        info = new EditInfo(user, time, type);
      }
    }
    return info;
  }

  /**
   * Returns the add, update and delete permissions of the user for a feature
   *
   * @param feature
   */
  public FeatureEditPermissions getFeatureEditPermissions(GraphicImpl feature) {
    String creator = null;
    FeatureEditPermissions permissions = new FeatureEditPermissions();
    if (!editingSupported) {
      permissions.addAllowed = false;
      permissions.updateAllowed = false;
      permissions.deleteAllowed = false;
    } else {
      ServiceCapabilities capabilities = getCapabilities();
      // The individual flags are narrowed only when the service declares at least one of create,
      // update or delete. Otherwise all three stay allowed.
      if (capabilities.isSupportsCreate() || capabilities.isSupportsUpdate() || capabilities.isSupportsDelete()) {
        if (!capabilities.isSupportsCreate()) {
          permissions.addAllowed = false;
        }
        if (!capabilities.isSupportsUpdate()) {
          permissions.updateAllowed = false;
        }
        if (!capabilities.isSupportsDelete()) {
          permissions.deleteAllowed = false;
        }
      }
      if (feature != null && updateRestrictions != null) {
        String userName;
        if (getCredentials() == null) {
          userName = null;
        } else {
          userName = getCredentials().getUsername();
        }
        if (editFieldMapping != null) {
          creator = (String) feature.getAttribute(editFieldMapping.getCreatorField());
        }
        // Without the general privilege, the user must match the feature's creator field.
        if (!updateRestrictions.canUpdate()) {
          permissions.updateAllowed = matchesField(userName, creator);
        }
        if (!updateRestrictions.canDelete()) {
          permissions.deleteAllowed = matchesField(userName, creator);
        }
      }
    }
    return permissions;
  }

  public boolean isEditsSupported() {
    return editsSupported;
  }

  /**
   * Queries the features, adds them to the layer and updates the existing ones
   *
   * @param paramIn
   * @param callback
   */
  public void queryFeatures(final StatisticsQueryParams paramIn, final Callback<FeatureSet> callback) {
    StatisticsQueryParams params = applyQueryDefaults(paramIn);
    if (this.canUseLocalQuery(params)) {
      // FeatureSetCallback checks isUpdateMode before isAddMode. A remote result therefore only
      // replaces features already in the layer and adds no new ones. A local result is not applied
      // at all.
      queryFeaturesNative(params, new FeatureSetCallback(callback, null, true, null, true, true));
    } else {
      queryAsync(params, new FeatureSetCallback(callback, null, true, null, true, false), false);
    }
  }

  /**
   * Queries the object ids of the features matching the parameters
   *
   * @param paramIn
   * @param callback
   */
  public void queryObjectIds(final StatisticsQueryParams paramIn, final Callback<int[]> callback) {
    StatisticsQueryParams params = applyQueryDefaults(paramIn);
    if (this.canUseLocalQuery(params)) {
      queryObjectIdsNative(params, callback);
    } else {
      queryObjectIdsAsync(params, callback);
    }
  }

  /**
   * Decides whether the query can run against the features already loaded in the layer
   */
  private boolean canUseLocalQuery(StatisticsQueryParams params) {
    // A native handle of 0 always means a remote query. Feature collections always query locally.
    boolean local = false;
    if (handle != 0) {
      if (isFeatureCollection) {
        local = true;
      } else if (params != null && params.getTimeExtent() == null) {
        String where = params.getWhere();
        // applyQueryDefaults runs before this check, so a where clause set on the layer also
        // forces a remote query.
        boolean hasWhere = where != null && where.length() > 0;
        // "All fields" means the out fields are unset or exactly {"*"}.
        boolean allFields = !(options.outFields != null
            && (options.outFields.length != 1 || !"*".equals(options.outFields[0])));
        boolean spatialReferencesDiffer = params.getOutSpatialReference() != null && params.getSpatialReference() != null
            && !params.getOutSpatialReference().equals(params.getSpatialReference());
        // && binds before ||. Projection is needed when the query reference differs from the
        // map's, or when the out reference differs from the query reference.
        boolean needsProjection = params.getSpatialReference() != null
            && !EsriJsonUtils.isSameSpatialReference(params.getSpatialReference(), getMapSpatialReference())
            || spatialReferencesDiffer;
        if (!needsProjection && allFields && !hasWhere) {
          switch (options.mode) {
            case SNAPSHOT:
              if (isInitialized() && refresher.loading.get()) {
                local = SpatialRelationship.INTERSECTS == params.getSpatialRelationship() && params.getGeometry() != null
                    && params.getGeometry() instanceof Envelope ? true : true;
              }
              break;
            case ONDEMAND:
              // only if the requested extent lies within the current view extent
              if (isInitialized() && refresher.loading.get() && !hasWhere
                  && SpatialRelationship.INTERSECTS == params.getSpatialRelationship()
                  && params.getGeometry() != null && params.getGeometry() instanceof Envelope) {
                Envelope requested = (Envelope) params.getGeometry();
                Envelope view = getViewExtent();
                if (view != null && !view.isEmpty() && view.getRawMaxX() >= requested.getRawMaxX()
                    && view.getRawMaxY() >= requested.getRawMaxY() && view.getRawMinX() <= requested.getRawMinX()
                    && view.getRawMinY() <= requested.getRawMinY()) {
                  local = true;
                }
              }
              break;
            // Selection mode never queries locally.
            default:
              break;
          }
        }
      }
    }
    return local;
  }
  
  /**
   * Creates the layer info with the popup configuration of the layer fields
   *
   * @return the layer info
   */
  public MapServiceInfo getTileInfo() {
    PopupInfo serviceConfiguration = new PopupInfo();
    serviceConfiguration.setMaxScale(getMaxScale());
    serviceConfiguration.setMinScale(getMinScale());

    LinkedHashMap<String, FieldInfo> finfos = new LinkedHashMap<String, FieldInfo>();
    Field[] fieldList = getFields();
    // update field information based on layer info metadata
    if (fieldList != null) {
      for (Field f : fieldList) {
        FieldInfo fi = new FieldInfo();
        fi.setFieldName(f.getName());
        fi.setLabel(f.getAlias());

        // global id and object id fields are neither editable nor visible
        if (getGlobalIdField() != null && getGlobalIdField().equals(f.getName())
            || (getObjectIdField() != null && getObjectIdField().equals(f.getName()))) {
          fi.setEditable(false);
          fi.setVisible(false);
        }

        finfos.put(f.getName(), fi);
      }
    }
    
    serviceConfiguration.addFieldInfos(finfos);

    MapServiceInfo info = new MapServiceInfo(serviceConfiguration);
    info.descriptor = layerInfo;
    info.setFeatureCollection(isFeatureCollection);
    
    return info;
  }

  /**
   * Helper method for creating a new graphic with UNASSIGNED ID.
   *
   * @param graphicType the template whose attributes initialize the feature
   * @param paramGeometry specifies the geometry to add (can be set to null if not known)
   * @return Graphic
   */
  public GraphicImpl createGraphic(EditTemplate graphicType, Geometry paramGeometry) {
    Map<String, Object> attributes = new LinkedHashMap<String, Object>();
    if (graphicType != null) {
      // With a template, the template's attribute map is passed to the new graphic. Without one,
      // only the object id key is set, with a null value.
      attributes = graphicType.getPrototype(); 
    } else {
      if (this.objectIdField != null && this.objectIdField.length() > 0) {
        attributes.put(this.objectIdField, null);
      }
    }

    return new GraphicImpl(paramGeometry, null, attributes);
  }

  // Helper method for creating a new graphic with UNASSIGNED ID. 
  public GraphicImpl createGraphicFromFeature(FeatureType featureType, Geometry geometry) {
    EditTemplate[] records = featureType.getTemplates();
    GraphicImpl g = null;
    // Only the first template is used. The result is null when the type has none.
    if (records != null && records.length > 0) {
      EditTemplate graphicType = records[0];
      g = createGraphic(graphicType, geometry);
    }

    return g;
  }

  public boolean isTable() {
    return table;
  }

  /**
   * Returns all feature types defined for the feature layer.
   *
   * @return all feature types for the defined feature layer
   */
  public FeatureType[] getFeatureTypes() {
    return layerInfo == null ? null : layerInfo.getTypes();
  }

  public FeatureType getFeatureType(String typeId) {
    return layerInfo == null ? null : layerInfo.getTypeByName(typeId);
  }

  public EditTemplate[] getRecords() {
    List<EditTemplate> list = layerInfo.getTemplates();
    return list == null ? null : list.toArray(new EditTemplate[0]);
  }

  /**
   * Returns the fields of the Feature layer, which were specified by the API when layer is created
   *
   * @return handle to input fields
   */
  public String[] getOutFields() {
    return options.outFields == null ? null : options.outFields;
  }

  /**
   * The name of the database field containing the feature ID.
   *
   * @return name of the field
   */
  public String getObjectIdField() {
    return objectIdField == null || objectIdField.length() <= 0 ? null : objectIdField;
  }

  /**
   * Returns the id of the field to group features by if they have symbols based on typeids (e.g. unique value symbols)
   * @return the id of the field to group features by
   */
  public String getTypeIdField() {
    return layerInfo == null ? null : layerInfo.getTypeIdField();
  }

  public String getDisplayField() {
    return layerInfo == null ? null : layerInfo.getDisplayField();
  }

  /**
   * The name of the database field containing a globally unique identifier.
   *
   * @return field name containing the globally unique id
   */
  public String getGlobalIdField() {
    return layerInfo == null ? null : layerInfo.getGlobalIdField();
  }
  
  /**
   * Fields to be retrieved from the REST service. The object id field is added unless all fields are requested.
   *
   * @param fields array of field strings. Use {"*"} to fetch all available fields, null or empty to reset
   */
  void setOutFields(String[] fields) {
    if (fields == null || fields.length < 1) {
      options.outFields = null;
    } else {
      ArrayList<String> requestedFields = new ArrayList<String>();
      for (String f : fields) {
        // Field names are trimmed.
        requestedFields.add(f.trim());
      }
      // The object id field is appended unless it is already listed or "*" is requested, e.g. {"
      // NAME "} with object id field "OBJECTID" gives {"NAME", "OBJECTID"}.
      if (this.objectIdField != null && objectIdField.length() > 0 
      		&& !requestedFields.contains(objectIdField) && !requestedFields.contains("*")) {
        requestedFields.add(objectIdField);
      }
      options.outFields = requestedFields.toArray(new String[0]);
    }
  }
  
  /**
   * Returns true if the Service supports statistics and object count queries
   *
   * @return false for feature collections
   */
  public boolean supportsStatistics() {
    return layerInfo != null && !isFeatureCollection ? layerInfo.isSupportsStatistics() : false;
  }

  /**
   * Fetches an attachment supplied by the attachmentId. This method makes a synchronous network call.
   *
   * @param objectId     Attachment object Id
   * @param attachmentId ID of thr resource to be retrieved
   * @return An {@linkplain InputStream} representing the attachment
   * @throws Exception if unable to fetch the resource
   */
  public InputStream getAttachment(int objectId, int attachmentId) throws Exception {
    if (isFeatureCollection)
      throw new UnsupportedOperationException("The operation is not supported for feature collection.");
    
    // The path is the layer URL followed by the object id and attachment id, e.g. object 12 and
    // attachment 3 give "<layer url>/12/attachments/3". The request blocks the calling thread.
    StringBuilder path = new StringBuilder(getLabel()).append('/').append(objectId)
    .append("/attachments/").append(attachmentId);
    
    HashMap<String, String> params = new HashMap<String, String>();
    
    params.put("f", "json");
    
    return HttpRequestHelper.requestStream(path.toString(), params, AuthProvider.create(getLabel(), credentials));
  }

  /**
   * Releases all the resources allocated to the layer
   */
  public void dispose() {
    // removeAll also clears the selected, excluded and hidden id lists.
    removeAll();
    if (this.refreshTimer != null) {
      try {
        refreshTimer.cancel();
      } catch (Exception e) {
      }
    }
  }

  /**
   * Returns the geometry type of the feature layer
   *
   * @return the geometry type of the feature layer
   */
  public Geometry.GeometryType getGeometryType() {
    return layerInfo == null ? null : layerInfo.getGeometryType();
  }
  
  /**
   * Returns the boundary of the current map's view
   *
   * @return the view- or the current visible- extent of the map, null if unknown
   */
  Envelope getViewExtent() {
    // get the active view envelope
    Polygon vport = getViewport();
    Envelope currentExtent = null;
    // Null when the viewport is missing or empty.
    if (vport != null && !vport.isEmpty()) {
      currentExtent = new Envelope();
      vport.queryEnvelope(currentExtent);
    }
    
    return currentExtent;
  }

  /**
   * disposes the layer
   *
   */
  @Override
  protected void finalize() throws Throwable {
    this.dispose();
    super.finalize();
  }

  public ServiceCapabilities getCapabilities() {
    return layerInfo == null ? null : layerInfo.getCapabilities();
  }

  public MapServiceInfo getDefaultLayerState() {
    return getSubLayerInfo(0);
  }

  @Override
  public MapServiceInfo getSubLayerInfo(int subId) {
    MapServiceInfo info = super.getSubLayerInfo(subId);
    if (info != null && info.descriptor == null)
      info.descriptor = layerInfo;
    
    return info;
  }

  @Override
  public void setSubLayerInfoMap(Map<Integer, MapServiceInfo> subMap) {
    // set the descriptor information
    if (this.isFeatureCollection) {
      for (Map.Entry<Integer, MapServiceInfo>  entry : subMap.entrySet()) {
        MapServiceInfo info = entry.getValue();
        // Only initialized sub-layer infos receive the layer info as descriptor.
        if (info != null && info.isInitialized())
          info.descriptor = this.layerInfo;
      }
    }
    super.setSubLayerInfoMap(subMap);
  }

  final boolean isLoaded() {
    // True only once the map has a size and the native handle exists.
    return getMapWidth() > 0 && getMapHeight() > 0 && handle != 0;
  }
  
  @Override
  public void release() {
    // Pending queries are cancelled before the base class releases the layer.
    cancelPendingQueries();
    super.release();
  }
  
  @Override
  protected void onLoaded(int id) {
    super.onLoaded(id);
    updateLoadState();
  }
  
  protected void notifyLayerChanged() {
    refreshIfNeeded();
  }

  /**
   * Called once from initCallback and once from onLoaded. Whichever call comes first moves
   * loadState from 0 to 1, and the second moves it from 1 to 2. Only the move to 2 notifies the
   * layer and so starts the first refresh. From -1 neither compare-and-set succeeds, so a failed
   * layer stays failed until initCallback resets it. The method is synchronized so that two
   * callers cannot both miss the 1-to-2 step and leave the state stuck at 1.
   */
  synchronized void updateLoadState() {
    if (this.loadState.compareAndSet(1, 2)) {
      this.notifyLayerChanged();
    } else if (this.loadState.compareAndSet(0, 1)) {}
  }

  /**
   * Adds a graphic to the native selection
   *
   * @return the id of the added graphic, -1 if not added
   */
  int addSelectedGraphic(GraphicImpl graphic) {
    int result;
    if (handle != 0 && graphic != null) {
      Geometry geometry = graphic.getGeometry();
      // The geometry goes to native code as WKB and the attributes as JSON. A graphic without
      // geometry passes null.
      try {
        result = nativeAddSelectedGraphic(handle, geometry == null ? null : GeometryEngine.exportToBinary(geometry),
            EsriJsonUtils.toJson(graphic.getAttributes()));
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    } else {
      result = -1;
    }
    return result;
  }

  private QueryParameters toRemoteQuery(StatisticsQueryParams params) {
    QueryParameters remote = new QueryParameters();
    remote.setWhere(params.getWhere());
    remote.setText(((QueryParameters) params.getUnderlyingQuery()).getText());
    remote.setGeometry(params.getGeometry());
    remote.setSpatialRel(params.getSpatialRelationship());
    remote.setInSpatialReference(params.getSpatialReference());
    remote.setOutSpatialReference(params.getOutSpatialReference());
    remote.setReturnGeometry(params.isReturnGeometry());
    remote.setOutFields(params.getOutFields());
    remote.setMaxAllowableOffset(params.getMaxOffset());
    remote.setReturnDistinctValues(params.isDistinct());
    remote.setObjectIds(params.getObjectIdsLong());
    // The time filter is forwarded only while the layer is time aware.
    if (isTimeFilterEnabled()) {
      remote.setTime(params.getTimeExtent());
    }
    return remote;
  }

  public EditFieldsInfo getEditFieldsInfo() {
    return editFieldMapping;
  }

  public FeatureEditPrivileges getEditPrivileges() {
    return updateRestrictions;
  }

  /**
   * Options for creating a feature layer.
   * <p>
   * <b>mode</b>: SNAPSHOT fetches all the features when the layer loads,
   * ONDEMAND fetches the features of the current map extent and refetches on extent changes,
   * SELECTION fetches no data by default.<br/>
   * <b>bufferDistance</b>: passed to queries as max offset when attachments are not enabled, 0.0 by default.<br/>
   * <b>outFields</b>: attributes to fetch; null by default, {"*"} fetches all attributes.
   */
  public static class LayerOptions {
    
    public LayerMode mode = LayerMode.SNAPSHOT;
    public double bufferDistance = 0.0;
    public String[] outFields = null;
  }
  
  /**
   * Specifies layer refresh modes for automated layer updates
   * 
   */
  public enum LayerMode {
    SNAPSHOT, ONDEMAND, SELECTION
  }
  
  /**
   * Indicates the action to perform on the features of the layer with a query result.
   */
  public enum EditAction {
    /**
     * The features are added to the layer and selected.
     */
    ADD,
    /**
     * The selection is cleared, then the features are added to the layer and selected.
     */
    NEW, 
    /**
     * The features are deselected, or removed in selection mode.
     */
    SUBTRACT
  }
  
  /**
   * Entity editing permissions
   */
  public static class FeatureEditPermissions {
    boolean addAllowed = true;
    boolean updateAllowed = true;
    boolean deleteAllowed = true;
    
    public boolean isAddAllowed() {
      return addAllowed;
    }
    
    public boolean isUpdateAllowed() {
      return updateAllowed;
    }
    
    public boolean isDeleteAllowed() {
      return deleteAllowed;
    }
  }

  public double getExtentChangeRatio() {
    return extentChangeRatio;
  }
  
  /**
   * Sets the ratio for auto-updating the feature data when user zooms out of the map extent
   * in {@link LayerMode#ONDEMAND} mode.
   * @param extentChangeRatio the ratio to set (values above 1 are set to 1)
   */
  public void setExtentChangeRatio(double extentChangeRatio) {
    // Values above 1 become 1, and so does NaN, since NaN <= 1 is false. E.g. 2.5 becomes 1 while
    // 0.25 is kept.
    this.extentChangeRatio = !(extentChangeRatio <= 1) ? 1 : extentChangeRatio;
  }

  public boolean isExceededLimit() {
    return exceededLimit;
  }
  
  /**
   * Enables client-side limit check.
   * This property should be configured to match the default settings on the ArcGIS Server
   */
  public void setTransferLimit(boolean enableLimit) {
    String version = this.layerInfo == null ? null : this.layerInfo.getCurrentVersion();
    // Refused with a log message when the version is unknown (always the case before the layer
    // info has loaded), starts with "10.0", or the mode is not ONDEMAND. The flag then keeps its
    // value.
    if (version == null || version.startsWith(transferLimitVersion) || options == null || 
            options.mode != LayerMode.ONDEMAND) {
    
      Log.i("ArcGIS", "Exceeded transfer limit is not supported. Please ensure you are using at least ArcGIS 10.1 or later, and that you are in ONDEMAND mode.");
    } else {
      this.transferLimitEnabled = enableLimit;
    }
  }
  
  public boolean isTransferLimitEnabled() {
    return transferLimitEnabled;
  }

  @Override
  public void setGraphicVisible(int idx, boolean hidden) {
    // A false second argument records the object id in deselectedIds, and true removes it.
    super.setGraphicVisible(idx, hidden);
    
    // Tracked by object id, so the state can be matched against later query results, which carry
    // object ids.
    Integer key = getObjectID(idx, getObjectIdField());
    // maintain a list of hidden features
    if (key != null && key.intValue() >= 0) {
      if (!hidden) { //hide the graphics in the features
        if (!deselectedIds.contains(key)) {
          deselectedIds.add(key);
        }
      } else { // remove it from the hidden graphics
        if (deselectedIds.contains(key)) {
          deselectedIds.remove(key);
        }
      }
    }
  }
  
  @Override
  public void selectGraphics(int[] indices, boolean selected) {
    // Recording selected object ids lets applyFeatureSet keep selected features that a new result
    // no longer contains.
    super.selectGraphics(indices, selected);

    if (indices != null) {
      for (int idx : indices) {
        Integer key = getObjectID(idx, getObjectIdField());
        // maintain a list of selected features
        if (key != null && key.intValue() >= 0) {
          if (selected) {
            if (!selectedIds.contains(key)) {
              selectedIds.add(key);
            }
          } else { // remove it from the selected graphics
            if (selectedIds.contains(key)) {
              selectedIds.remove(key);
            }
          }
        }
      }
    }
    
  }
  
  @Override
  public void clearSelection() {
    super.clearSelection();
    selectedIds.clear();
  }
  
  @Override
  public void removeAll() {
    super.removeAll();
    selectedIds.clear();
    excludedIds.clear();
    deselectedIds.clear();
  }

  @Override
  public void removeGraphic(int idx) {
    // The object id is read before super removes the graphic. selectedIds is not changed here.
    Integer key = getObjectID(idx, getObjectIdField());
    // maintain the lists of excluded and hidden graphics
    if (key != null && key.intValue() >= 0) {
      excludedIds.remove(key);
      deselectedIds.remove(key);
    }
    super.removeGraphic(idx);
  }
  
  @Override
  public final String getAttributeName(int index) {
    String attr = super.getAttributeName(index);
    
    if (attr == null && getLabel() != null && getLabel().endsWith(Integer.toString(index))
        && getCapabilities() != null && getCapabilities().isSupportsQuery()) {
      attr = getLabel();
    }
    
    return attr;
  }
  
  /**
   * Defines geometries with a set of attributes that do not match the query filter
   */
  public void updateExcludedIds(int[] selectedObjects, boolean update) {
    if (selectedObjects != null) {
      for (int idx : selectedObjects) {
        // The input values are graphic ids and are converted to object ids. Graphics without an
        // object id are ignored.
        Integer key = getObjectID(idx, getObjectIdField());
        // maintain a list of excluded features
        if (key != null && key.intValue() >= 0) {
          if (update) {
            if (!excludedIds.contains(key)) {
              excludedIds.add(key);
            }
          } else { // remove it from the excluded graphics
            if (excludedIds.contains(key)) {
              excludedIds.remove(key);
            }
          }
        }
      }
    }
  }
  /**
   * Clears the features marked as filtered out in this layer
   */
  public void clearExcludedIds() {
    excludedIds.clear();
  }
  
  native int[] nativeQueryOIDs(long handle, int[] gids, byte[] geom, String clause);
  native int[] nativeQueryFeaturesGID(long handle, int[] ids, byte[] geom, String clause);  
  
  /**
   * updated the renderer fields based on the layer fields
   * @param r is the renderer of the layer
   * @param fields are the fields defined of the layer
   */
  private static final void updateRendererFields(Renderer r, Field[] fields) {
    if (r == null || fields == null)
      return;

    if (r instanceof UniqueValueRenderer) {
      UniqueValueRenderer renderer = (UniqueValueRenderer) r;
      int len = fields.length;

      for (int i = 0; i < len; i++) {
        Field field = fields[i];
        if (field == null)
          continue;

        String name = field.getName();
        // Matching ignores case and then keeps the layer's casing. Because of the else-if chain,
        // one field name fills at most one renderer slot.
        if (name.equalsIgnoreCase(renderer.getFirstField())) {
          renderer.setFirstField(name);
        } else if (name.equalsIgnoreCase(renderer.getSecondField())) {
          renderer.setSecondField(name);
        } else if (name.equalsIgnoreCase(renderer.getThirdField())) {
          renderer.setThirdField(name);
        }
      }
    } else if (r instanceof ClassBreaksRenderer) {
      ClassBreaksRenderer renderer = (ClassBreaksRenderer) r;
      int len = fields.length;

      for (int i = 0; i < len; i++) {
        Field field = fields[i];
        if (field == null)
          continue;

        String name = field.getName();
        if (name.equalsIgnoreCase(renderer.getField())) {
          renderer.setField(name);
        }
      }
    }
  }  
  
  native String nativeGetSelectionSymbol(long handle);
  
  native void nativeSetSelectionSymbol(long handle, String text);
  
  native int nativeAddSelectedGraphic(long handle, byte[] wkbGeom, String json);

  /*
   * TimeInfo Start
   */

  /**
   * @copybrief TimeAwareLayer#isTimeFilterEnabled()
   *
   * @return boolean
   */
  @Override
  public boolean isTimeFilterEnabled() {
    // Requires an initialized layer whose info has time info.
    return isInitialized() && layerInfo.getTimeInfo() != null;
  }

  /**
   * @copybrief TimeAwareLayer#getTimeExtent()
   *
   * @return TimeExtent
   */
  @Override
  public TimeExtent getTimeExtent() {
    return this.timeFilter;
  }

  /**
   * @copybrief TimeAwareLayer#getDefaultTimeExtent()
   *
   * @return TimeExtent
   */
  @Override
  public TimeExtent getDefaultTimeExtent() {
    return isTimeFilterEnabled() ? layerInfo.getTimeInfo().getTimeExtent() : null;
  }

  /**
   * @copybrief TimeAwareLayer#setTimeExtent(TimeExtent)
   *
   * @param extent {@linkplain TimeExtent}
   */
  @Override
  public void setTimeExtent(TimeExtent extent) {
    this.timeFilter = extent;
    
    if (isInitialized()) {
      // A null extent does not force a refresh, but refresh is still attempted.
      if (!refresher.needsRefresh && extent != null) {
        refresher.needsRefresh = true;
      }
    }
    
    // Before the layer is fully loaded, refreshIfNeeded does nothing, because loadState is not yet
    // 2.
    refresh();
  }

  /**
   * @copybrief TimeAwareLayer#getTimeInfo()
   *
   * @return TimeInfo
   */
  @Override
  public TimeInfo getTimeInfo() {
    return isTimeFilterEnabled() ? layerInfo.getTimeInfo() : null;
  }

  /*
   * TimeInfo End
   */

}
