package com.esri.core.symbol;

import java.io.StringWriter;

import com.esri.core.internal.util.EsriJsonUtils;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

/**
 * A representation of a line symbol. The SimpleLineStyle enum can be used to set the line symbol's style.
 */
public class SimpleLineSymbol extends LineSymbolBase {

    private static final long serialVersionUID = 1L;

    /**
     * The line styles of a <code>SimpleLineSymbol</code>.
     */
    public enum SimpleLineStyle {
        /**
         * Each constant holds its JSON string. toString returns that string, and toJson writes it.
         */
        DASH("esriSLSDash"), DASHDOT("esriSLSDashDot"), DASHDOTDOT("esriSLSDashDotDot"), DOT("esriSLSDot"), NULL(
                "esriSLSNull"), SOLID("esriSLSSolid");

        private String value;

        @Override
        public String toString() {
            return this.value;
        }

        private SimpleLineStyle(String value) {
            this.value = value;
        }

        /**
         * Returns null for null or unrecognized text instead of throwing.
         */
        public static SimpleLineStyle fromValue(String value) {
            SimpleLineStyle lineStyle = null;
            if (value != null) {
                if ("esriSLSDash".equals(value)) {
                    lineStyle = SimpleLineStyle.DASH;
                } else if ("esriSLSDashDot".equals(value)) {
                    lineStyle = SimpleLineStyle.DASHDOT;
                } else if ("esriSLSDashDotDot".equals(value)) {
                    lineStyle = SimpleLineStyle.DASHDOTDOT;
                } else if ("esriSLSDot".equals(value)) {
                    lineStyle = SimpleLineStyle.DOT;
                } else if ("esriSLSNull".equals(value)) {
                    lineStyle = SimpleLineStyle.NULL;
                } else if ("esriSLSSolid".equals(value)) {
                    lineStyle = SimpleLineStyle.SOLID;
                }
            }
            return lineStyle;
        }
    }

    /**
     * The mark up name for this symbol.
     */
    public static final String TYPE = "esriSLS";

    /**
     * Null means no style. The color-and-width constructor leaves it null, and toJson then omits
     * the "style" key.
     */
    private SimpleLineStyle style = null;
    
    /**
     * Constructs a <code>SimpleLineSymbol</code> with the specified color and width and no line style.
     * 
     * @param color  The color for the symbol. Alpha (the most significant byte) can range from 0-255.
     * @param width  The width for the symbol.
     */
    public SimpleLineSymbol(int color, float width){
        setColor(color);
        setWidth(width);
    }

    /**
     * Constructor from a JSON node.
     * 
     * @param node The JSON node to convert into a SimpleLineSymbol.
     */
    public SimpleLineSymbol(JsonNode node) throws Exception {
        super(node);

        // A missing or unrecognized style leaves the symbol without a style rather than failing.
        SimpleLineStyle lineStyle = SimpleLineStyle.fromValue(EsriJsonUtils.getStringValue(node, "style"));
        setStyle(lineStyle);
    }

    /**
     * Constructs a <code>SimpleLineSymbol</code> with the specified color, width and <code>SimpleLineStyle</code>.
     * 
     * @param color  The color for the symbol. Alpha (the most significant byte) can range from 0-255.
     * @param width  The width for the symbol.
     * @param type   The <code>SimpleLineStyle</code> for the symbol, specified using a <code>SimpleLineStyle</code> enumeration.
     */
    public SimpleLineSymbol(int color, float width, SimpleLineStyle type){
      this(color, width);
      setStyle(type);
    }

    /**
     * Sets the line style for the symbol.
     * 
     * @param style  The line style for the symbol, specified using a <code>SimpleLineStyle</code> enumeration.
     * @return This <code>SimpleLineSymbol</code> object with its line style updated. You can use this to chain several
     *         method calls.
     */
    public SimpleLineSymbol setStyle(SimpleLineStyle style) {
        this.style = style;
        return this;
    }

    /**
     * Returns the line style for this <code>SimpleLineSymbol</code>.
     * 
     * @return The <code>SimpleLineStyle</code> for this <code>SimpleLineSymbol</code>.
     */
    public SimpleLineStyle getStyle() {
        return this.style;
    }

    /**
     * Creates a new <code>SimpleLineSymbol</code> with the specified <code>SimpleLineSymbol</code> object.
     * 
     * @param symbol The <code>SimpleLineSymbol</code> to be used to create a new <code>SimpleLineSymbol</code> object.
     */
    public SimpleLineSymbol(SimpleLineSymbol symbol){
      // visible is copied separately, because the color-and-width constructor leaves it at true.
      this(symbol.getColor(), symbol.getWidth());
      this.visible = symbol.visible;
      this.style = symbol.style;
    }

    /*
     * @see com.esri.core.symbol.JsonSymbol#toJson()
     */
    @Override
    public String toJson() throws Exception {
        StringWriter writer = new StringWriter();
        JsonGenerator json = EsriJsonUtils.createGenerator(writer);

        json.writeStartObject();

        EsriJsonUtils.writeOptionalString(json, "type", TYPE);

        // A null style is left out of the JSON entirely.
        if (style != null) {
            EsriJsonUtils.writeOptionalString(json, "style", style.toString());
        }

        // Adds color and width after type and style. visible is never written.
        super.writeFields(json);
        
        json.writeEndObject();

        json.close();

        return writer.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Enum hashCode is identity-based and can differ between runs, so these hash values should
        // not be persisted.
        result = prime * result + ((style == null) ? 0 : style.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!super.equals(obj)) return false;
        if (getClass() != obj.getClass()) return false;
        SimpleLineSymbol other = (SimpleLineSymbol) obj;
        if (style != other.style) return false;
        return true;
    }

    @Override
    public JsonSymbol copy() throws Exception {
        return new SimpleLineSymbol(this);
    }
}
