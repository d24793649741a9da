package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.ImportedGeometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.symbol.JsonSymbol;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.MappingJsonFactory;

/**
 * A graphic is a combination of geometry, a symbol, and a collection of
 * attributes defined as key-value pairs.
 */
public class GraphicImpl implements Graphic, Serializable {
    private static final long SERIAL_VERSION_UID = 1;
    /**
     * Reserved attribute key. The attribute-taking constructor reads the unique id from it and
     * then removes it, so it does not stay among the attributes.
     */
    private static final String UNIQUE_ID_KEY = "internalGraphicUniqueID";
    private Geometry geometry;
    private JsonSymbol symbol = null;
    SpatialReference spatialReference = null;
    /**
     * -1 means no id has been assigned; getObjectId reports the same value.
     */
    private int uniqueId = -1;
    private int drawOrder = 0;
    /**
     * Final and set here, so it is never null. Attributes keep their insertion order, and each
     * single map call is synchronized.
     */
    protected final Map<String, Object> attributes = Collections.synchronizedMap(new LinkedHashMap<String, Object>());

    GraphicImpl() {
        // empty constructor
    }

    /**
     * Creates a new instance of Graphic with given geometry and symbol.
     *
     * @param geometry
     *            The geometry portion of the graphic.
     * @param symbol
     *            The symbol portion of the graphic.
     */
    public GraphicImpl(Geometry geometry, JsonSymbol symbol) {
        this.geometry = geometry;
        this.symbol = symbol;
    }

    /**
     * setAttributes copies the entries into this graphic's own map, so removing the id key below
     * leaves the caller's map unchanged. The id value must be an Integer or the cast throws
     * ClassCastException; a null value keeps the id at -1.
     */
    public GraphicImpl(Geometry geometry, JsonSymbol symbol, Map<String, Object> attributes) {
        this.geometry = geometry;
        this.symbol = symbol;
        this.setAttributes(attributes);

        if (this.attributes != null && this.attributes.containsKey(UNIQUE_ID_KEY)) {
            Integer tempUniqueId = (Integer) this.attributes.get(UNIQUE_ID_KEY);
            if (tempUniqueId == null) {
                this.uniqueId = -1;
            } else {
                this.uniqueId = tempUniqueId.intValue();
            }
            this.attributes.remove(UNIQUE_ID_KEY);
        }
    }

    /**
     * Returns the unique ID of the Graphic.
     *
     * @return Unique ID for the Graphic. By default it is -1.
     */
    public int getUniqueId() {
        return uniqueId;
    }

    public GraphicImpl(Geometry geometry, JsonSymbol symbol, int drawOrder) {
        this(geometry, symbol);
        this.drawOrder = drawOrder;
    }

    public GraphicImpl(Geometry geometry, JsonSymbol symbol, Map<String, Object> attributes, int drawOrder) {
        this(geometry, symbol, attributes);
        this.drawOrder = drawOrder;
    }

    /**
     * The explicit id is set after the delegated constructor runs, so it overrides any id taken
     * from the attributes.
     */
    GraphicImpl(int uniqueId, Geometry geometry, JsonSymbol symbol, Map<String, Object> attributes) {
        this(geometry, symbol, attributes);
        this.uniqueId = uniqueId;
    }

    GraphicImpl(int uniqueId, Geometry geometry, JsonSymbol symbol, Map<String, Object> attributes, int drawOrder) {
        this(uniqueId, geometry, symbol, attributes);
        this.drawOrder = drawOrder;
    }

    /**
     * Returns a copy of the symbol specified for this graphic.
     *
     * @return A copy of the symbol, or null if there is none or it cannot be copied.
     */
    @Override
    public JsonSymbol getSymbol() {
        // Each call returns a new copy, so changes to the result do not reach this graphic unless
        // they are written back with setSymbol. A failed copy is logged and yields null, the same
        // as having no symbol.
        JsonSymbol derivedSymbol = null;
        if (symbol != null) {
            try {
                derivedSymbol = symbol.copy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return derivedSymbol;
    }

    void setSymbol(JsonSymbol symbol) {
        this.symbol = symbol;
    }

    /**
     * Returns the geometry of this graphic.
     *
     * @return The geometry of this graphic.
     */
    @Override
    public Geometry getGeometry() {
        // Returns the stored instance itself, not a copy.
        return (geometry == null) ? null : geometry;
    }

    void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    /**
     * A non-empty map is merged in, and existing keys that are not in it are kept. A null or empty
     * map clears all attributes instead.
     */
    void setAttributes(Map<String, Object> attributes) {
        if (attributes != null && attributes.size() > 0) {
            this.attributes.putAll(attributes);
        } else {
            this.attributes.clear();
        }
    }

    void setAttribute(String name, Object value) {
        this.attributes.put(name, value);
    }

    void removeAttribute(String name) {
        this.attributes.remove(name);
    }

    /**
     * Returns the names of the attributes included in this Graphic.
     *
     * @return Names of the attributes included in this Graphic.
     */
    public String[] getAttributeNames() {
        return attributes == null ? null : attributes.keySet().toArray(new String[0]);
    }

    @Override
    public Object getAttribute(String name) {
        return attributes == null ? null : attributes.get(name);
    }

    Object putAttribute(String key, Object value) {
        return attributes.put(key, value);
    }

    void clearAttributes() {
        attributes.clear();
    }

    /**
     * Returns the attributes for this graphic.
     *
     * @return A copy of the attributes for this graphic.
     */
    @Override
    public Map<String, Object> getAttributes() {
        return attributes == null ? null : new LinkedHashMap<String, Object>(attributes);
    }

    /**
     * Gets the Spatial reference if applicable.
     *
     * @return the Spatial reference.
     */
    @Override
    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    /**
     * Gets the symbol draw order.
     *
     * @return the symbol draw order.
     */
    public int getDrawOrder() {
        return this.drawOrder;
    }

    void setDrawOrder(int drawOrder) {
        this.drawOrder = drawOrder;
    }

    /**
     * Parses JSON into an {@link GraphicImpl} instance.
     *
     * @param reader
     *            JSON parser positioned at the graphic object.
     * @return the parsed graphic, or null if the current token does not start an object.
     */
    public static GraphicImpl parseGraphic(JsonParser reader) throws Exception {
        // This path does not extract the unique-id key from the attributes, so that key stays as
        // an ordinary attribute and the id stays -1.
        if (reader.getCurrentToken() != JsonToken.START_OBJECT) {
            return null;
        }

        GraphicImpl graphic = new GraphicImpl();
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            String currentName = reader.getCurrentName();
            reader.nextToken(); // points to associated token

            if ("geometry".equals(currentName)) {
                ImportedGeometry ig = EsriJsonUtils.readGeometryContainer(reader);
                // The spatial reference comes from the geometry container. A graphic without a
                // geometry key keeps a null spatial reference, which makes toJson skip its
                // geometry.
                graphic.spatialReference = ig.getSpatialReference();
                graphic.setGeometry(ig.getGeometry());
            } else if ("attributes".equals(currentName)) {
                LinkedHashMap<String, Object> attributes = new LinkedHashMap<String, Object>();
                EsriJsonUtils.readAttributes(reader, attributes);
                graphic.setAttributes(attributes);
            } else if ("symbol".equals(currentName)) {
                graphic.setSymbol(EsriJsonUtils.readSymbolSafely(reader));
            } else if ("drawOrder".equals(currentName)) {
                graphic.setDrawOrder(reader.getIntValue());
            } else {
                // skip the value of any other key
                reader.skipChildren();
            }
        }
        return graphic;
    }

    /**
     * Converts graphics data to JSON format.
     *
     * @param value
     *            a graphic
     * @return the JSON representation of the graphic's attributes and geometry.
     * @throws Exception
     *             if the JSON cannot be written.
     */
    public static String toJson(GraphicImpl value) throws Exception {
        StringWriter writer = new StringWriter();
        JsonGenerator generator = new MappingJsonFactory().createJsonGenerator(writer);

        generator.writeStartObject();

        // getAttributes returns a fresh copy on each call. Empty attributes are left out of the
        // output.
        if (!value.getAttributes().isEmpty()) {

            Map<String, Object> attributes = value.getAttributes();
            generator.writeFieldName("attributes");
            generator.writeObject(attributes);
        }

        // Geometry is written only when a spatial reference is also present, as Esri JSON from
        // GeometryEngine.geometryToJson. Symbol and draw order are never written.
        if (value.getGeometry() != null && value.getSpatialReference() != null) {
            generator.writeFieldName("geometry");
            generator.writeRawValue(GeometryEngine.geometryToJson(value.getSpatialReference(), value.getGeometry()));
        }
        generator.writeEndObject();
        generator.close();
        return writer.getBuffer().toString();
    }

    @Override
    public String toString() {
        return "Graphic [ID=" + uniqueId + ", Geometry=" + ((geometry != null) ? geometry.getType() : null)
                + ", Symbol=" + symbol + ", Draw Order=" +  drawOrder + "]";
    }

    /**
     * The int unique id widened to long; -1 when none was assigned.
     */
    @Override
    public long getObjectId() {
        return getUniqueId();
    }
}
