package com.esri.core.geometry;

import java.util.Arrays;
import java.util.List;

/**
 * Holds definitions and implementations for all supported Coordinate Systems
 * definition and conversion methods.
 *
 */
public class CoordinateConversion {

	/***
	 * Defines if North-South latitude indicators are present.
	 */
	public enum UtmMode {
	    /***
	     * Indicates to use default (depends on input).
	     */
		DEFAULT(0x0000),
		
		/***
		 * Use North-South latitude indicators.
		 */
		NORTH_SOUTH_LATITUDE_INDICATORS(0x0001);
		 
		/**
		 * This int is the mode argument passed to SpatialReference.toPoints and fromPoints for
		 * UTM.
		 */
		private int value;
		
		private UtmMode(int value) {
			this.value = value;
		}
		
		int getValue() {
			return value;
		}
	}

	/***
	 * Selects Grid Position for GARS
	 */
	public enum GarsGridPosition {
	    /***
	     * Lower-left corner of the quadrangle.
	     */
		LOWER_LEFT(0),
		
		/***
		 * Center of the quadrangle.
		 */
		 CENTRE(1);
		 
         /**
          * This value, 0 or 1, is passed only when parsing GARS. toGarsList passes -1 instead.
          */
         private int value;
		
		private GarsGridPosition(int value) {
			this.value = value;
		}
		
		int getValue() {
			return value;
		}
	}

	/**
	 * The values can be split into parts. NEW_180_IN_ZONE1 is NEW_STYLE 0x0100 plus 0x1000, and
	 * OLD_180_IN_ZONE1 is OLD_STYLE 0x0200 plus the same 0x1000. Keep the constants consistent
	 * with this when adding new ones.
	 */
	public enum MgrsMode {
		  /***
	     * Adaptive mode.
	     */
		 AUTO(0x0000),
		 
		  /***
	     * Use new style Military Grid Reference System notation. 
	     */
		 NEW_STYLE(0x0100),
		 
		 /***
		  * Use old style Military Grid Reference System notation.
		  */
		 OLD_STYLE	(0x0200),
		
		 /***
		  * Use 180 degrees longitude with new style Military Grid Reference System.
		  */
		 NEW_180_IN_ZONE1 (0x1100),
		
		 /***
		  * Use 180 degrees longitude with old style Military Grid Reference System.
		  */
		 OLD_180_IN_ZONE1 (0x1200);

	     private int value;
		
		private MgrsMode(int value) {
			this.value = value;
		}
		
		int getValue() {
			return value;
		}
	}
	
	/**
	 * Returns null when the list is null or empty, and otherwise only the first element. Every
	 * single-value wrapper below relies on this, so each of them returns null when the conversion
	 * produces no element.
	 */
	private static <T> T firstElement(List<T> values) {
		return values != null && !values.isEmpty() ? values.get(0) : null;
	}

	//===============================================================================================================================================
    //
    // 	DecimalDegrees
    //	
	//===============================================================================================================================================
	
	/***
	 * Obtains point from DecimalDegrees string
	 *
	 * @param decimalDegree DecimalDegrees string representation
	 *
	 * @param spatialReference SpatialReference to interpret
	 *
	 */
	public static Point parseDecimalDegrees(String decimalDegree, SpatialReference spatialReference) {
		// Arrays.asList wraps the one string in a fixed-size single-element list. A null string
		// becomes a list holding one null, not a null list.
		return firstElement(parseDecimalDegreesList(Arrays.asList(decimalDegree),
			spatialReference));
	}

	/***
	 * Obtains points from DecimalDegrees string
	 *
	 * @param decimalDegrees Array of DecimalDegrees strings
	 *
	 * @param spatialReference SpatialReference to interpret
	 *
	 */
	public static List<Point> parseDecimalDegreesList(List<String> decimalDegrees, SpatialReference spatialReference) {
		// -1 is passed as the mode because decimal degrees take no mode.
		return SpatialReference.toPoints(decimalDegrees, spatialReference, com.esri.core.internal.coords.CoordinateConversion.DECIMAL_DEGREES_TO_POINTS, -1);
	}

	/***
	 * Creates DecimalDegrees string from Point
	 *
	 * @param point Geometry to convert
	 *
	 * @param spatialReference Input SpatialReference
	 *
	 * @param accuracy Accuracy in DecimalDegrees string
	 *
	 */
	public static String toDecimalDegrees(Point point, SpatialReference spatialReference, int accuracy) {
		return firstElement(toDecimalDegreesList(Arrays.asList(point),
			spatialReference, accuracy));
	}

	/***
	 * Creates DecimalDegrees strings from Points
	 *
	 * @param points Array of Geometry to convert
	 *
	 * @param spatialReference Input SpatialReference
	 *
	 * @param accuracy Accuracy in DecimalDegrees strings
	 *
	 */
	public static List<String> toDecimalDegreesList(List<Point> points, SpatialReference spatialReference, int accuracy) {
		// fromPoints takes, in order: mode, accuracy and two format flags. Both flags are false
		// here, and the mode is -1.
		return SpatialReference.fromPoints(points, spatialReference, com.esri.core.internal.coords.CoordinateConversion.POINTS_TO_DECIMAL_DEGREES, -1, accuracy, false, false);
	}
	
	//===============================================================================================================================================
    //
    // 	Degrees Decimal Minutes
    //	
	//===============================================================================================================================================

	/***
	 * Obtains Point from DegreesDecimalMinutes string
	 *
	 * @param degreesDecimalMinutes DegreesDecimalMinutes string
	 *
	 * @param spatialReference Input SpatialReference
	 *
	 */
	public static Point parseDegreesDecimalMinutes(String degreesDecimalMinutes, SpatialReference spatialReference) {
		// Any extra results beyond the first are dropped by firstElement.
		return firstElement(parseDegreesDecimalMinutesList(Arrays.asList(degreesDecimalMinutes),
			spatialReference));
	}

	/***
	 * Obtains Points from DegreesDecimalMinutes strings
	 *
	 * @param degreesDecimalMinutes DegreesDecimalMinutes strings 
	 *
	 * @param spatialReference Input SpatialReference
	 *
	 */
	public static List<Point> parseDegreesDecimalMinutesList(List<String> degreesDecimalMinutes, SpatialReference spatialReference) {
		return SpatialReference.toPoints(degreesDecimalMinutes, spatialReference, com.esri.core.internal.coords.CoordinateConversion.DEGREES_DECIMAL_MINUTES_TO_POINTS, -1);
	}

	/***
	 * Creates DegreesDecimalMinutes strings from Points
	 *
	 * @param points Input Geometries to convert
	 *
	 * @param spatialReference Input SpatialReference
	 *
	 * @param accuracy Accuracy in DegreesDecimalMinutes strings
	 *
	 */
	public static List<String> toDegreesDecimalMinutesList(List<Point> points, SpatialReference spatialReference, int accuracy) {
		// The layout matches toDecimalDegreesList: no mode and both flags false. Only the
		// conversion type differs.
		return SpatialReference.fromPoints(points, spatialReference, com.esri.core.internal.coords.CoordinateConversion.POINTS_TO_DEGREES_DECIMAL_MINUTES, -1, accuracy, false, false);
	}

	/***
	 * Creates DegreesDecimalMinutes string from a Point
	 *
	 * @param point Input Geometry to convert
	 *
	 * @param spatialReference Input SpatialReference
	 *
	 * @param accuracy Accuracy
	 *
	 */
	public static String toDegreesDecimalMinutes(Point point, SpatialReference spatialReference, int accuracy) {
		return firstElement(toDegreesDecimalMinutesList(Arrays.asList(point),
			spatialReference, accuracy));
	}

	//===============================================================================================================================================
    //
    // 	Degrees Minutes Seconds
    //	
	//===============================================================================================================================================
	
	/***
	 * Obtains point from degrees minutes seconds string
	 *
	 * @param degreesMinutesSeconds DegreesMinutesSeconds string
	 *
	 * @param spatialReference SpatialReference to interpret
	 *
	 */
	public static Point parseDegreesMinutesSeconds(String degreesMinutesSeconds, SpatialReference spatialReference) {
		return firstElement(parseDegreesMinutesSecondsList(Arrays.asList(degreesMinutesSeconds),
			spatialReference));
	}

	/***
	 * Obtains points from degrees minutes seconds strings
	 *
	 * @param degreesMinutesSeconds Array of DegreesMinutesSeconds strings
	 *
	 * @param spatialReference SpatialReference to interpret
	 *
	 */
	public static List<Point> parseDegreesMinutesSecondsList(List<String> degreesMinutesSeconds, SpatialReference spatialReference) {
		// No mode is used here, so -1 is passed, as for the other degree formats.
		return SpatialReference.toPoints(degreesMinutesSeconds, spatialReference, com.esri.core.internal.coords.CoordinateConversion.DEGREES_MINUTUES_SECONDS_TO_POINT, -1);	
	}
	
	/***
	 * Creates DegreesMinutesSeconds strings from Points
	 *
	 * @param points Array of Geometry to convert
	 *
	 * @param spatialReference Input SpatialReference
	 *
	 * @param accuracy Accuracy in DegreesMinutesSeconds strings
	 *
	 */
	public static List<String> toDegreesMinutesSecondsList(List<Point> points, SpatialReference spatialReference, int accuracy) {
		// Both format flags are false because this format takes no spacing or padding options.
		return SpatialReference.fromPoints(points, spatialReference, com.esri.core.internal.coords.CoordinateConversion.POINTS_TO_DEGREES_MINUTES_SECONDS, -1, accuracy, false, false);
	}

	/***
	 * Creates DegreesMinutesSeconds string from Point
	 *
	 * @param point Geometry to convert
	 *
	 * @param spatialReference Input SpatialReference
	 *
	 * @param accuracy Accuracy in DegreesMinutesSeconds string
	 *
	 */
	public static String toDegreesMinutesSeconds(Point point, SpatialReference spatialReference, int accuracy) {
		return firstElement(toDegreesMinutesSecondsList(Arrays.asList(point),
			spatialReference, accuracy));
	}

	//===============================================================================================================================================
    //
    // 	GARS
    //	
	//===============================================================================================================================================
	
	/***
	 * Obtains Point from Gars string
	 *
	 * @param gars GARS strings
	 *
	 * @param spatialReference Input SpatialReference
	 *
	 * @param position Point position to interpret
	 *
	 */
	static public Point parseGars(String gars, SpatialReference spatialReference, GarsGridPosition position) {
		// A null position throws NullPointerException in parseGarsList before any conversion runs.
		return firstElement(parseGarsList(Arrays.asList(gars),
			spatialReference, position));
	}

	/***
	 * Obtains Points from Gars strings
	 *
	 * @param gars GARS strings
	 *
	 * @param spatialReference Input SpatialReference
	 *
	 * @param position Point position to interpret
	 *
	 */
	static public List<Point> parseGarsList(List<String> gars, SpatialReference spatialReference, GarsGridPosition position) {
		// The grid position becomes the mode argument: 0 for LOWER_LEFT and 1 for CENTRE.
		return SpatialReference.toPoints(gars, spatialReference, com.esri.core.internal.coords.CoordinateConversion.GARS_TO_POINTS, position.getValue());
	}

	/***
	 * Creates Gars strings from Points
	 *
	 * @param points Geometries to convert
	 *
	 * @param spatialReference Input SpatialReference
	 */
	 public static List<String> toGarsList(List<Point> points, SpatialReference spatialReference) {
		// GARS output takes no mode, accuracy or flags, so both ints are -1 and both flags are
		// false.
		return SpatialReference.fromPoints(points, spatialReference, com.esri.core.internal.coords.CoordinateConversion.POINTS_TO_GARS, -1, -1, false, false);
	}

	/***
	 * Creates Gars string from a Point
	 *
	 * @param point Geometry to convert
	 *
	 * @param spatialReference Input SpatialReference
	 */
	public static String toGars(Point point, SpatialReference spatialReference) {
		return firstElement(toGarsList(Arrays.asList(point),
			spatialReference));
	}
	
	//===============================================================================================================================================
    //
    // 	GEOREF
    //	
	//===============================================================================================================================================

	/***
	 * Obtains Points from GEOREF strings
	 *
	 * @param georef Array of GEOREF string
	 *
	 * @param spatialReference Input SpatialReference
	 *
	 */
	public static List<Point> parseGeorefList(List<String> georef, SpatialReference spatialReference) {
		// GEOREF parsing takes no mode, so -1 is passed.
		return SpatialReference.toPoints(georef, spatialReference,com.esri.core.internal.coords.CoordinateConversion.GEOREF_TO_POINTS, -1);
	}

	/***
	 * Obtains Point from GEOREF string
	 *
	 * @param georef GEOREF string
	 *
	 * @param spatialReference Input SpatialReference
	 *
	 */
	public static Point parseGeoref(String georef, SpatialReference spatialReference) {
		return firstElement(parseGeorefList(Arrays.asList(georef),
			spatialReference));
	}

	/***
	 * Creates GEOREF strings from Points
	 *
	 * @param points Input Geometries to convert
	 * @param spatialReference Input SpatialReference
	 * @param accuracy Number of accuracy digits
	 * @param addZeros Indicates if zeros should be added
	 *
	 */
	public static List<String> toGeorefList(List<Point> points, SpatialReference spatialReference, int accuracy, boolean addZeros) {
		// addZeros fills the first flag slot and the second is always false.
		return SpatialReference.fromPoints(points, spatialReference, com.esri.core.internal.coords.CoordinateConversion.POINTS_TO_GEOREF, -1, accuracy, addZeros, false);
	}

	/***
	 * Creates GEOREF string from a Point
	 *
	 * @param point Input Geometry to convert
	 * @param spatialReference Input SpatialReference
	 * @param accuracy Number of accuracy digits
	 * @param addZeros Indicates if zeros should be added
	 *
	 */
	public static String toGeoref(Point point, SpatialReference spatialReference, int accuracy, boolean addZeros) {
		return firstElement(toGeorefList(Arrays.asList(point),
			spatialReference, accuracy, addZeros));
	}

	//===============================================================================================================================================
    //
    // 	MGRS
    //	
	//===============================================================================================================================================
	
	/***
	 * Obtains Points from MGRS strings
	 *
	 * @param mgrs MGRS strings
	 * @param spatialReference SpatialReference to interpret
	 * @param mode Defines specific MGRS notations
	 *
	 */
	public static List<Point> parseMgrsList(List<String> mgrs, SpatialReference spatialReference, MgrsMode mode) {
		// A null mode throws NullPointerException here, before SpatialReference.toPoints is
		// reached.
		return SpatialReference.toPoints(mgrs, spatialReference, com.esri.core.internal.coords.CoordinateConversion.MGRS_TO_POINTS, mode.getValue());
	}

	/***
	 * Obtains Point from MGRS string
	 *
	 * @param mgrs MGRS string
	 * @param spatialReference SpatialReference to interpret
	 * @param mode Defines specific MGRS notations
	 *
	 */
	public static Point parseMgrs(String mgrs, SpatialReference spatialReference, MgrsMode mode) {
		return firstElement(parseMgrsList(Arrays.asList(mgrs),
			spatialReference, mode));
	}

	/***
	 * Creates MGRS strings from Points
	 *
	 * @param points Input Points to convert
	 * @param spatialReference Input SpatialReference
	 * @param mode Defines specific MGRS notations
	 * @param accuracy Number of accuracy digits
	 * @param addSpaces Indicates if spaces should be added
	 * @param useZeros Indicates if zeros should be used for padding if required
	 *
	 */
	
	public static List<String> toMgrsList(List<Point> points, SpatialReference spatialReference, MgrsMode mode, int accuracy,
		boolean addSpaces, boolean useZeros) {
		// addSpaces and useZeros fill the two flag slots in that order. Swapping the arguments
		// swaps their effect.
		return SpatialReference.fromPoints(points, spatialReference, com.esri.core.internal.coords.CoordinateConversion.POINTS_TO_MGRS, mode.getValue(), accuracy, addSpaces, useZeros);
	}

	/***
	 * Creates MGRS string from a Point
	 *
	 * @param point Geometry to convert
	 * @param spatialReference Input SpatialReference
	 * @param mode Defines specific MGRS notations
	 * @param accuracy Number of accuracy digits
	 * @param addSpaces Indicates if spaces should be added
	 * @param useZeros Indicates if zeros should be used for padding if required
	 *
	 */
	public static String toMgrs(Point point, SpatialReference spatialReference, MgrsMode mode, int accuracy, boolean addSpaces,
		boolean useZeros) {
		// A null mode throws NullPointerException inside toMgrsList.
		return firstElement(toMgrsList(Arrays.asList(point),
			spatialReference, mode, accuracy, addSpaces, useZeros));
	}

	//===============================================================================================================================================
    //
    // 	USNG
    //	
	//===============================================================================================================================================
	
	/***
	 * Obtains Points from USNG strings
	 *
	 * @param usng USNG strings
	 * @param spatialReference SpatialReference to interpret
	 *
	 */
    public static List<Point> parseUsngList(List<String> usng, SpatialReference spatialReference) {
		// USNG parsing takes no mode, so -1 is passed.
		return SpatialReference.toPoints(usng, spatialReference, com.esri.core.internal.coords.CoordinateConversion.USNG_TO_POINTS, -1);
	}

	/***
	 * Obtains Point from USNG string
	 *
	 * @param usng USNG string
	 * @param spatialReference SpatialReference to interpret
	 *
	 */
	 public static Point parseUsng(String usng, SpatialReference spatialReference) {
		return firstElement(parseUsngList(Arrays.asList(usng),
			spatialReference));
	}

	/***
	 * Creates USNG strings from Points
	 *
	 * @param points Input Points to convert
	 * @param spatialReference Input SpatialReference
	 * @param accuracy Number of accuracy digits
	 * @param addSpaces Indicates if spaces should be added
	 * @param verbose Indicates if indents to be added
	 *
	 */
	public static List<String> toUsngList(List<Point> points, SpatialReference spatialReference, int accuracy, boolean addSpaces, boolean verbose) {
		// addSpaces fills the first flag slot and verbose the second. Like toMgrsList, this uses
		// both slots.
		return SpatialReference.fromPoints(points, spatialReference, com.esri.core.internal.coords.CoordinateConversion.POINTS_TO_USNG, -1, accuracy, addSpaces, verbose);
	}

	/***
	 * Creates USNG string from a Point
	 *
	 * @param point Geometry to convert
	 * @param spatialReference Input SpatialReference
	 * @param accuracy Number of accuracy digits
	 * @param addSpaces Indicates if spaces should be added
	 * @param verbose Indicates if indents to be added
	 *
	 */
	public static String toUsng(Point point, SpatialReference spatialReference, int accuracy, boolean addSpaces, boolean verbose) {
		return firstElement(toUsngList(Arrays.asList(point),
			spatialReference, accuracy, addSpaces, verbose));
	}

	//===============================================================================================================================================
    //
    // 	UTM
    //	
	//===============================================================================================================================================
	
	/***
	 * Obtains Points from UTM strings.
	 *
	 * @param utm Array of UTM strings
	 * @param spatialReference SpatialReference to interpret
	 * @param mode Defines UTM specific notations
	 *
	 */
	public static List<Point> parseUtmList(List<String> utm, SpatialReference spatialReference, UtmMode mode) {
		// A null mode throws NullPointerException before conversion.
		return SpatialReference.toPoints(utm, spatialReference, com.esri.core.internal.coords.CoordinateConversion.UTM_TO_POINTS, mode.getValue());
	}

	/***
	 * Obtains Point from UTM string
	 *
	 * @param utm UTM string
	 * @param spatialReference SpatialReference to interpret
	 * @param mode Defines UTM specific notations
	 *
	 */
	
	public static Point parseUtm(String utm, SpatialReference spatialReference, UtmMode mode) {
		return firstElement(parseUtmList(Arrays.asList(utm),
			spatialReference, mode));
	}

	/***
	 * Creates UTM strings from Points
	 *
	 * @param points Array of Points to convert
	 * @param spatialReference Input SpatialReference
	 * @param mode Defines UTM specific notations
	 *
	 */
	static public List<String> toUtmList(List<Point> points, SpatialReference spatialReference, UtmMode mode, boolean addSpaces) {
		// Unlike toMgrsList and toUsngList, addSpaces goes in the second flag slot, the first is
		// false, and accuracy is -1.
		return SpatialReference.fromPoints(points, spatialReference, com.esri.core.internal.coords.CoordinateConversion.POINTS_TO_UTM, mode.getValue(), -1, false, addSpaces);
	}

	/***
	 * Creates UTM string from a Point
	 *
	 * @param point Geometry to convert
	 * @param spatialReference Input SpatialReference
	 * @param mode Defines UTM specific notations
	 *
	 */
	static public String toUtm(Point point, SpatialReference spatialReference, UtmMode mode, boolean addSpaces) {
		return firstElement(toUtmList(Arrays.asList(point),
			spatialReference, mode, addSpaces));
	}
}
