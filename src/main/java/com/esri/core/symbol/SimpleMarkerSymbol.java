/*
 * Describes a point marker drawn as one of six shapes, with an ARGB color, a size and an optional
 * outline line symbol, and converts it to and from JSON tagged with type esriSMS. setSize mirrors
 * the size into the base class width and height, and the programmatic and copy constructors both
 * call it. The JSON constructor reads color, size, style and outline. toJson writes them after the
 * base class fields, and copy goes through the copy constructor, which also takes the outline's
 * copy.
 */
package com.esri.core.symbol;

import android.graphics.Color;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

import com.esri.core.internal.util.EsriJsonUtils;

/**
 * SimpleMarkerSymbol represents a simple marker point symbol. Supports circles, crosses, diamonds, squares, X and triangles.
 * 
 */
public class SimpleMarkerSymbol extends MarkerSymbolBase {

  /**
   * Each shape maps to the string stored in JSON; getValue and toString both return it.
   */
  public enum MarkerStyle {
    CIRCLE("esriSMSCircle"), 
    CROSS("esriSMSCross"), 
    DIAMOND("esriSMSDiamond"), 
    SQUARE("esriSMSSquare"), 
    X("esriSMSX"), 
    TRIANGLE("esriSMSTriangle");

    String value;

    MarkerStyle(String s) {
      value = s;
    }

    public String getValue() {
      return this.value;
    }

    /**
     * Matches the exact JSON strings; null or any unrecognized string yields null rather than an
     * exception.
     */
    public static MarkerStyle fromValue(String value) {
      MarkerStyle result = null;
      if ("esriSMSCircle".equals(value)) {
        result = CIRCLE;
      } else if ("esriSMSCross".equals(value)) {
        result = CROSS;
      } else if ("esriSMSDiamond".equals(value)) {
        result = DIAMOND;
      } else if ("esriSMSSquare".equals(value)) {
        result = SQUARE;
      } else if ("esriSMSX".equals(value)) {
        result = X;
      } else if ("esriSMSTriangle".equals(value)) {
        result = TRIANGLE;
      }
      return result;
    }

    @Override
    public String toString() {
      return value;
    }
  }

  private static final long serialVersionUID = 1L;

  public static final String TYPE = "esriSMS";

  /**
   * Stored as a float but read from and written to JSON as an int.
   */
  private float size;

  private MarkerStyle style;

  /**
   * Defaults to opaque red, which the JSON constructor also uses as the fallback when no color is
   * given.
   */
  private int color = Color.argb(255, 255, 0, 0);

  private SimpleLineSymbol outline;

  /**
   * Returns the color
   * 
   * @return color
   */
  public int getColor() {
    return color;
  }

  /**
   * Sets the color
   * 
   * @param color
   * 
   * @return SimpleMarkerSymbol
   */
  public SimpleMarkerSymbol setColor(int color) {
    this.color = color;
    return this;
  }
  
  /**
   * Returns size
   *
   * @return size
   */
  public float getSize() {
    return size;
  }

  /**
   * Determines size of symbol
   * 
   * @param size
   * 
   * @return SimpleMarkerSymbol
   */
  public SimpleMarkerSymbol setSize(float size) {
    this.size = size;
    // Width and height follow the size, so a size of 12 sets both the base width and height to 12.
    setWidth(size);
    setHeight(size);
    return this;
  }

  /**
   * Returns marker style @see {@link MarkerStyle}
   * 
   * @return marker style
   */
  public MarkerStyle getStyle(){
    return style;
  }

  /**
   * Sets marker style
   * 
   * @param style
   * @see {@link MarkerStyle}
   * 
   * @return SimpleMarkerSymbol
   */
  public SimpleMarkerSymbol setStyle(MarkerStyle style) {
    this.style = style;
    return this;
  }

  /**
   * Returns simple line symbol marking the boundary
   * 
   * @return simple line symbol (boundary)
   */
  public SimpleLineSymbol getOutline(){
    return outline;
  }

  /**
   * Sets simple line symbol for border
   * 
   * @param outline
   *          (boundary)
   * 
   * @return SimpleMarkerSymbol
   */
  public SimpleMarkerSymbol setOutline(SimpleLineSymbol outline) {
    this.outline = outline;
    return this;
  }

  /**
   * @param color
   * @param size
   * @param style
   */
  public SimpleMarkerSymbol(int color, int size, MarkerStyle style) {
    // Goes through setSize so the base width and height are set as well; the int size widens to a
    // float.
    setColor(color);
    setSize(size);
    setStyle(style);
  }

  /**
   * copy constructor
   * 
   * @param simpleMarker
   * @throws Exception
   */
  public SimpleMarkerSymbol(SimpleMarkerSymbol simpleMarker) throws Exception {
    // The base copy constructor copies the base state before this class's own fields are set.
    super(simpleMarker);
    setColor(simpleMarker.getColor());
    setSize(simpleMarker.getSize());
    setStyle(simpleMarker.getStyle());
    // The outline comes from its copy method rather than being assigned directly; a missing
    // outline stays null.
    if (simpleMarker.outline != null)
      this.outline = (SimpleLineSymbol) simpleMarker.getOutline().copy();
    else
      this.outline = null;

  }

  public SimpleMarkerSymbol(JsonNode node) throws Exception {
    super(node);
    // The current field values serve as fallbacks: red for color and, for size, the truncated
    // current size, which is 0 here since the field has no initializer.
    color = EsriJsonUtils.getColorValue(node, "color", color);
    size = EsriJsonUtils.getIntValue(node, "size", (int) size);

    String styleStr = EsriJsonUtils.getStringValue(node, "style");
    // An outline is built only when the node has an outline key.
    JsonNode outlineJson = node.get("outline");
    if (outlineJson != null)
      outline = new SimpleLineSymbol(outlineJson);

    // Style is set only when a style string is present; an unknown string gives null through
    // fromValue.
    if (styleStr != null)
      style = MarkerStyle.fromValue(styleStr);
  }


  @Override
  public String toJson() throws Exception {
    StringWriter writer = new StringWriter();
    JsonGenerator json = EsriJsonUtils.createGenerator(writer);

    json.writeStartObject();

    // type of the symbol
    EsriJsonUtils.writeOptionalString(json, "type", TYPE);
    
    // write common fields
    super.writeFields(json);

    EsriJsonUtils.writeColor(json, "color", color);

    // The size is truncated to an int, so 7.9 is written as 7.
    EsriJsonUtils.writeInt(json, "size", (int) size);

    EsriJsonUtils.writeOptionalString(json, "style", style.getValue());

    if (null != outline) {
      json.writeFieldName("outline");
      // writeRaw bypasses the generator's separator handling, so the colon between the field name
      // and the outline's own JSON text is written by hand.
      json.writeRaw(':');
      json.writeRaw(outline.toJson());
    }

    json.writeEndObject();
    // Closing flushes the generator into the StringWriter before its contents are returned.
    json.close();
    return writer.toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    // Starts from the base hash so base fields take part, matching equals, which checks
    // super.equals first.
    int result = super.hashCode();
    result = prime * result + color;
    result = prime * result + ((outline == null) ? 0 : outline.hashCode());
    result = prime * result + Float.floatToIntBits(size);
    result = prime * result + ((style == null) ? 0 : style.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    // Base state is compared first; the getClass check below then guards the cast.
    if (!super.equals(obj))
      return false;
    if (getClass() != obj.getClass())
      return false;
    SimpleMarkerSymbol other = (SimpleMarkerSymbol) obj;
    if (color != other.color)
      return false;
    if (outline == null) {
      if (other.outline != null)
        return false;
    } else if (!outline.equals(other.outline))
      return false;
    // Sizes compare by bit pattern, consistent with hashCode.
    if (Float.floatToIntBits(size) != Float.floatToIntBits(other.size))
      return false;
    if (style != other.style)
      return false;
    return true;
  }
  
  @Override
  public JsonSymbol copy() throws Exception {
    // Delegates to the copy constructor, which handles the base fields, this class's fields and
    // the outline.
    SimpleMarkerSymbol simpleMarkerSymbol = new SimpleMarkerSymbol(this);
    return simpleMarkerSymbol;
  }

}
