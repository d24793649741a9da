/*
 * Holds one identity for secured requests: either a username and password, or a token with its
 * referer and expiry. It also holds a token service URL, a credential type, a client name and a
 * secure flag. Setters reject blank values, and a token that is already set blocks a later
 * username and password. The trust store is static and shared by all instances, and setting it
 * also configures SSL in HttpRequests. equals and hashCode cover the same nine instance fields,
 * and writeState and readState stream those fields in one fixed order.
 */
package com.esri.core.internal.auth;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.KeyStore;

import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.UserCredentials;
import com.esri.core.security.UserCredentials.CredentialType;

/**
 * Holds the authentication information used to access secured resources.
 */
public class Credentials implements Serializable {

  private static final long serialVersionUID = 5661154003751399898L;
  private static KeyStore sslTrustStore = null;

  protected String username = null;
  private String password = null;

  private String token = null;
  private String tokenServiceUrl = null;
  private String referer = null;

  private CredentialType credentialType = null;

  /**
   * Starts as an empty string rather than null. The copy constructor takes the source's value.
   */
  private String clientName = "";
  /**
   * Zero until a token is set. setToken stores -1; otherwise it holds whatever value the caller
   * passes.
   */
  private long tokenExpiry;
  protected boolean secure;

  /**
   * A null source leaves every field at its default. The static trust store belongs to the class,
   * not the instance, so it is not part of the copy.
   */
  public Credentials(Credentials other) {
    if (other != null) {
      this.token = other.token;
      this.username = other.username;
      this.password = other.password;
      this.tokenServiceUrl = other.tokenServiceUrl;
      this.tokenExpiry = other.tokenExpiry;
      this.referer = other.referer;
      this.secure = other.secure;
      this.credentialType = other.credentialType;
      this.clientName = other.clientName;
    }
  }

  public Credentials copy() {
    return new Credentials(this);
  }

  public Credentials() {
  }

  public static void setTrustStore (KeyStore tks) throws EsriSecurityException {
    // Passes no key store and no key store password along with the trust store.
    Credentials.setTrustStore(null, null, tks);
  }

  public static void setTrustStore (KeyStore ks, String ksPassword, KeyStore tks) throws EsriSecurityException {
    sslTrustStore = tks;
    HttpRequests.configureSsl(ks, ksPassword, tks);
  }
  
  public String getClientName() {
    return clientName;
  }

  public void setClientName(String clientName) {
    this.clientName = clientName;
  }

  /**
   * The token check runs before validation, so once a token exists, even blank arguments are
   * ignored and only a message is printed to standard error. Values are checked after trimming but
   * stored as given.
   */
  public void setUsernameAndPassword(String username, String password) {
    if (this.token != null) {
      System.err.println("Credentials have been set with a token. Username and password will not be applied. Please create a new credentials object and set username and password on it.");
      return;
    }
    if (username == null || username.trim().length() == 0 || password == null
        || password.trim().length() == 0) {
      throw new IllegalArgumentException("Username and password must be non-empty strings");
    }
    this.username = username;
    this.password = password;

  }

  /**
   * Only the username is set; the password is left unchanged.
   */
  public void setUsername(String username) {
    if (username == null || username.trim().length() == 0) {
      throw new IllegalArgumentException("Username and password must be non-empty strings");
    }
    this.username = username;
  }

  public void setToken(String token, String referer) {
    setTokenWithExpiration(token, -1, referer);
  }

  /**
   * Both token and referer must be non-blank. Any username and password already set stay in place.
   */
  public void setTokenWithExpiration(String token, long expiration, String referer) {

    if (token == null || token.trim().length() == 0 || referer == null
        || referer.trim().length() == 0) {
      throw new IllegalArgumentException("Token and referer must be a non-empty string");
    }
    this.token = token;
    this.referer = referer;
    this.tokenExpiry = expiration;
  }

  public void setTokenServiceUrl(String tokenServiceUrl) {
    if (tokenServiceUrl == null || tokenServiceUrl.trim().length() == 0)
      throw new IllegalArgumentException("Token service URL is invalid " + tokenServiceUrl);
    this.tokenServiceUrl = tokenServiceUrl;
  }

  public String getToken() {
    return token;
  }

  public long getTokenExpiry() {
    return this.tokenExpiry;
  }

  public String getReferer() {
    return referer;
  }

  public String getTokenServiceUrl() {
    return tokenServiceUrl;
  }

  public String getUsername() {
    return username;
  }

  public String getPassword() {
    return password;
  }

  public boolean isSecure() {
    return secure;
  }

  public void setSecure(boolean secure) {
    this.secure = secure;
  }

  public static CredentialType detectCredentialType(String resourceUrl) {
    return HttpRequests.detectServiceType(resourceUrl);
  }

  public CredentialType getCredentialType() {
    return credentialType;
  }

  public void setCredentialType(CredentialType credentialType) {
    this.credentialType = credentialType;
  }

  /**
   * Only the username and token count, so a password alone, or a username made only of spaces,
   * still leaves the credentials empty.
   */
  public boolean isEmpty() {
    return !((username != null && username.trim().length() > 0) || (token != null && token
        .trim().length() > 0));
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // 1231 and 1237 are the values Boolean.hashCode uses. The expiry is folded from 64 to 32 bits
    // the same way Long.hashCode does it.
    result = prime * result + (secure ? 1231 : 1237);
    result = prime * result + ((clientName == null) ? 0 : clientName.hashCode());
    result = prime * result + ((referer == null) ? 0 : referer.hashCode());
    result = prime * result + ((token == null) ? 0 : token.hashCode());
    result = prime * result + (int) (tokenExpiry ^ (tokenExpiry >>> 32));
    result = prime * result + ((tokenServiceUrl == null) ? 0 : tokenServiceUrl.hashCode());
    result = prime * result + ((credentialType == null) ? 0 : credentialType.hashCode());
    result = prime * result + ((password == null) ? 0 : password.hashCode());
    result = prime * result + ((username == null) ? 0 : username.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Compares exact classes, so an instance never equals an instance of a subclass.
    if (getClass() != obj.getClass())
      return false;
    Credentials other = (Credentials) obj;
    if (secure != other.secure)
      return false;
    if (clientName == null) {
      if (other.clientName != null)
        return false;
    } else if (!clientName.equals(other.clientName))
      return false;
    if (referer == null) {
      if (other.referer != null)
        return false;
    } else if (!referer.equals(other.referer))
      return false;
    if (token == null) {
      if (other.token != null)
        return false;
    } else if (!token.equals(other.token))
      return false;
    if (tokenExpiry != other.tokenExpiry)
      return false;
    if (tokenServiceUrl == null) {
      if (other.tokenServiceUrl != null)
        return false;
    } else if (!tokenServiceUrl.equals(other.tokenServiceUrl))
      return false;
    if (credentialType != other.credentialType)
      return false;
    if (password == null) {
      if (other.password != null)
        return false;
    } else if (!password.equals(other.password))
      return false;
    if (username == null) {
      if (other.username != null)
        return false;
    } else if (!username.equals(other.username))
      return false;
    return true;
  }

  @Override
  public String toString() {
    // Shows only the username; the password and token stay out of the text.
    return "UserCredentials [Username=" + username + "]";
  }

  /**
   * Writes the fields in the same order readState reads them, so the two lists must be changed
   * together.
   */
  private void writeState(ObjectOutputStream aOutputStream) throws IOException {
    aOutputStream.writeBoolean(secure);
    aOutputStream.writeLong(tokenExpiry);
    aOutputStream.writeObject(referer);
    aOutputStream.writeObject(token);
    aOutputStream.writeObject(tokenServiceUrl);
    aOutputStream.writeObject(credentialType);
    aOutputStream.writeObject(clientName);
    aOutputStream.writeObject(password);
    aOutputStream.writeObject(username);
  }

  private void readState(ObjectInputStream aInputStream) throws ClassNotFoundException, IOException {
    // When default serialization is selected, the stream is read with defaultReadObject instead of
    // the explicit field order below.
    if (UserCredentials.isDefaultSerialization()) {
      aInputStream.defaultReadObject();
    } else {
      secure = (boolean) aInputStream.readBoolean();
      tokenExpiry = (long) aInputStream.readLong();
      referer = (String) aInputStream.readObject();
      token = (String) aInputStream.readObject();
      tokenServiceUrl = (String) aInputStream.readObject();
      credentialType = (CredentialType) aInputStream.readObject();
      clientName = (String) aInputStream.readObject();
      password = (String) aInputStream.readObject();
      username = (String) aInputStream.readObject();
    }
  }
}
