/*
 * Holds the text font settings (family, size, style, weight and decoration) used by TextSymbol,
 * reads them from a JSON node and writes them back as a JSON object. The JSON constructor fills
 * each field from the key of the same name. toJson writes the fields back out and leaves out any
 * that are null. copy, equals and hashCode all work over the same five fields. copy builds a new
 * Font, but its fields hold the same references as the original's.
 */
package com.esri.core.symbol;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

import com.esri.core.internal.util.EsriJsonUtils;

class Font {
  private static final String FONT = "font";

  private static final String FAMILY = "family";

  private static final String SIZE = "size";

  private static final String STYLE = "style";

  private static final String WEIGHT = "weight";

  private static final String DECORATION = "decoration";

  private String family;

  /**
   * Defaults to 8.0. The same value is the fallback when a JSON node has no size, and toJson
   * writes nothing unless the size is above zero.
   */
  private float size = 8.0f;

  private FontStyle style;

  private FontWeight weight;

  private TextDecoration decoration;

  public Font() {
    super();
  }

  /**
   * @param size
   */
  public Font(float size) {
    super();
    this.size = size;
  }

  /**
   * @param node
   *          JSON node holding the font properties
   */
  public Font(JsonNode node) {
    super();
    family = EsriJsonUtils.getStringValue(node, FAMILY);
    // The current value (8.0 here) is passed as the default, so a node without a size key keeps
    // the default size.
    size = EsriJsonUtils.getFloatValue(node, SIZE, size);

    style = FontStyle.fromString(EsriJsonUtils.getStringValue(node, STYLE));
    weight = FontWeight.fromString(EsriJsonUtils.getStringValue(node, WEIGHT));
    decoration = TextDecoration.fromString(EsriJsonUtils.getStringValue(node, DECORATION));
  }

  /**
   * @return the fontFamily
   */
  public String getFamily() {
    return family;
  }

  /**
   * @param fontFamily
   *          the fontFamily to set
   */
  public void setFamily(String fontFamily) {
    family = fontFamily;
  }

  /**
   * @return the font size
   */
  public float getSize() {
    return size;
  }

  /**
   * @param size
   *          the size to set
   */
  public void setSize(float size) {
    this.size = size;
  }

  /**
   *
   * @return the font style
   */
  public FontStyle getStyle() {
      return style;
  }

  /**
   * Sets the font style
   * 
   * @param style
   *          the font style
   */
  public void setStyle(FontStyle style) {
      this.style = style;
  }

  /**
   *
   * @return the font's style weight
   */
  public FontWeight getWeight() {
      return weight;
  }

  /**
   * Sets the font's style weight
   * 
   * @param weight
   *          the weight of the font
   */
  public void setWeight(FontWeight weight) {
      this.weight = weight;
  }

  /**
   * @return the decoration
   */
  public TextDecoration getDecoration() {
    return decoration;
  }

  /**
   * @param decoration
   *          the decoration to set
   */
  public void setDecoration(TextDecoration decoration) {
    this.decoration = decoration;
  }

  public String toJson() throws Exception {
    StringWriter writer = new StringWriter();
    JsonGenerator gg = EsriJsonUtils.createGenerator(writer);
    // A size of zero or below writes no object at all, so the returned string then holds no JSON
    // object rather than an object without a size.
    if(size > 0.0f){
      gg.writeStartObject();
    
      // The size is truncated to an int, so 10.7 is written as 10, and a size of 0.5, though above
      // zero, is written as 0.
      gg.writeNumberField(SIZE, (int)size);
    
      // Null fields are left out rather than written as JSON null.
      if (null != family)
        gg.writeStringField(FAMILY, family);
    
      if (null != style)
        gg.writeStringField(STYLE, style.toString());
    
      if (null != weight)
        gg.writeStringField(WEIGHT, weight.toString());
    
      if (null != decoration) {
       gg.writeStringField(DECORATION, decoration.toString());
      }
      gg.writeEndObject();
    }
    // Closing the generator flushes its buffered output into the StringWriter before the string is
    // read.
    gg.close();
    return writer.toString();
  }

  /**
   * Copies field by field; the family string and the style, weight and decoration values are the
   * same references as in the original.
   */
  public Font copy() throws Exception{
	  Font font = new Font();
	  font.family = this.family;
	  font.size = this.size;
	  font.style = this.style;
	  font.weight = this.weight;
	  font.decoration = this.decoration;
	  return font;
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((decoration == null) ? 0 : decoration.hashCode());
    result = prime * result + ((family == null) ? 0 : family.hashCode());
    // floatToIntBits keeps hashCode consistent with equals, which compares sizes by their bit
    // patterns.
    result = prime * result + Float.floatToIntBits(size);
    result = prime * result + ((style == null) ? 0 : style.hashCode());
    result = prime * result + ((weight == null) ? 0 : weight.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    Font other = (Font) obj;
    // Decoration, style and weight are compared by reference, not with equals.
    if (decoration != other.decoration)
      return false;
    if (family == null) {
      if (other.family != null)
        return false;
    } else if (!family.equals(other.family))
      return false;
    // Comparing bit patterns makes NaN equal to NaN but 0.0 unequal to -0.0, unlike the ==
    // operator.
    if (Float.floatToIntBits(size) != Float.floatToIntBits(other.size))
      return false;
    if (style != other.style)
      return false;
    if (weight != other.weight)
      return false;
    return true;
  }
  
  @Override
  public String toString() {
    // Only family, size and style appear; weight and decoration are left out of the text.
    return "Font [family=" + family + ", size=" + size + ", style=" + style + "]";
  }
}
