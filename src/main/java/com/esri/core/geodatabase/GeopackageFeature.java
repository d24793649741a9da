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
 * This class is the java representation of a Feature, which is a row in a
 * feature table.
 *
 */
public final class GeopackageFeature implements Graphic {
  private Geometry geometry;
  /**
   * Each single get or put locks this map. getAttributes copies it through the LinkedHashMap
   * constructor, which iterates without taking the map's lock.
   */
  protected final Map<String, Object> attributes = Collections
      .synchronizedMap(new LinkedHashMap<String, Object>());
  private long objectId;
  private GeopackageFeatureTable table;

  /**
   * Construct a new {@link GeopackageFeature} with the provided object ID,
   * geometry and attributes. Map is a key-value pair of column header's name
   * and object value. No validation is performed here.
   *
   * @param oid
   *            the object ID of the new feature.
   * @param attributes
   *            a String/Object value map of the new feature.
   * @param geometry
   *            the geometry value of the new feature.
   * @param feAtures
   *            the {@link GeopackageFeatureTable} of the new feature.
   * @throws FeatureTableException
   */
  GeopackageFeature(long oid, Map<String, Object> attributes,
      Geometry geometry, GeopackageFeatureTable feAtures)
      throws FeatureTableException {
    // No validation happens here; the public constructors call validate afterwards. The attributes
    // are copied through a HashMap, so the stored order follows HashMap iteration, not the
    // caller's map. A null map leaves the attributes empty, and so does an empty map.
    this.objectId = oid;
    if (attributes != null) {
      Map<String, Object> set = new HashMap<String, Object>();
      for (String anAttributes : attributes.keySet()) {
        set.put(anAttributes, attributes.get(anAttributes));
        setAttributes(set);
      }
    } else {
      setAttributes(attributes);
    }
    setGeometry(geometry);
    table = feAtures;
  }

  /**
   * Every attribute key must name a field in the table's schema, and a non-null geometry must have
   * exactly the table's geometry type. For example, a polygon in a point table throws. Null
   * attributes or a null geometry skip their check.
   */
  void validate(Map<String, Object> attributes, Geometry geometry,
      GeopackageFeatureTable feAtures) throws FeatureTableException {
    if (attributes != null) {
      // Check all fields
      for (String field : attributes.keySet()) {
        Field f = feAtures.getField(field);
        if (f == null) {
          throw new FeatureTableException(field + " not found in schema.");
        }
      }
    }
    // Check geometry
    if (geometry != null) {
      if (geometry.getType() != feAtures.getGeometryType()) {
        throw new FeatureTableException("Geometry type of "
            + geometry.getType() + " does not match table geometry type of "
            + feAtures.getGeometryType() + ".");
      }
    }
  }

  /**
   * Construct a new {@link GeopackageFeature} with the provided attributes.
   * Map is a key-value pair of column header's name and object value.
   * Validation is performed for all the fields, to make sure the name exists
   * in the table.
   *
   * @param attributes
   *            the attribute values of the new feature.
   * @param feAtures
   *            the {@link GeopackageFeatureTable} of the new feature.
   * @throws FeatureTableException
   *             if a field is not found in the table schema.
   */
  public GeopackageFeature(Map<String, Object> attributes,
      GeopackageFeatureTable feAtures) throws FeatureTableException {
    // Validation runs after the fields are set, so a failing check throws from the constructor and
    // no feature is returned. Features built here always have object id -1.
    this(-1, attributes, null, feAtures);
    validate(attributes, geometry, feAtures);
  }

  /**
   * Construct a new {@link GeopackageFeature} with the provided geometry and
   * attributes. Map is a key-value pair of column header's name and object
   * value. Validation is performed for all the fields, to make sure the name
   * exists in the table. Geometry is checked to verify it is of the geometry
   * type of the table.
   *
   * @param attributes
   *            the attribute values of the new feature.
   * @param geometry
   *            the geometry value of the new feature.
   * @param feAtures
   *            the {@link GeopackageFeatureTable} of the new feature.
   * @throws FeatureTableException
   *             if a field is not found in the table schema or the geometry
   *             type does not match the table geometry type.
   */
  public GeopackageFeature(Map<String, Object> attributes, Geometry geometry,
      GeopackageFeatureTable feAtures) throws FeatureTableException {
    // Same as the attributes-only constructor, with the geometry type also checked against the
    // table.
    this(-1, attributes, geometry, feAtures);
    validate(attributes, geometry, feAtures);
  }

  /**
   * Gets the attribute values of this graphic.
   *
   * @return a copy of the attributes of the graphic
   *
   */
  @Override
  public Map<String, Object> getAttributes() {
    // Returns a copy, so changes to the returned map do not alter the feature.
    return attributes == null ? null : new LinkedHashMap<String, Object>(
        attributes);
  }

  /**
   * Gets the attribute value of a field for this graphic.
   *
   *
   * @return the value of the field
   *
   */
  public Object getAttributeValue(Field field) {
    // A null field throws NullPointerException.
    return attributes.get(field.getName());
  }

  /**
   * Returns the value of the field having the provided field name.
   *
   * @param name
   *            name to get attribute for
   * @return attribute with that name
   */
  @Override
  public Object getAttribute(String name) {
    // An unknown name and a name mapped to null both give null.
    return attributes.get(name);
  }

  /**
   * Gets the geometry of this graphic.
   *
   * @return the geometry of the graphic
   *
   */
  @Override
  public Geometry getGeometry() {
    return geometry == null ? null : geometry;
  }

  /**
   * Gets the object ID of this graphic.
   *
   * @return the object ID of the graphic
   *
   */
  @Override
  public long getObjectId() {
    return objectId;
  }

  @Override
  public SpatialReference getSpatialReference() {
    // Always null; this feature keeps no spatial reference.
    return null;
  }

  @Override
  public JsonSymbol getSymbol() {
    // Always null; this feature keeps no symbol.
    return null;
  }

  public FeatureTable getTable() {
    return table;
  }

  /**
   * Sets a geometry for the actual {@link GeopackageFeature}.
   *
   * @param geometry
   *            the geometry object.
   */
  private void setGeometry(Geometry geometry) {
    this.geometry = geometry;
  }

  /**
   * Sets attributes for the actual {@link GeopackageFeature}.
   *
   * @param attributeMap
   *            the map containing the key/value pair for attributes, where
   *            key is the name of the field to set the value for.
   */
  private void setAttributes(Map<String, Object> attributeMap) {
    // An empty map clears the attributes, just like null. A non-empty map is merged in, and
    // existing keys that are not in it are kept.
    if (attributeMap != null && attributeMap.size() > 0) {
      this.attributes.putAll(attributeMap);
    } else {
      this.attributes.clear();
    }
  }

  @Override
  public String toString() {
    return "GeopackageFeature [geometry=" + geometry + ", attributes="
        + attributes + ", table=" + table + ", oid=" + objectId + "]";
  }

}
