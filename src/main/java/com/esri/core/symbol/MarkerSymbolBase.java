package com.esri.core.symbol;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

import com.esri.core.internal.util.EsriJsonUtils;

/**
 * An abstract base class for 2D marker symbols.
 * <p>
 * An offset value and angle can be specified for 2D marker symbols. Setting width or height on a symbol specifies its
 * bounding box dimensions.
 */

public abstract class MarkerSymbolBase implements JsonSymbol {

    private static final long serialVersionUID = 1L;

    float angle = 0f;
    float width;
    float height;
    float xoffset;
    float yoffset;
    int alpha = 255;

    public MarkerSymbolBase() {
    }

    /**
     * Reads the offsets, size and angle from the JSON node.
     */
    public MarkerSymbolBase(JsonNode node) {

        // Rejects a null node before any key is read.
        if (node == null) {
            throw new IllegalArgumentException("The JsonNode object is null.");
        }

        // Each key falls back to the field's current value, which is 0 here because the
        // initializers have already run. The angle starts at 0 and the alpha at 255.
        this.xoffset = EsriJsonUtils.getFloatValue(node, "xoffset", this.xoffset);
        this.yoffset = EsriJsonUtils.getFloatValue(node, "yoffset", this.yoffset);
        this.width = EsriJsonUtils.getFloatValue(node, "width", this.width);
        this.height = EsriJsonUtils.getFloatValue(node, "height", this.height);
        this.angle = EsriJsonUtils.getFloatValue(node, "angle", this.angle);
    }

    /**
     * Copy-constructor for a MarkerSymbol.
     * 
     * @param source
     */
    public MarkerSymbolBase(MarkerSymbolBase source) {

        // Copies angle, size and offsets only. The alpha field keeps its default of 255.
        if (source == null) {
            throw new IllegalArgumentException("The MarkerSymbol object is null.");
        }
        this.angle = source.angle;
        this.height = source.height;
        this.width = source.width;
        this.xoffset = source.xoffset;
        this.yoffset = source.yoffset;
    }

    /**
     * Returns the rotation angle for this <code>MarkerSymbol</code>.
     * 
     * @return The rotation angle for the <code>MarkerSymbol</code>.
     */
    public float getAngle() {
        return this.angle;
    }

    /**
     * Sets the rotation angle for this <code>MarkerSymbol</code>.
     * 
     * @param angle The new rotation angle for this <code>MarkerSymbol</code>.
     * @return This <code>MarkerSymbol</code> with the updated rotation angle. You can use this to chain several method
     *         calls.
     */
    public MarkerSymbolBase setAngle(float angle) {
        this.angle = angle;
        return this;
    }

    /**
     * Returns the width of the bounding box for this <code>MarkerSymbol</code>.
     * 
     * @return The width for the bounding box for this <code>MarkerSymbol</code>.
     */
    public float getWidth() {
        return this.width;
    }

    /**
     * Size has no public setter. Only subclasses set it.
     */
    protected void setWidth(float width) {
        this.width = width;
    }

    /**
     * Returns the height of the bounding box for this <code>MarkerSymbol</code>.
     * 
     * @return The height for the bounding box for this <code>MarkerSymbol</code>.
     */
    public float getHeight() {
        return this.height;
    }

    protected void setHeight(float height) {
        this.height = height;
    }

    public float getXoffset() {
        return this.xoffset;
    }

    public MarkerSymbolBase setXoffset(float xoffset) {
        this.xoffset = xoffset;
        return this;
    }

    public float getYoffset() {
        return this.yoffset;
    }

    public MarkerSymbolBase setYoffset(float yoffset) {
        this.yoffset = yoffset;
        return this;
    }

    /**
     * These key names must stay the same as the ones the JSON constructor reads, or a round trip
     * loses the values.
     */
    void writeFields(JsonGenerator writer) throws Exception {
        EsriJsonUtils.writeFloat(writer, "xoffset", this.xoffset);
        EsriJsonUtils.writeFloat(writer, "yoffset", this.yoffset);
        EsriJsonUtils.writeFloat(writer, "width", this.width);
        EsriJsonUtils.writeFloat(writer, "height", this.height);
        EsriJsonUtils.writeFloat(writer, "angle", this.angle);
    }

    /**
     * Returns null for null or empty text, and also when none of the known type names occurs in
     * it.
     */
    public static MarkerSymbolBase fromJson(String json) throws Exception {
        MarkerSymbolBase symbol = null;
        if (json != null && !json.isEmpty()) {
            JsonNode resultNode = new ObjectMapper().getJsonFactory().createJsonParser(json).readValueAsTree();
            // The subclass is picked by the type name found in the JSON text
            if (json.contains("esriSMS")) {
                symbol = new SimpleMarkerSymbol(resultNode);
            } else if (json.contains(PictureMarkerSymbol.TYPE)) {
                symbol = new PictureMarkerSymbol(resultNode);
            } else if (json.contains("esriTS")) {
                symbol = new TextSymbol(resultNode);
            }
        }
        return symbol;
    }

    /**
     * Uses the same five fields as equals. The alpha field takes part in neither.
     */
    @Override
    public int hashCode() {
        int result = 1;
        int mult = 31;
        result = mult * result + Float.floatToIntBits(this.height);
        result = mult * result + Float.floatToIntBits(this.xoffset);
        result = mult * result + Float.floatToIntBits(this.yoffset);
        result = mult * result + Float.floatToIntBits(this.width);
        result = mult * result + Float.floatToIntBits(this.angle);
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
        MarkerSymbolBase other = (MarkerSymbolBase) obj;
        // Bit-wise comparison keeps equals consistent with hashCode: NaN equals NaN, and 0.0
        // differs from -0.0.
        if (Float.floatToIntBits(this.height) != Float.floatToIntBits(other.height))
            return false;
        if (Float.floatToIntBits(this.xoffset) != Float.floatToIntBits(other.xoffset))
            return false;
        if (Float.floatToIntBits(this.yoffset) != Float.floatToIntBits(other.yoffset))
            return false;
        if (Float.floatToIntBits(this.width) != Float.floatToIntBits(other.width))
            return false;
        if (Float.floatToIntBits(this.angle) != Float.floatToIntBits(other.angle))
            return false;
        return true;
    }
}
