/*
 * Describes a text label and converts it to and from JSON tagged esriTS. A label has text, an ARGB
 * color, horizontal and vertical alignment, and a Font holding family, size, style, weight and
 * decoration. The symbol's size lives only in the font. The non-JSON constructors copy it into the
 * base class width and height through setAll, and the JSON constructor does so directly after
 * parsing. Font accessors such as setFontFamily delegate to the owned Font, so the font settings
 * are held in one place. toJson writes the base fields, the offsets, a nested font object, then
 * text, color and alignments.
 */
package com.esri.core.symbol;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

import com.esri.core.internal.util.EsriJsonUtils;

/**
 * TextSymbol is used to render symbols containing text. Examples may
 * include text symbols representing a road name or a bus stop location name.
 * 
 */
public class TextSymbol extends MarkerSymbolBase {
  public static final String TYPE = "esriTS";

  private static final long serialVersionUID = 1L;

  /**
   * Starts as a default Font of size 8, so constructors that set no size keep that size.
   */
  private Font font = new Font();

  /**
   * Zero unless set by a constructor or setter; in the JSON constructor this zero is the color
   * fallback.
   */
  private int color;

  private String text = null;

  /**
   * Null when not set; toJson leaves out a null alignment.
   */
  private HorizontalAlignment horizontalAlignment;

  private VerticalAlignment verticalAlignment;

  /**
   * Maps each alignment to its JSON string; fromValue returns null for null or unknown strings.
   */
  public enum HorizontalAlignment {

    LEFT("left"), RIGHT("right"), CENTER("center");

    String value;

    HorizontalAlignment(String s) {
      value = s;
    }

    @Override
    public String toString() {
      return value;
    }

    public static HorizontalAlignment fromValue(String value) {
      HorizontalAlignment align = null;
      if ("left".equals(value)) {
        align = LEFT;
      } else if ("right".equals(value)) {
        align = RIGHT;
      } else if ("center".equals(value)) {
        align = CENTER;
      }
      return align;
    }
  } // HorizontalAlignment

  /**
   * Uses the same scheme as HorizontalAlignment for top, middle and bottom.
   */
  public enum VerticalAlignment {
    TOP("top"), MIDDLE("middle"), BOTTOM("bottom");

    String value;

    VerticalAlignment(String s) {
      value = s;
    }

    @Override
    public String toString() {
      return value;
    }

    public static VerticalAlignment fromValue(String value) {
      VerticalAlignment align = null;
      if ("top".equals(value)) {
        align = VerticalAlignment.TOP;
      } else if ("middle".equals(value)) {
        align = VerticalAlignment.MIDDLE;
      } else if ("bottom".equals(value)) {
        align = VerticalAlignment.BOTTOM;
      }
      return align;
    }
  } // VerticalAlignment

  /**
   * @param size
   * @param text
   * @param color
   */
  public TextSymbol(int size, String text, int color) {
    // The size must be set on the font before setAll, because setAll copies getSize into width and
    // height; a size of 14 gives a width and height of 14.
    font.setSize(size);
    // Defaults to left and bottom alignment when none is given.
    setAll(text, color, HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM);
  }

  /**
   * @param size
   * @param text
   * @param color
   * @param horizontalAlignment
   * @param verticalAlignment
   */
  public TextSymbol(int size, String text, int color, HorizontalAlignment horizontalAlignment,
      VerticalAlignment verticalAlignment) {
    font.setSize(size);
    setAll(text, color, horizontalAlignment, verticalAlignment);
  }
  
  /**
   * Copy constructor.
   *
   * @param other
   */
  public TextSymbol(TextSymbol other) {
    // The base copy constructor copies the base fields first.
    super(other);
    try {
      // Font.copy declares Exception, so a failure falls back to a default font of size 8 instead
      // of propagating.
      this.font = other.font.copy();  
    } 
    catch (Exception e) {
      this.font = new Font();
    }
    
    // setAll reads the copied font's size, so the font must be assigned before this call.
    setAll(other.getText(), other.getColor(), other.getHorizontalAlignment(), other.getVerticalAlignment());
  }

  /**
   * @param fontFamily
   * @param text
   * @param color
   */
  public TextSymbol(String fontFamily, String text, int color) {
    // No size is set here, so width and height come from the default font size of 8.
    font.setFamily(fontFamily);
    setAll(text, color, HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM);
  }

  public TextSymbol(JsonNode node) {
    super(node);

    // With a null node the fields keep their initial values: a default font, zero color, and null
    // text and alignments.
    if (node == null)
      return;
    
    // Font properties may sit in a nested font object or, when that is absent, directly on the
    // symbol node; the same Font constructor reads either.
    JsonNode fontJson = node.get("font");
    if (fontJson != null)
      font = new Font(fontJson);
    else
      font = new Font(node);

    color = EsriJsonUtils.getColorValue(node, "color", color);


    String horizontalAlignmentValue = EsriJsonUtils.getStringValue(node, "horizontalAlignment");

    // Only present values are parsed; unknown strings yield null, and any exception while parsing
    // is caught so the alignment stays null.
    if (horizontalAlignmentValue != null) {
      try {
        horizontalAlignment = HorizontalAlignment.fromValue(horizontalAlignmentValue);
      } catch (Exception e) {
      }
    }

    String verticalAlignmentValue = EsriJsonUtils.getStringValue(node, "verticalAlignment");
    if (verticalAlignmentValue != null) {
      try {
        verticalAlignment = VerticalAlignment.fromValue(verticalAlignmentValue);
      } catch (Exception e) {
      }
    }

    text = EsriJsonUtils.getStringValue(node, "text");

    // width and height follow the font size
    setWidth(font.getSize());
    setHeight(font.getSize());
  }

  /**
   * Shared by the non-JSON constructors; width and height are taken from getSize, so the font size
   * must already be final when this runs.
   */
  private void setAll(String text, int color, HorizontalAlignment alignment, VerticalAlignment verticalAlignment) {
    this.text = text;
    this.color = color;
    setWidth(getSize());
    setHeight(getSize());
    horizontalAlignment = alignment;
    this.verticalAlignment = verticalAlignment;
  }

  /**
   * @return the text
   */
  public String getText() {
    return text;
  }

  /**
   * @param text
   *          the text to set
   */
  public TextSymbol setText(String text) {
    this.text = text;
    return this;
  }

  /**
   * @return color
   */
  public int getColor() {
    return color;
  }

  /**
   * @param color
   *          the color to set
   */
  public void setColor(int color) {
    this.color = color;
  }

  /**
   * The size is held by the font alone; this getter and setSize read and write the font.
   */
  public float getSize() {
    return font.getSize();
  }

  /**
   * @param size
   *          the size to set
   */
  public TextSymbol setSize(float size) {
    font.setSize(size);
    return this;
  }

  @Override
  public String toJson() throws Exception {

    StringWriter writer = new StringWriter();
    JsonGenerator writer2 = EsriJsonUtils.createGenerator(writer);

    writer2.writeStartObject();

    // write common fields
    super.writeFields(writer2);

    // type of the symbol
    EsriJsonUtils.writeOptionalString(writer2, "type", TYPE);

    // xoffset and yoffset are inherited fields, written here in addition to what the base
    // writeFields emits.
    EsriJsonUtils.writeFloat(writer2, "xoffset", xoffset);
    EsriJsonUtils.writeFloat(writer2, "yoffset", yoffset);
    
    writer2.writeFieldName("font");
    // writeRawValue inserts the font's own JSON as the value of the font field, and the generator
    // supplies the separator.
    writer2.writeRawValue(font.toJson());


    // Text is written only when set, while color is always written.
    if (null != text) {
      EsriJsonUtils.writeOptionalString(writer2, "text", text);
    }

    EsriJsonUtils.writeColor(writer2, "color", color);

    if (verticalAlignment != null) {
      EsriJsonUtils.writeOptionalString(writer2, "verticalAlignment", verticalAlignment.toString());
    }

    if (horizontalAlignment != null) {
      EsriJsonUtils.writeOptionalString(writer2, "horizontalAlignment", horizontalAlignment.toString());
    }

    writer2.writeEndObject();
    // Closing flushes the output into the StringWriter before it is read.
    writer2.close();
    return writer.toString();
  }

  @Override
  public JsonSymbol copy() throws Exception {
    // Delegates to the copy constructor, which takes its font from Font.copy.
    TextSymbol textSymbol= new TextSymbol(this);
    return textSymbol;
  }

  /**
   * @return alignment
   */
  public HorizontalAlignment getHorizontalAlignment() {
    return horizontalAlignment;
  }

  /**
   * @param horizontalAlignment
   *          the alignment to set
   */
  public TextSymbol setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
    this.horizontalAlignment = horizontalAlignment;
    return this;
  }

  /**
   * @return alignment
   */
  public VerticalAlignment getVerticalAlignment() {
    return verticalAlignment;
  }

  /**
   * @param verticalAlignment
   *          the vertical alignment to set
   */
  public TextSymbol setVerticalAlignment(VerticalAlignment verticalAlignment) {
    this.verticalAlignment = verticalAlignment;
    return this;
  }

  /**
   * @return the font family
   */
  public String getFontFamily(){
    return font.getFamily();
  }

  /**
   * @param fontFamily
   *          the font family to set
   */
  public TextSymbol setFontFamily(String fontFamily) {
    font.setFamily(fontFamily);
    return this;
  }

  /**
   * @return the font style
   */
  public FontStyle getFontStyle() {
    return font.getStyle();
  }

  /**
   * Sets the font style
   *
   * @param fontStyle
   *          the font style
   */
  public TextSymbol setFontStyle(FontStyle fontStyle) {
      font.setStyle(fontStyle);
      return this;
  }

  /**
   * Returns the font's style weight
   *
   * @return FontWeight
   *
   */
  public FontWeight getFontWeight(){
      return font.getWeight();
  }

  /**
   * Sets the font's style weight
   * 
   * @param fontWeight
   *          the weight of the font
   */
  public TextSymbol setFontWeight(FontWeight fontWeight) {
      font.setWeight(fontWeight);
      return this;
  }

  /**
   * @return decoration
   */
  public TextDecoration getFontDecoration(){
      return font.getDecoration();
  }

  /**
   * @param decoration
   *          the decoration to set
   */
  public TextSymbol setFontDecoration(TextDecoration decoration) {
      font.setDecoration(decoration);
      return this;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    // Starts from the base hash and folds in the font's hash, so two symbols with equal font
    // settings hash alike.
    int result = super.hashCode();
    result = prime * result + color;
    result = prime * result + ((font == null) ? 0 : font.hashCode());
    result = prime * result + ((horizontalAlignment == null) ? 0 : horizontalAlignment.hashCode());
    result = prime * result + ((text == null) ? 0 : text.hashCode());
    result = prime * result + ((verticalAlignment == null) ? 0 : verticalAlignment.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!super.equals(obj))
      return false;
    if (getClass() != obj.getClass())
      return false;
    TextSymbol other = (TextSymbol) obj;
    if (color != other.color)
      return false;
    // Fonts compare by value through Font.equals, which covers all five font fields.
    if (font == null) {
      if (other.font != null)
        return false;
    } else if (!font.equals(other.font))
      return false;
    // Alignments compare by reference, as enum constants.
    if (horizontalAlignment != other.horizontalAlignment)
      return false;
    if (text == null) {
      if (other.text != null)
        return false;
    } else if (!text.equals(other.text))
      return false;
    if (verticalAlignment != other.verticalAlignment)
      return false;
    return true;
  }
  
  

}
