/*
 * Base of the WMTS parameter classes. It holds the operation name, a version defaulting to 1.0.0
 * and an optional map of extra pairs, and toParams merges them into the query that subclasses
 * extend.
 */
package com.esri.core.internal.tasks.wms.wmts;

import com.esri.core.internal.tasks.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for WMTS request parameter classes.
 */
@SuppressWarnings("serial")
public abstract class WmtsRequest extends RequestParams {
	private static final long serialVersionUID = 1L;
	protected String version = "1.0.0";
	protected String request;
	protected Map<String, String> params;

	public WmtsRequest(String operation) {
		request = operation;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public Map<String, String> getParams() {
		return params;
	}

	@Override
	public Map<String, String> toParams() {
		HashMap<String, String> allParams = null;
		if (params != null) {
			// Each call makes a fresh copy, so subclasses can add keys without changing params.
			// Service and Request always overwrite entries of the same name, while Version does so
			// only when the field is non-empty.
			allParams = new HashMap<String, String>(params);
		} else {
			allParams = new HashMap<String, String>();
		}
		allParams.put("Service", "WMTS");
		allParams.put("Request", request);
		if (version != null && version.length() > 0) {
			allParams.put("Version", version);
		}
		return allParams;
	}
}
