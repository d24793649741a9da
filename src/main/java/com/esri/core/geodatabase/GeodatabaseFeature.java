package com.esri.core.geodatabase;

import com.esri.core.featuretable.FeatureTable;
import com.esri.core.featuretable.FeatureTableException;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Field;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.JsonSymbol;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A feature where attributes and geometry is available from a geodatabase
 * cache.
 */
public class GeodatabaseFeature implements Graphic
{

    private Geometry geometry;
    private long oid;
    private GeodatabaseFeatureTable table;

    /**
     * Synchronized so the map can be shared across threads, and linked so attributes keep their
     * insertion order for iteration and toString.
     */
    protected final Map<String, Object> attributes = Collections.synchronizedMap(new LinkedHashMap<String, Object>());

    GeodatabaseFeature(long id,
                       Map<String, Object> attr,
                       Geometry geom,
                       GeodatabaseFeatureTable table) throws FeatureTableException
    {
        this.oid = id;
        // Keys that name no field of the table are dropped here. The public constructors then run
        // validate on the original map, which rejects any such key with an exception.
        if (attr != null)
        {
            Map<String, Object> wAttr = new HashMap<String, Object>();
            for (String k : attr.keySet())
            {
                if (table.getField(k) != null)
                {
                    wAttr.put(k, attr.get(k));
                }
                setAttributes(wAttr);
            }
        }
        else
        {
            // With a null map the attributes are cleared, which leaves the feature with none.
            setAttributes(attr);
        }
        setGeometry(geom);
        this.table = table;
    }

    /**
     * Validate the input map of attributes and geometry against the feature
     * table's schema and geometry type. Ensure values correspond to valid
     * fields and the geometry type matches the table.
     */
    void validate(Map<String, Object> attr,
                  Geometry geom,
                  GeodatabaseFeatureTable table) throws FeatureTableException
    {
        if (attr != null)
        {
            for (String f : attr.keySet())
            {
                if (table.getField(f) == null)
                    throw new FeatureTableException(f + " not found in schema.");
            }
        }
        if (geom != null)
        {
            if (geom.getType() != table.getGeometryType())
                throw new FeatureTableException("Geometry type of " + geom.getType() + " does not match table geometry type of " + table.getGeometryType() + ".");
        }
    }

    /**
     * Creates a new feature from the given attributes and table. Geometry will
     * be null.
     *
     * @param attr The feature attributes.
     * @param table The geodatabase feature table.
     */
    public GeodatabaseFeature(Map<String, Object> attr, GeodatabaseFeatureTable table) throws FeatureTableException
    {
        // Features built through the public constructors always get object id -1.
        this(-1L, attr, null, table);
        // The geometry field is still null at this point, so only the attribute keys are checked.
        validate(attr, geometry, table);
    }

    /**
     * Creates a new feature from the given attributes, geometry and table.
     *
     * @param attr The feature attributes.
     * @param geom The feature geometry.
     * @param table The geodatabase feature table.
     */
    public GeodatabaseFeature(Map<String, Object> attr, Geometry geom, GeodatabaseFeatureTable table) throws FeatureTableException
    {
        this(-1L, attr, geom, table);
        validate(attr, geom, table);
    }

    @Override
    public Map<String, Object> getAttributes()
    {
        // Returns a copy in insertion order, so changes to the result never reach the feature.
        return attributes == null ? null : new LinkedHashMap<>(attributes);
    }

    public Object getAttribute(Field field)
    {
        return attributes.get(field.getName());
    }

    @Override
    public Object getAttribute(String field)
    {
        return attributes.get(field);
    }

    @Override
    public Geometry getGeometry()
    {
        return geometry == null ? null : geometry;
    }

    @Override
    public long getObjectId()
    {
        return oid;
    }

    @Override
    public SpatialReference getSpatialReference()
    {
        // Always null, whatever the geometry holds.
        return null;
    }

    /**
     * The geodatabase feature table for this feature.
     *
     * @return The table to which this feature belongs.
     */
    public FeatureTable getTable()
    {
        return table;
    }

    private void setGeometry(Geometry geom)
    {
        geometry = geom;
    }

    private void setAttributes(Map<String, Object> attr)
    {
        // A non-empty map is merged over the current attributes rather than replacing them. An
        // empty or null map clears them all.
        if (attr != null && attr.size() > 0)
            attributes.putAll(attr);
        else
            attributes.clear();
    }

    @Override
    public String toString()
    {
        return "GeodatabaseFeature [geometry=" + geometry + ", attributes=" + attributes + ", table=" + table + ", oid=" + oid + "]";
    }

    @Override
    public JsonSymbol getSymbol()
    {
        // The symbol is asked of the table on every call and is not stored on the feature.
        return table.getSymbol(this);
    }
}
