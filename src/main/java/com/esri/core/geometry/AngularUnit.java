package com.esri.core.geometry;

/**
 * Defines the angular unit.
 */
public class AngularUnit extends Unit {
	private static final long serialVersionUID = 1L;

	public AngularUnit(int wkid) {
		super();
		this.wkid = wkid;
	}

	@Override
	public String getName() {
		if (name == null)
			name = nativeGetName(wkid);
		return name;
	}

	@Override
	public String getDisplayName() {
		if (displayName == null)
			displayName = nativeGetDisplayName(wkid);
		return displayName;
	}

	@Override
	public String getPluralDisplayName() {
		if (pluralDisplayName == null)
			pluralDisplayName = nativeGetPluralDisplayName(wkid);
		return pluralDisplayName;
	}

	@Override
	public String getAbbreviation() {
		if (abbreviation == null)
			abbreviation = nativeGetAbbreviation(wkid);
		return abbreviation;
	}

	@Override
	public int getID() {
		if (esriId == -1) {
			esriId = nativeGetID(wkid);
		}
		return esriId;
	}

	@Override
	public double getFactorTo(Unit to) {
		// Only angular units are accepted.
		if (to.getType() != UnitType.ANGULAR)
			throw new GeometryException("invalid call");
		return getBaseFactor() / to.getBaseFactor();
	}

	@Override
	public boolean equals(Object x) {
		if (this == x)
			return true;
		if (!(x instanceof AngularUnit))
			return false;
		return nativeEquals(wkid, ((AngularUnit) x).wkid);
	}

	static native String nativeGetName(int wkid);

	static native boolean nativeEquals(int wkid1, int wkid2);

	static native String nativeGetDisplayName(int wkid);

	static native String nativeGetPluralDisplayName(int wkid);

	static native String nativeGetAbbreviation(int wkid);

	static native int nativeGetID(int wkid);

	@Override
	public UnitType getType() {
		return UnitType.ANGULAR;
	}
}
