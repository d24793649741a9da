/*
 * Static, stateless helpers that fill blank text symbols in a feature set from a "text" attribute,
 * turn attribute strings into typed values using a Field's type code, and swap the red and blue
 * bytes of packed colours.
 */
package com.esri.core.map;

import android.graphics.Color;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.symbol.TextSymbol;

/**
 * Utility methods for dealing with Graphics.
 *
 */
public class GraphicUtils {

    public static final SpatialReference getSpatialReference(GraphicImpl graphic) {
        return (graphic == null) ? null : graphic.spatialReference;
    }

    /**
     * Only features whose symbol is a TextSymbol with null or blank text are changed; a null
     * feature set, null feature array or null feature is skipped.
     */
    public static final void setTextFromAttributes(FeatureSet featureSet) {

        if (featureSet != null) {
            GraphicImpl[] features = featureSet.getFeatures();
            if (features != null) {
                for (GraphicImpl feature : features) {
                    if (feature != null && feature.getSymbol() != null && feature.getSymbol() instanceof TextSymbol) {
                        TextSymbol textSymbol = (TextSymbol) feature.getSymbol();
                        if (textSymbol.getText() == null || textSymbol.getText().trim().length() < 1) {// no text set
                            // try setting text from attributes
                            String[] attributeNames = feature.getAttributeNames();
                            if (attributeNames != null) {
                                for (String attributeName : attributeNames) {
                                    // Only the first attribute named text, in any letter case, is
                                    // tried, and the break below ends the search even when its
                                    // value is null.
                                    if (attributeName != null && attributeName.equalsIgnoreCase("text")) {// look for attributes field named text
                                        Object value = feature.getAttribute(attributeName);
                                        if (value != null) {
                                            textSymbol.setText(value.toString());
                                            // getSymbol hands out a copy, so the edited copy must
                                            // be stored back or the new text is lost.
                                            feature.setSymbol(textSymbol);
                                        }
                                        break;
                                    }
                                }
                            }

                        }
                    }
                }
            }

        }
    }

    /**
     * Returns null when value is null or blank, when attrName or fields is null, or when no field
     * name matches exactly; otherwise the first matching field's type code picks the result type.
     */
    public static final Object parseAttributeValue(String value, String attrName, Field[] fields) {
        Object attrValue = value;
        if (value != null && !value.trim().equals("") && attrName != null && fields != null) {
            for (Field f : fields) {
                if (f.getName().equals(attrName)) {
                    switch (f.getTypeCode()) {

                        case Field.TYPE_INTEGER:
                        case Field.TYPE_SMALL_INTEGER:
                            // "12" gives 12, while "ff" fails as a decimal and gives 255 from base
                            // 16; text that is neither makes parseInt throw a
                            // NumberFormatException out of this method.
                            try {
                                attrValue = new Integer(value);

                            } catch (NumberFormatException nfe) {
                                // may be hex number ?
                                int hexIntVal = Integer.parseInt(value, 16);
                                attrValue = new Integer(hexIntVal);

                            }
                            return attrValue;
                        case Field.TYPE_SINGLE:
                        case Field.TYPE_DOUBLE:
                            attrValue = new Double(value);
                            return attrValue;
                        case Field.TYPE_OID:
                        case Field.TYPE_DATE:
                            // Text that is not a whole number comes back as the original String,
                            // so "abc" stays "abc".
                            try {
                                attrValue = new Long(value);

                            } catch (NumberFormatException nfe) {
                            }
                            return attrValue;
                        case Field.TYPE_STRING:
                        case Field.TYPE_GLOBAL_ID:
                        case Field.TYPE_GUID:
                            attrValue = value;
                            return attrValue;
                        default:
                            // Geometry, blob, raster, XML and any other type code give null.
                            attrValue = null;
                            return attrValue;
                    }
                }
            }

        }
        return null;
    }

    /**
     * Swaps red and blue and keeps alpha and green, so 0xFF112233 becomes 0xFF332211.
     */
    public static final int argbToAbgr(int color) {
        int alpha = Color.alpha(color);
        int blue = Color.blue(color);
        int green = Color.green(color);
        int red = Color.red(color);
        return (alpha << 24 | blue << 16 | green << 8 | red);

    }

    public static final int abgrToArgb(int color) {
        // The mask keeps alpha to one byte, because a signed shift of an alpha of 0x80 or more
        // fills the high bits with ones; 0xFF332211 comes back as 0xFF112233.
        int alpha = (color >> 24) & 0xff;
        int blue = (color >> 16) & 0xff;
        int green = (color >> 8) & 0xff;
        int red = color & 0xff;
        return Color.argb(alpha, red, green, blue);

    }

}
