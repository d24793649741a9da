/*
 * Holds a server's description read from JSON, with token security settings taken from its nested
 * authInfo object. It also keeps a process-wide registry of these descriptions by string key.
 * Callers register a parsed instance under a key and fetch it later with lookup.
 */
package com.esri.core.internal.service;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class ServerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Static and shared by all threads. The synchronized wrapper serialises single puts and gets,
	 * and insertion order is kept. Registering an existing key replaces its entry.
	 */
	private static Map<String, ServerInfo> registry = 
			Collections.synchronizedMap(new LinkedHashMap<String, ServerInfo>());

	String owningSystemUrl = null;
	String owningTenant = null;
	String currentVersion = null;
	boolean tokenBasedSecurity = false;
	String tokenServicesUrl = null;

	public ServerInfo() {
	}

	public String getOwningSystemUrl() {
		return owningSystemUrl;
	}

	public void setOwningSystemUrl(String owningSystemUrl) {
		this.owningSystemUrl = owningSystemUrl;
	}
	
	public String getTokenServicesUrl() {
		return tokenServicesUrl;
	}

	public void setTokenServicesUrl(String tokenServicesUrl) {
		this.tokenServicesUrl = tokenServicesUrl;
	}
	
	public static void register(String key, ServerInfo info) {
		registry.put(key, info);
	}
	
	/**
	 * A null key returns null without consulting the map.
	 */
	public static ServerInfo lookup(String key) {
		return key == null ? null: registry.get(key);
	}
	
	public static ServerInfo parse(JsonParser jr) throws Exception {

		// The parser must already sit on the object's opening brace; otherwise null is returned
		// and nothing is consumed.
		if (jr.getCurrentToken() != JsonToken.START_OBJECT)
		{
			return null;
		}

		ServerInfo obj = new ServerInfo();
		while (jr.nextToken() != JsonToken.END_OBJECT)
		{
			String fieldName = jr.getCurrentName();
			jr.nextToken();

			if (fieldName.equals("owningSystemUrl"))
			{
				obj.owningSystemUrl = jr.getText();
			}
			else if (fieldName.equals("owningTenant"))
			{
				obj.owningTenant = jr.getText();
			}
			else if (fieldName.equals("currentVersion"))
			{
				obj.currentVersion = jr.getText();
			}
			else if (fieldName.equals("authInfo"))
			{
				// Only tokenServicesUrl and isTokenBasedSecurity are read from authInfo, and
				// fieldName is reused for the inner keys. tokenBasedSecurity stays false when its
				// key is absent.
				if (jr.getCurrentToken() == JsonToken.START_OBJECT)
				{
					while (jr.nextToken() != JsonToken.END_OBJECT)
					{
						fieldName = jr.getCurrentName();
						jr.nextToken();
						
						if (fieldName.equals("tokenServicesUrl"))
						{
							obj.tokenServicesUrl = jr.getText();
						}
						else if (fieldName.equals("isTokenBasedSecurity"))
						{
							obj.tokenBasedSecurity = jr.getBooleanValue();
						}
						else
						{
							jr.skipChildren();
						}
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
