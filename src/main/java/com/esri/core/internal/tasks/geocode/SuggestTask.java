/*
 * Requests suggestions from the service's suggest endpoint with the given parameters and
 * authentication built from the credentials, and parses the JSON reply into a list of Suggestion.
 * execute delegates to suggest.
 */
package com.esri.core.internal.tasks.geocode;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.RequestParams;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.geocode.Suggestion;

import java.util.List;

import org.codehaus.jackson.JsonParser;

/**
 * Suggest task.
 */
public class SuggestTask extends CredentialedTask {

    private static final long serialVersionUID = -8460458048146548887L;
    private static final String SUGGEST_PATH = "/suggest";

    @Override
    public Object execute() throws Exception {
        return suggest();
    }

    /**
     * The short constructor passes a null callback, which BaseTask replaces with its default
     * callback that only prints exceptions.
     */
    public SuggestTask(RequestParams params, String geocodeServiceUri, UserCredentials cred) {
        this(params, geocodeServiceUri, cred, null);
    }

    public SuggestTask(RequestParams params, String geocodeServiceUri, UserCredentials cred, TaskCallback cb) {
        super(params, geocodeServiceUri, cred, cb);
    }

    public List<Suggestion> suggest() throws Exception {

        final JsonParser json = RestRequest.requestJsonWithAuth(getServicePath()
                + SUGGEST_PATH, requestParams.toParams(), buildRequest());
        return Suggestion.parseSuggestions(json);
    }
}
