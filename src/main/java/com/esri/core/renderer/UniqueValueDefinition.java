package com.esri.core.renderer;

import com.esri.core.internal.util.EsriJsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

/**
 * UniqueValueDefinition is a class for classifying data by unique values. You
 * can select one, two or three fields and use their values in a combined manner
 * to classify the features. You can specify the delimiter character that
 * separates individual values in the combined unique value.
 * 
 * **UniqueValueDefinition JSON Example**
 * 
 * <pre>
 *  {@code
 *  {
 *   "type": "uniqueValueDef",
 *   "uniqueValueFields": [
 *   "COUNTRY",
 *   "GENERAL_LANDUSE"
 *   ],
 *   "fieldDelimiter": ","
 * }
 * }
 * </pre>
 * 
 * **UniqueValueDefinition Usage**
 * 
 * <pre>
 * {@code
 * UniqueValueDefinition uvr = new UniqueValueDefinition(Arrays.asList("COUNTRY", "GENERAL_LANDUSE"));
 * uvr.setFieldDelimiter(','); //default is ','
 * }
 * </pre>
 * 
 */
public class UniqueValueDefinition extends ClassificationDefinition {

	private static final String UNIQUE_VALUE_FIELDS_KEY = "uniqueValueFields";
	private static final String FIELD_DELIMITER_KEY = "fieldDelimiter";
	private ArrayList<String> uniqueValueFields = new ArrayList<String>();
	/**
	 * "," is the default. The JSON constructor replaces it with whatever getStringValue
	 * returns when that value is not null.
	 */
	private String fieldDelimiter = ",";
	
	public UniqueValueDefinition(JsonNode res) {
		super(res);

		// Create unique value fields
		JsonNode fieldsNode = res.findValue(UNIQUE_VALUE_FIELDS_KEY);
		if (fieldsNode != null && fieldsNode.isArray()) {
			for (JsonNode fieldNode : fieldsNode) {
				uniqueValueFields.add(fieldNode.getValueAsText());
			}			
		}
		// getFieldDelimiter needs a non-empty string here, or charAt(0) throws.
		String delimiter = EsriJsonUtils.getStringValue(res, FIELD_DELIMITER_KEY);
		if (delimiter != null) {
			fieldDelimiter = delimiter;
		}
	}

	public UniqueValueDefinition(List<String> fields) {
		super();
		// Only this constructor sets type. The JSON constructor leaves it to super(res).
		this.type = "uniqueValueDef";
		// The fields are copied into this object's own list. A null argument throws
		// NullPointerException.
		uniqueValueFields.addAll(fields);
	}
	
	
	/**
	 * Get list of unique value fields
	 * @return List of fields
	 */
	public ArrayList<String> getUniqueValueFields() {
		// Returns the live list, so edits change what writeProperties emits.
		return uniqueValueFields;
	}
	
	/**
	 * Set the field delimiter
	 */
	public void setFieldDelimiter(char delimiter) {
		this.fieldDelimiter = String.valueOf(delimiter);	
	}
	
	/**
	 * Get the field delimiter
	 */
	public char getFieldDelimiter() {
		// Only the first character is returned. For example, "||" read from JSON yields '|', while
		// writeProperties still writes the whole string.
		return fieldDelimiter.charAt(0);
	}
	
    /** (non-Javadoc)
     * @see ClassificationDefinition#writeProperties(g_2)
     */
	@Override
	protected void writeProperties(JsonGenerator jsonWriter) throws IOException, JsonGenerationException, Exception {
		super.writeProperties(jsonWriter);
		// Add each value into array, at most three fields
		jsonWriter.writeArrayFieldStart(UNIQUE_VALUE_FIELDS_KEY);
		// At most three fields are written. Extra fields stay in the list but are left out of the
		// JSON; four fields write the first three.
		for (int i = 0; i < 3 && i < uniqueValueFields.size(); i++) {
			jsonWriter.writeString(uniqueValueFields.get(i));
		}
		jsonWriter.writeEndArray();
		
		jsonWriter.writeStringField(FIELD_DELIMITER_KEY, fieldDelimiter);
	}

	@Override
	public String toString() {
		// Shows at most the first five fields.
		return "UniqueValueDefinition ["
				+ "uniqueValueFields="
				+ ((uniqueValueFields != null) ? uniqueValueFields.subList(0,
						Math.min(uniqueValueFields.size(), 5)) : null) + ","
				+ " fieldDelimiter=" + fieldDelimiter + "]";
	}


}
