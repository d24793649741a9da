/*
 * Collects the inputs of a single-line find (text, search extent, reference location with
 * distance, country, result count, output fields and output spatial reference) and turns them into
 * a FindParams request with toRequestParams. The setters only store values. All filtering of empty
 * or unset inputs happens at conversion, where each input becomes a string entry in the request's
 * attribute map. A single inSR field serves both the extent and the location.
 */
package com.esri.core.tasks.geocode;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.geocode.FindParams;

import java.util.HashMap;
import java.util.List;

/**
 * An input for the locator operations.
 * */
public class LocatorFindParameters {

	private String sourceCountry;

	private Envelope searchExtent;
	/**
	 * Shared by setSearchExtent and setLocation, so the later call decides the spatial reference
	 * for both. After setSearchExtent(e, a) followed by setLocation(p, b), the bbox and the
	 * location are both written in b.
	 */
	private SpatialReference inSR;
	private Point location;
	/**
	 * Zero by default, which toRequestParams treats as no distance.
	 */
	private double distance;

	private SpatialReference outSR;
	private List<String> outFields;

	private String text = null;

	public LocatorFindParameters(String text) {
		this.text = text;
	}

	public String getSourceCountry() {
		return sourceCountry;
	}

	public void setSourceCountry(String country) {
		sourceCountry = country;
	}

	public SpatialReference getInSR() {
		return inSR;
	}

	public Envelope getSearchExtent() {
		return searchExtent;
	}

	public void setSearchExtent(Envelope extent, SpatialReference sr) {
		searchExtent = extent;
		inSR = sr;
	}

	public SpatialReference getOutSR() {
		return outSR;
	}

	public void setOutSR(SpatialReference sr) {
		outSR = sr;
	}

	public List<String> getOutFields() {
		return outFields;
	}

	public void setOutFields(List<String> fields) {
		// Stores the caller's list itself, and toRequestParams passes that same reference on to
		// the request.
		outFields = fields;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Defaults to 10; zero or a negative value leaves the count out of the request.
	 */
	private int maxLocations = 10;

	public int getMaxLocations() {
		return maxLocations;
	}

	public void setMaxLocations(int maxLocations) {
		this.maxLocations = maxLocations;
	}

	public Point getLocation() {
		return location;
	}

	public void setLocation(Point location, SpatialReference inSR) {
		this.location = location;
		this.inSR = inSR;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	private static final String TEXT_KEY = "text";
	private static final String BBOX_KEY = "bbox";
	private static final String SOURCE_COUNTRY_KEY = "sourceCountry";
	private static final String LOCATION_KEY = "location";
	private static final String DISTANCE_KEY = "distance";
	private static final String MAX_LOCATIONS_KEY = "maxLocations";
	/**
	 * Set only from within the package; when non-null it is sent as the magicKey entry. equals and
	 * hashCode do not consider it.
	 */
	private String magicKey = null;
	private static final String MAGIC_KEY_PARAM = "magicKey";
	void setMagicKey(String magicKey) {
		this.magicKey = magicKey;
	}

	FindParams toRequestParams() {
		FindParams res = new FindParams();
		res.attributes = new HashMap<String, String>();
		// The text entry is always added, even when the text is null.
		res.attributes.put(TEXT_KEY, getText());

		Envelope searchExtent = getSearchExtent();
		// The extent is sent only when it exists, is not empty and has a spatial reference to
		// serialise it in; otherwise bbox is left out.
		if (searchExtent != null && !searchExtent.isEmpty()
				&& getInSR() != null) {
			String searchExtentStr = GeometryEngine.geometryToJson(getInSR(),
					searchExtent);
			res.attributes.put(BBOX_KEY, searchExtentStr);
		}
		if (maxLocations > 0)
			res.attributes.put(MAX_LOCATIONS_KEY, String.valueOf(maxLocations));

		if (sourceCountry != null && sourceCountry.length() > 0)
			res.attributes.put(SOURCE_COUNTRY_KEY, getSourceCountry());

		// Distance is sent only together with a location, and only when positive. A distance of
		// 500 is sent as "500.0" through String.valueOf.
		if (location != null) {
			res.attributes.put(LOCATION_KEY,
					GeometryEngine.geometryToJson(getInSR(), location));
			if (distance > 0)
				res.attributes.put(DISTANCE_KEY, String.valueOf(distance));
		}

		if (magicKey != null)
			res.attributes.put(MAGIC_KEY_PARAM, magicKey);

		// Output fields and output spatial reference go on the request directly rather than into
		// the attribute map.
		res.outFields = getOutFields();
		res.outSpatialReference = getOutSR();
		return res;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("LocatorFindParameters [text=");
		b.append(text);
		b.append(", maxLocations=");
		b.append(maxLocations);
		b.append(", sourceCountry=");
		b.append(sourceCountry);
		b.append(", searchExtent=");
		b.append(searchExtent);
		b.append(", inSR=");
		b.append(inSR);
		b.append(", location=");
		b.append(location);
		b.append(", distance=");
		b.append(distance);		
		b.append(", outSR=");
		b.append(outSR);
		b.append(", outFields=");
		b.append(outFields);
		b.append("]");
		return b.toString();
	}

	/**
	 * Leaves out distance, which equals does compare. Objects that equals finds equal still hash
	 * alike, because every field hashed here is also compared there.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((inSR == null) ? 0 : inSR.hashCode());
		result = prime * result + maxLocations;
		result = prime * result
				+ ((outFields == null) ? 0 : outFields.hashCode());
		result = prime * result + ((outSR == null) ? 0 : outSR.hashCode());
		result = prime * result
				+ ((searchExtent == null) ? 0 : searchExtent.hashCode());
		result = prime * result
				+ ((sourceCountry == null) ? 0 : sourceCountry.hashCode());
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		result = prime * result + ((location == null) ? 0 : location.hashCode());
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
		LocatorFindParameters other = (LocatorFindParameters) obj;
		if (inSR == null) {
			if (other.inSR != null)
				return false;
		} else if (!inSR.equals(other.inSR))
			return false;
		if (maxLocations != other.maxLocations)
			return false;
		if (outFields == null) {
			if (other.outFields != null)
				return false;
		} else if (!outFields.equals(other.outFields))
			return false;
		if (outSR == null) {
			if (other.outSR != null)
				return false;
		} else if (!outSR.equals(other.outSR))
			return false;
		if (searchExtent == null) {
			if (other.searchExtent != null)
				return false;
		} else if (!searchExtent.equals(other.searchExtent))
			return false;
		if (sourceCountry == null) {
			if (other.sourceCountry != null)
				return false;
		} else if (!sourceCountry.equals(other.sourceCountry))
			return false;
		if (text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		if (location == null) {
			if (other.location != null)
				return false;
		} else if (!location.equals(other.location))
			return false;
		if (distance != other.distance)
			return false;
		return true;
	}
}
