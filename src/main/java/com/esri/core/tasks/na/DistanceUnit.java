/*
 * Length units for directions, each returning its service label from toString. fromLabel scans the
 * constants for an exact match and returns null otherwise.
 */
package com.esri.core.tasks.na;

public enum DistanceUnit
{
    FEET("esriNAUFeet"), //
    KILOMETERS("esriNAUKilometers"), //
    METERS("esriNAUMeters"), //
    MILES("esriNAUMiles");

    String label;

    private DistanceUnit(String label)
    {
        this.label = label;
    }

    @Override
    public String toString()
    {
        return label;
    }

    public static DistanceUnit fromLabel(String labelName)
    {
        DistanceUnit[] values = DistanceUnit.values();
        for (DistanceUnit v: values)
        {
            if (v.label.equals(labelName))
                return v;
        }
        return null;
    }
}
