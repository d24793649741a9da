/*
 * Holds a list of geoprocessing parameters as one multi-value parameter. It encodes the list as a
 * JSON array of the member values and decodes it by parsing each array element as a parameter.
 */
package com.esri.core.tasks.geoprocess;

import com.esri.core.internal.util.EsriJsonUtils;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Multi-value (list) objects passed in as geoprocessing input or received as output.
 *
 * @param <T> Parameter type in the multi value container.
 */

public class GPMultiValue<T extends GPParameter> extends GPParameter{
	private static final long serialVersionUID = 1L;
	ArrayList<T> values = new ArrayList<T>();

	public GPMultiValue(String name){
		super();
		setParamName(name);
		dataType = "GPMultiValue";
	}

	public List<T> getValues(){
		return values;
	}

	/**
	 * A null argument is stored as null, and an ArrayList is kept as the same instance, so later
	 * changes through either reference show in both; any other List is copied into a new
	 * ArrayList.
	 */
	public void setValues(List<T> parameters){
		values = (parameters == null || parameters instanceof ArrayList)
				? (ArrayList<T>) parameters
				: new ArrayList<T>(parameters);
	}

	public void addValue(T element){
		values.add(element);
	}

	@Override
	public void decodeValue(JsonParser parser) throws Exception {
		// Decoded elements are appended to whatever values already holds. The loop stops at the
		// array's closing bracket, so the parser must already be at the array start.
		while (parser.nextToken() != JsonToken.END_ARRAY){
			T next = (T) GPParameter.parseParameter(parser);
			values.add(next);
		}
	}

	@Override
	public String encodeValue() throws Exception{
		StringWriter sw = new StringWriter();
		JsonGenerator json = EsriJsonUtils.createGenerator(sw);

		json.writeStartArray();
		for (T param : values){
			// GPString values are written as quoted, escaped JSON strings, while every other
			// value's encoded text is inserted as raw JSON; for example, two GPLong members
			// holding 3 and 7 give an array of 3 and 7.
			if (param instanceof GPString)
				json.writeString(param.encodeValue());
			else
				json.writeRawValue(param.encodeValue());
		}
		json.writeEndArray();
		json.close();

		String result = sw.toString();
		return result;
	}

	@Override
	public int hashCode() {
	  final int prime = 31;
	  int result = 1;
	  result = prime * result + ((values == null) ? 0 : values.hashCode());
	  return result;
	}

	@Override
	public boolean equals(Object obj) {
	  if (this == obj)
	    return true;
	  if (obj == null)
	    return false;
	  if (getClass() != obj.getClass())
	    return false;
	  GPMultiValue other = (GPMultiValue) obj;
	  if (values == null) {
	    if (other.values != null)
	      return false;
	  } else if (!values.equals(other.values))
	    return false;
	  return true;
	}
}
