/*
 * Holds the ARGB fill color and outline line symbol shared by fill symbols, reads them from a JSON
 * node, and writes them back as JSON fields. fromJson picks the concrete subclass from the JSON
 * text, and equality compares color, outline and exact class.
 */
package com.esri.core.symbol;

import android.graphics.Color;

import com.esri.core.internal.util.EsriJsonUtils;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

public abstract class FillSymbol implements JsonSymbol {

    private static final long serialVersionUID = 1L;

    /**
     * Alpha 0 makes the default fill fully transparent.
     */
    int color = Color.argb(0, 0, 0, 0);
    /**
     * A black outline of width 1.0 stays in place when the JSON has no "outline" entry.
     */
    LineSymbolBase outline = new SimpleLineSymbol(Color.BLACK, 1.0F);

    public FillSymbol() {
    }

    public FillSymbol(JsonNode node) throws Exception{
        // The current color is passed as the fallback, so a missing "color" keeps the transparent
        // default.
        this.color = EsriJsonUtils.getColorValue(node, "color", this.color);

        JsonNode t = node.get("outline");
        if (t != null) {
            outline = new SimpleLineSymbol(t);
        }
    }

    public int getColor() {
        return color;
    }

    public FillSymbol setColor(int color) {
        this.color = color;
        return this;
    }

    public int getAlpha() {
        return Color.alpha(this.color);
    }

    /**
     * An alpha of 0 to 255 fills only the top byte, and the RGB bits are kept; for example,
     * 0x80FF0000 with alpha 255 becomes 0xFFFF0000.
     */
    public FillSymbol setAlpha(int _alpha) {
        this.color = (_alpha << 24) | (0x00FFFFFF & this.color);
        return this;
    }

    public LineSymbolBase getOutline() {
        return outline;
    }

    public FillSymbol setOutline(LineSymbolBase outline) {
        this.outline = outline;
        return this;
    }

    /**
     * Writes only the color and outline entries into an object that the caller has already started
     * and will close.
     */
    void writeJson(JsonGenerator g) throws Exception {
        EsriJsonUtils.writeColor(g, "color", color);
        if (outline != null) {
            g.writeFieldName("outline");
            g.writeRaw(':');
            g.writeRaw(outline.toJson());
        }
    }

    /**
     * The subclass is chosen by searching the whole text for "esriSFS" first and then "esriPFS".
     * Null or empty input, or text containing neither, returns null.
     */
    public static FillSymbol fromJson(String json) throws Exception {
        FillSymbol symbol = null;
        if (json != null && !json.isEmpty()) {
            JsonNode s = new ObjectMapper().getJsonFactory().createJsonParser(json).readValueAsTree();
            if (json.contains("esriSFS")) {
                symbol = new com.esri.core.symbol.SimpleFillSymbol(s);
            } else if (json.contains("esriPFS")){
                symbol = new com.esri.core.symbol.PictureFillSymbol(s);
            }
        }
        return symbol;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + color;
        result = prime * result + ((outline == null) ? 0 : outline.hashCode());
        return result;
    }

    /**
     * The exact runtime class must match, so two different fill subclasses with the same color and
     * outline are never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FillSymbol other = (FillSymbol) obj;
        if (color != other.color)
            return false;
        if (outline == null) {
            if (other.outline != null)
                return false;
        } else if (!outline.equals(other.outline))
            return false;
        return true;
    }
}
