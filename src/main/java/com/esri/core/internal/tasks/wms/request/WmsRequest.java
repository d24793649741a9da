/*
 * Base for WMS requests: it keeps the request name, a version defaulting to "1.3.0" and optional
 * extra parameters. It turns them into a parameter map that subclasses extend through
 * super.toParams.
 */
package com.esri.core.internal.tasks.wms.request;

import com.esri.core.internal.tasks.RequestParams;

import java.util.Map;

public abstract class WmsRequest extends RequestParams {

	private static final long serialVersionUID = 1L;

	protected String version = "1.3.0";
	protected String request;
	protected Map<String, String> params;

	public WmsRequest(String request) {
		this.request = request;
	}


	public void setVersion(String version) {
		this.version = version;
	}


	public String getVersion() {
		return this.version;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public Map<String, String> getExtraParams() {
		return this.params;
	}
	
	/**
	 * Copies the extras into a new map first, so VERSION, SERVICE and REQUEST overwrite any extras
	 * with the same keys. VERSION is omitted when the version is null or empty.
	 */
	@Override
	public Map<String, String> toParams() {
		Map<String, String> result;
		if (this.params != null)
			result = new java.util.HashMap<String, String>(this.params);
		else
			result = new java.util.HashMap<String, String>();
		
		if (this.version != null && this.version.length() > 0)
			result.put("VERSION", this.version);
		
		result.put("SERVICE", "WMS");
		result.put("REQUEST", this.request);
		
		return result;
	}
	
}
