package com.esri.core.tasks.geocode;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.geocode.FindParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides GeocodeParameters as input for Geocode.
 * */

public class GeocodeParameters {

	final FindParams request;

	public GeocodeParameters() {
		request = new FindParams();
	}

	/**
	 * Sets the attributes that are specific to the locator service.
	 */
	public void setAttributes(Map<String, String> map) {
		// The copy keeps the caller's iteration order and cuts off later changes to the caller's
		// map. Null clears the attributes.
		request.attributes = map == null ? null: new LinkedHashMap<String, String>(map);
	}

	/**
	 * Returns the attributes that are specific to the locator service.
	 */
	public Map<String,String> getAttributes() {
		return request.attributes;
	}

	/**
	 * Sets the fields that have to be included with the geocode result.
	 */
	public void setOutFields(List<String> list) {
		// Copies the list; null clears it.
		request.outFields = list == null ? null : new ArrayList<String>(list);
	}

	/**Returns the fields that have to be included with the geocode result.*/
	public List<String> getOutFields() {
		return request.outFields;
	}

	/**
	 * Method setSearchExtent sets search extent for locator operation.
	 */
	public void setSearchExtent(Envelope searchExtent, SpatialReference sr) {
		// The extent is stored without a copy.
		request.searchExtent = searchExtent;
		request.extentSpatialReference = sr;
	}

	/**
	 * Method getSearchExtent returns search extent for locator operation.
	 */
	public Envelope getSearchExtent() {
		return request.searchExtent;
	}


	/**
	 * Returns the spatial reference of the search extent.
	 */
	public SpatialReference getInSR() {
		return request.extentSpatialReference;
	}


	/**
	 * Sets the spatial reference of the geocode result.
	 */
	public void setOutSR(SpatialReference sr) {
		request.outSpatialReference = sr;
	}

	/**Returns the spatial reference of the geocode result.*/
	public SpatialReference getOutSR() {
		return request.outSpatialReference;
	}
}
