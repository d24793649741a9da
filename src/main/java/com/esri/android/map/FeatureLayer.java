package com.esri.android.map;

import android.util.Log;

import com.esri.android.map.ags.MapServiceInfo;
import com.esri.android.map.popup.PopupFeatureLayer;
import com.esri.android.map.popup.PopupLayerCallback;
import com.esri.android.map.status.StatusListener;
import com.esri.core.featuretable.FeatureTable;
import com.esri.core.featuretable.FeatureTableException;
import com.esri.core.geodatabase.GeodatabaseFeatureServiceTable;
import com.esri.core.geodatabase.GeodatabaseFeatureTable;
import com.esri.core.geodatabase.GeopackageFeatureTable;
import com.esri.core.geodatabase.ShapefileFeatureTable;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.Callback;
import com.esri.core.map.FeatureCursor;
import com.esri.core.map.Field;
import com.esri.core.map.Graphic;
import com.esri.core.map.GraphicUtils;
import com.esri.core.map.popup.FieldInfo;
import com.esri.core.map.popup.PopupInfo;
import com.esri.core.renderer.Renderer;
import com.esri.core.tasks.query2.Query;
import org.codehaus.jackson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Displays the features of a FeatureTable through a native layer handle. Geodatabase, geopackage
 * and shapefile tables are initialized natively; for any other table type initialization is
 * reported as failed with code -1004. Popup info for sub-layer 0 is built from the table's fields.
 */
public class FeatureLayer extends Layer implements PopupLayerCallback {
  /**
   * Selection mode indicates how the new selection results should be combined
   * with existing ones if any.
   * 
   */
  public enum SelectionMode {
    /** In this mode, new selection results is added to existing ones. */
    ADD,
    /**
     * In this mode, new selection result will replace existing ones if any
     * exist.
     */
    NEW,
    /**
     * In this mode, new selection results will be subtracted from existing
     * selections if any exist.
     */
    SUBTRACT,
  };

  private static final String MSG_LAYER_NOT_INITIALIZED = "The layer is not initialized or initialization failed.";

  private static final String MSG_NULL_FEATURE_TABLE = "The argument featureTable cannot be null.";

  private static final String MSG_GEODATABASE_NOT_INITIALIZED = "The associated geodatabase is not initialized yet.";

  private static final String MSG_NEGATIVE_OID = "The argument oid has to be greater or equal zero.";

  private static final String MSG_NULL_OIDS = "The argument oids cannot be null.";
  
  private static final String MSG_INVALID_FEATURE_TABLE = "FeatureTable is invalid";

  private static final String TAG = FeatureLayer.class.getSimpleName();
  
  /**
   * A table that backs this feature layer.
   */
  private final FeatureTable featureTable;
  
  private final boolean fromGeodatabase;

  private boolean labelsEnabled = false;

  private String definitionExpression;

  private Renderer renderer;

  private Future<Void> pendingQuery = null;

  public FeatureLayer(FeatureTable featureTable) {
    super(false);
    
    if (featureTable == null)
      throw new IllegalArgumentException(MSG_NULL_FEATURE_TABLE);
    
    // save a reference to the featureTable
    this.featureTable = featureTable;

    // get the source type of the featureTable to initialize the features
    if (featureTable instanceof GeodatabaseFeatureTable) {
      // Assigned before setupFromGeodatabase runs, because initCallback reads it to choose the
      // initialization path; a final field read earlier would still be false.
      this.fromGeodatabase = true;
      setupFromGeodatabase((GeodatabaseFeatureTable)featureTable);
    } else {
      this.fromGeodatabase = false;
      initCallback();
    }

    // Popup info is registered only under sub-layer id 0; isEditable and isDeletable return false
    // when getSubLayerInfo(0) is null.
    Map<Integer, MapServiceInfo> subLayerInfoMap = new HashMap<Integer, MapServiceInfo>();
    subLayerInfoMap.put(0, createPopupInfo());
    setSubLayerInfoMap(subLayerInfoMap);
  }

  /**
   * Builds popup info from the table's fields, keyed by field name in table order. A repeated name
   * overwrites the earlier entry but keeps its first position.
   */
  public PopupFeatureLayer createPopupInfo() {
    PopupInfo popupInfo = new PopupInfo();

    // set the min and max scale for the popup
    popupInfo.setMaxScale(getMaxScale());
    popupInfo.setMinScale(getMinScale());

    LinkedHashMap<String, FieldInfo> fieldInfos = new LinkedHashMap<String, FieldInfo>();

    for(Field field: featureTable.getFields()) {
      FieldInfo fieldInfo = new FieldInfo();
      fieldInfo.setFieldName(field.getName());
      fieldInfo.setLabel(field.getAlias());
      // Fields with type code 100 or 80 are always hidden and read-only, whatever the field
      // reports. Other fields keep the default visibility and take editability from the field.
      if (field.getTypeCode() == 100 || field.getTypeCode() == 80) {
        fieldInfo.setEditable(false);
        fieldInfo.setVisible(false);
      } else {
        fieldInfo.setEditable(field.isEditable());
      }
      fieldInfos.put(field.getName(), fieldInfo);
    }
    popupInfo.addFieldInfos(fieldInfos);
    popupInfo.setTitle(featureTable.getTableName());
    // Only geodatabase tables set attachment display; other tables keep the PopupInfo default.
    if (featureTable instanceof GeodatabaseFeatureTable)
      popupInfo.setShowAttachments(((GeodatabaseFeatureTable) featureTable).hasAttachments());

    PopupFeatureLayer popupFeatureLayer = new PopupFeatureLayer(popupInfo, getFeatureTable());
    if (featureTable instanceof GeodatabaseFeatureTable)
      popupFeatureLayer.setDescriptor(((GeodatabaseFeatureTable) featureTable).getTableDefinition());
    return popupFeatureLayer;
  }

  /**
   * Throws before any native call if the geodatabase is missing or its handle is 0. The unlock
   * step runs before initCallback, so native initialization always follows it.
   */
  private void setupFromGeodatabase(GeodatabaseFeatureTable featureTable) {
    // verify that the geodatabase is available
    if (featureTable.getGeodatabase() == null || featureTable.getGeodatabase().getHandle() == 0)
      throw new IllegalStateException(MSG_GEODATABASE_NOT_INITIALIZED);

    // Service tables unlock with their service key; other geodatabase tables unlock with the
    // geodatabase native handle.
    if (featureTable instanceof GeodatabaseFeatureServiceTable)
      unlockNative(((GeodatabaseFeatureServiceTable)featureTable).getHandle());
    else
      unlockNative(featureTable.getGeodatabase().getHandle());

    initCallback();
  }

  /**
   * The handle is created lazily, only while it is still 0. If creation fails, status -1000 is
   * reported. Any exception during initialization, including the IllegalStateException thrown by
   * the initialize methods, is caught and reported as -1004 rather than rethrown.
   */
  @Override
  protected void initCallback() {
    if (handle == 0)
      handle = createHandle();
    if (handle == 0) {
      notifyStatus(StatusListener.LayerStatus.fromCode(-1000));
    }
    
    // get the parameters to be passed to the native method for GDB features
    boolean valid = false;
    try {
      if (fromGeodatabase) {
        valid = initializeFromGeodatabase((GeodatabaseFeatureTable)featureTable);
      } else if (featureTable instanceof GeopackageFeatureTable) {
        valid = initializeFromGeopackage((GeopackageFeatureTable)featureTable);
      } else if (featureTable instanceof ShapefileFeatureTable) {
        valid = initializeFromShapefile((ShapefileFeatureTable)featureTable);
      }

      // if there is a valid featureTable
      if (valid) {
        // get the extent of the featureTable
        Envelope env = new Envelope();
        Geometry extent = featureTable.getExtent();
        // A null extent leaves the cached extent unchanged.
        if (extent != null) {
          extent.queryEnvelope(env);
          setCachedExtent(env);
        }

        setSpatialReference(featureTable.getSpatialReference());
        setName(featureTable.getTableName());
        enableCallbacks();
        // set the initialization status of the layer to INITIALIZED
        notifyStatus(StatusListener.LayerStatus.INITIALIZED);
      } else {
        // report the failed initialization if the feature table is invalid
        Log.e("ArcGIS", "url =" + getLabel() + " is invalid path.");
        notifyStatus(StatusListener.LayerStatus.fromCode(-1004));
      }
    } catch (Exception e) {
      Log.e("ArcGIS", "url =" + getLabel(), e);
      notifyStatus(StatusListener.LayerStatus.fromCode(-1004));
    }
  }

  /**
   * Has no null check of its own; it relies on setupFromGeodatabase having verified the
   * geodatabase and its handle.
   */
  private boolean initializeFromGeodatabase(GeodatabaseFeatureTable featureTable) {
    // get the handle to the native geodatabase object
    long gHandle = featureTable.getGeodatabase().getHandle();
    int tableId = featureTable.getTableId();
    // make the native method call
    boolean result = nativeInitializeFromGDB(this.handle, gHandle, tableId);
    
    // done
    return result;
  }
  
  private boolean initializeFromGeopackage(GeopackageFeatureTable featureTable) {
    // verify that we can reach the Geopackage object associated with feature table
    if (featureTable.getGeopackage() == null || featureTable.getGeopackage().getHandle() == 0) {
      throw new IllegalStateException(MSG_INVALID_FEATURE_TABLE);
    }
    
    // make the native call to instantiate the GeopackageFeatureTable on native layer
    return nativeInitializeFromGpkg(handle, featureTable.getGeopackage().getHandle(), featureTable.getTableName());
  }
  
  /**
   * Shapefiles reuse the geodatabase native entry point. The shapefile handle takes the place of
   * the geodatabase handle, and -1 takes the place of the table id.
   */
  private boolean initializeFromShapefile(ShapefileFeatureTable featureTable) {
    // verify that we can reach the shapefile object associated with feature table
    if (featureTable.getHandle() == 0)
      throw new IllegalStateException(MSG_INVALID_FEATURE_TABLE);
    
    // make the native call to instantiate shapefile on native layer
    return nativeInitializeFromGDB(handle, featureTable.getHandle(), -1);
  }

  /**
   * Native callbacks are enabled only for feature service tables whose request mode is not
   * MANUAL_CACHE.
   */
  private void enableCallbacks() {
    if (featureTable instanceof GeodatabaseFeatureServiceTable) {
      GeodatabaseFeatureServiceTable tbl = (GeodatabaseFeatureServiceTable) featureTable;
      if (tbl.getFeatureRequestMode() != GeodatabaseFeatureServiceTable.FeatureRequestMode.MANUAL_CACHE)
        nativeEnableCallback(handle, true);
    }
  }

  @Override
  protected long createHandle() {
    return nativeCreateLayer();
  }

  /**
   * Wraps the checked FeatureTableException in an unchecked RuntimeException, so callers such as
   * getSelectedFeatures need no try block.
   */
  public Graphic getFeature(long objectId) {
    try {
      return featureTable.getFeature(objectId);
    } catch (FeatureTableException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns the index of features of this layer located near a specified screen
   * point.
   * 
   * @param x
   *          the screen x-value
   * @param y
   *          the screen y-value
   * @param tolerance
   *          the distance from the point to check
   * @return the array of features
   */
  public long[] getFeaturesAt(float x, float y, int tolerance) {
    return getFeaturesAt(x, y, tolerance, -1);
  }

  /**
   * Returns the index of features of this layer located near a specified screen
   * point.
   * 
   * @param x
   *          the screen x-value
   * @param y
   *          the screen y-value
   * @param tolerance
   *          the distance from the point to check
   * @param maxResults
   *          the maximum results to return
   * @return the array of features
   */
  public long[] getFeaturesAt(float x, float y, int tolerance, int maxResults) {
    if (handle == 0)
      throw new IllegalStateException(MSG_LAYER_NOT_INITIALIZED);

    // The native tolerance is one more than the caller's, so a tolerance of 0 searches with 1. The
    // 0 is passed as graphicsLayerHandle.
    return nativeGetFeaturesAt(handle, 0, x, y, tolerance + 1, maxResults);
  }

  /**
   * Enables or disables the display of labels.
   * 
   * @param enable
   *          true to display labels
   */
  public void setLabelsEnabled(boolean enable) {
    // When the layer has no handle, this throws before the flag changes, so isLabelsEnabled keeps
    // its previous value.
    if (handle == 0)
      throw new IllegalStateException(MSG_LAYER_NOT_INITIALIZED);

    // set the label enabled flag
    labelsEnabled = enable;
    // call the native method to set the flag
    nativeEnableLabels(handle, labelsEnabled);
  }

  public boolean isLabelsEnabled() {
    return labelsEnabled;
  }

  /**
   * Get the geometry type of this layer.
   * 
   * @throws IllegalStateException
   *           if the layer has not initialized.
   */
  public Geometry.GeometryType getGeometryType() {
    // Requires both a native handle and INITIALIZED status.
    if (handle == 0 || !isInitialized())
      throw new IllegalStateException(MSG_LAYER_NOT_INITIALIZED);

    int geometryTypeId = nativeGetGeometryType(handle);
    Geometry.GeometryType type = Geometry.GeometryType.UNKNOWN;
    // Any code not listed maps to UNKNOWN.
    switch (geometryTypeId) {
      case 0x0201:
        type = Geometry.GeometryType.POINT;
        break;
      case 0x6407:
        type = Geometry.GeometryType.POLYLINE;
        break;
      case 0x2206:
        type = Geometry.GeometryType.MULTIPOINT;
        break;
      case 0x6C08:
        type = Geometry.GeometryType.POLYGON;
        break;
      case 0x0C05:
        type = Geometry.GeometryType.ENVELOPE;
        break;
    }
    return type;
  }

  /**
   * Sets the visibility of the features through their object IDs.
   * 
   * @param objectId
   * @param visible
   */
  public void setFeatureVisible(long objectId, boolean visible) {
    if (handle == 0)
      throw new IllegalStateException(MSG_LAYER_NOT_INITIALIZED);
    // Zero is accepted; only negative ids are rejected.
    if (objectId < 0)
      throw new IllegalArgumentException(MSG_NEGATIVE_OID);

    nativeSetFeaturesVisible(handle, new long[] { objectId }, visible);
  }

  /**
   * Selects or unselects the features of this layer which IDs are contained in
   * the specified array.
   * 
   * @param objectIds
   *          Object IDs of the features to the select/unselect.
   * @param selected
   */
  public void setSelection(long[] objectIds, boolean selected) {
    if (handle == 0)
      throw new IllegalStateException(MSG_LAYER_NOT_INITIALIZED);
    if (objectIds == null)
      throw new IllegalArgumentException(MSG_NULL_OIDS);

    nativeSetSelectionIDs(handle, objectIds, selected);
  }

  /**
   * Selects the specified feature of this layer by object id.
   * 
   * @param objectId
   *          Object ID
   */
  public void selectFeature(long objectId) {
    if (handle == 0)
      throw new IllegalStateException(MSG_LAYER_NOT_INITIALIZED);

    setSelection(new long[] { objectId }, true);
  }

  /**
   * Unselects the specified features of this layer.
   * 
   * @param cursor
   *          the features to unselect
   */
  public void unselectFeatures(FeatureCursor cursor) {
    unselectFeatures(toObjectIds(cursor));
  }

  /**
   * Unselects the specified features of this layer by object ids.
   * 
   * @param objectIds
   *          Object IDs
   */
  public void unselectFeatures(long[] objectIds) {
    if (handle == 0)
      throw new IllegalStateException(MSG_LAYER_NOT_INITIALIZED);

    nativeUnselectFeatures(handle, objectIds);
  }

  /**
   * Collects ids in cursor order. The size is unknown until iteration ends, hence two passes. An
   * empty cursor gives an empty array.
   */
  private static long[] toObjectIds(FeatureCursor cursor) {
    ArrayList<Long> temp = new ArrayList<Long>();
    for (Object feature : cursor) {
      temp.add(((Graphic) feature).getObjectId());
    }
    long[] results = new long[temp.size()];
    int i = 0;
    for (long oid : temp) {
      results[i] = oid;
      i++;
    }
    return results;
  }

  /**
   * Unselects the specified features of this layer by object id.
   * 
   * @param objectId
   *          Object ID
   */
  public void unselectFeature(long objectId) {
    if (handle == 0)
      throw new IllegalStateException(MSG_LAYER_NOT_INITIALIZED);

    nativeUnselectFeature(handle, objectId);
  }

  /**
   * Unselects the current selection.
   */
  public void clearSelection() {
    if (handle == 0)
      throw new IllegalStateException(MSG_LAYER_NOT_INITIALIZED);

    nativeRemoveAllSelection(handle);
  }

  /**
   * Gets the renderer of this layer.
   */
  public com.esri.core.renderer.Renderer getRenderer() {
    // Returns the renderer set through setRenderer if there is one. Otherwise it is parsed from
    // native JSON on every call and is not stored in the field. With no handle and none set, this
    // returns null. Any failure is rethrown as RuntimeException.
    try {
      com.esri.core.renderer.Renderer result = renderer;

      // use JSON parser to instantiate the renderer object
      JsonParser parser = null;
      try {
        if (handle != 0 && renderer == null) {
          parser = EsriJsonUtils.createByteArrayParser(nativeGetRenderer(handle));
          if (parser != null) {
            result = EsriJsonUtils.readGraphicRenderer(parser);
          }
        }
      } finally {
        // Closed in finally so the parser is released even when reading the renderer throws.
        if (parser != null) {
          parser.close();
        }
      }

      return result;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public void setRenderer(com.esri.core.renderer.Renderer renderer) {
    try {
      // The field is assigned before toJson runs, so it holds the new renderer even if
      // serialization or the native call throws. A null renderer sends null JSON to native.
      this.renderer = renderer;
      if (handle != 0) {
        String json = renderer == null ? null : renderer.toJson();
        nativeSetRenderer(handle, json);
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Gets the list of graphics corresponding to selected features. If none,
   * return an empty list of features.
   * 
   */
  public List<Graphic> getSelectedFeatures() {
    // Features follow ascending object id order because getSelectionIds sorts the ids. The list is
    // empty when there is no handle.
    List<Graphic> graphicList = new ArrayList<Graphic>();

    long selectedIds[] = getSelectionIds();
    if (selectedIds != null) {
      for (long l : selectedIds) {
        graphicList.add(getFeature(l));
      }
    }
    return graphicList;
  }

  /**
   * Returns null when there is no handle or native returns null. Otherwise the native array is
   * sorted in place.
   */
  public long[] getSelectionIds() {
    long[] selectedIds = null;
    if (handle != 0) {
      long[] ids = nativeGetSelectionIDs(handle);
      if (ids != null) {
        Arrays.sort(ids);
      }
      selectedIds = ids;
    }
    return selectedIds;
  }

  public FeatureTable getFeatureTable() {
    return featureTable;
  }

  /**
   * Determines if the feature specified by object Id is selected.
   * 
   * @param objectId
   *          The id of the feature.
   * @return true if selected; false if not.
   */
  public boolean isFeatureSelected(long objectId) {
    boolean isFeatureSelected = false;
    if (handle != 0) {
      isFeatureSelected = nativeIsFeatureSelected(handle, objectId);
    }
    return isFeatureSelected;
  }

  public Future<FeatureCursor> queryFeatures(Query query, SelectionMode mode, final Callback<FeatureCursor> callback) {
    // The returned future is not stored in pendingQuery, so release does not cancel it.
    return featureTable.queryAsync(query, new FeatureLayerCallback(this, callback, mode));
  }

  void setFeaturesSelected(FeatureCursor features) {
    setSelection(toObjectIds(features), true);
  }

  public int getSelectionColor() {
    int selectionColor = 0;
    if (handle != 0) {
      int nativeColor = nativeGetSelectionColor(handle);
      // Native colors are ABGR; callers get ARGB. Returns 0 when there is no handle.
      selectionColor = GraphicUtils.abgrToArgb(nativeColor);
    }
    return selectionColor;
  }

  public void setSelectionColorWidth(int width) {
    super.setSelectionColorWidth(width);
  }

  /**
   * Sets the selection color
   * 
   * @param color
   * @throws IllegalStateException
   *           if the layer has not been initialized
   */
  public void setSelectionColor(int color) {
    if (handle == 0)
      throw new IllegalStateException(MSG_LAYER_NOT_INITIALIZED);

    // Callers pass ARGB, which is converted to ABGR for native.
    nativeSetSelectionColor(handle, GraphicUtils.argbToAbgr(color));
  }

  @Override
  public void release() {
    // Cancels any outstanding refresh, with interrupt, before the base release.
    if (pendingQuery != null)
      pendingQuery.cancel(true);
    super.release();
  }

  @Override
  public boolean isEditable(Graphic graphic) {
    // Requires a geodatabase table, sub-layer 0 info and a definition string containing "Editing".
    // After that, "Update" gives true; otherwise "Create" or "Delete" gives false; with none of
    // the three the result stays true. For example, "Editing,Create" gives false. These are plain
    // substring matches anywhere in the string. A non-null graphic is then checked with
    // canUpdateRow.
    boolean shareable = false;
    if (featureTable instanceof GeodatabaseFeatureTable) {
      GeodatabaseFeatureTable geodatabaseFeatureTable = (GeodatabaseFeatureTable) featureTable;
      String capabilities = geodatabaseFeatureTable.getCapabilities();
      
      // if feature can be edited
      if (getSubLayerInfo(0) != null && capabilities != null) {
        if (capabilities.contains("Editing")) {
          shareable = true;

          // if any other ops than edit is prohibited
          if ((capabilities.contains("Update"))) {
            shareable = true;
          }
          else if(capabilities.contains("Create") || capabilities.contains("Delete")){
            shareable = false;
          }

          // check if the feature can be updated
          if (shareable && graphic != null) {
            shareable = geodatabaseFeatureTable.canUpdateFeature(graphic.getObjectId());
          }
        }
      }
    }
    return shareable;
  }

  @Override
  public boolean isDeletable(Graphic graphic) {
    boolean deletable = false;
    if (featureTable instanceof GeodatabaseFeatureTable) {
      GeodatabaseFeatureTable geodatabaseFeatureTable = (GeodatabaseFeatureTable) featureTable;
      String capabilities = geodatabaseFeatureTable.getCapabilities();
      
      // if feature can be edited
      if (getSubLayerInfo(0) != null && capabilities != null) {
        if (capabilities.contains("Editing")) {
          deletable = true;

          // if any other ops than edit is prohibited
          if ((capabilities.contains("Delete"))) {
            deletable = true;
          }
          else if(capabilities.contains("Create") || capabilities.contains("Update")){
            deletable = false;
          }
          
          // ensure feature can be deleted
          if (deletable && graphic != null && geodatabaseFeatureTable.getOwnershipBasedAccessControl()!= null) {
            deletable = geodatabaseFeatureTable.canDeleteFeature(graphic.getObjectId());
          }
        }
      }
    }
    return deletable;
  }

  @Override
  public boolean isShareable(Graphic graphic) {
    boolean shareable = false;
    if (featureTable instanceof GeodatabaseFeatureTable) {
      // True only for geodatabase tables that allow geometry updates.
      shareable =  ((GeodatabaseFeatureTable)featureTable).isAllowGeometryUpdates();
    }
    return shareable;
  }

  /**
   * Sets the SQL statement.
   * @param expression  
   */
  public final void setDefinitionExpression(String expression) {
    // Stored even without a handle, but passed to native only when a handle exists; null is passed
    // through as is.
    definitionExpression = expression;
    if (handle != 0)
      nativeSetDefinitionExpression(handle, expression);
  }
  
  /**
   * Gets the SQL statement.
   * @return the definition expression
   */
  public String getDefinitionExpression() {
    return definitionExpression;
  }
  
  /**
   * Only feature service tables refresh; for other tables this does nothing. Cancelling the
   * previous query keeps at most one refresh pending, and release cancels it.
   */
  protected void refresh(long[] oids, double[] extent, double spatialRef) {
    if (this.featureTable instanceof GeodatabaseFeatureServiceTable) {
      GeodatabaseFeatureServiceTable gdbTable = (GeodatabaseFeatureServiceTable) this.featureTable;
      if (pendingQuery != null)
        pendingQuery.cancel(true);
      pendingQuery = gdbTable.refreshQueryExtentAsync(oids, extent, spatialRef);
    }
  }
  
  native boolean nativeInitializeFromGDB(long Handle, long gdbHandle, int tableID);
  native boolean nativeInitializeFromGpkg(long Handle, long gpkgHandle, String tableName);

  native byte[] nativeGetRenderer(long handle);

  native boolean nativeSetRenderer(long handle, String symbology);

  native long[] nativeGetSelectionIDs(long handle);

  native long[] nativeGetFeaturesAt(long handle, long graphicsLayerHandle, double screenX, double screenY, int tolerance, int maxResults);

  native boolean nativeRemoveAllSelection(long handle);

  native boolean nativeSetSelectionIDs(long handle, long[] ids, boolean value);

  native long nativeCreateLayer();

  native boolean nativeUnselectFeatures(long handle, long[] ids);

  native boolean nativeUnselectFeature(long handle, long objectId);

  native boolean nativeIsFeatureSelected(long handle, long objectId);

  native void nativeSetDefinitionExpression(long handle, String expression);

  native void nativeEnableCallback(long handle, boolean enable);

  native void nativeSetFeaturesVisible(long handle, long[] ids, boolean visible);

  native void nativeEnableLabels(long handle, boolean enable);

  native int nativeGetGeometryType(long handle);

  native int nativeGetSelectionColor(long handle);

  native void nativeSetSelectionColor(long handle, int color);
}
