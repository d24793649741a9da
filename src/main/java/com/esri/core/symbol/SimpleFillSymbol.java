package com.esri.core.symbol;

import java.io.StringWriter;

import com.esri.core.internal.util.EsriJsonUtils;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

/**
 * A simple fill symbol that allows a designer to draw a polygon with a solid color or a choice of representative cross
 * hatches. The outline is represented by a LineSymbol. A SimpleFillStyle can be selected to indicate the fill pattern.
 */
public class SimpleFillSymbol extends FillSymbol {

    private static final long serialVersionUID = 1L;

    /**
     * The options for filling a polygon.
     */
    public static enum SimpleFillStyle {
        NULL("esriSFSNull"), SOLID("esriSFSSolid"), HORIZONTAL("esriSFSHorizontal"), VERTICAL("esriSFSVertical"),
        FORWARD_DIAGONAL("esriSFSForwardDiagonal"), BACKWARD_DIAGONAL("esriSFSBackwardDiagonal"),
        CROSS("esriSFSCross"), DIAGONAL_CROSS("esriSFSDiagonalCross");

        private String value;

        private SimpleFillStyle(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Returns null for null or unknown text. equals on a null argument is false, so no
         * exception is thrown.
         */
        public static SimpleFillStyle fromValue(String value) {
            for (SimpleFillStyle b : SimpleFillStyle.values()) {
                if (b.getValue().equals(value)) return b;
            }
            return null;
        }
        
        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * The mark up name for this symbol.
     */
    public static final String TYPE = "esriSFS";
    private static final String TYPE_KEY = "type";

    private static final String STYLE_KEY = "style";

    private SimpleFillStyle style = SimpleFillStyle.SOLID;

    /**
     * Constructs a <code>SimpleFillSymbol</code> with the specified color and style.
     * 
     * @param color The color for the symbol. Alpha (the most significant byte) can range from 0-255.
     * @param style The style for a polygon.
     */
    public SimpleFillSymbol(int color, SimpleFillStyle style) {
        setColor(color);
        setStyle(style);
    }

    /**
     * Constructor from a JSON node.
     * 
     * @param node The JSON node to convert into a SimpleFillSymbol.
     */
    public SimpleFillSymbol(JsonNode node) throws Exception {
        super(node);

        // A missing or unknown style keeps the SOLID default.
        SimpleFillStyle s = SimpleFillStyle.fromValue(EsriJsonUtils.getStringValue(node, STYLE_KEY));
        if (s != null) this.setStyle(s);
    }

    /**
     * Constructs a <code>SimpleFillSymbol</code> with the specified color. The default <code>SimpleFillStyle</code> is
     * SOLID.
     * 
     * @param color The specified color for this <code>SimpleFillSymbol</code>. Alpha (the most significant byte) can
     *              range from 0-255.
     */
    public SimpleFillSymbol(int color) {
        this(color, SimpleFillStyle.SOLID);
    }

    /**
     * Copy-constructor for SimpleFillSymbol.
     * 
     * @param symbol The SimpleFillSymbol to be copied.
     */
    public SimpleFillSymbol(SimpleFillSymbol symbol) throws Exception {
        // Color and style come through the main constructor. The outline is copied only when
        // present.
        this(symbol.getColor(), symbol.getStyle());
        
        // outline could be null
        if (symbol.outline != null) {
            this.outline = (LineSymbolBase) symbol.getOutline().copy();
        } else {
            this.outline = null;
        }
    }

    /**
     * Sets the fill style for this <code>SimpleFillSymbol</code>.
     * 
     * @param style A style for a <code>SimpleFillSymbol</code>.
     * @return This <code>SimpleFillSymbol</code> with a new style. You can use this to chain several method calls.
     */
    public SimpleFillSymbol setStyle(SimpleFillStyle style) {
        this.style = style;
        return this;
    }

    /**
     * Returns the fill style for this <code>SimpleFillSymbol</code>.
     * 
     * @return The style for this <code>SimpleFillSymbol</code>.
     */
    public SimpleFillStyle getStyle() {
        return this.style;
    }

    @Override
    public String toJson() throws Exception {
        StringWriter writer = new StringWriter();
        JsonGenerator json = EsriJsonUtils.createGenerator(writer);

        json.writeStartObject();

        EsriJsonUtils.writeOptionalString(json, TYPE_KEY, TYPE);
        // toJson requires a non-null style, because it calls getValue on it.
        EsriJsonUtils.writeOptionalString(json, STYLE_KEY, this.style.getValue());

        super.writeJson(json);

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
        SimpleFillSymbol other = (SimpleFillSymbol) obj;
        // Enum constants are singletons, so an identity comparison is enough.
        if (style != other.style) return false;
        return true;
    }

    @Override
    public JsonSymbol copy() throws Exception {
        // Builds the same copy as the copy constructor: color, style and outline.
        SimpleFillSymbol sfs = new SimpleFillSymbol(this.color, this.style);
        sfs.outline = (this.outline != null) ? (LineSymbolBase) this.outline.copy() : null;
        return sfs;
    }
}
