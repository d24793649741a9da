package com.esri.core.tasks.na;

import com.esri.core.geometry.Geometry;
import com.esri.core.map.GraphicImpl;

import java.util.Date;
import java.util.Map;

/**
 * Represents a network analysis stop.
 * 
 */
public class Stop extends GraphicImpl {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a Stop object with a input Geometry for the stop location and
	 * without any stop attributes.
	 * 
	 * @param geometry
	 *            The stop location.
	 */
	public Stop(Geometry geometry) {
		super(geometry, null);
	}

	/**
	 * Creates a Stop object with a input Geometry for the stop location and a
	 * set of stop attributes.
	 * 
	 * @param geometry
	 *            The stop location.
	 * @param attributes
	 *            The stop attributes.
	 */
	public Stop(Geometry geometry, Map<String, Object> attributes) {
		super(geometry, null, attributes);
	}

	/**
	 * Creates a Stop object with a Graphic determining the stop location and
	 * attributes.
	 * 
	 * @param g
	 *            The graphic to take the location and attributes from.
	 */
	public Stop(GraphicImpl g) {
		// A null graphic gives a stop with null geometry and null attributes instead of throwing.
		this(g == null ? null : g.getGeometry(), g != null ? g
				.getAttributes() : null);
	}

	/**
	 * Gets the name of the stop.
	 * 
	 * @return The name, or null if it is not set.
	 */
	public String getName() {
		return (String) this.attributes.get("Name");
	}

	/**
	 * Sets the name of the stop. A null or empty name removes it.
	 * 
	 * @param name
	 *            The name of the stop.
	 */
	public void setName(String name) {
		// Null and empty names both clear the key, so this setter never stores an empty name.
		if (name != null && name.length() > 0) {
			this.attributes.put("Name", name);
		} else if (this.attributes.containsKey("Name")) {
			this.attributes.remove("Name");
		}
	}

	/**
	 * Gets the name of the stop's route.
	 * 
	 * @return The route name, or null if it is not set.
	 */
	public String getRouteName() {
		return (String) this.attributes.get("RouteName");
	}

	/**
	 * Sets the name of the stop's route. A null or empty name removes it.
	 * 
	 * @param routeName
	 *            The name of the route.
	 */
	public void setRouteName(String routeName) {
		if (routeName != null && routeName.length() > 0) {
			this.attributes.put("RouteName", routeName);
		} else if (this.attributes.containsKey("RouteName")) {
			this.attributes.remove("RouteName");
		}
	}

	/**
	 * Gets the sequence of the stop which specifies the order of the stop.
	 * 
	 * @return The sequence, or 0 if it is not set.
	 */
	public int getSequence() {
		Integer sequence = (Integer) this.attributes.get("Sequence");
		return sequence == null ? 0 : sequence.intValue();
	}

	/**
	 * Sets the sequence of the stop. A value of 0 or less removes it.
	 * 
	 * @param sequence
	 *            The sequence of the stop.
	 */
	public void setSequence(int sequence) {
		// 0 means unset, because getSequence returns 0 for a missing key; stored sequences
		// therefore start at 1.
		if (sequence > 0) {
			this.attributes.put("Sequence", sequence);
		} else if (this.attributes.containsKey("Sequence")) {
			this.attributes.remove("Sequence");
		}
	}

	/**
	 * Gets the stop time window start time.
	 * 
	 * @return The start time, or null if it is not set.
	 */
	public Date getTimeWindowStart() {
		// Times are kept in the attributes as epoch milliseconds in a Long, and a new Date is
		// built on each read.
		Long epochTime = (Long) this.attributes
				.get("TimeWindowStart");
		return epochTime == null ? null : new Date(epochTime);
	}

	/**
	 * Sets the stop time window start time.
	 * 
	 * @param date
	 *            The start time; a time of 0 or less removes it.
	 */
	public void setTimeWindowStart(Date date) {
		// date must not be null. Times at or before the Unix epoch (0 ms) remove the key instead
		// of being stored.
		if (date.getTime() > 0) {
			this.attributes.put("TimeWindowStart", date.getTime());
		} else if (this.attributes.containsKey("TimeWindowStart")) {
			this.attributes.remove("TimeWindowStart");
		}
	}

	/**
	 * Gets the stop time window end time.
	 * 
	 * @return The end time, or null if it is not set.
	 */
	public Date getTimeWindowEnd() {
		Long epochTime = (Long) this.attributes
				.get("TimeWindowEnd");
		return epochTime == null ? null : new Date(epochTime);
	}

	/**
	 * Sets the stop time window end time.
	 * 
	 * @param date
	 *            The end time; a time of 0 or less removes it.
	 */
	public void setTimeWindowEnd(Date date) {
		if (date.getTime() > 0) {
			this.attributes.put("TimeWindowEnd", date.getTime());
		} else if (this.attributes.containsKey("TimeWindowEnd")) {
			this.attributes.remove("TimeWindowEnd");
		}
	}

	/**
	 * Sets one of the stop attributes.
	 * 
	 * @param attributeName
	 *            The name of the attribute.
	 * @param attributeValue
	 *            The value of the attribute.
	 */
	public void setAttribute(String attributeName, double attributeValue) {
		// Custom values are stored under the "Attr_" prefix, so "Meters" is stored as
		// "Attr_Meters". Null or empty names are ignored.
		if (attributeName != null && !attributeName.isEmpty()) {
			attributes.put("Attr_" + attributeName,
					attributeValue);
		}
	}

	/**
	 * Gets one of the stop attributes.
	 * 
	 * @param attributeName
	 *            The name of the attribute.
	 * @return The value of the attribute, or 0 if it is not set.
	 */
	public double getAttribute2(String attributeName) {
		// A missing key reads as 0, so an unset value and a stored 0 look the same. A null name
		// looks up "Attr_null".
		Double value = (Double) attributes
				.get("Attr_" + attributeName);
		return value == null ? 0 : value.doubleValue();
	}
}
