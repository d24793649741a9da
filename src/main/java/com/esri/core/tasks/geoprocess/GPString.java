package com.esri.core.tasks.geoprocess;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.ObjectMapper;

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
    public void decodeValue(JsonParser parser) throws Exception
    {
        JsonToken token = parser.getCurrentToken();
        // A string token is read one of two ways, depending on whether parser.a() is null.
        if (token != null && token == JsonToken.VALUE_STRING) {
            if(parser.getCodec() != null) {
                value = parser.readValueAsTree().asText();
            }
            else {
                value = parser.getText();
            }
        } else {
            // any other value is read as a tree and kept as its text form
            ObjectMapper cc = new ObjectMapper();
            JsonNode n = cc.readTree(parser);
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
