/*
 * Pairs a direction text with its type and compares by value. There are no setters, so both fields
 * keep their constructor values. equals and hashCode both use the type and the text, and both
 * accept a null text.
 */
package com.esri.core.tasks.na;

/**
 * Describes a route direction text string and its associated direction string
 * type.
 */
public final class DirectionsString
{
    private DirectionsStringType type;
    private String value;

    public DirectionsString(DirectionsStringType type, String value)
    {
        this.type = type;
        this.value = value;
    }

    public DirectionsStringType getType()
    {
        return type;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Same two fields as equals, so equal strings always hash alike.
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DirectionsString other = (DirectionsString)obj;
        // Enum constants are singletons, so reference comparison is enough for the type.
        if (type != other.type)
            return false;
        if (value == null)
        {
            if (other.value != null)
                return false;
        }
        else if (!value.equals(other.value))
            return false;
        return true;
    }

    public String toString()
    {
        // type.toString yields the service label, for example esriDSTDepart for DEPART, rather
        // than the constant name.
        return "DirectionsString [type=" + type.toString() + ", value=" + value + "]";
    }
}
