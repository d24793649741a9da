/*
 * Holds one turn-by-turn step of a route: length, time, text, arrival time, maneuver kind,
 * descriptive strings, events and geometry. It is filled either by fromJson from a JSON direction
 * object, or through the package-private setters, which take a maneuver constant name and binary
 * geometry bytes. Geometry is kept as a compressed string and decoded on the first getGeometry
 * call, unless setGeometry already supplied it. equals and hashCode cover the scalar fields, the
 * compressed string and the strings list, but not the geometry or the events.
 */
package com.esri.core.tasks.na;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.internal.util.CompressedGeometryDecoder;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.esri.core.internal.util.EsriJsonUtils;

/**
 * This class represents a maneuver or turn that is used to instruct the direction of travel.
 */
public class RoutingDirection {
	private double length = 0;;
	private double time = 0;
	private List<DirectionsString> directionsStrings = new ArrayList<DirectionsString>();
	private String compressedGeometry;
	/**
	 * Null means not decoded yet; transient and left out of equals and hashCode.
	 */
	private transient Geometry geometry = null;
	private List<DirectionEvent> events = new ArrayList<DirectionEvent>();
	/**
	 * Read from the ETA attribute and turned into a Date as milliseconds since the epoch, so the
	 * zero default yields the epoch rather than null.
	 */
	private long eta;
	private String text;
	/**
	 * Null when fromJson meets a label that ManeuverType does not know.
	 */
	private ManeuverType maneuver;


	RoutingDirection() {
	}
	/**
	 * Gets the length of the maneuver.
	 */
	public double getLength() {
		return length;
	}
	/**
	 * Gets the time it takes to complete the maneuver.
	 */
	public double getTime() {
		return time;
	}
	/**
	 * Gets the strings that provide information for the maneuver.
	 */
	public List<DirectionsString> getDirectionsStrings() {
		return directionsStrings;
	}
	/**
	 * Gets the events added to this direction.
	 */
	public List<DirectionEvent> getEvents() {
		return events;
	}
	/**
	 * Gets the text of the direction.
	 */
	public String getText() {
		return text;
	}
	/**
	 * Gets the expected time of arrival.
	 */
	public Date getEta() {
		return new Date(eta);
	}
	/**
	 * Gets the type of the maneuver.
	 */
	public ManeuverType getManeuver() {
		return maneuver;
	}

	/**
	 * Gets the geometry of the maneuver, decoded from the compressed geometry on first use.
	 */
	public Geometry getGeometry() {
		// A decoded value is cached, so later calls skip decoding; if compressedGeometry was never
		// set, the decoder receives null.
		if (geometry == null)
			geometry = CompressedGeometryDecoder.decode(compressedGeometry);
		return geometry;
	}

	/**
	 * Reads a direction from a JSON object; returns null if the parser is not at an object.
	 */
	public static RoutingDirection fromJson(JsonParser parser)
			throws Exception {
		RoutingDirection direction = null;
		if (EsriJsonUtils.atObjectStart(parser)) {
			direction = new RoutingDirection();

			// Each pass reads a field name and advances to its value; once the branch has consumed
			// the value, the loop's nextToken moves on to the next name.
			for (; parser.nextToken() != JsonToken.END_OBJECT;) {
				String key = parser.getCurrentName();
				parser.nextToken();
				if ("attributes".equals(key)) {
					if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
						while (parser.nextToken() != JsonToken.END_OBJECT) {
							String attribute = parser.getCurrentName();
							parser.nextToken();
							// Unrecognized attribute names fall through every branch, and a scalar
							// value is passed over by the next nextToken.
							if ("length".equals(attribute))
								direction.length = parser.getDoubleValue();
							else if ("time".equals(attribute))
								direction.time = parser.getDoubleValue();
							else if ("text".equals(attribute))
								direction.text = parser.getText();
							else if ("ETA".equals(attribute))
								direction.eta = parser.getLongValue();
							else if ("maneuverType".equals(attribute))
								direction.maneuver = ManeuverType.fromLabel(parser
										.getText());
						}
					}
				} else if ("compressedGeometry".equals(key))
					direction.compressedGeometry = parser.getText();
				else if ("strings".equals(key)) {
					// The list is replaced, not appended to, so a repeated strings key keeps only
					// its last array, and a non-array value leaves the list empty.
					direction.directionsStrings = new ArrayList<DirectionsString>();
					if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
						while (parser.nextToken() != JsonToken.END_ARRAY) {
							if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
								// ss holds the text and sst its type label; both start null, so an
								// object missing either key is dropped by the check below.
								String ss = null;
								String sst = null;
								while (parser.nextToken() != JsonToken.END_OBJECT) {
									String key2 = parser.getCurrentName();
									parser.nextToken();
									if ("string".equals(key2))
										ss = parser.getText();
									else if ("stringType".equals(key2))
										sst = parser.getText();
								}
								// Adds an entry only when both text and type are non-null and not
								// blank; a type of "   " is skipped. The type is resolved by
								// label, not by constant name.
								if (sst != null && sst.trim().length() != 0 && ss != null && ss.trim().length() != 0)
								{
									direction.directionsStrings.add(new DirectionsString(
											DirectionsStringType.fromLabel(sst), ss));
								}
							}
						}
					}

				} else {
					// skipChildren passes over a whole object or array value for any other key,
					// leaving the parser on its closing token; on a scalar it does nothing.
					parser.skipChildren();
				}
			}

		}
		return direction;
	}
    @Override
  	public int hashCode() {
  		// Folds the same seven fields that equals compares, in a fixed order, as result = 31 *
  		// result + fieldHash, with null fields contributing 0.
  		final int prime = 31;
  		int result = 1;
  		result = prime
  				* result
  				+ ((compressedGeometry == null) ? 0 : compressedGeometry
  						.hashCode());
  		result = prime
  				* result
  				+ ((directionsStrings == null) ? 0 : directionsStrings
  						.hashCode());
  		// XORs the high half of eta onto the low half before truncating; eta 0x100000001 gives
  		// 0x100000001 ^ 1 = 0x100000000, which casts to 0.
  		result = prime * result + (int) (eta ^ (eta >>> 32));
  		long temp;
  		// Hashes the bit pattern, so 0.0 and -0.0 hash differently and NaN hashes consistently,
  		// matching the bitwise test in equals.
  		temp = Double.doubleToLongBits(length);
  		result = prime * result + (int) (temp ^ (temp >>> 32));
  		result = prime * result
  				+ ((maneuver == null) ? 0 : maneuver.hashCode());
  		result = prime * result
  				+ ((text == null) ? 0 : text.hashCode());
  		temp = Double.doubleToLongBits(time);
  		result = prime * result + (int) (temp ^ (temp >>> 32));
  		return result;
  	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact class rather than instanceof, so a subclass instance never equals a
		// RoutingDirection.
		if (getClass() != obj.getClass())
			return false;
		RoutingDirection other = (RoutingDirection) obj;
		if (compressedGeometry == null) {
			if (other.compressedGeometry != null)
				return false;
		} else if (!compressedGeometry.equals(other.compressedGeometry))
			return false;
		if (directionsStrings == null) {
			if (other.directionsStrings != null)
				return false;
		} else if (!directionsStrings.equals(other.directionsStrings))
			return false;
		if (eta != other.eta)
			return false;
		// Compares bit patterns, not ==, so NaN equals NaN and 0.0 differs from -0.0.
		if (Double.doubleToLongBits(length) != Double
				.doubleToLongBits(other.length))
			return false;
		if (maneuver == null) {
			if (other.maneuver != null)
				return false;
		} else if (!maneuver.equals(other.maneuver))
			return false;
		if (text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		if (Double.doubleToLongBits(time) != Double.doubleToLongBits(other.time))
			return false;
		return true;
	}
	@Override
	public String toString() {
		// Events and decoded geometry are not shown.
		return "RoutingDirection [length=" + length + ", time=" + time
				+ ", text=" + text + ", eta=" + eta + ", maneuver=" + maneuver
				+ ", compressedGeometry=" + compressedGeometry
				+ ", directionsStrings=" + directionsStrings + "]";
	}
	void setEta(long eta) {
		this.eta = eta;
	}
	void setTime(double time) {
		this.time = time;
	}
	void setText(String text) {
		this.text = text;
	}
	void setLength(double length) {
		this.length = length;
	}
	/**
	 * key must be a DirectionsStringType constant name, since valueOf throws
	 * IllegalArgumentException for anything else, unlike the label lookup in fromJson.
	 */
	void addDirectionsString(String key, String value) {
		directionsStrings.add(new DirectionsString(DirectionsStringType
				.valueOf(key), value));
	}
	/**
	 * Stores the geometry already decoded, so getGeometry returns it without touching
	 * compressedGeometry, which equals still compares.
	 */
	void setGeometry(byte[] geometry) {
		this.geometry = GeometryEngine.importFromBinary(geometry,
				Geometry.GeometryType.UNKNOWN);

	}
	/**
	 * Expects a constant name such as TURN_LEFT rather than an esriDMT label; valueOf throws
	 * IllegalArgumentException on an unknown name.
	 */
	void setManeuver(String maneuver) {
		this.maneuver = ManeuverType.valueOf(maneuver);
	}
	void addEvent(DirectionEvent event) {
		events.add(event);
	}

}
