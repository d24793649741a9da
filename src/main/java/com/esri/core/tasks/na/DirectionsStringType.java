/*
 * Lists the kinds of text that can appear in route directions, each tied to a service label.
 * toString is overridden to return that label instead of the constant name. fromLabel scans every
 * constant for an exact, case-sensitive label match and returns null when none matches, including
 * for a null label.
 */
package com.esri.core.tasks.na;

/**
 * Types that describe various strings in route directions.
 */
public enum DirectionsStringType
{
    /**
     * Each label is the service string and fromLabel maps it back. DirectionEvent.addDirection looks
     * constants up by name instead.
     */
    GENERAL("esriDSTGeneral"), //
    DEPART("esriDSTDepart"), //
    ARRIVE("esriDSTArrive"), //
    LENGTH("esriDSTLength"), //
    TIME("esriDSTTime"), //
    SUMMARY("esriDSTSummary"), //
    TIME_WINDOW("esriDSTTimeWindow"), //
    VIOLATION_TIME("esriDSTViolationTime"), //
    WAIT_TIME("esriDSTWaitTime"), //
    SERVICE_TIME("esriDSTServiceTime"), //
    ESTIMATED_ARRIVAL_TIME("esriDSTEstimatedArrivalTime"), //
    CUMULATIVE_LENGTH("esriDSTCumulativeLength"), //
    STREET_NAME("esriDSTStreetName"), //
    ALT_NAME("esriDSTAltName"), //
    BRANCH("esriDSTBranch"), //
    TOWARD("esriDSTToward"), //
    CROSS_STREET("esriDSTCrossStreet"), //
    EXIT("esriDSTExit");

    /**
     * Package-visible, so same-package code can read the label without calling toString.
     */
    String label;

    private DirectionsStringType(String label)
    {
        this.label = label;
    }

    @Override
    public String toString()
    {
        // Printing or concatenating a constant therefore gives the label, for example esriDSTExit
        // for EXIT, while name still gives EXIT.
        return label;
    }

    public static DirectionsStringType fromLabel(String labelName)
    {
        DirectionsStringType[] values = DirectionsStringType.values();
        for (DirectionsStringType v: values)
        {
            if (v.label.equals(labelName))
                return v;
        }
        return null;
    }
}
