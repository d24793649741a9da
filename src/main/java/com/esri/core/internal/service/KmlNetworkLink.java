/*
 * Captures one network link from JSON: its target href and query, refresh and view-refresh
 * settings, balloon text and visibility. parse copies each recognised key straight onto the
 * matching field and skips the rest along with their nested content, so key order does not matter.
 * Values are exposed through getters only, with no setters.
 */
package com.esri.core.internal.service;

import com.esri.core.internal.util.EsriJsonUtils;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class KmlNetworkLink {

	KmlNetworkLink() {}
	 
	String href = null;
	/**
	 * -1 is what getId and getViewBoundScale report when the JSON has no id or viewBoundScale key.
	 */
	int id = -1;
	String name;
	String refreshMode;
	int refreshInterval;
	String viewRefreshMode;
	int viewRefreshTime;
	/**
	 * Kept as the raw number the JSON sends, unlike the folder and ground overlay types, which
	 * reduce it to a boolean.
	 */
	int visibility;
	String httpQuery;
	int viewBoundScaleRaw = -1;
	String viewFormat;
	String balloonStyleText;
	
	/**
	 * Returns the raw viewBoundScale number unchanged.
	 */
	public int getViewBoundScale()
	{
		return viewBoundScaleRaw;
	}
	
	/**
	 * @return the balloonStyleText
	 */
	public String getBalloonStyleText() {
		return balloonStyleText;
	}
	/**
	 * @return the viewFormat
	 */
	public String getViewFormat() {
		return viewFormat;
	}
	
	/**
	 * @return the href
	 */
	public String getHref() {
		return href;
	}
	/**
	 * @return the httpQuery
	 */
	public String getHttpQuery() {
		return httpQuery;
	}
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the refreshInterval
	 */
	public int getRefreshInterval() {
		return refreshInterval;
	}
	/**
	 * @return the refreshMode
	 */
	public String getRefreshMode() {
		return refreshMode;
	}
	/**
	 * @return the visibility
	 */
	public int getVisibility() {
		return visibility;
	}
	/**
	 * @return the viewRefreshMode
	 */
	public String getViewRefreshMode() {
		return viewRefreshMode;
	}
	/**
	 * @return the viewRefreshTime
	 */
	public int getViewRefreshTime() {
		return viewRefreshTime;
	}
	
	/**
	 * parses network link info 
	 * 
	 * @param jr
	 * @return
	 * @throws Exception 
	 */
	public static KmlNetworkLink parse(JsonParser jr) throws Exception
	{
		if (!EsriJsonUtils.atObjectStart(jr))
		{
			return null;
		}

		KmlNetworkLink obj = new KmlNetworkLink();
		while (jr.nextToken() != JsonToken.END_OBJECT)
		{
			String fieldName = jr.getCurrentName();
			jr.nextToken();
			
			if ("balloonStyleText".equals(fieldName))
			{
				obj.balloonStyleText = jr.getText();
			}
			else if ("href".equals(fieldName))
			{
				obj.href = jr.getText();
			}
			else if ("id".equals(fieldName))
			{
				obj.id = jr.getIntValue();
			}
			else if ("name".equals(fieldName))
			{
				obj.name = jr.getText();
			}
			else if ("refreshInterval".equals(fieldName))
			{
				obj.refreshInterval = jr.getIntValue();
			}
			else if ("refreshMode".equals(fieldName))
			{
				obj.refreshMode = jr.getText();
			}
			else if ("viewRefreshMode".equals(fieldName))
			{
				obj.viewRefreshMode = jr.getText();
			}
			else if ("viewRefreshTime".equals(fieldName))
			{
				obj.viewRefreshTime = jr.getIntValue();
			}
			else if ("visibility".equals(fieldName))
			{
				obj.visibility = jr.getIntValue();
			}
			else if ("viewBoundScale".equals(fieldName))
			{
				obj.viewBoundScaleRaw = jr.getIntValue();
			}
			else if ("httpQuery".equals(fieldName))
			{
				obj.httpQuery = jr.getText();
			}
			else if ("viewFormat".equals(fieldName))
			{
				String s = jr.getText();
				// Turns the literal text "null" into a Java null, so that text counts as no view
				// format and leaves viewFormat unset; any other text is stored as it is.
				if (s != null && s.equals("null"))
				{
					s = null;
				}
				obj.viewFormat = s;
			}
			else
			{
				jr.skipChildren();
			}
		}
		
		return obj;
	}
	
}
