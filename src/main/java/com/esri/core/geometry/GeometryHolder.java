/*
 * Mutable holder for one GeometryData, set within the package and read publicly.
 */
package com.esri.core.geometry;

class GeometryHolder
{
	private GeometryData geometry ;
	
	GeometryHolder()
	{
	}
	
	public GeometryData getGeometry()
	{
		return geometry ;
	}
	
	void setGeometry(GeometryData geometry)
	{
		this.geometry = geometry ;
	}
}
