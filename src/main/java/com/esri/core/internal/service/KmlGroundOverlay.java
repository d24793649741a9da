/*
 * Builds a ground overlay description from one JSON object: text fields, an image reference,
 * rotation, visibility and a rectangular extent. parse handles most keys directly but reads the
 * extent object inline. It sets each Envelope side from its own key and lifts the nested spatial
 * reference onto the overlay itself. The object has no setters, so it cannot be changed once
 * parsed.
 */
package com.esri.core.internal.service;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.EsriJsonUtils;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Stores KML ground overlay info objects
 * 
 * 
 */
public class KmlGroundOverlay {

	KmlGroundOverlay() {}
	 
	private String balloonStyleText;
	private String description;
	/**
	 * Taken from inside the extent object, so it stays null when the extent is missing or carries
	 * no spatialReference key.
	 */
	private SpatialReference spatialReference;
	private Envelope extent;
	private String href;
	private int id;
	private String name;
	private float rotation;
	private String snippet;
	private boolean visible;
		
	/**
	 * @return the balloonStyleText
	 */
	public String getBalloonStyleText() {
		return balloonStyleText;
	}	
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @return the spatialReference
	 */
	public SpatialReference getSpatialReference() {
		return spatialReference;
	}
	
	/**
	 * @return the extent
	 */
	public Envelope getExtent() {
		return extent;
	}
	/**
	 * @return the href
	 */
	public String getHref() {
		return href;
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
	 * @return the rotation
	 */
	public float getRotation() {
		return rotation;
	}
	
	/**
	 * @return the visible
	 */
	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * parses ground overlay info 
	 * 
	 * @param jr
	 * @return
	 * @throws Exception 
	 */
	public static KmlGroundOverlay parse(JsonParser jr) throws Exception
	{
		if (!EsriJsonUtils.atObjectStart(jr))
		{
			return null;
		}

		KmlGroundOverlay obj = new KmlGroundOverlay();
		while (jr.nextToken() != JsonToken.END_OBJECT)
		{
			String fieldName = jr.getCurrentName();
			jr.nextToken();
			
			if ("balloonStyleText".equals(fieldName))
			{
				obj.balloonStyleText = jr.getText();
			}
			else if ("description".equals(fieldName))
			{
				obj.description = jr.getText();
			}
			else if ("extent".equals(fieldName))
			{
				// An extent that is not an object is skipped whole, and continue moves straight to
				// the next outer key, leaving extent null.
				if (!EsriJsonUtils.atObjectStart(jr))
				{
					jr.skipChildren();
					continue;
				}
				
				// Sides are set independently as their keys arrive, in any order. A side whose key
				// is absent keeps whatever new Envelope() gave it, so a partial extent is still
				// stored.
				Envelope v = new Envelope();
				while (jr.nextToken() != JsonToken.END_OBJECT)
				{
					String fieldName2 = jr.getCurrentName();
					jr.nextToken();
					
					if ("spatialReference".equals(fieldName2))
					{
						SpatialReference sref = SpatialReference.fromJson(jr);
						obj.spatialReference = sref;
					}
					else if ("xmax".equals(fieldName2))
					{
						v.setMaxX(jr.getDoubleValue());
					}
					else if ("xmin".equals(fieldName2))
					{
						v.setMinX(jr.getDoubleValue());
					}
					else if ("ymax".equals(fieldName2))
					{
						v.setMaxY(jr.getDoubleValue());
					}
					else if ("ymin".equals(fieldName2))
					{
						v.setMinY(jr.getDoubleValue());
					}
					else
					{
						jr.skipChildren();
					}
				}
				
				obj.extent = v;
				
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
			else if ("rotation".equals(fieldName))
			{
				obj.rotation = jr.getFloatValue();
			}
			else if ("snippet".equals(fieldName))
			{
				// A JSON null leaves snippet null instead of storing the parser's text for the
				// null token.
				if (jr.getCurrentToken() != JsonToken.VALUE_NULL)
					obj.snippet = jr.getText();
			}
			else if ("visibility".equals(fieldName))
			{
				// Any positive number counts as visible; 0 or a negative value does not.
				obj.visible = jr.getIntValue() > 0;
			}
			else
			{
				jr.skipChildren();
			}
		}
		
		return obj;
	}
	
}
