/*
 * Unchecked exception that carries only a message, with no cause.
 */
package com.esri.core.portal;

public class PortalException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PortalException(String msg) { super(msg); }
}
