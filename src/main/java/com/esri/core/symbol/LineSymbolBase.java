package com.esri.core.symbol;

import android.graphics.Color;

import com.esri.core.internal.util.EsriJsonUtils;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

/**
 * An abstract base class for 2D line symbols.
 */
public abstract class LineSymbolBase implements JsonSymbol {
    private static final long serialVersionUID = 1L;

    /**
     * Field initializers run before any constructor body, so the JSON constructor starts from
     * opaque green and width 0 and passes these as the fallbacks.
     */
    int color = Color.argb(255, 0, 255, 0);
    float width;
    boolean visible = true;

    public LineSymbolBase() {
    }

    /*
     * Reads the color and width from the JSON node.
     */
    public LineSymbolBase(JsonNode node) throws Exception {
        // The current field values (opaque green, width 0) are passed as the fallbacks for missing
        // keys.
        this.color = EsriJsonUtils.getColorValue(node, "color", this.color);
        this.width = EsriJsonUtils.getFloatValue(node, "width", this.width);
    }

    /**
     * Returns the color for this <code>LineSymbol</code>.
     * 
     * @return The color for this <code>LineSymbol</code> in ARGB format. Alpha (the most significant byte) can range
     *         from 0-255.
     */
    public int getColor() {
        return this.color;
    }

    /**
     * Sets the color for this <code>LineSymbol</code>.
     * 
     * @param color The specified color for this <code>LineSymbol</code> in ARGB format. Alpha (the most significant
     *              byte) can range from 0-255.
     * @return This <code>LineSymbol</code> with the updated color. You can use this to chain several method calls.
     */
    public LineSymbolBase setColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * Returns the width for this <code>LineSymbol</code>.
     * 
     * @return The width for this <code>LineSymbol</code>.
     */
    public float getWidth() {
        return this.width;
    }

    /**
     * Sets the width for this <code>LineSymbol</code>.
     * 
     * @param width The specified width for this <code>LineSymbol</code>.
     * @return This <code>LineSymbol</code> with the updated width. You can use this to chain several method calls.
     */
    public LineSymbolBase setWidth(float width) {
        this.width = width;
        return this;
    }

    /**
     * Gets the alpha channel component (0..255) of {@link #setColor(int) color} in ARGB space.
     * 
     * @return the alpha component of {@link #getColor() color}.
     */
    public int getAlpha() {
        return Color.alpha(this.color);
    }

    /**
     * Modifies the alpha channel component (0..255) of {@link #setColor(int) color} in ARGB space.
     * 
     * @param a the alpha channel component (0..255).
     * @return This <code>LineSymbol</code> with the updated color. You can use this to chain several method calls.
     */
    public LineSymbolBase setAlpha(int a) {
        // Assuming that a is truncated to range [0..255]
        this.color = (a << 24) | (this.color & 0xFFFFFF);
        return this;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public LineSymbolBase setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * Only color and width are written; visible is not part of the JSON.
     */
    void writeFields(JsonGenerator writer) throws Exception {
        EsriJsonUtils.writeColor(writer, "color", this.color);
        EsriJsonUtils.writeFloat(writer, "width", this.width);
    }

    /**
     * Uses the same three fields as equals. 1231 and 1237 are the values Boolean.hashCode gives
     * for true and false.
     */
    @Override
    public int hashCode() {
        int result = 1;
        int sub1;
        if (this.visible) {
            sub1 = 1231;
        } else {
            sub1 = 1237;
        }
        int mult = 31;
        result = mult * result + sub1;
        result = mult * result + this.color;
        result = mult * result + Float.floatToIntBits(this.width);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a subclass instance never equals a base-class instance or a
        // different subclass, even with equal fields.
        if (getClass() != obj.getClass())
            return false;
        LineSymbolBase other = (LineSymbolBase) obj;
        if (this.visible != other.visible)
            return false;
        if (this.color != other.color)
            return false;
        if (this.width != other.width)
            return false;
        return true;
    }
}
