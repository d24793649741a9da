/*
 * Represents one level of detail as a level number, an optional text value, a resolution and a
 * scale, filled either through the setters or by fromJson reading one JSON object. fromJson needs
 * the parser on the object's START_OBJECT, reads the four known keys and skips all others. equals,
 * hashCode and toString use level, resolution and scale but ignore levelValue, which has no
 * setter.
 */
package com.esri.core.layerinfo;

import java.io.Serializable;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Class for Level of Detail defined in Feature services.
 * 
 */
public class LevelOfDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Each stays at 0 or null when its key is missing from the JSON.
     */
    int level;
    String levelValue;
    double resolution;
    double scale;

    /**
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * @return the levelValue
     */
    public String getLevelValue() {
        return levelValue;
    }

    /**
     * Resolution for the level of detail.
     * 
     * @return the resolution
     */
    public double getResolution() {
        return resolution;
    }

    /**
     * Scale for the level of detail.
     * 
     * @return the scale
     */
    public double getScale() {
        return scale;
    }

    /**
     * @param level
     *            the level to set
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * @param resolution
     *            the resolution to set
     */
    public void setResolution(double resolution) {
        this.resolution = resolution;
    }

    /**
     * @param scale
     *            the scale to set
     */
    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * Creates a level of detail object from an inflated JSON.
     * 
     * @param reader
     *            JSON
     */
    public static LevelOfDetail fromJson(JsonParser reader) throws Exception {

        // A parser on any other token, such as a JSON null, gives null instead of an exception.
        if (reader.getCurrentToken() != JsonToken.START_OBJECT) {
            return null;
        }

        LevelOfDetail lod = new LevelOfDetail();

        // Each pass reads a field name and then steps to its value, so each branch must leave the
        // parser on that value's last token.
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            String key = reader.getCurrentName();
            reader.nextToken();

            if ("level".equals(key)) {
                lod.level = reader.getIntValue();
            } else if ("levelValue".equals(key)) {
                lod.levelValue = reader.getText();
            } else if ("resolution".equals(key)) {
                lod.resolution = reader.getDoubleValue();
            } else if ("scale".equals(key)) {
                lod.scale = reader.getDoubleValue();
            } else {
                // skipChildren passes over nested objects or arrays under unknown keys and leaves
                // scalars alone, keeping the loop aligned.
                reader.skipChildren();
            }
        }

        return lod;
    }

    @Override
    public String toString() {
        // levelValue is left out, so two objects that differ only there print alike.
        return "LOD [level=" + level + ", resolution=" + resolution
                + ", scale=" + scale + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same fields as equals; each double is folded from 64 to 32 bits by XOR of its
        // halves.
        result = prime * result + level;
        long temp;
        temp = Double.doubleToLongBits(resolution);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(scale);
        result = prime * result + (int) (temp ^ (temp >>> 32));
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
        LevelOfDetail other = (LevelOfDetail) obj;
        // levelValue is not compared, so objects differing only in it are equal. The doubles are
        // compared by their bits, so NaN equals NaN and 0.0 differs from -0.0.
        if (level != other.level)
            return false;
        if (Double.doubleToLongBits(resolution) != Double
                .doubleToLongBits(other.resolution))
            return false;
        if (Double.doubleToLongBits(scale) != Double
                .doubleToLongBits(other.scale))
            return false;
        return true;
    }
}
