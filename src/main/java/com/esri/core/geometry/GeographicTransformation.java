package com.esri.core.geometry;

import com.esri.core.internal.util.EsriJsonUtils;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A geographic transformation, identified by a WKID or defined by a WKT string.
 */
public class GeographicTransformation 
{
	private String wkt ;
	private int wkid ;
	private int latestWkid ;
	private boolean transformForward ;
	
	private final static String JSON_WKID = "wkid";
	private final static String JSON_LATEST_WKID = "latestWkid";
	private final static String JSON_WKT = "wkt";
	private final static String JSON_TRANSFORM_FORWARD = "transformForward";
	
	/**
	 * Any field missing from the JSON keeps these defaults. -1 marks an unset WKID or latest WKID,
	 * and the direction defaults to forward.
	 */
	private GeographicTransformation()
	{
		wkt = null ;
		wkid = -1 ;
		transformForward = true ;
		latestWkid = -1 ;
	}
	
	/**
	 * Creates a geographic transformation from its WKID, with specified 
	 * direction of transformation.
	 * 
	 * @param wkid	WKID (transformation code)
	 * @param isForward	true for forward transformation, otherwise false.
	 * @return Geographic transformation.
	 */
	public static GeographicTransformation create(int wkid, boolean isForward)
	{
		// WKIDs below 1 are rejected here. createFromWkt uses the same native lookup but passes -1
		// with a WKT instead.
		if (wkid < 1)
			throw new IllegalArgumentException("Failed to create geographic transformation. Given WKID is invalid.") ;
		
		// A null result means the native lookup failed. Parse errors are rethrown unchecked, so
		// callers only ever see RuntimeExceptions.
		String json = GeometryEngineCore.nativeGetGeoTx(wkid, null, isForward) ;
		if (json == null)
			throw new RuntimeException("Failed to create geographic transformation. Given WKID is invalid.") ;
		
		try {
			return fromJsonString(json) ;
		}
		catch (Exception e) {
			throw new RuntimeException(e) ;
		}
	}
	
	/**
	 * Creates a geographic transformation from its WKID, with forward
	 * transformation.
	 * 
	 * @param wkid	WKID (transformation code)
	 * @return Geographic transformation.
	 */
	public static GeographicTransformation create(int wkid)
	{
		return create(wkid, true) ;
	}
	
	/**
	 * Creates a geographic transformation from a WKT string, with
	 * specified direction of transformation.
	 * 
	 * @param wkt WKT string.
	 * @param isForward	true for forward transformation, otherwise false.
	 * @return Geographic transformation.
	 */
	public static GeographicTransformation createFromWkt(String wkt, boolean isForward)
	{
		// A WKT made only of whitespace is rejected like an empty one.
		if ((wkt == null) || wkt.trim().isEmpty())
			throw new IllegalArgumentException("Failed to create geographic transformation. Given WKT is invalid.") ;
		String json = GeometryEngineCore.nativeGetGeoTx(-1, wkt, isForward) ;
		if (json == null)
			throw new RuntimeException("Failed to create geographic transformation. Given WKT is invalid.") ;
		
		try {
			return fromJsonString(json) ;
		}
		catch (Exception e) {
			throw new RuntimeException(e) ;
		}
	}
	
	/**
	 * Creates a geographic transformation from a WKT string, with
	 * forward transformation.
	 * 
	 * @param wkt WKT string.
	 * @return Geographic transformation.
	 */
	public static GeographicTransformation createFromWkt(String wkt)
	{
		return createFromWkt(wkt, true) ;
	}
	
	/**
	 * @return The WKID set for this transformation
	 */
	public int getWkid()
	{
		return wkid ;
	}
	
	/**
	 * @return The latest WKID, if this transformation is deprecated.
	 */
	public int getLatestWkid()
	{
		return latestWkid ; 
	}
	
	/**
	 * @return The WKT for this transformation
	 */
	public String getWkt()
	{
		// The WKT is fetched lazily and cached once non-null. For a WKID of 0 or below, fetchWkt
		// returns null, so every call retries and returns null.
		if (wkt == null)
			wkt = fetchWkt() ;
		
		return wkt ; 
	}
	
	/**
	 * @return true for a forward transformation, otherwise false.
	 */
	public boolean isTransformForward()
	{
		return transformForward ;
	}
	
	/**
	 * Returns the geographic transformation as a Json string.
	 *
	 * @return A Json string.
	 */
	public String toJson() 
	{
		StringBuilder builder = new StringBuilder() ;
		builder.append("{") ;
		
		builder.append("\"") ;
		builder.append(JSON_WKID) ;
		builder.append("\"") ;
		
		builder.append(":") ;
		builder.append(wkid) ;
		
		// latestWkid is written only when positive, so the -1 default is left out. wkid is always
		// written, even when it is -1.
		if (latestWkid > 0) {
			builder.append(",") ;
			builder.append("\"") ;
			builder.append(JSON_LATEST_WKID) ;
			builder.append("\"") ;
			
			builder.append(":") ;
			builder.append(latestWkid) ;
		}
		
		builder.append(",") ;
		builder.append("\"") ;
		builder.append(JSON_TRANSFORM_FORWARD) ;
		builder.append("\"") ;
		
		builder.append(":") ;
		builder.append(transformForward) ;
		
		// The WKT appears only once it is known, for example after getWkt() has fetched it.
		if (wkt != null) {
			builder.append(",") ;
			
			builder.append("\"") ;
			builder.append(JSON_WKT) ;
			builder.append("\"") ;
			
			builder.append(":") ;
			// Double quotes are escaped; the text otherwise matches getWkt().
			builder.append("\"" + wkt.replace("\"", "\\\"") + "\"") ;
		}
		
		builder.append("}") ;
		return builder.toString() ;
	}
	
	public static GeographicTransformation fromJsonString(String json) throws Exception
	{
		if (json == null)
			return null ;
	
		JsonParser jp = EsriJsonUtils.createStringParser(json) ;
		GeographicTransformation gcs = fromJson(jp) ;
		jp.close();	
		return gcs ;
	}
	
	/**
	 * Returns null unless the parser is at an object start. Fields other than the four known names
	 * go to jp.h() and leave the defaults unchanged.
	 */
	public static GeographicTransformation fromJson(JsonParser jp) throws Exception
	{	
		if (!EsriJsonUtils.atObjectStart(jp))
			return null;
		
		GeographicTransformation gtx = new GeographicTransformation() ;
		while (jp.nextToken() != JsonToken.END_OBJECT) 
		{
			String fieldName = jp.getCurrentName();
			if (JSON_WKID.equals(fieldName)) 
			{
				// Each known field advances one token to reach its value before reading it.
				jp.nextToken();
				gtx.wkid = jp.getIntValue() ;
				continue ;
			}
			
			if (JSON_LATEST_WKID.equals(fieldName)) 
			{
				jp.nextToken();
				gtx.latestWkid = jp.getIntValue() ;
				continue ;
			}
			
			if (JSON_WKT.equals(fieldName)) 
			{
				jp.nextToken();
				gtx.wkt = jp.getText() ;
				continue ;
			}
			
			if (JSON_TRANSFORM_FORWARD.equals(fieldName)) 
			{
				jp.nextToken();
				gtx.transformForward = jp.getBooleanValue() ;
				continue ;
			}
			else 
				jp.skipChildren();
		}
		return gtx;
	}
	
	@Override
	public String toString()
	{
		return "GeographicTransformation [WKID: " + wkid + ", Transform Forward: " + transformForward + "]" ;
	}
	
	/**
	 * Only a positive WKID has a WKT to look up; otherwise null.
	 */
	private String fetchWkt()
	{
		if (wkid > 0)
			return GeometryEngineCore.nativeGetTransformationWktxt(wkid) ;
		else
			return null ;
	}
}
