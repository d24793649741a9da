/*
 * Lists the styles in which driving directions can be produced, each tied to a service label.
 * toString returns that label, and fromLabel maps a label back by linear search, returning null
 * when nothing matches.
 */
package com.esri.core.tasks.na;

/**
 * Driving direction styles.
 */
public enum DirectionsStyle
{
    COMPLETE("esriDOTComplete"), //
    COMPLETE_NO_EVENTS("esriDOTCompleteNoEvents"), //
    INSTRUCTIONS_ONLY("esriDOTInstructionsOnly"), //
    STANDARD("esriDOTStandard"), //
    SUMMARY_ONLY("esriDOTSummaryOnly");

    String label;

    private DirectionsStyle(String label)
    {
        this.label = label;
    }

    public String toString()
    {
        return label;
    }

    public static DirectionsStyle fromLabel(String labelName)
    {
        DirectionsStyle[] values = DirectionsStyle.values();
        for (DirectionsStyle v: values)
        {
            if (v.label.equals(labelName))
                return v;
        }

        return null;
    }
}
