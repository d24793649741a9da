/*
 * Holds the outcome of a reverse geocode: the matched point from LocatedItem and a map of address
 * field names to their text values. It is built either from the service's JSON by fromJson or by
 * package-private setters that take well-known text, binary geometry and flat key/value arrays.
 * Equality builds on LocatedItem's location check and adds the address fields.
 */
package com.esri.core.tasks.geocode;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

import java.util.HashMap;
import java.util.Map;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * This class is to contain output of the reverseGeocode method of locator. 
 * */
public class ReverseGeocodeResult extends LocatedItem {

	HashMap<String, String> addressFields = new HashMap<String, String>();

	/**
	 * Returns the address fields.
	 */
	public  Map<String,String> getAddressFields() {
		return addressFields;
	}

	public static ReverseGeocodeResult fromJson(JsonParser reader) throws Exception {
		ReverseGeocodeResult res = new ReverseGeocodeResult();
		// A reader that is already closed yields an empty result with no location rather than an
		// error; otherwise the parser must be at an object start.
		if (!reader.isClosed()) {
			if (!EsriJsonUtils.atObjectStart(reader))
				throw new ServerException("This response cannot be parsed.");
			while (reader.nextToken() != JsonToken.END_OBJECT) {
				String name = reader.getCurrentName();
				reader.nextToken();

				if ("address".equals(name)) {
					// Each member of the address object becomes one map entry, with its value
					// taken as text. Top-level keys other than address and location are skipped.
					while (reader.nextToken() != JsonToken.END_OBJECT) {
						String key = reader.getCurrentName();
						reader.nextToken();
						res.addressFields.put(key, reader.getText());
					}
				} else if ("location".equals(name)) {
					res.location = (Point) GeometryEngine.geometryFromJson(reader).getGeometry();
				} else
					reader.skipChildren();
			}
		}

		return res;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("LocatorReverseGeocodeResult [addressFields=");
		b.append(addressFields);
		b.append(", location=");
		b.append("[");
		if (location != null)
			b.append(location.getX()+", "+ location.getY());
		b.append("]");
		b.append("]");
		return b.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ ((addressFields == null) ? 0 : addressFields.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// super.equals returns false for null or for another class, so the cast below cannot fail.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ReverseGeocodeResult other = (ReverseGeocodeResult) obj;
		if (addressFields == null) {
			if (other.addressFields != null)
				return false;
		} else if (!addressFields.equals(other.addressFields))
			return false;
		return true;
	}

	void setSpatialReferenceFromString(String wkid) {
		spatialReference = SpatialReference.fromWkt(wkid);
	}

	void setLocation(byte[] bytes) {
		// Imports the bytes with geometry type UNKNOWN and casts the result to Point.
		location = (Point) GeometryEngine.importFromBinary(bytes,Geometry.GeometryType.UNKNOWN);	
	}


	/**
	 * pairs must not be null. An odd trailing element is ignored, as in
	 * GeocodeResult.addAttributePairs.
	 */
	void putAddressFields(String[] pairs) {
		for (int i = 0; i < pairs.length-1; i+=2) {
			addressFields.put(pairs[i], pairs[i+1]);
		}
	}
}
