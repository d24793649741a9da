/*
 * Reads an error object from JSON into its numeric code, message and list of detail strings, and
 * can flatten the details into one line. Instances come only from parse, because the constructor
 * is private, and they have no setters.
 */
package com.esri.core.internal.service;

import com.esri.core.internal.util.EsriJsonUtils;

import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Stores error info 
 * 
 */
public class ErrorInfo {


	private ErrorInfo() {}
	 
	private int code;
	private String message;
	private ArrayList<String> details;
	
	
	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}
	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}
	
	/**
	 * Joins the details into a string.
	 * 
	 * @return
	 */
	public String joinDetails()
	{
		// Appends each detail followed by a space, so ["a", "b"] gives "a b " with a trailing
		// space. Null or empty details give an empty string.
		StringBuffer tmp = new StringBuffer();
		for (int i = 0; details != null && i < details.size(); i++)
			tmp.append(details.get(i)).append(" ");
		
		return tmp.toString();
	}

	/**
	 * parses error info 
	 * 
	 * @param jr
	 * @return
	 * @throws Exception 
	 */
	public static ErrorInfo parse(JsonParser jr) throws Exception
	{
		if (!EsriJsonUtils.atObjectStart(jr))
		{
			return null;
		}
		
		ErrorInfo obj = new ErrorInfo();
		// code stays 0 and message stays null when their keys are absent, and details stays null
		// unless its value is an array.
		while (jr.nextToken() != JsonToken.END_OBJECT)
		{
			String fieldName = jr.getCurrentName();
			jr.nextToken();
			
			if (fieldName.equals("code"))
			{
				obj.code = jr.getIntValue();
			}
			else if (fieldName.equals("message"))
			{
				obj.message = jr.getText();
			}
			else if (fieldName.equals("details"))
			{
				if (jr.getCurrentToken() == JsonToken.START_ARRAY)
				{
					obj.details = new ArrayList<String>();
					while (jr.nextToken() != JsonToken.END_ARRAY)
					{
						String str = jr.getText();
						obj.details.add(str);
					}
				}
			}
			else
			{
				jr.skipChildren();
			}
		}
		
		return obj;
	}
	
}
