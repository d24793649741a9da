/*
 * Builds the query parameters for a GET request (isPost returns false) about one replica: toParams
 * always returns exactly two entries, a JSON response format and the replica ID given to the
 * constructor.
 */
package com.esri.core.tasks.sync;

import com.esri.core.internal.tasks.RequestParams;

import java.util.HashMap;
import java.util.Map;

class ReplicaIdParameters extends RequestParams {
    private static final long serialVersionUID = 1L;
    
    private String replicaId;
    
    public ReplicaIdParameters(String replicaId) {
        this.replicaId = replicaId;
    }

    @Override
    public Map<String, String> toParams() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("f", "json");
        params.put("replicaID", replicaId);
        return params;
    }

    @Override
    public boolean isPost() {
        return false;
    }
}
