package com.esri.core.map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Defines information about a related table.
 */
public class RelatedTableInfo{
	/**
	 * These fields have no setters. Each one keeps its default of 0 or null when its key is absent
	 * from the JSON.
	 */
	private int id;
	private String name;
	private int relatedTableId;
	
	
	/**
	 * Returns identifier of the table.
	 * 
	 * @return The identifier of the table.
	 */
	public int getId(){
		return this.id;
	}
	
	/**
	 * Returns name of the table.
	 * 
	 * @return The name of the table.
	 */
	public String getName(){
		return this.name;
	}
	
	/**
	 * Returns identifier of related table.
	 * 
	 * @return The identifier of related table.
	 */
	public int getRelatedTableId(){
		return this.relatedTableId;
	}

	/**
	 * Parses the specified JSON and creates an instance of {@link RelatedTableInfo}.
	 * 
	 * @param parser
	 *            JSON parser.
	 * 
	 * @return An instance of {@link RelatedTableInfo} if the JSON has a valid table information, otherwise null.
	 * 
	 * @throws Exception
	 */
	public static RelatedTableInfo fromJson(JsonParser parser) throws Exception{
		// Returns null when the check against START_OBJECT fails. Callers must accept null for
		// malformed input.
		if (parser.getCurrentToken() != JsonToken.START_OBJECT){
			return null;
		}
		
		RelatedTableInfo result = new RelatedTableInfo();
		while (parser.nextToken() != JsonToken.END_OBJECT){
			String name = parser.getCurrentName();
			parser.nextToken();
			if ("id".equals(name)){
				result.id = parser.getIntValue();
			}else if ("name".equals(name)){
				result.name = parser.getText();
			}else if ("relatedTableId".equals(name)){
				result.relatedTableId = parser.getIntValue();
			}else {
				// Keys other than id, name and relatedTableId end up here and are not stored.
				parser.skipChildren();
			}
		}
		return result;
	}
	
	@Override
	public String toString(){
		return "[Id: " + id + ", Name: " + name + 
				", RelatedTableId: " + relatedTableId + "]";
	}
}
