/*
 * Holds one geocode match (address, integer score, optional extent and string attributes) on top
 * of the location and spatial reference from LocatedItem. Instances are filled either by fromJson
 * from a service response or by the package-private setters from binary geometry and string pairs.
 * Equality and hashing cover only address, attributes, location and score, so two matches that
 * differ only in extent or spatial reference compare equal.
 */
package com.esri.core.tasks.geocode;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.ImportedGeometry;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

import java.util.HashMap;
import java.util.Map;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Contains Geocode results returned by locator service.
 * */
public class GeocodeResult extends LocatedItem {
	private String address;
	private int score;
	private Envelope extent;
	/**
	 * Starts empty so that parsing and addAttributePairs can put entries straight into it.
	 * getAttributes returns this same map, not a copy.
	 */
	HashMap<String, String> attributes = new HashMap<String, String>();

	/** Returns match address. */
	public String getAddress() {
		return address;
	}

	/** Returns score.*/
	public int getScore() {
		return score;
	}

	/**
	* Returns the extent of the result, or null if none was returned.
	* */
	public Envelope getExtent() {
		return extent;
	}

	/**
	 * Returns attributes.
	 */
	public Map<String, String> getAttributes() {
		return attributes;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((address == null) ? 0 : address.hashCode());
		result = prime * result
				+ ((attributes == null) ? 0 : attributes.hashCode());
		result = prime * result + ((location == null) ? 0 : location.hashCode());
		result = prime * result + score;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GeocodeResult other = (GeocodeResult) obj;
		if (address == null) {
			if (other.address != null)
				return false;
		} else if (!address.equals(other.address))
			return false;
		if (attributes == null) {
			if (other.attributes != null)
				return false;
		} else if (!attributes.equals(other.attributes))
			return false;
		if (location == null) {
			if (other.location != null)
				return false;
		} else if (!location.equals(other.location))
			return false;
		if (score != other.score)
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("GeocodeResult [address=");
		b.append(address);
		b.append(", location=");
		b.append("[");
		if (location != null)
			b.append(location.getX()+", "+ location.getY());
		b.append("]");
		b.append(", score=");
		b.append(score);
		b.append(", attributes=");
		b.append(attributes);
		b.append(", spatialReference=");
		b.append("[");
		if (spatialReference != null) {
			b.append(spatialReference.getWkid());
			b.append(',');
			b.append(spatialReference.getWkt());
		}
		b.append("]");
		b.append("]");

		return b.toString();
	}

	/**
	 * Accepts two response shapes. One is a flat object with address or name, location, score,
	 * extent and attributes; the other nests geometry and attributes inside a "feature" object.
	 * When both address and name appear, whichever comes later in the stream wins. Unknown
	 * top-level keys are skipped whole.
	 */
	public static GeocodeResult fromJson(JsonParser reader) throws Exception {
		if (!EsriJsonUtils.atObjectStart(reader))
			throw new ServerException("This response cannot be parsed.");
		GeocodeResult res = new GeocodeResult();
		while (reader.nextToken() != JsonToken.END_OBJECT) {
			String name = reader.getCurrentName();
			reader.nextToken();

			if ("address".equals(name))
				res.address = reader.getText();
			else if ("name".equals(name)) {
				res.address = reader.getText();
			} else if ("extent".equals(name)) {
				ImportedGeometry g = EsriJsonUtils.readGeometryContainer(reader);
				if (g != null)
					res.extent = (Envelope) g.getGeometry();
			} else if ("feature".equals(name)) {
				// Inside feature, the location comes from the geometry member and the score from
				// the "Score" attribute. For example, a value of " 87 " is trimmed and parsed to
				// 87, while text that fails to parse leaves score unchanged.
				while (reader.nextToken() != JsonToken.END_OBJECT) {
					String name2 = reader.getCurrentName();
					reader.nextToken();
					if ("geometry".equals(name2)) {
						ImportedGeometry g = GeometryEngine
								.geometryFromJson(reader);
						res.location = g != null ? (Point) g.getGeometry() : null;
					} else if ("attributes".equals(name2)) {
						while (reader.nextToken() != JsonToken.END_OBJECT) {
							String attName = reader.getCurrentName();
							reader.nextToken();
							res.attributes.put(attName, reader.getText());
						}
						String scoreStr = res.attributes.get("Score");
						if (scoreStr != null) {
							try {
								res.score = Integer.parseInt(scoreStr.trim());
							} catch (Exception dummy) {
							}
						}
					}
				}
			} else if ("location".equals(name)) {
				res.location = (Point) GeometryEngine.geometryFromJson(reader).getGeometry();
			} else if ("score".equals(name))
				res.score = reader.getIntValue();
			else if ("attributes".equals(name)) {
				while (reader.nextToken() != JsonToken.END_OBJECT) {
					String key = reader.getCurrentName();
					reader.nextToken();
					res.attributes.put(key, reader.getText());
				}
			} else
				reader.skipChildren();
		}

		// A top-level "attributes" object that carries a Score entry loses it here too, although
		// only the feature path copies that entry into score.
		res.attributes.remove("Score"); // the score is kept in its own field,
										// not in the attributes.

		return res;
	}

	/**
	 * Parses the string with SpatialReference.fromWkt and replaces any spatial reference already
	 * set.
	 */
	void setSpatialReferenceFromString(String wkid) {
		spatialReference = SpatialReference.fromWkt(wkid);
	}

	/**
	 * Reads a flat key, value, key, value array. An odd trailing key is dropped, so ["a","1","b"]
	 * adds only a=1, and a null array adds nothing. A repeated key overwrites the earlier value.
	 */
	void addAttributePairs(String[] pairs) {
		if (pairs != null) {
			for (int i = 0; i < pairs.length - 1; i += 2) {
				attributes.put(pairs[i], pairs[i + 1]);
			}
		}
	}

	/**
	 * Decodes a binary point geometry; a null array clears the location.
	 */
	void setLocation(byte[] bytes) {
		location = bytes == null ? null : (Point) GeometryEngine.importFromBinary(
				bytes, Geometry.GeometryType.POINT);
	}

	void setScore(int score) {
		this.score = score;
	}

	void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Works like setLocation but for an envelope; a null array clears the extent.
	 */
	void setExtent(byte[] bytes) {
		extent = bytes == null ? null : (Envelope) GeometryEngine.importFromBinary(
				bytes, Geometry.GeometryType.ENVELOPE);
	}

}
