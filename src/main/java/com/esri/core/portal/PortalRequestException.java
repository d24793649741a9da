/*
 * Checked exception whose constructors are package-private, so only code in this package creates
 * it; callers outside can only catch it.
 */
package com.esri.core.portal;

public class PortalRequestException extends Exception {
	private static final long serialVersionUID = 1L;

    PortalRequestException() {
        super();
    }

    PortalRequestException(String msg) {
        super(msg);
    }

    PortalRequestException(String msg, Throwable throwable) {
        super(msg, throwable);
    }

    PortalRequestException(Throwable throwable) {
        super(throwable);
    }
}
