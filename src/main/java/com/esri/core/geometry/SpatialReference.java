package com.esri.core.geometry;

import com.esri.core.internal.coords.CoordinateConversion;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import com.esri.core.internal.util.EsriJsonUtils;

/**
 * Defines a spatial reference by its well-known ID or well-known text.
 * 
 * 
 */
public class SpatialReference implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * -1 means no WKID, as for WKT-only or empty references. 0 routes the WKT-based lookups to the
	 * stored WKT.
	 */
	private int wkid = -1; // wkid for the spatial reference

	private String wkt = null;
	private Unit unit = null;
	/**
	 * NaN marks a tolerance not yet fetched.
	 */
	private double tolerance = Double.NaN;
	private SpatialReference gcs = null;

	public static int WGS84_WKID = 4326;
	public static int WEB_MERCATOR_ESRI_WKID = 102113;
	public static int WEB_MERCATOR_WKID = 102100;
	public static int EPSG_WEB_MERCATOR_WKID = 3857;

	static {
		// Loads the native library before any native method of this class is called.
		GeometryEngine.initNative();
	}

	/**
	 * Creates and returns a Spatial Reference with a given Well-Known ID.
	 * 
	 * @param wkid
	 *            The Well-Known ID of the Spatial Reference.
	 */
	public static SpatialReference fromWkid(int wkid) {
		return new SpatialReference(wkid);
	}

	/**
	 * Creates and returns a Spatial Reference using a given Well-Known Text
	 * string.
	 * 
	 * @param wkt
	 *            The Well-Known Text string.
	 */
	public static SpatialReference fromWkt(String wkt) {
		SpatialReference sr = new SpatialReference(wkt);
		sr.wkid = nativeGetWKID(wkt);

		return sr;
	}

	/**
	 * Creates and returns a Spatial Reference with a given a type of Unit.
	 * 
	 * @param unit
	 *            The Unit type.
	 */
	public static SpatialReference fromUnit(Unit unit) {
		SpatialReference sr = new SpatialReference();
		sr.unit = unit;

		return sr;
	}

	public static SpatialReference createEmpty() {
		return new SpatialReference();
	}

	/**
	 * Creates a Spatial Reference from the contents of a parser. The JSON
	 * should look similar to {"wkid":4326} or {"wkt":"..."}.
	 * 
	 * @param jsonPotentialObject
	 *            The JSON parser.
	 * 
	 * @return Returns a Spatial Reference.
	 */
	public static SpatialReference fromJson(JsonParser jsonPotentialObject)
			throws Exception {

		int wkid = 0;
		String wkt = null;
		if (EsriJsonUtils.atObjectStart(jsonPotentialObject)) {
			// Null-valued fields are skipped. Fields other than wkid and wkt are passed to h().
			while (jsonPotentialObject.nextToken() != JsonToken.END_OBJECT) {
				String fieldName = jsonPotentialObject.getCurrentName();
				jsonPotentialObject.nextToken();
				JsonToken tok = jsonPotentialObject.getCurrentToken();
				if (tok != JsonToken.VALUE_NULL) {
					if ("wkid".equals(fieldName)) {
						wkid = jsonPotentialObject.getIntValue();
					} else if ("wkt".equals(fieldName)) {
						wkt = jsonPotentialObject.getText();
					} else {
						jsonPotentialObject.skipChildren();
					}
				}

			}

			// A positive wkid wins over wkt. If fromWkid throws IllegalArgumentException, a
			// non-empty wkt is used instead; without one the exception propagates. A wkid of 0 or
			// below is ignored.
			if (wkid > 0) {
				try {

					return fromWkid(wkid);
				} catch (IllegalArgumentException ex) {
					if (wkt == null || wkt.length() == 0)
						throw ex; // error: wkid and wkt did not work
				}
			}
			if (wkt != null && wkt.length() != 0)
				return fromWkt(wkt);
		}

		// Also returned when the input is not an object, or when it carries neither a positive
		// wkid nor a non-empty wkt.
		return null;

	}

	public String toJsonString() {
		StringBuilder writer = new StringBuilder();
		writer.append("{");
		// Only a positive WKID is written, so a WKT-only reference serialises to "{}".
		if (wkid > 0) {
			writer.append("\"wkid\":" + wkid);
		}

		writer.append("}");
		return writer.toString();
	}

	/**
	 * Retrieves the coordinate system type.
	 * 
	 * @return The coordinate system type.
	 */
	public SpatialReference.CoordinateSystemType getCoordinateSystemType() {
		// WKID 0 selects the WKT-based lookup. Any other value, including -1, goes to the
		// WKID-based one. Unknown native codes become LOCAL.
		if (wkid == 0) {
			return SpatialReference.CoordinateSystemType
					.fromCode(nativeGetCoordinateSystemTypeFromWKT(wkt));
		}
		return SpatialReference.CoordinateSystemType
				.fromCode(nativeGetCoordinateSystemType(wkid));
	}

	/**
	 * Returns the Well-Known ID of the Spatial Reference.
	 * 
	 * @return The Well-known ID of the Spatial Reference.
	 */
	public int getWkid() {
		return wkid;
	}

	public int getLatestWkid() {
		int latestWKID = -1;

		// -1 is returned when wkid is -1, even if a WKT is present.
		if (wkid == 0)
			latestWKID = nativeGetLatestIDFromWKT(wkt);
		else if (wkid != -1)
			latestWKID = nativeGetLatestID(wkid);

		return latestWKID;
	}

	public int getOldWkid() {
		int oldWKID = -1;

		if (wkid == 0)
			oldWKID = nativeGetOldIDFromWKT(wkt);
		else if (wkid != -1)
			oldWKID = nativeGetOldID(wkid);

		return oldWKID;
	}

	/**
	 * Returns the Well-Known Text string of the Spatial Reference.
	 * 
	 * @return The Well-Known Text string of the Spatial Reference.
	 */
	public String getWkt() {
		// A WKT derived from a WKID is cached in the field, so later equals and toString calls see
		// it too.
		if (wkt == null && wkid == -1)
			return null;

		if (wkt == null)
			wkt = nativeGetWKT(wkid);

		return wkt;
	}

	/**
	 * Returns the unit type.
	 * 
	 * @return The unit type.
	 */
	public Unit getUnit() {
		// An explicitly set unit (fromUnit) takes precedence, then a positive WKID, then the WKT.
		// With none of these the result is null and the lookup repeats.
		if (unit == null) {
			if (wkid > 0) {
				unit = Unit.create(nativeGetUnit(wkid));

			} else if (wkt != null) {
				unit = Unit.fromJson(wkt);
			}
		}

		return unit;
	}

	double getToleranceAt(int index) {
		return nativeGetTolerance(wkid, index);
	}

	/**
	 * Returns the tolerance.
	 * 
	 * @return The tolerance.
	 */
	public double getTolerance() {

		// Uses index 0 of the native tolerance lookup. A NaN result is not cached.
		if (Double.isNaN(tolerance))
			tolerance = getToleranceAt(0);

		return tolerance;
	}

	/**
	 * Returns the geographic coordinate system if the SpatialReference has a
	 * projected coordinate system; otherwise returns itself.
	 * 
	 * @return The geographic coordinate system if the SpatialReference has a
	 *         projected coordinate system, otherwise itself.
	 */
	public SpatialReference getGCS() {
		if (gcs == null) {
			// The native GCS WKID is wrapped as-is and cached, so later calls return the same
			// instance.
			int wkid_gcs = nativeGetGCS(wkid);
			gcs = new SpatialReference(wkid_gcs);
		}
		return gcs;
	}

	public Envelope getPannableExtent() {
		if (wkid != -1) {
			double[] extent = nativeGetPannableExtent(wkid);
			// Anything but exactly four values yields null. The values go to the Envelope
			// constructor in native order.
			if (extent != null && extent.length == 4)
				return new Envelope(extent[0], extent[1], extent[2], extent[3]);
		}

		return null;
	}

	public boolean isWGS84() {
		return wkid == WGS84_WKID;
	}

	public boolean isWebMercator() {
		return wkid == WEB_MERCATOR_ESRI_WKID || wkid == WEB_MERCATOR_WKID
				|| wkid == EPSG_WEB_MERCATOR_WKID;
	}

	/**
	 * Java serialization writes the proxy returned here in place of this instance.
	 */
	Object writeReplace() throws ObjectStreamException {
		SpatialReferenceProxy proxy = new SpatialReferenceProxy();
		proxy.initFrom(this);
		return proxy;
	}

	protected SpatialReference() {
	}

	protected SpatialReference(int WKId) {
		this.wkid = WKId;
	}

	private SpatialReference(String wkt) {
		this.wkt = wkt;
		wkid = -1;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof SpatialReference))
			return false;

		SpatialReference rhs = (SpatialReference) obj;
		int wkid2 = rhs.getWkid();

		// Equal WKIDs decide at once. This includes two WKT-only references (both -1), whose WKTs
		// are then never compared.
		if (getWkid() == wkid2)
			return true;

		if (getWkid() > 0 || wkid2 > 0) {
			// The three Web Mercator WKIDs count as one reference, e.g. 102100 equals 3857.
			if (isWebMercator() && rhs.isWebMercator())
				return true;

			// Two different positive WKIDs are unequal without looking at WKT, e.g. 4326 and 3857.
			if (getWkid() > 0 && wkid2 > 0)
				return false;

		}

		// Fallback is a case-insensitive WKT comparison. getWkt may fetch and cache the WKT of a
		// WKID-based reference.
		String wkt2 = rhs.getWkt();
		if (wkt2 == null || getWkt() == null)
			return false;
		else
			return getWkt().toLowerCase().equals(wkt2.toLowerCase());
	}

	@Override
	public int hashCode() {
		// equals can match a WKID-based reference to a WKT-only one, and treats any two WKT-only
		// references as equal, so every reference shares one hash value.
		return 1;
	}

	static native int nativeGetWKID(String wkt);

	static native int nativeGetCoordinateSystemType(int wkid);

	static native String nativeGetWKT(int wkid);

	static native int nativeGetUnit(int wkid);

	static native int nativeGetLatestID(int wkid);

	static native int nativeGetOldID(int wkid);

	static native double nativeGetTolerance(int wkid, int type);

	static native int nativeGetGCS(int wkid);

	static native double[] nativeGetPannableExtent(int wkid);

	@Override
	public String toString() {
		return "SpatialReference [mWKID=" + wkid + ", mWKT=" + wkt + ", mUnit="
				+ unit + ", mTolerance=" + tolerance + ", mGCS=" + gcs + "]";
	}

	/**
	 * Returns the convergence angle, i.e. the angle between meridian and grid
	 * axes at a given coordinate.
	 * 
	 * @param at
	 *            The input point.
	 * @return The convergence angle.
	 */
	public double getConvergenceAngle(Point at) {
		return nativeGetConvergenceAngle(at.getX(), at.getY(), wkid);
	}

	static native double nativeGetConvergenceAngle(double x, double y, int wkid);

	static List<Point> toPoints(List<String> coordsList,
			SpatialReference input_sr, CoordinateConversion coordConversion,
			int standardMode) {

		if (coordsList == null || input_sr == null) {
			throw new RuntimeException(
					"Conversion of coordinates failed. Input coordinates and/or spatial reference is null.");
		}

		// Each native result row yields one Point from its first two entries. A null native
		// result gives null.
		String[] coords = coordsList.toArray(new String[0]);
		double[][] result = nativeToPoints(coords, input_sr.getWkid(),
				input_sr.getWkt(), coordConversion.getCode(), standardMode);
		return fromCoordinateArray(result);
	}

	static native double[][] nativeToPoints(String[] coords, int inputWkid,
			String inputWkt, int conversionCode, int standardMode);

	static List<String> fromPoints(List<Point> points,
			SpatialReference output_sr, CoordinateConversion coordConversion,
			int conversionMode, int numericalPrecision, boolean isAutofPrecision,
			boolean addSpaces) {
		if (points == null || output_sr == null) {
			throw new RuntimeException(
					"Conversion of points failed. Input points and/or spatial reference is null.");
		}

		double[][] pointsDouble = toCoordinateArray(points);
		return Arrays
				.asList(nativeFromPoints(pointsDouble, output_sr.getWkid(),
						output_sr.getWkt(), coordConversion.getCode(),
						conversionMode, numericalPrecision, isAutofPrecision,
						addSpaces));
	}

	private static List<Point> fromCoordinateArray(double[][] coordArray) {
		if (coordArray == null)
			return null;

		LinkedList<Point> points = new LinkedList<Point>();

		for (int i = 0; i < coordArray.length; i++) {
			Point p = new Point(coordArray[i][0], coordArray[i][1]);
			points.add(p);
		}

		return points;
	}

	private static double[][] toCoordinateArray(List<Point> points) {
		if (points == null)
			return null;

		// One row per point, holding x and y: three points give a 3x2 array. A null element throws
		// before any native call.
		int[] dimensions = { points.size(), 2 };
		double[][] coordArray = (double[][]) Array.newInstance(Double.TYPE,
				dimensions);

		int index = 0;

		for (Point p : points) {
			if (p == null) {
				throw new RuntimeException(
						"Conversion of one or more points failed. One of the input points is null.");
			}
			coordArray[index][0] = p.getX();
			coordArray[index][1] = p.getY();
			index++;
		}

		return coordArray;
	}

	static native String[] nativeFromPoints(double[][] points, int outputWkid,
			String outputWkt, int conversionCode, int conversionMode,
			int numericalPrecision, boolean isAutofPrecision, boolean addSpaces);

	/**
	 * The CoordinateSystem Type.
	 */
	public enum CoordinateSystemType {
		/**
		 * The non-georeference coordinate system.
		 */
		LOCAL(0),
		/**
		 * The georeference coordinate system.
		 */
		GEOGRAPHIC(1),
		/**
		 * The projected coordinate system.
		 */
		PROJECTED(2);

		private int code;

		CoordinateSystemType(int code_) {
			code = code_;
		}

		public static CoordinateSystemType fromCode(int code_) {
			// Codes other than 1 and 2 map to LOCAL.
			switch (code_) {
			case 1:
				return GEOGRAPHIC;
			case 2:
				return PROJECTED;
			case 0:
			default:
				return LOCAL;
			}
		}

		public static int getCode(CoordinateSystemType code_) {
			return code_.code;
		}

	}

	static native int nativeGetCoordinateSystemTypeFromWKT(String wkt);

	static native int nativeGetLatestIDFromWKT(String wkt);

	static native int nativeGetOldIDFromWKT(String wkt);

}
