/*
 * Represents one shapefile row as a Graphic: an object id, a geometry and an attribute map, with a
 * link back to its table. The package-private constructor copies the given attributes into an
 * ordered, synchronized map. The public constructors use object id -1 and then check attribute
 * names and geometry type against the table schema with validate. Readers get copies of the
 * attributes, while spatial reference and symbol are always null.
 */
package com.esri.core.geodatabase;

import com.esri.core.featuretable.FeatureTableException;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.JsonSymbol;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShapefileFeature implements Graphic {

    private Geometry geometry;
    private Map<String, Object> attributes;
    private ShapefileFeatureTable table;
    private long objectId;

    ShapefileFeature(long oid, Map<String, Object> attributes,
            Geometry geometry, ShapefileFeatureTable table)
            throws FeatureTableException {
        // Created before setAttributes runs, because setAttributes writes into or clears this map.
        this.attributes = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
        this.objectId = oid;
        if(attributes != null) {
            Map<String, Object> temp = new HashMap<String, Object>();
            for(String key: attributes.keySet()) {
                temp.put(key, attributes.get(key));
                this.setAttributes(temp);
            }
        }
        else {
            this.setAttributes(attributes);
        }
        this.setGeometry(geometry);
        this.table = table;
    }

    public ShapefileFeature(Map<String, Object> attributes,
            ShapefileFeatureTable table) throws FeatureTableException {
        this(-1, attributes, null, table);

        validate(attributes, geometry, table);
    }

    public ShapefileFeature(Map<String, Object> attributes, Geometry geometry,
            ShapefileFeatureTable table) throws FeatureTableException {
        this(-1, attributes, geometry, table);

        validate(attributes, geometry, table);
    }

    @Override
    public Object getAttribute(String key) {
        // Lookup is an exact key match in the map, unlike table field lookup, which ignores case.
        return attributes == null ? null : attributes.get(key);
    }

    @Override
    public Map<String, Object> getAttributes() {
        // Returns a new LinkedHashMap, so changes by the caller do not reach this feature; order
        // follows the internal map.
        return attributes == null ? null : new LinkedHashMap<String, Object>(attributes);
    }

    @Override
    public long getObjectId() {
        return objectId;
    }

    @Override
    public Geometry getGeometry() {
        return geometry;
    }

    @Override
    public SpatialReference getSpatialReference() {
        return null;
    }
    
    @Override
    public JsonSymbol getSymbol() {
        return null;
    }

    @Override
    public String toString() {
        return "ShapefileFeature [geometry=" + geometry + ", attributes="
                + attributes + ", table=" + table + ", oid=" + objectId + "]";
    }

    /**
     * Every attribute key must name a table field, found through getField, which ignores case; the
     * first unknown key throws. A non-null geometry must have the table's geometry type, while a
     * null geometry passes. A non-null table is needed whenever attributes or geometry are given.
     */
    void validate(Map<String, Object> attributes, Geometry geometry,
            ShapefileFeatureTable table) throws FeatureTableException {
        if (attributes != null) {
            for (String key : attributes.keySet()) {
                if (table.getField(key) == null) {
                    throw new FeatureTableException(key
                            + " not found in schema.");
                }
            }
        }
        
        if (geometry != null && geometry.getType() != table.getGeometryType())
            throw new FeatureTableException("Geometry type of " + geometry.getType() +
            		" does not match table geometry type of " + table.getGeometryType() + ".");

    }

    private void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    /**
     * Adds entries to the existing map; a null or empty input clears it instead.
     */
    private void setAttributes(Map<String, Object> attributes) {
        if (attributes != null && attributes.size() > 0) {
            this.attributes.putAll(attributes);
        }
        else {
            this.attributes.clear();
        }
    }

}
