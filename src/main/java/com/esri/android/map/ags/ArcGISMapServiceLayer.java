/*
 * Loads an ArcGIS map service description over the network and draws it as a dynamic layer by
 * requesting exported images. Construction sorts the layer id arrays and schedules initCallback on
 * an executor; initCallback fetches or reuses the MapServerInfo kept in tag, builds the LayerInfo
 * tree, and sets extent, scale range and time info before handing over to the superclass.
 * renderImage then turns the visibility flags, drawing infos, definitions and time extent held in
 * the fields into export parameters. Sub-layer descriptors are fetched on the shared I/O pool by
 * the callables in this package and cached in cachedLayers.
 */
package com.esri.android.map.ags;

import android.util.Log;

import com.esri.android.map.DynamicLayer;
import com.esri.android.map.status.StatusListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.access.validation.AccessValidator;
import com.esri.core.internal.tasks.ThreadPools;
import com.esri.core.internal.tasks.attachments.DescriptionTask;
import com.esri.core.internal.tasks.attachments.ExportTask;
import com.esri.core.internal.tasks.attachments.MapImageParams;
import com.esri.core.layerinfo.MapServerInfo;
import com.esri.core.layerinfo.NameFlags;
import com.esri.core.map.Callback;
import com.esri.core.map.DrawingInfo;
import com.esri.core.map.DynamicLayerInfo;
import com.esri.core.map.Field;
import com.esri.core.map.LayerTimeOptions;
import com.esri.core.map.TimeAwareLayer;
import com.esri.core.map.TimeExtent;
import com.esri.core.map.TimeInfo;
import com.esri.core.map.popup.FieldInfo;
import com.esri.core.map.popup.PopupInfo;
import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.UserCredentials;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public class ArcGISMapServiceLayer
  extends DynamicLayer
  implements TimeAwareLayer
{
  private NameFlags serviceMetadata = null;
  /**
   * Set by initLayerInfos: allLayerInfos holds only the root layers, visibleLayerInfos every layer
   * in service order whatever its visibility.
   */
  private LayerInfo[] allLayerInfos = null;
  private LayerInfo[] visibleLayerInfos = null;
  /**
   * Per-layer strings passed to the export as layer definitions and, in buildDrawingLayers, as
   * each dynamic layer's definition expression.
   */
  Map<Integer, String> layerNames = null;
  private Map<Integer, LayerTimeOptions> layerDefinitions = new HashMap();
  /**
   * Copied from the service's dynamic layer support; read through hasVisibilityFilter, which
   * reports false until initialization completes.
   */
  private boolean hasVisibilityFilter = false;
  private List<DynamicLayerInfo> queryLayers = new ArrayList();
  private final Map<Integer, DrawingInfo> layerDrawingInfos = new HashMap();
  /**
   * Sub-layer descriptors keyed by layer id, filled by FetchLayerCallable and
   * RefetchLayerCallable; a failed fetch can store null, which later lookups treat as missing.
   */
  Map<Integer, com.esri.core.layerinfo.LayerInfo> cachedLayers = new HashMap();
  /**
   * Holds only a positive access check; see isQueryable.
   */
  private boolean validated;
  private TimeInfo timeInfo;
  /**
   * Kept sorted by the constructors, because createLayerInfo looks ids up with
   * Arrays.binarySearch.
   */
  int[] includedLayerIds;
  int[] excludedLayerIds;
  private TimeExtent timeExtent;
  
  /**
   * Sorts the caller's array in place. If getExecutor() rejects the init task the exception is
   * dropped and initCallback is not run from here.
   */
  public ArcGISMapServiceLayer(String mapServiceUrl, int[] layers, Map<Integer, DrawingInfo> drawingOptions, UserCredentials credentials)
  {
    super(mapServiceUrl);
    if (layers != null) {
      Arrays.sort(layers);
    }
    this.includedLayerIds = layers;
    if (drawingOptions != null) {
      this.layerDrawingInfos.putAll(drawingOptions);
    }
    initCredentials(credentials);
    try
    {
      getExecutor().submit(new DeferredInitRunnable(this));
    }
    catch (RejectedExecutionException localRejectedExecutionException) {}
  }
  
  public ArcGISMapServiceLayer(String mapServiceUrl, int[] layers, int[] excludeLayers, UserCredentials credentials, boolean loadAync)
  {
    super(mapServiceUrl);
    if (layers != null) {
      Arrays.sort(layers);
    }
    this.includedLayerIds = layers;
    this.credentials = credentials;
    if (excludeLayers != null)
    {
      Arrays.sort(excludeLayers);
      this.excludedLayerIds = excludeLayers;
    }
    // With loadAync false nothing is scheduled, so initCallback has to be called separately.
    if (loadAync) {
      try
      {
        getRequestExecutor().submit(new AsyncInitRunnable(this));
      }
      catch (RejectedExecutionException localRejectedExecutionException) {}
    }
  }
  
  public ArcGISMapServiceLayer(String mapServiceUrl, int[] layers)
  {
    // Resolves to the constructor taking credentials and a boolean, so there are no credentials
    // and loading is asynchronous on the request executor.
    this(mapServiceUrl, layers, null, true);
  }
  
  public ArcGISMapServiceLayer(String mapServiceUrl, int[] layers, UserCredentials credentials, boolean loadAsync)
  {
    this(mapServiceUrl, layers, null, credentials, loadAsync);
  }
  
  public ArcGISMapServiceLayer(String mapServiceUrl)
  {
    this(mapServiceUrl, null, null, true);
  }
  
  public ArcGISMapServiceLayer(String mapServiceUrl, int[] layers, UserCredentials credentials)
  {
    // Resolves to the drawing-options constructor with no drawing options, so initialization runs
    // on getExecutor() rather than the request executor.
    this(mapServiceUrl, layers, null, credentials);
  }
  
  @Override
  protected void initCallback()
  {
    if (this.handle == 0L) {
      this.handle = createHandle();
    }
    if (this.handle == 0L)
    {
      notifyStatus(StatusListener.LayerStatus.fromCode(-1000));
      Log.e("ArcGIS", "initialize fail : " + StatusListener.LayerStatus.fromCode(-1000));
      return;
    }
    try
    {
      // A MapServerInfo already in tag is reused, so only the first successful description fetch
      // goes to the network.
      MapServerInfo mapServiceInfo = this.tag != null ? (MapServerInfo)this.tag : new DescriptionTask(getLabel(), this.credentials).fetchDescription();
      if (this.tag == null) {
        this.tag = mapServiceInfo;
      }
      if (mapServiceInfo == null) {
        throw new Exception("layer initialization failed due to invalid URL or credential");
      }
      // A name already set by the caller wins over the service's map name.
      if ((getName() == null) || (getName().length() < 1)) {
        setName(mapServiceInfo.getMapName());
      }
      this.serviceMetadata = mapServiceInfo.getCapabilities();
      setCachedExtent(mapServiceInfo.getFullExtent());
      setSpatialReference(mapServiceInfo.getSpatialReference());
      initLayerInfos(mapServiceInfo.getLayers());
      this.hasVisibilityFilter = mapServiceInfo.isSupportsDynamicLayers();
      // Query layers are added only when the service supports dynamic layers, and are appended to
      // whatever list is already held.
      if (this.hasVisibilityFilter) {
        this.queryLayers.addAll(buildQueryLayers());
      }
      applyScaleRange(mapServiceInfo.getMinScale(), mapServiceInfo.getMaxScale());
      // An initial extent set before initialization is treated as WGS 84 (WKID 4326) and projected
      // into the service's spatial reference; otherwise the service's own initial extent is used.
      if (getInitialExtent() == null) {
        setInitialExtent(mapServiceInfo.getInitialExtent());
      } else {
        setInitialExtent((Envelope)GeometryEngine.project(getInitialExtent(), SpatialReference.fromWkid(4326), getSpatialReference()));
      }
      this.timeInfo = mapServiceInfo.getTimeInfo();
      // Superclass initialization runs only after all service properties above are set; any
      // exception before it skips it.
      super.initCallback();
    }
    catch (Exception e)
    {
      Log.e("ArcGIS", "url =" + getLabel(), e);
      // Security failures keep their own status code; every other exception, including the
      // null-description one above, reports -1002.
      if ((e instanceof EsriSecurityException)) {
        notifyStatus(StatusListener.LayerStatus.fromCode(((EsriSecurityException)e).getCode()));
      } else {
        notifyStatus(StatusListener.LayerStatus.fromCode(-1002));
      }
    }
  }
  
  public MapServerInfo getMapServiceInfo()
  {
    return (this.tag instanceof MapServerInfo) ? (MapServerInfo)this.tag : null;
  }
  
  void initLayerInfos(com.esri.core.layerinfo.LayerInfo[] layers)
  {
    if (layers != null)
    {
      // tempLayers collects the roots while the returned array holds every layer; a null
      // descriptor array leaves visibleLayerInfos as it was.
      ArrayList<LayerInfo> tempLayers = new ArrayList();
      this.visibleLayerInfos = buildLayerInfos(layers, tempLayers, this.includedLayerIds, this.excludedLayerIds);
      this.allLayerInfos = ((LayerInfo[])tempLayers.toArray(new LayerInfo[0]));
    }
    else
    {
      this.allLayerInfos = new LayerInfo[0];
    }
  }
  
  /**
   * Builds one LayerInfo per descriptor in two passes: the first creates them and records each
   * child's parent id, the second links children once all exist, so a child listed before its
   * parent still attaches. A parent id missing from the list leaves that child unlinked and, since
   * its id is non-negative, outside rootLayers too. Example: descriptors 0 (parent -1) and 1
   * (parent 0) give rootLayers [0], layer 0 with child 1, and a result of [0, 1].
   */
  static LayerInfo[] buildLayerInfos(com.esri.core.layerinfo.LayerInfo[] layers, ArrayList<LayerInfo> rootLayers, int[] visibles, int[] excludes)
  {
    ArrayList<LayerInfo> alls = new ArrayList();
    
    Map<Integer, LayerInfo> pool = new LinkedHashMap();
    Map<LayerInfo, Integer> layerMap = new LinkedHashMap();
    for (com.esri.core.layerinfo.LayerInfo layer : layers)
    {
      LayerInfo child = createLayerInfo(layer, null, visibles, excludes);
      pool.put(layer.getId(), child);
      alls.add(child);
      if (layer.getParentLayerId() >= 0) {
        layerMap.put(child, layer.getParentLayerId());
      } else {
        rootLayers.add(child);
      }
    }
    for (Map.Entry<LayerInfo, Integer> entry : layerMap.entrySet()) {
      if (entry.getKey() != null)
      {
        LayerInfo layer = (LayerInfo)pool.get(entry.getValue());
        if (layer != null)
        {
          LayerInfo child = (LayerInfo)entry.getKey();
          layer.children.add(child);
          child.parent = layer;
        }
      }
    }
    LayerInfo[] result = (LayerInfo[])alls.toArray(new LayerInfo[0]);
    return result;
  }
  
  /**
   * Visibility follows the explicit id list when it is non-empty, else the service default: with
   * visibles [1, 3] layer 2 is hidden even if visible by default. showLegend is false only for ids
   * found in a non-empty excludes array. buildLayerInfos passes a null parent, so linking happens
   * there.
   */
  static LayerInfo createLayerInfo(com.esri.core.layerinfo.LayerInfo layer, LayerInfo parent, int[] visibles, int[] excludes)
  {
    LayerInfo child = new LayerInfo(layer.getName(), layer.getId());
    child.setMinScale(layer.getMinScale());
    child.setMaxScale(layer.getMaxScale());
    child.visible = ((visibles != null) && (visibles.length > 0) ? Arrays.binarySearch(visibles, child.layerId) >= 0 : layer.isDefaultVisibility());
    child.showLegend = ((excludes == null) || (excludes.length <= 0) || (Arrays.binarySearch(excludes, child.layerId) < 0));
    if (parent != null) {
      parent.addChild(child);
    }
    child.layerDescriptor = layer;
    return child;
  }
  
  @Override
  public boolean isTimeFilterEnabled()
  {
    // Time filtering needs both completed initialization and time info from the service.
    return (isInitialized()) && 
      (this.timeInfo != null);
  }
  
  public Map<Integer, LayerTimeOptions> getLayerDefinitions()
  {
    return this.layerDefinitions;
  }
  
  /**
   * Merges into the existing map instead of replacing it: setting {1: a} and then {2: b} keeps
   * both entries; only null or an empty map clears it.
   */
  public void setLayerDefinitions(Map<Integer, LayerTimeOptions> definitions)
  {
    if ((definitions == null) || (definitions.isEmpty())) {
      this.layerDefinitions.clear();
    } else {
      this.layerDefinitions.putAll(definitions);
    }
  }
  
  @Override
  public TimeExtent getTimeExtent()
  {
    return this.timeExtent;
  }
  
  @Override
  public TimeExtent getDefaultTimeExtent()
  {
    return isTimeFilterEnabled() ? ((TimeInfo)this.timeInfo).getTimeExtent() : null;
  }
  
  @Override
  public void setTimeExtent(TimeExtent timeExtent)
  {
    // Refreshes so the new extent reaches the next export request.
    this.timeExtent = timeExtent;
    
    refresh();
  }
  
  @Override
  public TimeInfo getTimeInfo()
  {
    return this.timeInfo;
  }
  
  public NameFlags getServiceMetadata()
  {
    return this.serviceMetadata;
  }
  
  public LayerInfo[] getLayerInfos()
  {
    return this.allLayerInfos;
  }
  
  public LayerInfo[] getVisibleLayerInfos()
  {
    return this.visibleLayerInfos;
  }
  
  @Override
  protected byte[] renderImage(int width, int height, Envelope env)
    throws Exception
  {
    return exportImage(width, height, env, getVisibleLayerInfos());
  }
  
  byte[] exportImage(int width, int height, Envelope env, LayerInfo[] layerInfos)
    throws Exception
  {
    MapImageParams newParam = new MapImageParams(env, getMapSpatialReference(), width, height);
    
    newParam.setLayerDefs(getLayerNames());
    
    newParam.setTransparent(isPopupEnabled());
    
    newParam.setDpi(getRotation());
    
    newParam.setFlipped(isFlipped());
    // Dynamic layer definitions are sent only when the service supports them and initialization
    // has completed.
    if ((hasVisibilityFilter()) && (this.queryLayers != null)) {
      newParam.setDynamicLayers(buildDrawingLayers());
    }
    ExportTask newExportTask = new ExportTask(newParam, getLabel(), getCredentials());
    // Hidden layers are sent as comma-separated ids of leaf layers that are not effectively
    // visible; group layers are left out. Example: hidden leaves 2 and 5 give "2,5", and
    // separatorNeeded keeps a comma off the front.
    if ((layerInfos != null) && (layerInfos.length > 0))
    {
      boolean separatorNeeded = false;
      StringBuilder builder = new StringBuilder();
      for (LayerInfo li : layerInfos) {
        if (((li.getChildren() == null) || (li.getChildren().length < 1)) && 
          (!isVisibleLayer(li)))
        {
          if (separatorNeeded) {
            builder.append(",");
          } else {
            separatorNeeded = true;
          }
          builder.append(li.layerId);
        }
      }
      newParam.setHiddenLayers(builder.toString());
    }
    newParam.setDpi(getRenderPixelsPerInch());
    newParam.setSpatialReference(getMapSpatialReference());
    // Layer time options and the time extent are sent only when time filtering is enabled; a null
    // time extent leaves that parameter unset.
    if (isTimeFilterEnabled())
    {
      newParam.setLayerTimeOptions(this.layerDefinitions);
      if (this.timeExtent != null) {
        newParam.setTimeExtent(this.timeExtent);
      }
    }
    byte[] result = newExportTask.exportBytes();
    return result;
  }
  
  /**
   * A layer counts as visible only if it and every ancestor are visible: a visible child under a
   * hidden group yields false.
   */
  private boolean isVisibleLayer(LayerInfo layerInfo)
  {
    return layerInfo.getParent() != null ? layerInfo.visible & isVisibleLayer(layerInfo.getParent()) : layerInfo.visible;
  }
  
  public Map<Integer, String> getLayerNames()
  {
    return this.layerNames;
  }
  
  @Override
  public final String getAttributeName(int layerId)
  {
    // Falls back to the service URL plus the layer id, so label .../MapServer and id 3 give
    // .../MapServer/3, but only for a layer without sub-layers; group layers, unknown ids and a
    // missing service description give null.
    String name = super.getAttributeName(layerId);
    if (name == null)
    {
      MapServerInfo mapServiceInfo = getMapServiceInfo();
      if (mapServiceInfo == null)
      {
        name = null;
      }
      else
      {
        com.esri.core.layerinfo.LayerInfo[] layers = mapServiceInfo.getLayers();
        if (layers != null) {
          for (com.esri.core.layerinfo.LayerInfo layerInfo : layers) {
            if (layerInfo.getId() == layerId) {
              if ((layerInfo.getSubLayerIds() == null) || ((layerInfo.getSubLayerIds() != null) && (layerInfo.getSubLayerIds().size() == 0)))
              {
                name = getLabel() + "/" + layerId;
                break;
              }
            }
          }
        }
      }
    }
    return name;
  }
  
  public void setLayerNames(Map<Integer, String> layerNames)
  {
    this.layerNames = layerNames;
  }
  
  @Override
  @Deprecated
  public MapServiceInfo getSubLayerInfo(int id)
  {
    // Loads the descriptor from the sub-layer's URL on first access, on the calling thread; a
    // failure is logged and the info is returned without a descriptor.
    MapServiceInfo sts = super.getSubLayerInfo(id);
    if ((sts != null) && (sts.descriptor == null)) {
      try
      {
        sts.initialize(sts.layerUrl, this.credentials);
      }
      catch (Exception e)
      {
        Log.e("ArcGIS", "url =" + getLabel(), e);
      }
    }
    return sts;
  }
  
  /** Returns the inherited sub-layer info without loading its descriptor. */
  MapServiceInfo getBaseSubLayerInfo(int id)
  {
    return super.getSubLayerInfo(id);
  }
  
  @Deprecated
  public MapServiceInfo loadLayer(int id)
  {
    // When the superclass has no info for this id, a new one is built from label/id and its field
    // infos are filled from the descriptor's fields, keyed by name with the alias as label; the
    // new object is returned without being stored on this layer.
    MapServiceInfo layer = getSubLayerInfo(id);
    if (layer == null)
    {
      layer = new MapServiceInfo(new PopupInfo());
      try
      {
        layer.initialize(new StringBuilder().append(getLabel()).append("/").append(id).toString(), this.credentials);
        Map<String, FieldInfo> fieldMap = new LinkedHashMap();
        for (Field fi : layer.descriptor.getFields())
        {
          FieldInfo fieldInfo = new FieldInfo();
          fieldInfo.setFieldName(fi.getName());
          fieldInfo.setLabel(fi.getAlias());
          fieldMap.put(fi.getName(), fieldInfo);
        }
        layer.addFieldInfos(fieldMap);
      }
      catch (Exception e)
      {
        Log.e("ArcGIS", "url =" + getLabel(), e);
      }
    }
    return layer;
  }
  
  public Future<MapServiceInfo> fetchLayerAsync(int layerId, Callback<MapServiceInfo> callback)
  {
    // Runs on the shared I/O pool; the callback is invoked on that pool's thread, and the Future
    // rethrows any error the callback was given.
    return ThreadPools.ioExecutor.submit(new FetchLayerCallable(this, layerId, callback));
  }
  
  public Future<MapServiceInfo> fetchLayerRefresh(int layerId, Callback<MapServiceInfo> callback)
  {
    // Unlike fetchLayerAsync, this only fills a descriptor missing from an existing sub-layer info
    // and never creates a new one.
    return ThreadPools.ioExecutor.submit(new RefetchLayerCallable(this, layerId, callback));
  }
  
  public com.esri.core.layerinfo.LayerInfo getCachedLayer(int layerId)
  {
    if (this.cachedLayers == null) {
      return null;
    }
    return this.cachedLayers.get(Integer.valueOf(layerId));
  }
  
  public Future<com.esri.core.layerinfo.LayerInfo> fetchCachedLayerAsync(int layerId, Callback<com.esri.core.layerinfo.LayerInfo> callback)
  {
    return ThreadPools.ioExecutor.submit(new FeatureFetchTask(this, layerId, callback));
  }
  
  public boolean isQueryable()
  {
    // Only a successful check is kept: a false result is recomputed on each call while the layer
    // is enabled, and a disabled layer returns the stored value unchecked. Before initialization
    // tag is null, so the check fails and yields false.
    if ((!this.validated) && (isEnabled()))
    {
      MapServerInfo mapServiceInfo = (MapServerInfo)this.tag;
      this.validated = verifyAccess(mapServiceInfo, this.visibleLayerInfos, getCredentials());
    }
    return this.validated;
  }
  
  /**
   * Any exception, including one from a null mapServiceInfo, counts as no access.
   */
  static boolean verifyAccess(MapServerInfo mapServiceInfo, LayerInfo[] layers, UserCredentials cred)
  {
    boolean result;
    try
    {
      AccessValidator validator = new AccessValidator(layers, mapServiceInfo.getUrl(), cred);
      result = validator.validate();
    }
    catch (Exception e)
    {
      result = false;
    }
    return result;
  }
  
  public boolean hasVisibilityFilter()
  {
    return isInitialized() ? this.hasVisibilityFilter : false;
  }
  
  public void setQueryLayers(List<DynamicLayerInfo> queryLayers)
  {
    // A null or empty list clears the held list in place; any other list is adopted by reference,
    // so the caller's later changes show up in the next export.
    if (((queryLayers == null) || (queryLayers.isEmpty())) && (this.queryLayers != null)) {
      this.queryLayers.clear();
    } else {
      this.queryLayers = queryLayers;
    }
  }
  
  /**
   * Explicit ids from the constructor take precedence; otherwise each layer flagged visible in
   * visibleLayerInfos is used. The list is empty when the service lacks dynamic layer support.
   */
  public List<DynamicLayerInfo> buildQueryLayers()
  {
    List<DynamicLayerInfo> layers = new ArrayList();
    if (this.hasVisibilityFilter) {
      if ((this.includedLayerIds != null) && (this.includedLayerIds.length > 0))
      {
        for (int i : this.includedLayerIds) {
          layers.add(new DynamicLayerInfo(i));
        }
      }
      else if ((this.visibleLayerInfos != null) && (this.visibleLayerInfos.length > 0)) {
        for (LayerInfo layerInfo : this.visibleLayerInfos) {
          if (layerInfo.isVisible()) {
            layers.add(new DynamicLayerInfo(layerInfo.getId()));
          }
        }
      }
    }
    return layers;
  }
  
  public List<DynamicLayerInfo> getQueryLayers()
  {
    return this.queryLayers;
  }
  
  public void setLayerDrawingInfos(Map<Integer, DrawingInfo> layerDrawingInfos)
  {
    if ((layerDrawingInfos == null) || (layerDrawingInfos.isEmpty())) {
      this.layerDrawingInfos.clear();
    } else {
      this.layerDrawingInfos.putAll(layerDrawingInfos);
    }
  }
  
  public Map<Integer, DrawingInfo> getLayerDrawingInfos()
  {
    return this.layerDrawingInfos;
  }
  
  /**
   * Builds a fresh DynamicLayerInfo for each visible query layer, in queryLayers order, copying
   * its time options and then overlaying the per-id drawing info, the layerNames entry as
   * definition expression and the layerDefinitions entry, which replaces the copied time options.
   */
  private List<DynamicLayerInfo> buildDrawingLayers()
  {
    List<DynamicLayerInfo> layers = new ArrayList();
    for (DynamicLayerInfo queryLayer : this.queryLayers)
    {
      int id = queryLayer.getId();
      if (isLayerVisible(id))
      {
        DynamicLayerInfo layerInfo = new DynamicLayerInfo(id);
        layerInfo.setLayerTimeOptions(queryLayer.getLayerTimeOptions());
        if (this.layerDrawingInfos != null)
        {
          DrawingInfo drawingOption = (DrawingInfo)this.layerDrawingInfos.get(Integer.valueOf(id));
          if (drawingOption != null) {
            layerInfo.setDrawingInfo(drawingOption);
          }
        }
        if (this.layerNames != null)
        {
          String name = (String)this.layerNames.get(Integer.valueOf(id));
          if ((name != null) && (name.length() > 0)) {
            layerInfo.setDefinitionExpression(name);
          }
        }
        if (this.layerDefinitions != null)
        {
          LayerTimeOptions definition = (LayerTimeOptions)this.layerDefinitions.get(Integer.valueOf(id));
          if (definition != null) {
            layerInfo.setLayerTimeOptions(definition);
          }
        }
        layers.add(layerInfo);
      }
    }
    return layers;
  }
  
  /**
   * Ids absent from visibleLayerInfos count as visible, so a query layer for an unknown id is
   * still drawn.
   */
  private boolean isLayerVisible(int id)
  {
    for (LayerInfo layerInfo : this.visibleLayerInfos) {
      if (layerInfo.getId() == id) {
        return layerInfo.isVisible();
      }
    }
    return true;
  }
}
