package com.esri.core.renderer;

import com.esri.core.security.ServerException;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.symbol.JsonSymbol;
import com.esri.core.symbol.SymbolHelper;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A UniqueValueInfo contains the properties which define what symbology should be
 * applied to a group of features whose attributes have the UniqueValueInfo's value
 * attributes.
 */
public class UniqueValueInfo {
    /**
     * Symbol
     */
	JsonSymbol symbol;
    /**
     * Label
     */
	String label;
    /**
     * Description
     */
	String description;
	/**
	 * Declared Object[], but the node constructor stores a String[]. Putting a non-String into
	 * that array through getValues then throws ArrayStoreException.
	 */
	Object[] values;
	
    /**
     * Constructor
     */
	public UniqueValueInfo() {}

    /**
     * Constructs a UniqueValueInfo from its JSON node.
     * @param res
     * @throws Exception
     */
	public UniqueValueInfo(JsonNode res) throws Exception {
		if(res != null) {
			JsonNode anode;
			anode = res.get("symbol");
			if(anode != null) {
				symbol = SymbolHelper.fromJson(anode);
			}
			anode = res.get("label");
			if(anode != null) {
				label = anode.getTextValue();
			}
			anode = res.get("description");
			if(anode != null) {
				description = anode.getTextValue();
			}
			anode = res.get("value");
			if(anode != null) {
				// Only one value is read, kept as a single-element array.
				values = new String[] {anode.getTextValue()};
			}
		}
	}

    /**
     * @return the values
     */
	public Object[] getValues() {
		return values;
	}
	
    /**
     * @param values
     */
	public void setValues(Object[] values) {
		this.values = values;
	}

    /**
     * @return the label
     */
	public String getLabel() {
		return label;
	}

    /**
     * @param label
     */
	public void setLabel(String label) {
		this.label = label;
	}
	
    /**
     * @return the description
     */
	public String getDescription() {
		return description;
	}
	
    /**
     * @param description
     */
	public void setDescription(String description) {
		this.description = description;
	}
	
    /**
     * @return the symbol
     */
	public JsonSymbol getSymbol() {
		return symbol;
	}

    /**
     * @param symbol
     */
	public void setSymbol(JsonSymbol symbol) {
		this.symbol = symbol;
	}

    /**
     * @param jsonParser
     * @return the parsed unique value
     * @throws Exception
     */
	public static UniqueValueInfo fromJson(JsonParser jsonParser) throws Exception {
		UniqueValueInfo uniqueValueInfo = new UniqueValueInfo();

		/*
		 * Make sure we are starting at the Object
		 */
		if (!EsriJsonUtils.atObjectStart(jsonParser)) {
			// Fails before reading any key when the parser is not at an object start.
			throw new ServerException("Unable to parse the Response for this UniqueValue.");
		}
		  
		// Now walk through and parse each token until we hit the end 
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String curName = jsonParser.getCurrentName();
			jsonParser.nextToken();

			// A repeated key overwrites the earlier value, so the last occurrence wins.
			if ("value".equals(curName)) {				
				String value = jsonParser.getText();
				// Object[] here, unlike the String[] built by the node constructor.
				uniqueValueInfo.values = new Object[] {value};
			} else  if ("label".equals(curName)) {
				String label = jsonParser.getText();
				uniqueValueInfo.label = label;
			} else if ("description".equals(curName)) {
				String description = jsonParser.getText();
				uniqueValueInfo.description = description;
			} else if ("symbol".equals(curName)) {
				JsonSymbol symbol = SymbolHelper.parseSymbol(jsonParser);
				uniqueValueInfo.symbol = symbol;
			} else {
				// Skip any children that we're not ready for
				jsonParser.skipChildren();
			}
		}

		return uniqueValueInfo;
	}

    /**
     * @param valuesTypeCallback
     * @return JSON
     * @throws Exception
     */
	public String toJson(String valuesTypeCallback) throws Exception {

		StringWriter writer = new StringWriter();
		JsonGenerator jsonWriter = EsriJsonUtils.createGenerator(writer);
		jsonWriter.writeStartObject();
		// Label and description go to the writer unconditionally. Value and symbol are skipped
		// when null.
		jsonWriter.writeStringField("label", label);
		jsonWriter.writeStringField("description", description);

		String value = EsriJsonUtils.joinObjects(values, valuesTypeCallback);
		if (value!= null) {
			jsonWriter.writeStringField("value", value);
		}
		if(symbol != null) {
			jsonWriter.writeFieldName("symbol");
			jsonWriter.writeRaw(':');
			jsonWriter.writeRaw(symbol.toJson());
		}
		jsonWriter.writeEndObject();
		jsonWriter.close();
		return writer.toString();
 	}
}
