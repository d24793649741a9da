/*
 * Measurement units, each tied to a service label, plus SERVER_DEFAULT. toString returns the
 * label, and fromLabel maps a label back by linear search, returning null when nothing matches.
 */
package com.esri.core.tasks.na;

public enum Units
{
    UNKNOWN("esriUnknownUnits"), //
    CENTIMETERS("esriNAUCentimeters"), //
    DECIMAL_DEGREES("esriNAUDecimalDegrees"), //
    DECIMETERS("esriNAUDecimeters"), //
    FEET("esriNAUFeet"), //
    INCHES("esriNAUInches"), //
    KILOMETERS("esriNAUKilometers"), //
    METERS("esriNAUMeters"), //
    MILES("esriNAUMiles"), //
    MILLIMETERS("esriNAUMillimeters"), //
    NAUTICAL_MILES("esriNAUNauticalMiles"), //
    POINTS("esriNAUPoints"), //
    YARDS("esriNAUYards"), //
    SERVER_DEFAULT("default");

    String label;

    private Units(String label)
    {
        this.label = label;
    }

    public String toString()
    {
        return label;
    }

    /**
     * Lookup is by exact label. For example, Units.fromLabel(DistanceUnit.FEET.toString()) returns
     * Units.FEET, because the two enums share that label.
     */
    public static Units fromLabel(String labelName)
    {
        Units[] values = Units.values();
        for (Units v: values)
        {
            if (v.label.equals(labelName))
                return v;
        }
        return null;
    }
}
