package com.esri.core.internal.tasks.wms.request;

import java.util.Map;

/**
 * Parameters of a WMS GetCapabilities request.
 */
public class GetCapabilitiesParameters extends WmsRequest {

	private static final long serialVersionUID = 1L;

	private String updateSequence;

	/**
	 * constructor
	 */
	public GetCapabilitiesParameters() {
		super("GetCapabilities");
	}

	/**
	 * Sets the value of the <b>updateSequence</b> parameter.
	 * 
	 * @param updateSequence
	 *            a service metadata sequence number
	 */
	public void setUpdateSequence(String updateSequence) {
		this.updateSequence = updateSequence;
	}

	/**
	 * Returns the value of the <b>updateSequence</b> parameter.
	 */
	public String getUpdateSequence() {
		return updateSequence;
	}

	/**
	 * Always returns true for these parameters.
	 */
	@Override
	public boolean isPost() {
		// Lets the isPost check in the WmsGetCapabilitiesTask constructor pass.
		return true;
	}

	/**
	 * Returns parameters values to be exposed to the task.
	 * 
	 * @return parameters value to be exposed.
	 */
	@Override
	public Map<String, String> toParams() {
		Map<String, String> params = super.toParams();

		// A null or empty sequence sends no UPDATESEQUENCE parameter.
		if (updateSequence != null && updateSequence.length() > 0) {
			params.put("UPDATESEQUENCE", updateSequence);
		}

		return params;
	}
}
