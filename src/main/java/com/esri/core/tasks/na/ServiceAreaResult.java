/*
 * Holds what a service area solve returns: polygons, polylines and facilities in its own fields,
 * plus barriers and messages in fields inherited from NAInputSet. fromJson fills them from a JSON
 * response by key and skips unknown keys. The getters hand out new FeatureSet objects instead of
 * the stored ones. equals and hashCode extend the inherited versions with the three own fields.
 */
package com.esri.core.tasks.na;

import com.esri.core.map.FeatureSet;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.util.ArrayList;
import com.esri.core.internal.util.EsriJsonUtils;

/**
 * This class contains the resulting service areas and/or lines returned from the Service Area Task.
 * 
 */
public class ServiceAreaResult extends NAInputSet {

    private FeatureSet polygons;
    private FeatureSet polylines;
    
	private FeatureSet facilities;

	public ServiceAreaResult() {
	}

	/**
	 * Gets a copy of the service area polygons.
	 */
    public FeatureSet getPolygons() {
        // Null when the response had no saPolygons key; otherwise a new FeatureSet is built on
        // each call, and only its features and spatial reference are set.
        if (polygons == null)
            return null;
        FeatureSet fs = new FeatureSet();
        fs.setFeatures(polygons.getFeatures());
        fs.setSpatialReference(polygons.getSpatialReference());
		return fs;
	}

	/**
	 * Gets a copy of the service area polylines.
	 */
	public FeatureSet getPolylines() {
        // Same rule as getPolygons, driven by the saPolylines key.
        if (polylines == null)
            return null;
        FeatureSet fs = new FeatureSet();
        fs.setFeatures(polylines.getFeatures());
        fs.setSpatialReference(polylines.getSpatialReference());
		return fs;
	}

	/**
	 * Gets a copy of the facilities.
	 */
	public FeatureSet getFacilities() {
	    
        // Same rule as getPolygons, driven by the facilities key.
        if (facilities == null)
            return null;
        FeatureSet fs = new FeatureSet();
        fs.setFeatures(facilities.getFeatures());
        fs.setSpatialReference(facilities.getSpatialReference());
		return fs;
	}

	/**
	 * Reads a result from a JSON object; returns null if the parser is not at an object.
	 */
	public static ServiceAreaResult fromJson(JsonParser parser)
			throws Exception {
		ServiceAreaResult result = null;
		// Any token other than an object start leaves result null.
		if (EsriJsonUtils.atObjectStart(parser)) {
			result = new ServiceAreaResult();

			for (; parser.nextToken() != JsonToken.END_OBJECT;) {
				String key = parser.getCurrentName();
				// Moves from the field name to its value, so each reader below starts on the
				// value's first token.
				parser.nextToken();
				// The three barrier keys fill inherited fields: barriers goes to pointFeatures,
				// polylineBarriers to lineFeatures and polygonBarriers to polygonFeatures.
				if ("saPolygons".equals(key))
					result.polygons = FeatureSet.fromJson(parser, false, -1);
				else if ("saPolylines".equals(key))
					result.polylines = FeatureSet.fromJson(parser, false, -1);
				else if ("facilities".equals(key))
					result.facilities = FeatureSet.fromJson(parser, false, -1);
				else if ("barriers".equals(key))
					result.pointFeatures = FeatureSet.fromJson(parser, false, -1);
				else if ("polylineBarriers".equals(key))
					result.lineFeatures = FeatureSet.fromJson(parser, false, -1);
				else if ("polygonBarriers".equals(key))
					result.polygonFeatures = FeatureSet.fromJson(parser, false, -1);
				else if ("messages".equals(key)) {
					// messages is rebuilt only for an array value; otherwise the inherited field
					// keeps its earlier value. Each NAMessage.parse call starts on an element's
					// first token.
					if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
						result.messages = new ArrayList<NAMessage>();
						while (parser.nextToken() != JsonToken.END_ARRAY) {
							result.messages.add(NAMessage.parse(parser));
						}
					}
				} else {
					// Passes over an unknown key's whole object or array value, so the loop stays
					// aligned on field names.
					parser.skipChildren();
				}
			}

		}
		return result;
	}

    @Override
    public int hashCode() {
    	final int prime = 31;
        // Starts from the inherited hash so the NAInputSet part contributes, then folds in
        // polygons, polylines and facilities with the 31 multiplier, null counting as 0.
        int result = super.hashCode();

        result = prime * result + ((polygons == null) ? 0 : polygons.hashCode());
        result = prime * result + ((polylines == null) ? 0 : polylines.hashCode());
        result = prime * result + ((facilities == null) ? 0 : facilities.hashCode());
        
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The inherited comparison decides first; getClass on obj is reached only after
        // super.equals has returned true.
        if (!super.equals(obj))
			return false;
        if (getClass() != obj.getClass())
            return false;
        ServiceAreaResult other = (ServiceAreaResult) obj;
        if (polygons == null) {
            if (other.polygons != null)
                return false;
        } else if (!polygons.equals(other.polygons)) {
            return false;
        }
        if (polylines == null) {
            if (other.polylines != null)
                return false;
        } else if (!polylines.equals(other.polylines)) {
            return false;
        }
        if (facilities == null) {
            if (other.facilities != null)
                return false;
        } else if (!facilities.equals(other.facilities)) {
            return false;
        }
        return true;
    }

	@Override
	public String toString() {
		// Shows only the facilities; polygons, polylines, barriers and messages are left out.
		return "ServiceAreaResult [Facilities=" + facilities + "]";
	}

	
}
