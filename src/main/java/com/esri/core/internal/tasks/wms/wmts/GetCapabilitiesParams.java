package com.esri.core.internal.tasks.wms.wmts;

import com.esri.core.xml.wmts.RequestEncoding;

import java.util.Map;

/**
 * Parameters describing a "GetCapabilities" request for a WMTS service. For
 * convenience, methods exist to return a {@code Map<String,String>} filled with
 * correctly named properties.
 */
public class GetCapabilitiesParams extends WmtsRequest {

	private static final long serialVersionUID = 1L;
	private String updateSequence;
	/**
	 * REST by default. fetchCapabilities sends query parameters only for KVP.
	 */
	private RequestEncoding requestEncoding = RequestEncoding.REST;

	public GetCapabilitiesParams() {
		super("GetCapabilities");
	}

	public void setUpdateSequence(String updateSequence) {
		this.updateSequence = updateSequence;
	}

	public String getUpdateSequence() {
		return updateSequence;
	}

	public RequestEncoding getRequestEncoding() {
		return requestEncoding;
	}

	public void setRequestEncoding(RequestEncoding requestEncoding) {
		this.requestEncoding = requestEncoding;
	}

	/**
	 * This is always true, so the check in the WmtsCapabilitiesTask constructor never rejects
	 * these params.
	 */
	@Override
	public boolean isPost() {
		return true;
	}

	@Override
	public Map<String, String> toParams() {
		Map<String, String> params = super.toParams();
		// UpdateSequence is added only when it is non-empty.
		if (updateSequence != null && updateSequence.length() > 0) {
			params.put("UpdateSequence", updateSequence);
		}
		return params;
	}
}
