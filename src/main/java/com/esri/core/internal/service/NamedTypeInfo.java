package com.esri.core.internal.service;

import java.io.Serializable;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Stores the name and underlying type of an entity.
 *
 */
@Deprecated
public class NamedTypeInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String name;
	private String type;
	/**
	 * Name of the field.
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * The type of the field.
	 * 
	 * @return
	 */
	public String getType() {
		return type;
	}
	
	static public NamedTypeInfo parse(JsonParser jr) throws Exception
	{
		// Returns null unless jr.j() reports START_OBJECT.
		if (jr.getCurrentToken() != JsonToken.START_OBJECT)
		{
			return null;
		}
		
		// Name and type stay null when their keys are missing from the JSON.
		NamedTypeInfo nti = new NamedTypeInfo();
		
		while (jr.nextToken() != JsonToken.END_OBJECT)
		{
			String fieldName = jr.getCurrentName();
			jr.nextToken();
			
			if ("name".equals(fieldName))
			{
				nti.name = jr.getText();
			}
			else if ("type".equals(fieldName))
			{
				nti.type = jr.getText();
			}
			else
			{
				jr.skipChildren();
			}
		}
		
		return nti;
	}
}
