/*
 * Runs a find request against the service's find endpoint and reads the JSON reply's locations
 * array into a list of GeocodeResult. The reply's spatialReference is applied to each result
 * whether it comes before or after the array: results already read get it when it arrives, and
 * later ones get it as they are read. execute delegates to findLocations.
 */
package com.esri.core.internal.tasks.geocode;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.geocode.GeocodeResult;
import com.esri.core.tasks.geocode.LocatedItem;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Find task.
 */

public class FindTask extends CredentialedTask {

    private static final long serialVersionUID = 1L;

    @Override
    public Object execute() throws Exception {
        return findLocations();
    }

    public FindTask(FindParams requestParams, String geocodeServiceUri, UserCredentials userCredentials) {
        this(requestParams, geocodeServiceUri, userCredentials, null);
    }

    public FindTask(FindParams requestParams, String geocodeServiceUri, UserCredentials userCredentials, TaskCallback<List<GeocodeResult>> cllb) {
        super(requestParams, geocodeServiceUri, userCredentials, cllb);
    }

    public List<GeocodeResult> findLocations() throws Exception {

        // toParams and buildRequest run before any network call, so bad parameters or credentials
        // fail here and reach BaseTask.call as a failure.
        JsonParser json = RestRequest.requestJsonWithAuth(getServicePath() + "/find",
                requestParams.toParams(), buildRequest());

        // Only a reply that opens with an object is parsed; anything else becomes a
        // ServerException.
        if (!EsriJsonUtils.atObjectStart(json)) {
            throw new ServerException("This response cannot be parsed.");
        }

        ArrayList<GeocodeResult> items = new ArrayList<GeocodeResult>();
        SpatialReference sr = null;
        JsonToken tk;
        // Stops at the top-level END_OBJECT. Each pass takes a field name, then advances to its
        // value.
        while ((tk = json.nextToken()) != JsonToken.END_OBJECT) {

            String fieldname = json.getCurrentName();
            tk = json.nextToken();

            if ("locations".equals(fieldname)) {
                // Each step lands on one array element, which fromJson turns into a result.
                while ((tk = json.nextToken()) != JsonToken.END_ARRAY) {
                    final GeocodeResult geocodeResult = GeocodeResult.fromJson(json);
                    if (sr != null) {
                        ((LocatedItem) geocodeResult).setSpatialReference(sr);
                    }
                    items.add(geocodeResult);
                }
            } else if ("spatialReference".equals(fieldname)) {
                sr = SpatialReference.fromJson(json);
                // apply the response's spatial reference to the results read so far
                if (!items.isEmpty()) {
                    for (GeocodeResult item : items) {
                        ((LocatedItem) item).setSpatialReference(sr);
                    }
                }
            } else {
                // Unknown fields are skipped whole, which keeps the loop aligned on the next field
                // name.
                json.skipChildren();
            }
        }
        // Returns an empty list when no locations field is present.
        return items;
    }

}
