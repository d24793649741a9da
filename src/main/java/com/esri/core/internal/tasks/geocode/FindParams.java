/*
 * Turns find options into the form parameters of a POST request. Caller attributes are copied
 * first, then outFields, outSR and searchExtent are added, overriding any attribute with the same
 * name.
 */
package com.esri.core.internal.tasks.geocode;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.RequestParams;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FindParams extends RequestParams {

    private static final long serialVersionUID = 1L;
    private static final String OUT_FIELDS = "outFields";

    private static final String SEARCH_EXTENT = "searchExtent";
    private static final String OUT_SR = "outSR";
    private static final String SCORE = "Score";
    private static final String COMMA = ",";
    private static final String WILDCARD = "*";

    public SpatialReference outSpatialReference;
    public SpatialReference extentSpatialReference;
    public Envelope searchExtent;
    public List<String> outFields;
    /**
     * Parameter names mapped to values, copied into the request unchanged; toParams requires it to
     * be set.
     */
    public Map<String, String> attributes;

    public FindParams() {
        outSpatialReference = null;
        extentSpatialReference = null;
        searchExtent = null;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> toParams() throws Exception {
        final Map<String, String> params = new LinkedHashMap<String, String>();
        // attributes must not be null, since putAll on null throws NullPointerException.
        params.putAll(attributes);

        StringBuilder outFieldValues = new StringBuilder();
        // Examples: null gives Score; [City, *] gives *; [City, Region] gives Score,City,Region;
        // an empty list gives Score.
        if (outFields == null) {
            // default is score
            outFieldValues.append(SCORE);
        } else if (outFields.contains(WILDCARD)) {
            // wild card means all fields
            outFieldValues.append(WILDCARD);
        } else {
            // otherwise list of field names
            // with score always first
            outFieldValues.append(SCORE);
            // Names are joined as given, with no trimming or duplicate check, so Score can appear
            // twice.
            for (String field : outFields) {
                outFieldValues.append(COMMA);
                outFieldValues.append(field);
            }
        }
        params.put(OUT_FIELDS, outFieldValues.toString());

        if (outSpatialReference != null) {
            params.put(OUT_SR, String.valueOf(outSpatialReference.getWkid()));
        }
        // The extent is sent only when it is non-empty and has its own spatial reference;
        // otherwise no searchExtent entry is written.
        if ((searchExtent != null) && (!searchExtent.isEmpty()) && (extentSpatialReference != null)) {
            params.put(SEARCH_EXTENT, GeometryEngine.geometryToJson(extentSpatialReference, searchExtent));
        }

        return params;
    }
}
