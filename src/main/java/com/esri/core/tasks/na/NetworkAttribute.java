/*
 * A read-only view of one network attribute: its name, unit type and key-value entries. Only
 * package code can construct it, and the constructor overwrites the field defaults. getValues
 * returns the stored list itself, so changes to that list show through.
 */
package com.esri.core.tasks.na;

import java.util.ArrayList;
import java.util.List;

public class NetworkAttribute
{
    private String name = null;
    private NAUnit type = NAUnit.UNKNOWN;
    private List<KeyValue> values = new ArrayList<KeyValue>();

    public String getName()
    {
        return name;
    }

    public NAUnit getType()
    {
        return type;
    }

    public List<KeyValue> getValues()
    {
        return values;
    }

    NetworkAttribute(String name, NAUnit type, List<KeyValue> values)
    {
        this.name = name;
        this.type = type;
        this.values = values;
    }
}
