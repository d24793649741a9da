package com.esri.core.map;

import org.codehaus.jackson.JsonGenerator;

/**
 * Dynamic layer definition with drawing information and layer time options.
 * 
 */
public class DynamicLayerInfo extends DynamicLayerDefinition {

  /**
   * Both are optional, and when null they are left out of the written JSON.
   */
  private LayerTimeOptions layerTimeOptions;
  private DrawingInfo drawingInfo;

  /**
   * Creates DynamicLayerInfo object.
   * 
   * @param id
   *          The layer id.
   * @param drawingInfo
   *          The DrawingInfo object.
   * @param source
   *          The map source.
   */
  public DynamicLayerInfo(int id, DrawingInfo drawingInfo, MapSource source) {
    // drawingInfo may be null, and writeFields then omits it.
    super(id, source);
    this.drawingInfo = drawingInfo;
  }

  /**
   * Creates DynamicLayerInfo object where drawingInfo is null.
   * 
   * @param id
   *          The layer id.
   */
  public DynamicLayerInfo(int id) {
    // The source defaults to a LayerMapSource with the same id.
    this(id, null, new LayerMapSource(id));
  }

  /**
   * Creates DynamicLayerInfo object.
   * 
   * @param id
   *          The layer id.
   * @param drawingInfo
   *          The DrawingInfo object.
   */
  public DynamicLayerInfo(int id, DrawingInfo drawingInfo) {
    this(id, drawingInfo, new LayerMapSource(id));
  }

  /**
   * Clears the drawing info and resets the source to the layer's own map
   * source.
   */
  public void resetDrawingInfo() {
    // Layer time options are kept, and only the drawing info and source are reset.
    this.drawingInfo = null;
    setSource(new LayerMapSource(getId()));
  }

  /**
   * Gets drawing information.
   * 
   * @return Drawing information.
   */
  public DrawingInfo getDrawingInfo() {
    return drawingInfo;
  }

  /**
   * Sets drawing information.
   * 
   * @param drawingInfo
   *          The drawing information.
   */
  public void setDrawingInfo(DrawingInfo drawingInfo) {
    this.drawingInfo = drawingInfo;
  }

  /**
   * Gets layer time options.
   * 
   * @return Layer time options.
   */
  public LayerTimeOptions getLayerTimeOptions() {
    return layerTimeOptions;
  }

  /**
   * Sets layer time options.
   * 
   * @param layerTimeOptions
   *          The layer time options.
   */
  public void setLayerTimeOptions(LayerTimeOptions layerTimeOptions) {
    this.layerTimeOptions = layerTimeOptions;
  }

  @Override
  protected void writeFields(JsonGenerator generator) throws Exception {
    // Base fields are written first, then each optional member as the nested JSON from its own
    // toJson.
    super.writeFields(generator);

    if (drawingInfo != null) {
      generator.writeFieldName("drawingInfo");
      generator.writeRawValue(drawingInfo.toJson());
    }

    if (layerTimeOptions != null) {
      generator.writeFieldName("layerTimeOptions");
      generator.writeRawValue(layerTimeOptions.toJson());
    }
  }

  @Override
  public String toString() {
    // Only drawing info and time options are shown; the id and source are not included.
    return "DynamicLayerInfo [Drawing Info=" + drawingInfo + ", Time Options="
        + layerTimeOptions + "]";
  }
}
