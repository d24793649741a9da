/*
 * Holds one feature found by an identify operation and builds it from a JSON object read with a
 * Jackson streaming parser. parse walks the object's fields once and fills the package-private
 * fields that the getters then expose. equals, hashCode and toString all cover the same six
 * fields.
 */
package com.esri.core.tasks.identify;

import com.esri.core.geometry.Geometry;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Single result from an identify operation.
 * <p>The result contains the value that was found, read from the 'value' key.
 * The other elements, such as 'layerId', describe where the value came from.
 * </p>
 */
public class IdentifyResult implements Serializable {
	private static final long serialVersionUID = 1L;

	int layerId;
	String layerName;
	/**
	 * Declared as Object, but parse stores the token's text, so a parsed value is a String.
	 */
	Object value;
	
	String displayFieldName;
	/**
	 * Null unless the JSON had an attributes object; each entry's value is the text of its token.
	 */
	Map<String,Object> attributes;
	
	Geometry geometry;
	
	/**
	 * Package-private so results are created only through parse or within this package.
	 */
	IdentifyResult() {}
	
	/**
	 * The resulting feature geometry. The geometry is returned if requested in the {@link com.esri.core.tasks.identify.IdentifyParameters identify parameters}.
	 */
	public Geometry getGeometry(){
		return geometry;
	}
	
	/**
	 * Layer ID of the resulting feature.
	 */
	public int getLayerId() {
		return layerId;
	}
	
	/**
	 * Layer name of the resulting feature.
	 */
	public String getLayerName() {
		return layerName;
	}
	
	/**
	 * Value of the display field.
	 */
	public Object getValue() {
		return value;
	}
	
	/**
	 * The name of the display field.
	 */
	public String getDisplayFieldName() {
		return displayFieldName;
	}
	
	/**
	 * Map of field name to field value.
	 */
	public Map<String, Object> getAttributes() {
		return attributes;
	}
	
	public static IdentifyResult parse(JsonParser jp) throws Exception {
		boolean atStart = EsriJsonUtils.atObjectStart(jp);
		if(!atStart) {
			throw new ServerException("This identify result cannot be parsed.");
		}

		IdentifyResult result = new IdentifyResult();
		// Each pass reads a field name, then moves to its value; the loop ends at this object's
		// closing brace.
		while(jp.nextToken() != JsonToken.END_OBJECT) {
			String field = jp.getCurrentName();
			jp.nextToken();
			
			 // layerId is read as an int; the other scalar keys keep the token text, so a numeric
			 // value such as 12 is stored as the string "12".
			 if("layerId".equals(field)) result.layerId = jp.getIntValue();
			 else if("layerName".equals(field)) result.layerName = jp.getText(); 
			 else if("value".equals(field)) result.value = jp.getText();
			 else if("displayFieldName".equals(field)) result.displayFieldName = jp.getText(); 
			 else if("attributes".equals(field)) {
				 Map<String, Object> attributes = new HashMap<String, Object>(); 
				 // This inner loop consumes the attributes object's own closing brace, so the
				 // outer loop does not stop early.
				 while(jp.nextToken() != JsonToken.END_OBJECT) {
					 String subfield = jp.getCurrentName();
					 jp.nextToken();
					 attributes.put(subfield, jp.getText());
				 }
				 result.attributes = attributes;
			 }
			 else if("geometry".equals(field)) { 
				 // geometry stays null when the key is absent, so getGeometry returns null unless
				 // the JSON carried one.
				 result.geometry = EsriJsonUtils.readGeometry(jp);  
			 }
			 else jp.skipChildren();
		}
		// Keys absent from the JSON leave their defaults, null for objects and 0 for layerId;
		// unknown keys were skipped whole with skipChildren.
		return result;
	}

	/**
	 * Mixes the same six fields that equals compares, with null counted as 0, so equal results
	 * hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((attributes == null) ? 0 : attributes.hashCode());
		result = prime * result + ((displayFieldName == null) ? 0 : displayFieldName.hashCode());
		result = prime * result + ((geometry == null) ? 0 : geometry.hashCode());
		result = prime * result + layerId;
		result = prime * result + ((layerName == null) ? 0 : layerName.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		IdentifyResult other = (IdentifyResult) obj;
		if (attributes == null) {
			if (other.attributes != null) {
				return false;
			}
		} else if (!attributes.equals(other.attributes)) {
			return false;
		}
		if (displayFieldName == null) {
			if (other.displayFieldName != null) {
				return false;
			}
		} else if (!displayFieldName.equals(other.displayFieldName)) {
			return false;
		}
		if (geometry == null) {
			if (other.geometry != null) {
				return false;
			}
		} else if (!geometry.equals(other.geometry)) {
			return false;
		}
		if (layerId != other.layerId) {
			return false;
		}
		if (layerName == null) {
			if (other.layerName != null) {
				return false;
			}
		} else if (!layerName.equals(other.layerName)) {
			return false;
		}
		if (value == null) {
			if (other.value != null) {
				return false;
			}
		} else if (!value.equals(other.value)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "IdentifyResult [layerId=" + layerId + ", layerName=" + layerName + ", value=" + value + ", displayFieldName="
				+ displayFieldName + ", attributes=" + attributes + ", geometry=" + geometry + "]";
	}
	
}
