package com.esri.core.tasks.geoprocess;

import com.esri.core.internal.tasks.RequestParams;

import java.util.Map;

/**
 * Request parameters without any values, sent as a POST request.
 */
class GPNullResult extends RequestParams
{

    private final static long serialVersionUID = 1L;

    @Override
    public Map<String, String> toParams() throws Exception {
	// There are no parameters to send, so callers get null rather than an empty map.
	return null;
    }

    @Override
    public boolean isPost() {
	return true;
    }

    /**
     * Whether the parameters are complete enough to send; these have nothing to check.
     */
    public boolean validate() {
	return true;
    }
  
}
