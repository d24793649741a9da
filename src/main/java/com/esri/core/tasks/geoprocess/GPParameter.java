package com.esri.core.tasks.geoprocess;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.annotate.JsonIgnore;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

/**
 * Abstract Class for Geoprocessing Parameter Data Types. The subclasses must
 * implement <code>encodeValue()</code> and <code>decodeValue()</code> to define
 * the encoding/decoding procedure and represent the specific data types the
 * geoprocessing service supports.
 */
public abstract class GPParameter implements Serializable {
	/**
	 * The serialized form depends on this value, so it stays 1L while the fields keep the same
	 * shape.
	 */
	private static final long serialVersionUID = 1L;

	protected static final String TYPE_BOOLEAN = "GPBoolean";
	protected static final String TYPE_DOUBLE = "GPDouble";
	protected static final String TYPE_LONG = "GPLong";
	protected static final String TYPE_STRING = "GPString";
	protected static final String TYPE_DATE = "GPDate";
	protected static final String TYPE_LINEAR_UNIT = "GPLinearUnit";
	protected static final String TYPE_DATA_FILE = "GPDataFile";
	protected static final String TYPE_RASTER_DATA = "GPRasterData";
	protected static final String TYPE_RECORD_SET = "GPRecordSet";
	protected static final String TYPE_RASTER_DATA_LAYER = "GPRasterDataLayer";
	protected static final String TYPE_FEATURE_RECORD_SET_LAYER = "GPFeatureRecordSetLayer";
	protected static final String TYPE_MULTI_VALUE = "GPMultiValue";

	private static final String PARAM_NAME_KEY = "paramName";
	private static final String DATA_TYPE_KEY = "dataType";
	private static final String VALUE_KEY = "value";

	/**
	 * Each subclass constructor assigns its own TYPE_ constant here. parseParameter picks the
	 * subclass to build from the same strings.
	 */
	protected String dataType;
	private String paramName;

	/**
	 * Gets the type of the parameter. The data type strings are defined as
	 * constants in this class.
	 * 
	 * @return one of the following parameter type strings: TYPE_BOOLEAN,
	 *         TYPE_DOUBLE, TYPE_LONG, TYPE_STRING, TYPE_DATE,
	 *         TYPE_LINEAR_UNIT, TYPE_DATA_FILE, TYPE_RASTER_DATA,
	 *         TYPE_RECORD_SET, TYPE_RASTER_DATA_LAYER, TYPE_FEATURE_RECORD_SET_LAYER and
	 *         TYPE_MULTI_VALUE.
	 */
	@JsonIgnore
	public String getDataType() {
		return dataType;
	}

	/**
	 * Gets the name of the parameter.
	 * 
	 * @return the parameter name.
	 */
	@JsonIgnore
	public String getParamName() {
		return paramName;
	}

	/**
	 * Sets the name of the parameter.
	 * 
	 * @param paramName
	 *            the name of the parameter.
	 */
	@JsonIgnore
	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	/**
	 * Builds a string map with keys and values contained in this parameter.
	 * @return string map
	 */
	public Map<String, String> toMap() {
		// Insertion order gives paramName, dataType, value. GPRecordSet.toMap casts this result to
		// HashMap, so it must stay a HashMap subtype.
		Map<String, String> map = new LinkedHashMap<String, String>();

		map.put(PARAM_NAME_KEY, this.paramName);
		map.put(DATA_TYPE_KEY, this.dataType);

		// If encodeValue throws, the stack trace is printed and the map is returned without a
		// "value" key.
		try {
			map.put(VALUE_KEY, this.encodeValue());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * Parses the parameter.
	 * 
	 * @param jp
	 *            The JsonParser object containing the parameter Json.
	 * @return The GPParameter.
	 * @throws Exception Parsing failure
	 */
	public static GPParameter parseParameter(JsonParser jp) throws Exception {
		GPParameter param = null;
		// Placeholder name used when dataType arrives before paramName. A later paramName key then
		// overwrites it through setParamName.
		String paramName = "#temp#";
		JsonNode valueNode = null;

		if (!EsriJsonUtils.atObjectStart(jp)) {
			throw new ServerException("Unable to parse the Response for this GPParameter.");
		}
		// The three keys may come in any order. Each branch checks whether param exists yet.
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String curName = jp.getCurrentName();
			jp.nextToken();
			if (PARAM_NAME_KEY.equals(curName)) {
				if (param == null) {
					paramName = jp.getText();
				} else {
					param.setParamName(jp.getText());
				}
			} else if (DATA_TYPE_KEY.equals(curName)) {
				// A type string that matches none of these branches leaves param as it was.
				if (TYPE_LONG.equals(jp.getText())) {
					param = new GPLong(paramName);
				} else if (TYPE_BOOLEAN.equals(jp.getText())) {
					param = new GpBoolean(paramName);
				} else if (TYPE_DOUBLE.equals(jp.getText())) {
					param = new GpDouble(paramName);
				} else if (TYPE_STRING.equals(jp.getText())) {
					param = new GPString(paramName);
				} else if (TYPE_DATA_FILE.equals(jp.getText())) {
					param = new GpDataFile(paramName);
				} else if (TYPE_DATE.equals(jp.getText())) {
					param = new GpDate(paramName);
				} else if (TYPE_FEATURE_RECORD_SET_LAYER.equals(jp.getText())) {
					param = new GPFeatureRecordSet(paramName);
				} else if (TYPE_LINEAR_UNIT.equals(jp.getText())) {
					param = new GPLinearUnit(paramName);
				} else if (TYPE_RASTER_DATA.equals(jp.getText())) {
					param = new GPRasterData(paramName);
				} else if (TYPE_RASTER_DATA_LAYER.equals(jp.getText())) {
					param = new GPRasterDataLayer(paramName);
				} else if (TYPE_RECORD_SET.equals(jp.getText())) {
					param = new GPRecordSet(paramName);
				}
				// A value buffered before the type was known is either dropped together with param
				// or decoded into the new param. It is then cleared so it is applied at most once.
				if (valueNode != null) {
					if (valueNode.isNull()) {
						param = null;
					} else if (param != null) {
						param.decodeValue(valueNode.traverse());
					}
					valueNode = null;
				}
			} else if (VALUE_KEY.equals(curName)) {
				if (param == null) {
					// the value came before the data type: keep it as a tree until the type is known
					valueNode = EsriJsonUtils.readTree(jp);
				} else if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
					// A VALUE_NULL value discards the parameter, so the caller gets null rather
					// than a parameter with no value.
					param = null;
				} else {
					param.decodeValue(jp);
				}
			} else {
				jp.skipChildren();
			}
		}

		// This is null when no dataType key was seen or the value was null.
		return param;
	}

	/**
	 * String encoded parameter value.
	 * 
	 * @return The encoded parameter.
	 * @throws Exception JSON serialization exception
	 */
	public abstract String encodeValue() throws Exception;

	/**
	 * Decodes the string value into the parameter value according to the format
	 * in the string.
	 * 
	 * @param jp The JsonParser object containing the parameter Json.
	 * @throws Exception JSON deserialization exception
	 */
	public abstract void decodeValue(JsonParser jp) throws Exception;

}
