package com.esri.core.geometry;

/**
 * Area unit identified by a WKID. Names, ID and base factor come from the native side on first
 * request and are cached in the fields inherited from Unit.
 */
public class AreaUnit extends Unit {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * 
	 * @param wkid
	 *            - ESRI's well-known id (WKID) of the unit.
	 */
	public AreaUnit(int wkid) {
		super();
		this.wkid = wkid;
	}

	/**
	 * Returns the unit name.
	 * 
	 * @return The unit name.
	 */
	@Override
	public String getName() {
		// A null result from the native side leaves the field null, so the lookup repeats on the
		// next call. The other name getters behave the same way.
		if (name == null)
			name = nativeGetName(wkid);
		return name;
	}

	/**
	 * Retrieves the unit display name.
	 * 
	 * @return The unit display name.
	 */
	@Override
	public String getDisplayName() {
		if (displayName == null)
			displayName = nativeGetDisplayName(wkid);
		return displayName;
	}

	/**
	 * Retrieves the unit plural display name.
	 * 
	 * @return The unit plural display name.
	 */
	@Override
	public String getPluralDisplayName() {
		if (pluralDisplayName == null)
			pluralDisplayName = nativeGetPluralDisplayName(wkid);
		return pluralDisplayName;
	}

	/**
	 * Retrieves the unit abbreviation.
	 * 
	 * @return The unit abbreviation.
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
	 * @return The ID.
	 */
	@Override
	public int getID() {
		// -1 is the "not yet fetched" marker set in Unit. A native result of -1 is therefore
		// fetched again on every call.
		if (esriId == -1) {
			esriId = nativeGetID(wkid);
		}
		return esriId;
	}

	/**
	 * Computes the conversion factor for a specified unit.
	 * 
	 * @param to
	 *            - The unit to convert the area to.
	 * @return Returns the conversion factor.
	 */
	@Override
	public double getFactorTo(Unit to) {
		// Only area units are accepted. A linear, angular or UNKNOWN target throws
		// GeometryException.
		if (to.getType() != UnitType.AREA)
			throw new GeometryException("invalid call");

		// Ratio of base factors. With base factors 4 and 2 the factor is 2, so 3 of this unit
		// become 6 of the target.
		return getBaseFactor() / to.getBaseFactor();
	}

	@Override
	public boolean equals(Object x) {
		if (this == x)
			return true;
		if (!(x instanceof AreaUnit))
			return false;
		AreaUnit y = (AreaUnit) x;
		// Equality is decided natively from the two WKIDs, not by comparing base factors as
		// Unit.equals does.
		return nativeEquals(wkid, y.wkid);
	}

	public interface AreaUnitCodes {
		int WKID_109401 = 109401;
		int WKID_109402 = 109402;
		int WKID_109403 = 109403;
		int WKID_109404 = 109404;
		int WKID_109405 = 109405;
		int WKID_109406 = 109406;
		int WKID_109407 = 109407;
		int WKID_109408 = 109408;
		int WKID_109409 = 109409;
		int WKID_109410 = 109410;
		int WKID_109411 = 109411;
		int WKID_109412 = 109412;
		int WKID_109413 = 109413;
		int WKID_109414 = 109414;
		int WKID_109415 = 109415;
		int WKID_109416 = 109416;
		int WKID_109417 = 109417;
		int WKID_109418 = 109418;
		int WKID_109419 = 109419;
		int WKID_109420 = 109420;
		int WKID_109421 = 109421;
		int WKID_109422 = 109422;
		int WKID_109423 = 109423;
		int WKID_109424 = 109424;
		int WKID_109425 = 109425;
		int WKID_109426 = 109426;
		int WKID_109427 = 109427;
		int WKID_109428 = 109428;
		int WKID_109429 = 109429;
		int WKID_109430 = 109430;
		int WKID_109431 = 109431;
		int WKID_109432 = 109432;
		int WKID_109433 = 109433;
		int WKID_109434 = 109434;
		int WKID_109435 = 109435;
		int WKID_109436 = 109436;
		int WKID_109437 = 109437;
		int WKID_109438 = 109438;
		int WKID_109439 = 109439;
		int WKID_109440 = 109440;
		int WKID_109441 = 109441;
		int WKID_109442 = 109442;
		int WKID_109443 = 109443;
		int WKID_109444 = 109444;
		int WKID_109445 = 109445;
		int WKID_109446 = 109446;
		int WKID_109447 = 109447;
		int WKID_109448 = 109448;
		int WKID_109449 = 109449;
		int WKID_109450 = 109450;
		int WKID_109451 = 109451;
		int WKID_109452 = 109452;
		int WKID_109453 = 109453;
		int WKID_109454 = 109454;
		int WKID_109455 = 109455;
		int WKID_109456 = 109456;
		int WKID_109457 = 109457;
		int WKID_109458 = 109458;
		int WKID_109459 = 109459;
		int WKID_109460 = 109460;
		int WKID_109461 = 109461;
	};

	static native String nativeGetName(int wkid);

	static native boolean nativeEquals(int wkid1, int wkid2);

	static native String nativeGetDisplayName(int wkid);

	static native String nativeGetPluralDisplayName(int wkid);

	static native String nativeGetAbbreviation(int wkid);

	static native int nativeGetID(int wkid);

	@Override
	public UnitType getType() {
		return UnitType.AREA;
	}

	/**
	 * Converts a value given in the base unit to this unit.
	 * 
	 * @return The value in this unit.
	 */
	public double convertFromBase(double fromValue) {
		// Inverse of convertToBase. With a base factor of 4, 8 base units give 2 of this unit.
		return fromValue / getBaseFactor();
	}

	/**
	 * Converts a value given in this unit to the base unit.
	 * 
	 * @return The value in the base unit.
	 */
	public double convertToBase(double toValue) {
		return toValue * getBaseFactor();
	}

}
