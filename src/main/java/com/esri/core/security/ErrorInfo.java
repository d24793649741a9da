package com.esri.core.security;

/**
 * An interface that describes common properties of security related
 * exceptions.
 * 
 */
public interface ErrorInfo {

    /** Returns the error code associated with this exception. */
    public int getCode();

    /** Returns the description of the error which caused this exception to be thrown. */
    public String getDescription();

}
