/*
 * Builds the form parameters for a reverse geocode POST request from a point, a search distance
 * and an optional output spatial reference.
 */
package com.esri.core.internal.tasks.geocode;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.RequestParams;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReverseGeocodeParams extends RequestParams {

    private static final long serialVersionUID = 1L;

    public SpatialReference outSpatialReference;
    public SpatialReference locationSpatialReference;
    public Point location;
    public double distance;

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> toParams() throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        String locstr;
        // Without a location spatial reference the point is sent as plain x,y, such as
        // -117.2,34.05; with one it is sent as geometry JSON. location must be set, because the
        // x,y form dereferences it directly.
        if (locationSpatialReference == null) {
            locstr = location.getX() + "," + location.getY();
        } else {
            locstr = GeometryEngine.geometryToJson(locationSpatialReference, location);
        }
        params.put("location", locstr);
        // distance is always sent, and it is 0.0 when left unset.
        params.put("distance", String.valueOf(distance));
        if (outSpatialReference != null) {
            params.put("outSR", String.valueOf(outSpatialReference.getWkid()));
        }
        return params;
    }

}
