package com.esri.core.internal.service;

import com.esri.core.internal.util.EsriJsonUtils;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Stores KML Feature info
 * 
 */
public class FeatureInfo {

	/**
	 * Stays -1 when the parsed object has no "id" key.
	 */
	int id = -1;
	FeatureType type;
	
	/**
	 * Used only by parse, which fills the fields from JSON.
	 */
	private FeatureInfo()
	{
		
	}
	
	/**
	 * Create an object from input parameters.
	 * 
	 * @param type
	 * @param id
	 */
	public FeatureInfo(FeatureType type, int id)
	{
		this.type = type;
		this.id = id;
	}
	
	/**
	 * @return Gets the id.
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * @return Gets the feature type.
	 */
	public FeatureType getType() {
		return type;
	}

	/**
	 * Possible feature types.
	 */
	public enum FeatureType {
		/**
		 * Geometry kinds use service geometry names as labels; the others use KML element names.
		 */
		FOLDER("Folder"),
		GROUND_OVERLAY("GroundOverlay"),
		LINE("esriGeometryPolyline"),
		NETWORK_LINK("NetworkLink"),
		POINT("esriGeometryPoint"),
		POLYGON("esriGeometryPolygon"),
		SCREEN_OVERLAY("ScreenOverlay");
		
		private String label;
		
		FeatureType(String s)
		{
			label = s;
		}
		
		/**
		 * Exact, case-sensitive match on the label; an unknown label or null gives null.
		 */
		public static FeatureType fromLabel(String label)
		{
			Set<FeatureType> set = EnumSet.allOf(FeatureType.class);
			Iterator<FeatureType> it = set.iterator();
			while (it.hasNext())
			{
				FeatureType ft = it.next();
				if (ft.label.equals(label))
					return ft;
			}
			return null;
		}
	}
	
	
	/**
	 * parses KML FeatureInfo objects off JsonReader.
	 * 
	 * @param jr
	 * @return
	 * @throws Exception 
	 */
	static public FeatureInfo parse(JsonParser jr) throws Exception
	{
		// Returns null, not an empty object, when the reader is not at an object start.
		if (!EsriJsonUtils.atObjectStart(jr))
		{
			return null;
		}
		FeatureInfo obj = new FeatureInfo();
		while (jr.nextToken() != JsonToken.END_OBJECT)
		{
			String fieldName = jr.getCurrentName();
			jr.nextToken();
			
			if ("id".equals(fieldName))
			{
				obj.id = jr.getIntValue();
			}
			else if ("type".equals(fieldName))
			{
				obj.type = FeatureType.fromLabel(jr.getText());
			}
			else
			{
				jr.skipChildren();
			}
		}
		
		return obj;
	}
}
