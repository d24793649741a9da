/*
 * Unchecked exception for geometry errors, carrying a public errorCode that defaults to 0.
 */
package com.esri.core.geometry;

public class GeometryException extends RuntimeException 
{
	private static final long SERIAL_VERSION = 1;
	
	public int	errorCode;
		
	GeometryException(String msg)
	{
		super(msg);
		errorCode = 0;
	}
	
	GeometryException(String msg, int code)
	{
		super(msg);
		errorCode = code;
	}
}
