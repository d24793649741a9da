/*
 * Base for measurement units named by a well-known id, whose names, id and conversion factor are
 * looked up through native calls. create asks for the unit's native type code and builds the
 * matching subclass. fromJson parses a native JSON description of a WKT's unit into a private
 * JsonUnit. The mutable fields double as lazy caches, with -1 or null meaning not yet fetched. The
 * static convert helpers only multiply by getFactorTo.
 */
package com.esri.core.geometry;

import com.esri.core.internal.util.EsriJsonUtils;
import java.io.Serializable;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public abstract  class Unit implements Serializable {
	private static final long serialVersionUID = 1L;

	public static enum UnitType {
		LINEAR, ANGULAR, AREA, UNKNOWN
	}

	public static enum EsriUnitName {
		UNKNOWN("esriUnknownUnits"), INCHES("esriInches"), POINTS("esriPoints"), FEET(
				"esriFeet"), YARDS("esriYards"), MILES("esriMiles"), NAUTICAL_MILES(
				"esriNauticalMiles"), MILLIMETERS("esriMillimeters"), CENTIMETERS(
				"esriCentimeters"), METERS("esriMeters"), KILOMETERS(
				"esriKilometers"), DECIMAL_DEGREES("esriDecimalDegrees"), DECIMETERS(
				"esriDecimeters");
		String esriName;

		EsriUnitName(String esriName_) {
			esriName = esriName_;
		}

		@Override
		public String toString() {
			return esriName;
		}

		/**
		 * Linear scan with a case-sensitive exact match on the esri string: "esriFeet" gives FEET,
		 * while "esrifeet" or an unlisted name gives null.
		 */
		public static EsriUnitName fromEsriName(String name) {
			EsriUnitName[] arr = values();
			int len = arr.length;

			for (int i = 0; i < len; i++)
				if (arr[i].esriName.equals(name))
					return arr[i];

			return null;
		}
	}

	protected int wkid = 0;
	/**
	 * A negative value means the factor has not been fetched yet; getBaseFactor replaces it on
	 * first call.
	 */
	protected double baseFactor = -1.0f;
	protected String name = null;
	protected int esriId = -1;
	protected String displayName = null;
	protected String pluralDisplayName = null;
	protected String abbreviation = null;

	static {
		// Runs when the class is first loaded, so the native side is initialised before create or
		// any lookup calls it.
		GeometryEngine.initNative();
	}

	public static Unit create(int wkid) {
		Unit unit = null;

		// Native type codes map 0 to linear, 1 to angular and 2 to area; any other code throws
		// IllegalArgumentException.
		int type = nativeGetUnitType(wkid);
		switch(type)
		{
		case 0:
			unit = new LinearUnit(wkid);
			break;
		case 2:
			unit = new AreaUnit(wkid);
			break;
		case 1:
			unit = new AngularUnit(wkid);
			break;
		default:
			throw new IllegalArgumentException();
		}

		return unit;
	}

	static Unit fromJson(String json) {
		String unitJS = nativeGetUnitJson(json);
		// Any parse failure is rethrown unchecked, wrapping the cause.
		try {
			JsonUnit ju = new JsonUnit(unitJS);
			return ju;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static class JsonUnit extends Unit {

		private static final long serialVersionUID = 1L;

		public JsonUnit(String unitString) throws Exception {
			super();
			JsonParser pull = EsriJsonUtils
					.createStringParser(unitString);
			// Moves the parser onto the first token so parseFields sees START_OBJECT; if the text
			// does not start with an object, every field keeps its default.
			pull.nextToken();
			parseFields(pull);
		}

		@Override
		public Unit.UnitType getType() {
			return Unit.UnitType.UNKNOWN;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public int getID() {
			return esriId;
		}

		@Override
		public String getDisplayName() {
			return displayName;
		}

		@Override
		public String getPluralDisplayName() {
			return pluralDisplayName;
		}

		@Override
		public String getAbbreviation() {
			return abbreviation;
		}

		@Override
		public double getFactorTo(Unit to_) {
			return baseFactor;
		}

		public void parseFields(JsonParser json) throws Exception {
			if (json.getCurrentToken() == JsonToken.START_OBJECT) {
				wkid = 0;
				while (json.nextToken() != JsonToken.END_OBJECT) {
					String fieldName = json.getCurrentName();
					// Advances from the field name to its value; fields other than the six matched
					// below leave every member unchanged.
					json.nextToken();
					if ("id".equals(fieldName))
						esriId = json.getIntValue();
					else if ("name".equals(fieldName))
						name = json.getText();
					else if ("display_name".equals(fieldName))
						displayName = json.getText();
					else if ("plural_display_name".equals(fieldName))
						pluralDisplayName = json.getText();
					else if ("abbreviation_name".equals(fieldName))
						abbreviation = json.getText();
					else if ("base_factor".equals(fieldName))
						baseFactor = json.getDoubleValue();

				}
			}

		}

		@Override
		public String toString() {
			return "Unit [m_factor=" + baseFactor + ", mWKID=" + wkid
					+ ", mName=" + name + ", mID=" + esriId
					+ ", mDisplayName=" + displayName
					+ ", mPluralDisplayName=" + pluralDisplayName
					+ ", mAbbreviation=" + abbreviation + "]";
		}

	}

	public abstract String getName();

	abstract public double getFactorTo(Unit paramUnit);

	public abstract String getDisplayName();

	public abstract String getPluralDisplayName();

	public abstract String getAbbreviation();

	public abstract int getID();

	static public double convert(double value, Unit unitFrom, Unit unitTo) {
		return unitFrom.getFactorTo(unitTo) * value;
	}

	static public void convert(double[] values, int count, Unit unitFrom,
			Unit unitTo, double[] convertedValues) {
		// The factor is computed once for all count entries. Each output slot is written only
		// after its own input slot is read, so convertedValues may be values itself. For example,
		// factor 2, values {1, 3} and count 2 give {2, 6}.
		double factor = unitFrom.getFactorTo(unitTo);
		for (int i = 0; i < count; i++)
			convertedValues[i] = factor * values[i];
	}

	public abstract UnitType getType();

	/**
	 * The conversion factor to the base unit, fetched from the native side on
	 * first use.
	 * 
	 * @return The conversion factor to the base unit.
	 */
	public double getBaseFactor() {
		if (baseFactor < 0.0)
			baseFactor = nativeGetUnitToBaseFactor(wkid);

		return baseFactor;
	}

	@Override
	public boolean equals(Object obj) {
		// Units are equal when their runtime classes match and their base factors compare equal,
		// which may trigger the native fetch on either side. hashCode hashes the same factor, so
		// equal units hash alike.
		return (getClass() == obj.getClass())
				&& (getBaseFactor() == ((Unit) obj).getBaseFactor());
	}

	@Override
	public int hashCode() {
		return HashUtils.hash(getBaseFactor());
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[m_factor=" + baseFactor
				+ ", mWKID=" + wkid + ", mName=" + name + ", mID=" + esriId
				+ ", mDisplayName=" + displayName + ", mPluralDisplayName="
				+ pluralDisplayName + ", mAbbreviation=" + abbreviation + "]";
	}

	static native String nativeGetUnitJson(String json);

	static native int nativeGetUnitType(int wkid);

	static native double nativeGetUnitToBaseFactor(int wkid);



}
