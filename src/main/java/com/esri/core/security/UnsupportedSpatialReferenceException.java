/*
 * Exception that carries an integer code. The code constructors store the given code, and the
 * code-only form takes its message from messageForCode. The cause-only constructor leaves the code
 * at -1, and getDescription returns the message.
 */
package com.esri.core.security;

/**
 * This exception is thrown when a spatial reference is not supported.
 * 
 */
public class UnsupportedSpatialReferenceException extends Exception implements ErrorInfo {

    /** The spatial reference is not supported. */
    public final static int SPATIAL_REFERENCE_NOT_SUPPORTED = -10001;

    private static final long serialVersionUID = 1L;

    private int code = -1;

    public UnsupportedSpatialReferenceException(int code) {
        super(messageForCode(code));
        this.code = code;
    }

    public UnsupportedSpatialReferenceException(int code, String message) {
        super(message);
        this.code = code;
    }

    public UnsupportedSpatialReferenceException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public UnsupportedSpatialReferenceException(Throwable cause) {
        super(cause);
    }

    public int getCode() {
        return code;
    }

    /**
     * Every code other than SPATIAL_REFERENCE_NOT_SUPPORTED maps to "Undefined error".
     */
    public static String messageForCode(int code) {
        String error = "Undefined error";

        switch (code) {
        case SPATIAL_REFERENCE_NOT_SUPPORTED:
            error = "The spatial reference is not supported.";
            break;
        default:
            break;
        }

        return error;
    }

    @Override
    public String getDescription() {
        return getMessage();
    }

}
