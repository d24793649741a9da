package com.esri.core.tasks.na;

/**
 * Provides the facilities or incidents for the closest facility parameters.
 */
public interface Provider
{
    /**
     * Retrieves the facilities or incidents as a string value.
     * 
     * @return The string value of the input set.
     * @throws Exception
     */
    String getValue() throws Exception;
}
