/*
 * Read-only holder pairing a long time with a FeatureEditResult source.
 */
package com.esri.core.map;

public class TimestampedRef
{

	private long time;
	
	private FeatureEditResult source;
	
	public long getTime()
	{
		return time;
	}
	public FeatureEditResult getSource()
	{
		return source;
	}
	
}
