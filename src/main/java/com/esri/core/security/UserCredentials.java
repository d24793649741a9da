package com.esri.core.security;

import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.Credentials;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.KeyStore;

/**
 * Container object representing user credentials for accessing secure
 * services. All values are held by an internal delegate.
 *
 */
public class UserCredentials implements Serializable {

    /**
     * This enum indicates how an {@link UserCredentials} is used for communication with the secured server.
     */
    public enum CredentialType {
        NONE, TOKEN, HTTP, CERTIFICATE, UNKNOWN
    }

    private static final long serialVersionUID = 5661154003751399898L;

    private static boolean useDefaultSerialization = false;
    private Credentials delegate;


    /**
     * Sets the trust store to the given key store.
     * 
     * @param trustStore
     *      KeyStore instance containing the trusted certificates.
     * @throws EsriSecurityException
     */
    public static void setTrustStore(KeyStore trustStore) throws EsriSecurityException {
        setTrustStore(null, null, trustStore);
    }

    /**
     * Sets up the trust store and the client certificate key store.
     *
     * @param keyManagerStore
     *            KeyStore instance containing the client certificate.
     * @param keyManagerStorePassword
     *            Password of the keystore.
     * @param trustStore
     *            Trust store instance containing trusted server certificate(s).
     * @throws EsriSecurityException
     */
    public static void setTrustStore(KeyStore keyManagerStore, String keyManagerStorePassword, KeyStore trustStore)
        throws EsriSecurityException {

        Credentials.setTrustStore(keyManagerStore,keyManagerStorePassword, trustStore);
    }

    /**
     * Creates an empty {@link UserCredentials} instance.
     */
    public UserCredentials() {
        delegate = new Credentials();
    }

    public UserCredentials(UserCredentials uc) {
        delegate = new Credentials(uc.delegate);
    }
    
    public UserCredentials copy() {
      return new UserCredentials(this);
    }

    /**
     * Returns username specified for this user credentials object.
     * 
     * @return the username
     */
    public String getUsername() {
        return delegate.getUsername();
    }

    /**
     * Sets username.
     * 
     * @param username
     *            the username to set
     */
    public void setUsername(String username) {
        delegate.setUsername(username);
    }

    /**
     * Sets username and password for the credentials object.
     * 
     * @param username
     *            username
     * @param password
     *            password
     */
    public void setUsernameAndPassword(String username, String password) {
        delegate.setUsernameAndPassword(username, password);
    }

    /**
     * Sets the URL of the token generation service.
     * 
     * @param tokenServiceURL
     *            token generation endpoint
     */
    public void setTokenServiceUrl(String tokenServiceURL) {
        delegate.setTokenServiceUrl(tokenServiceURL);
    }

    public String getTokenServiceUrl() {
        return delegate.getTokenServiceUrl();
    }

    /**
     * Sets security token and server namespace, with an expiration time of -1.
     * 
     * @param token
     *            security token
     * @param serverNamespace
     *            server namespace
     */
    public void setToken(String token, String serverNamespace) {
        setTokenWithExpiration(token, -1, serverNamespace);
    }

    /**
     * Sets security token, token expiration time and the server namespace.
     * 
     * @param token
     *            security token
     * @param tokenExpirationTime
     *            expiration time
     * @param serverNamespace
     *            server namespace
     */
    public void setTokenWithExpiration(String token, long tokenExpirationTime, String serverNamespace) {
        delegate.setTokenWithExpiration(token, tokenExpirationTime, serverNamespace);
    }

    /**
     * Sets the server namespace of service to access.
     */
    public void setReferer(String serverNamespace) {
        delegate.setClientName(serverNamespace);
    }

    public static CredentialType getCredentialFor(String server) {
        return Credentials.detectCredentialType(server);
    }

    /**
     * Removes user credentials for given server.
     * 
     * @param server
     *            server URL
     * @throws EsriSecurityException
     */
    public static void removeCredentials(String server) throws EsriSecurityException {
        AuthProvider.clearCredentials(server);
    }

    /**
     * Returns security token for this user credentials object.
     * 
     * @return the token
     */
    public String getToken() {
        return delegate.getToken();
    }

    /**
     * Returns expiration time of the security token for this user credentials object.
     * 
     * @return the tokenExpirationTime
     */
    public long getTokenExpiration() {
        return delegate.getTokenExpiry();
    }

    /**
     * Returns the server URL.
     * 
     * @return the server URL
     */
    public String getServerUrl() {
        return delegate.getReferer();
    }

    /**
     * Returns the client name.
     */
    public String getClientName() {
        return delegate.getClientName();
    }

    /**
     * Returns the password that HTTP (basic, NTLM) authentication and token requests send.
     */
    public String getPassword() {
        return delegate.getPassword();
    }

    /**
     * Returns whether the connection is secure.
     */
    public boolean isSecure() {
        return delegate.isSecure();
    }

    /**
     * Returns {@link CredentialType} of this user credentials object.
     * 
     * @return the credentialType
     */
    public CredentialType getCredentialType() {
        return delegate.getCredentialType();
    }

    /**
     * Sets {@link CredentialType} for the given user credentials object.
     * 
     * @param credentialType
     *            the credentialType to set
     */
    public void setCredentialType(CredentialType credentialType) {
        delegate.setCredentialType(credentialType);
    }

    /**
     * Sets a flag to enable/disable token authentication.
     */
    public void setTokenEnabled(boolean tokenEnable) {
        delegate.setSecure(tokenEnable);
    }

    /**
     * Returns whether there is neither a user name nor a token to authenticate with.
     */
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }


    @Override
    public boolean equals(Object obj) {
        return obj instanceof UserCredentials && delegate.equals(((UserCredentials) obj).delegate);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    public static boolean isDefaultSerialization() {
        return useDefaultSerialization;
    }

    public static void setDefaultSerialization(boolean flag) {
        useDefaultSerialization = flag;
    }

    // Writes the delegate to the stream.
    private void writeDelegate(ObjectOutputStream s) throws IOException {
        s.writeObject(delegate);
    }

    // Reads the delegate from the stream, or the default fields if default serialization is set.
    private void readDelegate(ObjectInputStream s) throws ClassNotFoundException, IOException {
        if (useDefaultSerialization) {
            s.defaultReadObject();
        } else {
            delegate = (Credentials) s.readObject();
        }
    }
}
