/*
 * Holds one match returned by a find request and builds it from a streaming JSON parser. fromJson
 * copies each known key of one JSON object into the private fields, and the getters then expose
 * those values; nothing else in the class sets them.
 */
package com.esri.core.tasks.find;

import com.esri.core.geometry.Geometry;
import com.esri.core.internal.util.EsriJsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class FindResult {

    /**
     * Stays 0 when the JSON object has no layerId key; every other field stays null when its key
     * is absent.
     */
    private int layerId;
    private String layerName;
    private String displayFieldName;
    private String foundFieldName;
    private String value;
    private Map<String, Object> attributes;
    private Geometry.GeometryType geometryType;
    private Geometry geometry;

    public int getLayerId() {
        return layerId;
    }

    public String getLayerName() {
        return layerName;
    }

    public String getDisplayFieldName() {
        return displayFieldName;
    }

    public String getFoundFieldName() {
        return foundFieldName;
    }

    public String getValue() {
        return value;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public Geometry.GeometryType getGeometryType() {
        return geometryType;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    /**
     * The parser must sit on the opening of an object; otherwise null is returned and nothing is
     * read.
     */
    public static FindResult fromJson(JsonParser jsonParser) throws Exception {
        if (!EsriJsonUtils.atObjectStart(jsonParser))
            return null;

        FindResult result = new FindResult();
        // Each pass takes the current field name and then advances onto its value, so for the pair
        // "layerId": 3 the getIntValue call sees 3 and layerId becomes 3.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            final String name = jsonParser.getCurrentName();

            jsonParser.nextToken();

            // Unrecognised keys have their whole value skipped with skipChildren, including nested
            // objects or arrays, so the next pass starts at the following field name.
            if ("layerId".equals(name))
                result.layerId = jsonParser.getIntValue();
            else if ("layerName".equals(name))
                result.layerName = jsonParser.getText();
            else if ("displayFieldName".equals(name))
                result.displayFieldName = jsonParser.getText();
            else if ("foundFieldName".equals(name))
                result.foundFieldName = jsonParser.getText();
            else if ("value".equals(name))
                result.value = jsonParser.getText();
            else if ("attributes".equals(name)) {
                // A new map is made for each attributes key, so a repeated key replaces the
                // earlier attributes instead of merging with them.
                result.attributes = new HashMap<String, Object>();
                EsriJsonUtils.readAttributes(jsonParser, result.attributes);
            } else if ("geometryType".equals(name))
                result.geometryType = EsriJsonUtils.geometryTypeFromString(jsonParser.getText());
            else if ("geometry".equals(name))
                result.geometry = EsriJsonUtils.readGeometry(jsonParser);
            else
                jsonParser.skipChildren();
        }

        return result;
    }

    @Override
    public String toString() {
        // Prints every field with an underscore-prefixed label; fields that were never set print
        // as null.
        return "FindResult [_layerId="
                + layerId
                + ", _layerName="
                + layerName
                + ", _displayFieldName="
                + displayFieldName
                + ", _foundFieldName="
                + foundFieldName
                + ", _value="
                + value
                + ", _attributes="
                + attributes
                + ", _geometryType="
                + geometryType
                + ", _geometry="
                + geometry + "]";
    }
}
