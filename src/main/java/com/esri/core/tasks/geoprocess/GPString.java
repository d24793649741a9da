package com.esri.core.tasks.geoprocess;

import org.talvezo.i_2;
import org.talvezo.k;
import org.talvezo.n;

/**
 * A geoprocessing parameter of data type GPString.
 */
public class GPString extends GPParameter
{
    final private static long serialVersionUID = 1L;

    private String value;

    /**
     * Constructs a new GPString of the specified name
     * 
     * @param paramName the name of the GPString to be constructed
     */
    public GPString(String paramName)
    {
        this.setParamName(paramName);
        // Sets the data type name. The no-argument constructor gives an empty parameter name.
        dataType = "GPString";
    }

    public GPString()
    {
        this("");
    }

    /**
     * Returns the data value as a String
     * 
     * @return Returns the GPString data value.
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Sets the GPString's data value.
     * 
     * @param value The GPString data value to set.
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    @Override
    public String encodeValue()
    {
        // The value is sent as is; null stays null.
        return value;
    }

    @Override
    public void decodeValue(k parser) throws Exception
    {
        n token = parser.j();
        // A string token is read one of two ways, depending on whether parser.a() is null.
        if (token != null && token == n.VALUE_STRING) {
            if(parser.a() != null) {
                value = parser.O().D();
            }
            else {
                value = parser.s();
            }
        } else {
            // any other value is read as a tree and kept as its text form
            org.a.a.e.ac cc = new org.a.a.e.ac();
            i_2 n = cc.a(parser);
            // A null tree leaves the value null.
            value = (n != null) ? n.toString() : null;
        }
    }

    /**
     * Uses only the value, matching equals; the parameter name plays no part.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class check, so a subclass instance never equals a GPString.
        if (getClass() != obj.getClass())
            return false;
        GPString other = (GPString) obj;
        if (value == null) {
            if (other.value != null)
                return false;
        } else if (!value.equals(other.value))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Returns null when no value has been set.
        return this.value;
    }
}
