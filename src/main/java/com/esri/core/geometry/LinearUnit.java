package com.esri.core.geometry;

/**
 * Defines the linear unit.
 * 
 */
public class LinearUnit extends Unit {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 * 
	 * @param wkid
	 *            - ESRI's well-known id (WKID) of the unit.
	 */
	public LinearUnit(int wkid) {
		super();
		this.wkid = wkid;
	}

	/**
	 * Returns the unit name.
	 * 
	 * @return Returns the unit name.
	 */
	@Override
	public String getName() {
		// Cached after the first native lookup. While the native side returns null, the lookup
		// repeats on every call.
		if (name == null)
			name = nativeGetName(wkid);
		return name;
	}

	/**
	 * Returns the unit display name.
	 * 
	 * @return Returns the unit display name.
	 */
	@Override
	public String getDisplayName() {
		if (displayName == null)
			displayName = nativeGetDisplayName(wkid);
		return displayName;
	}

	/**
	 * Returns the unit plural display name.
	 * 
	 * @return Returns the unit plural display name.
	 */
	@Override
	public String getPluralDisplayName() {
		if (pluralDisplayName == null)
			pluralDisplayName = nativeGetPluralDisplayName(wkid);
		return pluralDisplayName;
	}

	/**
	 * Returns the unit abbreviation.
	 * 
	 * @return Returns the unit abbreviation.
	 */
	@Override
	public String getAbbreviation() {
		if (abbreviation == null)
			abbreviation = nativeGetAbbreviation(wkid);
		return abbreviation;
	}

	/**
	 * Retrieves the ID.
	 * 
	 * @return Returns the ID.
	 */
	@Override
	public int getID() {
		// esriId starts at -1 in Unit, which marks the ID as not yet fetched.
		if (esriId == -1) {
			esriId = nativeGetID(wkid);
		}
		return esriId;
	}

	/**
	 * Computes the conversion factor for a specified unit.
	 * 
	 * @param to
	 *            - The unit to convert the distance to.
	 * @return Returns the conversion factor.
	 */
	@Override
	public double getFactorTo(Unit to) {
		// Mixing dimensions is rejected. Any non-LINEAR target, including a JSON-backed unit of
		// type UNKNOWN, throws GeometryException.
		if (to.getType() != UnitType.LINEAR)
			throw new GeometryException("invalid_call");

		// Example: base factors 1000 and 1 give 1000, so Unit.convert turns 2.5 of this unit into
		// 2500 of the target.
		return getBaseFactor() / to.getBaseFactor();
	}

	@Override
	public boolean equals(Object x) {
		if (this == x)
			return true;
		if (!(x instanceof LinearUnit))
			return false;
		LinearUnit y = (LinearUnit) x;
		// Two LinearUnit objects with different WKIDs are equal whenever the native side reports
		// them equal.
		return nativeEquals(wkid, y.wkid);
	}

	public interface LinearUnitCodes {
		int WKID_9001 = 9001;
		int WKID_9002 = 9002;
		int WKID_9003 = 9003;
		int WKID_9005 = 9005;
		int WKID_9014 = 9014;
		int WKID_9030 = 9030;
		int WKID_9031 = 9031;
		int WKID_9033 = 9033;
		int WKID_9034 = 9034;
		int WKID_9035 = 9035;
		int WKID_9036 = 9036;
		int WKID_9037 = 9037;
		int WKID_9038 = 9038;
		int WKID_9039 = 9039;
		int WKID_9040 = 9040;
		int WKID_9041 = 9041;
		int WKID_9042 = 9042;
		int WKID_9043 = 9043;
		int WKID_9050 = 9050;
		int WKID_9051 = 9051;
		int WKID_9052 = 9052;
		int WKID_9053 = 9053;
		int WKID_9060 = 9060;
		int WKID_9061 = 9061;
		int WKID_9062 = 9062;
		int WKID_9063 = 9063;
		int WKID_9070 = 9070;
		int WKID_9080 = 9080;
		int WKID_9081 = 9081;
		int WKID_9082 = 9082;
		int WKID_9083 = 9083;
		int WKID_9084 = 9084;
		int WKID_9085 = 9085;
		int WKID_9086 = 9086;
		int WKID_9087 = 9087;
		int WKID_9093 = 9093;
		int WKID_9094 = 9094;
		int WKID_9095 = 9095;
		int WKID_9096 = 9096;
		int WKID_109002 = 109002;
		int WKID_9097 = 9097;
		int WKID_9098 = 9098;
		int WKID_9099 = 9099;
		int WKID_9300 = 9300;
		int WKID_9301 = 9301;
		int WKID_9302 = 9302;
		int WKID_109005 = 109005;
		int WKID_109006 = 109006;
		int WKID_109007 = 109007;
		int WKID_109008 = 109008;
		int WKID_109009 = 109009;
		int WKID_109010 = 109010;
		int WKID_109011 = 109011;
		int WKID_109012 = 109012;
		int WKID_109013 = 109013;
		int WKID_109030 = 109030;
		int WKID_109031 = 109031;
	};

	static native String nativeGetName(int wkid);

	static native boolean nativeEquals(int wkid1, int wkid2);

	static native String nativeGetDisplayName(int wkid);

	static native String nativeGetPluralDisplayName(int wkid);

	static native String nativeGetAbbreviation(int wkid);

	static native int nativeGetID(int wkid);

	@Override
	public UnitType getType() {
		return UnitType.LINEAR;
	}

	/**
	 * Converts a value given in the base unit to this unit.
	 * 
	 * @return The value in this unit.
	 */
	public double convertFromBase(double fromValue) {
		return fromValue / getBaseFactor();
	}

	/**
	 * Converts a value given in this unit to the base unit.
	 * 
	 * @return The value in the base unit.
	 */
	public double convertToBase(double toValue) {
		// Multiplies by the base factor, which triggers the native lookup on first use.
		return toValue * getBaseFactor();
	}

}
