package com.esri.core.tasks.na;

import com.esri.core.internal.util.EsriJsonUtils;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A message from a solution to a Network Analyst service. 
 */

public class NAMessage {

/**
 * Fields keep null and 0 when the parsed object lacks those keys.
 */
private String description = null;
private int type = 0;

	/**
	 * Constructs an empty NAMessage.
	 */
	public NAMessage() {
	}
	
	/**
	 * Both values are stored as given, with no checks.
	 */
	public NAMessage(int type, String description) {
		this.type = type;
		this.description = description;
	}
	
	/**
	 * Method to return the type of the network analysis message.
	 * 
	 * @return	type A type of message resulting from attempting to solve a route. 
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * Method to return the description of a network analysis message.
	 * 
	 * @return Description of a resulting message resulting from attempting to solve a route.
	 */
	public String getDescription() {
		return description;
	}
	
	// Reads a message object; returns null if the parser is not at the start of an object.
	public static NAMessage parse(JsonParser p) throws Exception {
		NAMessage msg;
		
		if (!EsriJsonUtils.atObjectStart(p))
			return null;
		
		msg = new NAMessage();
		while(p.nextToken() != JsonToken.END_OBJECT) {
			String key = p.getCurrentName(); p.nextToken();
			
			// Keys match case-sensitively, and a repeated key overwrites the earlier value.
			if ("type".equals(key)) {
				msg.type = p.getIntValue();
			} else if ("description".equals(key)) {
				msg.description = p.getText();
			} else {
				// Any other key lands here, so only type and description are kept.
				p.skipChildren();
			}
			
		}
		
		return msg;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((description == null) ? 0 : description.hashCode());
		result = prime * result + type;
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
		NAMessage other = (NAMessage) obj;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (type != other.type)
			return false;
		return true;
	}


	@Override
	public String toString() {
		return "NAMessage [type=" + type + ", description=" + description
				+ "]";
	}
	
	
}
