package com.esri.core.map;

/**
 *This class represents the map source object. 
 */
public abstract class MapSource
{

	private MapSourceType type;

	/**
	 * Get the source type.
	 * 
	 * @return source type
	 */
	public MapSourceType getType()
	{
		return type;
	}

	/**
	 * Set the source type.
	 * 
	 * @param type
	 *            source type to set
	 */
	void setType(MapSourceType type)
	{
		this.type = type;
	}

	/**
	 * Serialize this object to Json.
	 * 
	 * @return this object as a Json string.
	 * @throws Exception
	 */
	abstract public String toJson() throws Exception;

	/**
	 * Defines the type of map source for the {@link MapSource} object.
	 */
	public enum MapSourceType
	{

		/**
		 * Source from map data.
		 */
		MAPLAYER("mapLayer"),
		/**
		 * Data layer source.
		 */
		DATALAYER("dataLayer");
		String jsonName;

		/**
		 * Matches case-insensitively and returns null for unknown names. A null argument throws
		 * NullPointerException.
		 */
		static MapSourceType fromJsonName(String n)
		{
			MapSourceType rc = null;

			if (n.equalsIgnoreCase("dataLayer"))
			{
				rc = DATALAYER;
			}

			if (n.equalsIgnoreCase("mapLayer"))
			{
				rc = MAPLAYER;
			}
			return rc;
		}

		MapSourceType(String jsonName)
		{
			this.jsonName = jsonName;
		}

		/**
		 * Returns the JSON name, which subclasses write as their "type" value.
		 */
		@Override
		public String toString()
		{
			return jsonName;
		}

	}
}
