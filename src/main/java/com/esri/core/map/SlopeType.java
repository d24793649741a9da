package com.esri.core.map;

import com.esri.core.internal.util.EsriJsonUtils;
import org.codehaus.jackson.JsonGenerator;

/**
 * The slope type.
 */
public enum SlopeType {
	/**
	 * No slope is used.
	 */
	NONE(0),
	/**
	 * The slope is represented in degrees.
	 */
	DEGREE(1),
	/**
	 * The slope is represented as percent rise.
	 */
	PERCENT_RISE(2),
	/**
	 * The slope is represented in a scaled 'fuzzy log' form.
	 */
	SCALED(3);

	private final int code;

	private SlopeType(int code) {
		this.code = code;
	}

	/**
	 * Writes only the numeric code under "slopeType"; for example, DEGREE writes 1.
	 */
	public void writeJson(JsonGenerator w) throws Exception {
		EsriJsonUtils.writeInt(w, "slopeType", this.code);
	}

}
