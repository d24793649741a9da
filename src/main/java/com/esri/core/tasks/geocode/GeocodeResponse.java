/*
 * Holds a geocoding response made of an optional spatial reference and a list of located results.
 * parse walks the top-level JSON object field by field. It reads spatialReference and the
 * locations array, and skips any other field together with its children.
 */
package com.esri.core.tasks.geocode;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class GeocodeResponse {

	private SpatialReference spatialReference;
	private List<GeocodeResult> locations;

	/**
	 * The list is never null; it stays empty when the JSON has no locations.
	 */
	public GeocodeResponse() {
		this.locations = new ArrayList<GeocodeResult>();
	}

	void setSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}

	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	public List<GeocodeResult> getLocations() {
		return (locations);
	}

	/**
	 * Parse the Response message from the JSON parser.
	 * 
	 * @param p
	 * @return a GeocodeReponse
	 * @throws Exception
	 */
	public static GeocodeResponse parse(JsonParser p) throws Exception {

		if (!EsriJsonUtils.atObjectStart(p)) {
			throw new ServerException("This response cannot be parsed.");
		}

		GeocodeResponse geoResponse = new GeocodeResponse();
		SpatialReference spatialReference;
		String fieldName;
		while (p.nextToken() != JsonToken.END_OBJECT) {
			fieldName = p.getCurrentName();
			// Moves onto the field's value so that each branch below starts at that value.
			p.nextToken();
			if ("spatialReference".equals(fieldName)) {
				spatialReference = SpatialReference.fromJson(p);
				// A spatial reference that cannot be read is ignored, and the previous value, null
				// at first, is kept.
				if (spatialReference != null) {
					geoResponse.setSpatialReference(spatialReference);
				}
			} else if ("locations".equals(fieldName)) {
				while (p.nextToken() != JsonToken.END_ARRAY) {
					GeocodeResult result = GeocodeResult.fromJson(p);
					// Entries for which GeocodeResult.fromJson gives null are dropped, so the list
					// may be shorter than the JSON array.
					if (result != null) {
						geoResponse.locations.add(result);
					}
				}
			} else {
				p.skipChildren();
			}
		}

		return geoResponse;
	}
}
