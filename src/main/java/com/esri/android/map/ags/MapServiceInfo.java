package com.esri.android.map.ags;

import android.util.Log;

import com.esri.core.geometry.Geometry;
import com.esri.core.internal.tasks.attachments.ResultTask;
import com.esri.core.layerinfo.LayerInfo;
import com.esri.core.map.EditFieldsInfo;
import com.esri.core.map.EditTemplate;
import com.esri.core.map.FeatureType;
import com.esri.core.map.Field;
import com.esri.core.map.GraphicImpl;
import com.esri.core.map.popup.PopupInfo;
import com.esri.core.renderer.Renderer;
import com.esri.core.security.UserCredentials;
import com.esri.core.symbol.JsonSymbol;

/**
 * Popup info paired with a layer descriptor. Most getters return null, -1 or true until
 * setDescriptor or initialize supplies a descriptor.
 */
public class MapServiceInfo extends PopupInfo {
  /**
   * Independent of the descriptor. Only setInitialized changes it.
   */
  boolean initialized = false;
  LayerInfo  descriptor;
  String layerUrl;
  /**
   * True for the popup of a feature collection, whose features are held by the layer itself.
   */
  boolean featureCollection;
  
  public MapServiceInfo(com.esri.core.portal.PopupInfo portalPopupInfo) {
    super(portalPopupInfo.getPopupDef());
    this.layerUrl = portalPopupInfo.getTitle();
  }
  
  public MapServiceInfo(PopupInfo popupInfo){
    super(popupInfo);
  }

  public void setFeatureCollection(boolean featureCollection) {
    this.featureCollection = featureCollection;
  }

  /**
   * Gets the collection of field objects describing each layer field.
   *@return field[] object.
   */

  public Field[] getFields() {
    return this.descriptor == null ? null : this.descriptor.getFields();
  }

  /**
   * Gets field object including detail information on the layer field.
   * The field name must not be null.
   * @param fieldName Specify which field attributes will be returned.
   * @return field object.
   */

  public Field getField(String fieldName) {
    // The name is lowercased before lookup, so "NAME" and "Name" both look up "name". A null name
    // throws once a descriptor is set.
    return this.descriptor == null ? null : this.descriptor.getField(fieldName.toLowerCase());
  }

  public FeatureType getTypeByName(String name) {
    return descriptor == null ? null : descriptor.getTypeByName(name);
  }
  public String getTypeIdField() {
    return descriptor == null ? null : descriptor.getTypeIdField();
  }

  /**
   * Gets the name of the layer descriptor.
   *@return the name, or {@code null} when no descriptor is set.
   */
  public String getName() {
    return descriptor == null ? null : descriptor.getName();
  }

  /**
   * Gets the ID of the layer descriptor.
   *@return the ID, or -1 when no descriptor is set.
   */
  public int getId() {
    return descriptor == null ? -1 : descriptor.getId();
  }

  /**
   * Gets the layer key of the layer descriptor.
   *@return the layer key, or {@code null} when no descriptor is set.
   */
  public String getLayerKey() {
    return descriptor == null ? null : descriptor.getLayerKey();
  }

  /**
   * Gets the object ID field of the layer descriptor.
   *@return the field name, or {@code null} when no descriptor is set.
   */
  public String getObjectIdField() {
    return descriptor == null ? null : descriptor.getObjectIdField();
  }

  /**
   * Gets the edit fields info of the layer descriptor.
   *@return the edit fields info, or {@code null} when no descriptor is set.
   */
  public EditFieldsInfo getEditFieldsInfo() {
    return descriptor == null ? null : descriptor.getEditFieldsInfo();
  }

  /**
   * Indicates whether the layer descriptor has attachments.
   *@return {@code true} if it has attachments or no descriptor is set;
   *         {@code false} otherwise.
   */
  public boolean isHasAttachments() {
    return descriptor == null ? true : descriptor.isHasAttachments();
  }

  /**
   * Gets a Boolean value that indicates if the current layer is initialized
   *@return Boolean. {@code true} if the layer is initialized; {@code false}
   *         otherwise.
   */
  public boolean isInitialized() {
    return initialized;
  }

  /**
   * Gets a copy of the feature types of the layer descriptor.
   *@return An array of {@code FeatureType} objects, or {@code null} if there
   *         are none.
   */
  public FeatureType[] getTypes() {
    // Null when there is no descriptor or no types. The array is a new one, but its elements are
    // shared with the descriptor.
    FeatureType[] subs = null;
    if (descriptor != null && descriptor.getTypes() != null) {
      subs = new FeatureType[descriptor.getTypes().length];
      System
          .arraycopy(descriptor.getTypes(), 0, subs, 0, descriptor.getTypes().length);
    }
    return subs;
  }

  /**
   * Gets the display field of the layer descriptor.
   *@return the display field, or {@code null} when no descriptor is set.
   */
  public String getDisplayField() {
    return descriptor == null ? null : descriptor.getDisplayField();
  }

  /**
   * Gets the geometry type of the layer descriptor.
   *@return the geometry type, or {@code null} when no descriptor is set.
   */
  public Geometry.GeometryType getGeometryType() {
    return descriptor == null ? null : descriptor.getGeometryType();
  }
  
  
  /**
   * Gets the renderer of the layer.
   * 
   * @return the renderer instance, or {@code null} if no renderer is found.
   */
  public Renderer getRenderer() {
    Renderer renderer = null;
    if (descriptor != null && descriptor.getDrawingInfo() != null
          && descriptor.getDrawingInfo().getRenderer() != null) {
      // A ClassCastException from the renderer lookup is logged, and null is returned.
      try {
        renderer = descriptor.getDrawingInfo().getRenderer();
      }catch (ClassCastException e){
        Log.e("ArcGIS", "The symbol cannot be created.", e);
      }
    }
    return renderer;
  }
  /**
   * Get JsonSymbol from the renderer for a template.
   * 
   * @param t
   *            The FeatureEdittemplate instance.
   * @return A symbol based on the FeatureEdittemplate. 
   */
  public JsonSymbol getSymbolByRenderer(EditTemplate t) {
    // The template's prototype is wrapped in a GraphicImpl so the same renderer lookup as for
    // features applies. A null template throws.
    return getSymbolForFeature(new GraphicImpl(null, null, t.getPrototype()));
  }
  /**
   * get JsonSymbol from a feature
   * 
   * @param feature
   *            An instance of feature.
   * @return The symbol of the layer's renderer for the feature.
   */
  public JsonSymbol getSymbolForFeature(GraphicImpl feature) {
    JsonSymbol symbol = null;
    Renderer renderer = getRenderer();
    // A missing renderer or a null feature gives a null symbol.
    if (renderer != null && feature!=null) {
      symbol = renderer.getSymbol( feature);
    }
    return symbol;
  }
  
  /**
   * Sets a boolean value that indicates if the layer is initialized.
   *@param initialized Value to set to the layer.
   */
  public void setInitialized(boolean initialized) {
    this.initialized = initialized;
  }

  /**
   * Loads the layer descriptor synchronously from the given URL.
   * @param layerUrl   Endpoint of the layer.
   * @param credentials UserCredentials instance. 
   */
  @Deprecated
  public void initialize(String layerUrl, UserCredentials credentials)
      throws Exception {
    // Fetches on the calling thread and replaces the descriptor. The initialized flag is not
    // changed here.
    final ResultTask task = new ResultTask(layerUrl,
        credentials);
    descriptor = task.fetchResult();
  }

  
  /**
   * Sets the layer descriptor.
   *
   * @param d the layer descriptor
   */
  public void setDescriptor(LayerInfo d) {
    descriptor = d;
  }
}
