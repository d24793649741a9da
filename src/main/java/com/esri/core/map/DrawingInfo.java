package com.esri.core.map;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.renderer.Renderer;

/**
 * Drawing information of a layer: renderer, transparency, labeling
 * information, symbol scaling and label display.
 * 
 */
public class DrawingInfo implements Serializable {

  private final static long SERIAL_VERSION_UID = 1L;

  /**
   * fromJson and toJson share these keys, so both sides use the same names.
   */
  private final static String RENDERER = "renderer";
  private final static String TRANSPARENCY = "transparency";
  private final static String LABELING_INFO = "labelingInfo";
  private final static String SCALE_SYMBOLS = "scaleSymbols";
  private final static String SHOW_LABELS = "showLabels";

  Renderer renderer;
  int transparency;
  LabelClass[] labelingInfo;
  boolean scaleSymbols;
  boolean showLabels;

  /**
   * Creates DrawingInfo object with the given renderer and transparency; all
   * other values keep their defaults.
   * 
   * @param renderer
   * @param transparency
   */
  public DrawingInfo(Renderer renderer, int transparency) {
    // labelingInfo stays null and both flags stay false.
    this.renderer = renderer;
    this.transparency = transparency;
  }

  public DrawingInfo() {
  }

  /**
   * Retrieves the renderer used for drawing the features of the layer.
   * 
   * @return the renderer
   */
  public Renderer getRenderer() {
    return renderer;
  }

  /**
   * Sets the renderer used for drawing the features of the layer.
   * 
   * @param renderer
   *          the renderer to set
   */
  public void setRenderer(Renderer renderer) {
    this.renderer = renderer;
  }

  /**
   * Gets the transparency of the layer.
   * 
   * @return the transparency of the layer.
   */
  public int getTransparency() {
    return transparency;
  }

  /**
   * Sets the transparency of the layer.
   * 
   * @param transparency
   *          the transparency of the layer.
   */
  public void setTransparency(int transparency) {
    this.transparency = transparency;
  }

  /**
   * Labeling information for the layer.
   * 
   * @return Labeling information for the layer.
   */
  public LabelClass[] getLabelingInfo() {
    return labelingInfo;
  }

  /**
   * Labeling information for the layer.
   * 
   * @param labelingInfo
   *          Labeling information for the layer.
   */
  public void setLabelingInfo(LabelClass[] labelingInfo) {
    this.labelingInfo = labelingInfo;
  }

  /**
   * Determines if symbols can be scaled.
   * 
   * @return Determines if symbols can be scaled.
   */
  public boolean getScaleSymbols() {
    return scaleSymbols;
  }

  /**
   * Determines if symbols can be scaled.
   * 
   * @param scaleSymbols
   *          Determines if symbols can be scaled.
   */
  public void setScaleSymbols(boolean scaleSymbols) {
    this.scaleSymbols = scaleSymbols;
  }

  /**
   * Determines if labels are drawn for the layer.
   * 
   * @return Determines if labels are drawn for the layer.
   */
  public boolean getShowLabels() {
    return showLabels;
  }

  /**
   * Determines if labels are drawn for the layer.
   * 
   * @param showLabels
   *          Determines if labels are drawn for the layer.
   */
  public void setShowLabels(boolean showLabels) {
    this.showLabels = showLabels;
  }

  /**
   * Creates DrawingInfo object from its JSON representation.
   * 
   * @param parser
   *          The parser.
   * @return The DrawingInfo object, or null if the parser is not at the start
   *         of an object.
   * @throws Exception
   */
  public static DrawingInfo fromJson(JsonParser parser)
      throws Exception {
    DrawingInfo drawingInfo = null;
    // Stays null unless the current token is START_OBJECT.
    if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
      drawingInfo = new DrawingInfo();
      while (parser.nextToken() != JsonToken.END_OBJECT) {
        String fieldName = parser.getCurrentName();
        parser.nextToken();
        if (RENDERER.equals(fieldName)) {
          Renderer renderer = EsriJsonUtils.readGraphicRenderer(parser);
          drawingInfo.renderer = renderer;
        } else if (TRANSPARENCY.equals(fieldName)) {
          // Integer.parseInt throws NumberFormatException for anything but an integer string,
          // including null. For example, "50" gives 50, while "50.5" throws.
          String valueString = parser.getText();
          int transparency = Integer.parseInt(valueString);
          drawingInfo.transparency = transparency;
        } else if (LABELING_INFO.equals(fieldName)) {
          // If the value is not an array, labelingInfo becomes an empty array rather than null.
          ArrayList<LabelClass> list = new ArrayList<LabelClass>();
          if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
            while (parser.nextToken() != JsonToken.END_ARRAY) {
              LabelClass labelClass = LabelClass
                  .fromJson(parser);
              list.add(labelClass);
            }
          }
          drawingInfo.labelingInfo = list.toArray(new LabelClass[0]);
        } else if (SCALE_SYMBOLS.equals(fieldName)) {
          drawingInfo.scaleSymbols = parser.getBooleanValue();
        } else if (SHOW_LABELS.equals(fieldName)) {
          drawingInfo.showLabels = parser.getBooleanValue();
        } else {
          parser.skipChildren();
        }
      }
    }
    return drawingInfo;
  }

  /**
   * 
   * @return The JSON representation
   * @throws Exception
   */
  public String toJson() throws Exception {
    StringWriter writer = new StringWriter();
    JsonGenerator generator = EsriJsonUtils.createGenerator(writer);
    generator.writeStartObject();

    // The renderer is written only when set, but transparency and both flags are always written.
    if (renderer != null) {
      generator.writeFieldName(RENDERER);
      // The renderer's own JSON text is written as this member's value.
      generator.writeRawValue(renderer.toJson());
    }

    generator.writeNumberField(TRANSPARENCY, transparency);
    generator.writeBooleanField(SCALE_SYMBOLS, scaleSymbols);
    generator.writeBooleanField(SHOW_LABELS, showLabels);

    // Written only when non-null, so an empty array still appears as an empty list.
    if (labelingInfo != null) {
      generator.writeFieldName(LABELING_INFO);
      generator.writeStartArray();
      for (LabelClass labelClass : labelingInfo) {
        generator.writeRawValue(labelClass.toJson());
      }
      generator.writeEndArray();
    }

    generator.writeEndObject();
    generator.close();
    return writer.toString();
  }

  @Override
  public String toString() {
    // Lists at most the first 5 label classes.
    return "DrawingInfo [renderer=" + renderer + ", transparency="
        + transparency + ", labelingInfos="
        + (labelingInfo != null ? Arrays.asList(labelingInfo).subList(0, Math.min(labelingInfo.length, 5)) : null)
        + ", scaleSymbols=" + scaleSymbols + ", showLabels=" + showLabels + "]";
  }

}
