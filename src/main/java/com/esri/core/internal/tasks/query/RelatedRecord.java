/*
 * Holds one related record read from a JSON reply: its object ID, attribute map, geometry and
 * spatial reference. fromJson reads the members of one record object and passes them to the
 * constructor; the getters then return those values as given, and a record never carries a symbol.
 */
package com.esri.core.internal.tasks.query;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.JsonSymbol;

import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Represents a related record
 */
public class RelatedRecord implements Graphic {
	
	/**
	 * -1 when the object ID field was unknown or absent from the record's attributes.
	 */
	private long objectId;
	private Map<String, Object> attributes;
	private Geometry geometry;
	private SpatialReference spatialReference;

	public RelatedRecord(long objectId, Map<String, Object> attributes, Geometry geometry, SpatialReference spatialReference) {
		this.objectId = objectId;	
		this.attributes = attributes;
		this.geometry = geometry;
		this.spatialReference = spatialReference;
	}
	
	/**
	 * Returns the value of the named attribute.
	 *
	 * @return the attribute value, or null if there are no attributes.
	 */
	@Override
	public Object getAttribute(String name) {
		return this.attributes == null? null : this.attributes.get(name);
	}

	/**
	 * Returns the attributes of the record.
	 *
	 * @return the name value pairs of the attributes.
	 */
	@Override
	public Map<String, Object> getAttributes() {
		return this.attributes;
	}

	@Override
	public long getObjectId() {
		return this.objectId;
	}
	
	/**
	 * Geometry of the Related Record
	 */
	@Override
	public Geometry getGeometry() {
		return geometry;
	}
	
	@Override
	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	@Override
	public JsonSymbol getSymbol() {
		return null;
	}
	
	/**
	 * Expects the parser on the record's opening brace and leaves it on the matching closing
	 * brace; the spatial reference comes from the caller, not from the record.
	 */
	public static RelatedRecord fromJson(JsonParser p, SpatialReference spatialReference, String oid_field_name) throws Exception  {
	  
		Map<String, Object> attributes = null;
		Geometry geometry = null;
		long objectId = -1;
	  
		while (p.nextToken() != JsonToken.END_OBJECT) {
			String name = p.getCurrentName();
			p.nextToken();
	
			if ("geometry".equals(name)) {
				geometry = EsriJsonUtils.readGeometry(p);
			} else if ("attributes".equals(name)) {
				attributes = new LinkedHashMap<String, Object>();
				EsriJsonUtils.readAttributes(p, attributes);
				// The ID is read from the attributes only when the caller knows the ID field's
				// name; otherwise it stays -1.
				if (oid_field_name != null) {
				  Object objectIdval = attributes.get(oid_field_name);
				  if (objectIdval != null) {
				    // The value is cast to Integer and widened to long, so 42 becomes 42L.
				    long l=(Integer)objectIdval;
				    objectId = l;
				  }
				}
			} else
				p.skipChildren();
		}
		RelatedRecord ret = new RelatedRecord(objectId, attributes, geometry, spatialReference);
      return ret;
	}
	
}
