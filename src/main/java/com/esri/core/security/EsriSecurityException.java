package com.esri.core.security;

/**
 * This exception originates from security and authentication issues.
 * 
 */
public class EsriSecurityException extends Exception implements ErrorInfo {

    /** The user credentials were invalid. */
    public final static int INVALID_CREDENTIALS = -10001;

    /** The user-supplied token was invalid or has expired. */
    public final static int INVALID_TOKEN = -10002;

    /** No token service could be found to generate a security token. */
    public final static int TOKEN_SERVICE_NOT_FOUND = -10003;

    /** The server certificate is not trusted. */
    public final static int UNTRUSTED_CERTIFICATE = -10004;

    /** NTLM authentication was attempted with a null domain. */
    public final static int NTLM_NULL_DOMAIN = -10005;

    /** Client certificate required but has not been set in the trust store. */
    public final static int CLIENT_CERTIFICATE_REQUIRED = -10006;

    /** Invalid credentials message constant */
    public final static String INVALID_CREDENTIALS_MESSAGE = "Invalid or missing user credentials";

    /** Unauthorized access message constant */
    public final static String UNAUTHORIZED_ACCESS_MESSAGE = "Unauthorized access to a secure service";

    private static final long serialVersionUID = 1L;

    int code = -1;

    public EsriSecurityException(int code) {
        super(messageForCode(code));
        this.code = code;
    }

    public EsriSecurityException(int code, String message) {
        super(message);
        this.code = code;
    }

    public EsriSecurityException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public EsriSecurityException(Throwable cause) {
        super(cause);
    }

    public int getCode() {
        return code;
    }

    public static String messageForCode(int code) {
        String error = "EsriSecurityException[Undefined error";

        switch (code) {
        case INVALID_CREDENTIALS:
            error = "EsriSecurityException[code = " + code
                    + " msg = User credentials were invalid. Please supply a valid username and password in order to access the secure service.";
            break;
        case INVALID_TOKEN:
            error = "EsriSecurityException[code = " + code
                    + " msg = User supplied a token that was invalid or the validity of the token has expired.";
            break;
        case TOKEN_SERVICE_NOT_FOUND:
            error = "EsriSecurityException[code = "
                    + code
                    + " msg = Unable to find a token service to generate a security token. A valid token service URL must be specified.";
            break;
        case UNTRUSTED_CERTIFICATE:
            error = "EsriSecurityException[code = " + code + " msg = Untrusted server certificate.";
            break;
        case NTLM_NULL_DOMAIN:
            error = "EsriSecurityException[code = " + code + " msg = NTLM authentication attempted with a null domain.";
            break;
        case CLIENT_CERTIFICATE_REQUIRED:
            error = "EsriSecurityException[code = " + code
                    + " msg = Client certificate is required but has not been set in the trust store.";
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
