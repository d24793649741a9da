package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.symbol.JsonSymbol;

import java.util.Map;

/**
 * A generic representation of Feature object, which contains a reference to a
 * single geometry, a reference to an attribute map, a reference to a symbol and
 * an id.
 */
public interface Graphic {

	/**
	 * Retrieves a value of the attribute mapped to a given name.
	 * 
	 * @param name
	 *            - the name by which to fetch the value.
	 * @return the attribute value mapped to the {@code name} or null if there
	 *         is no such map entry.
	 */
	Object getAttribute(String name);

	/**
	 * Retrieves the attribute value map.
	 * 
	 * @return Attribute map associated with the object.
	 */
	Map<String, Object> getAttributes();

	/**
	 * Retrieves the geometry.
	 * 
	 * @return Geometry associated with this object.
	 */
	Geometry getGeometry();

	/**
	 * Retrieves the object ID, a long that uniquely identifies this object
	 * within the featureset.
	 * 
	 * @return Object ID.
	 */
	long getObjectId();

	/**
	 * Retrieves the Spatial Reference for the geometry.
	 * 
	 * @return Spatial Reference associated with the geometry or NULL.
	 */
	SpatialReference getSpatialReference();

	/**
	 * Retrieves the Symbol associated with this object.
	 * 
	 * @return symbol associated with this object. Could be NULL.
	 */
	JsonSymbol getSymbol();

}
