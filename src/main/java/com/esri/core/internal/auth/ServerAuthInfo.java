/*
 * Extends user credentials with an OAuth client identity and a refresh token, so a portal session
 * can be renewed. The token-response constructor copies the OAuth fields, then sets the access
 * token, its absolute expiry and the TOKEN credential type. refreshAccessToken later swaps in a
 * new access token. Emptiness is redefined as not complete, which requires the client secret, the
 * access token and the refresh token to all be present.
 */
package com.esri.core.internal.auth;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.esri.core.internal.tasks.oauth.OAuthToken;
import com.esri.core.internal.tasks.oauth.RefreshTokenRequest;
import com.esri.core.internal.tasks.oauth.RequestTokenTask;
import com.esri.core.internal.util.StringUtils;
import com.esri.core.security.UserCredentials;
import com.esri.core.security.UserCredentials.CredentialType;

/**
 * Serves as a container of the authentication information that is required to
 * have an established session against a portal.
 */
public class ServerAuthInfo extends UserCredentials {

  private static final long serialVersionUID = -7227655920354860919L;

  private String clientSecret;

  private String clientId;

  private String refreshToken;

  private String deviceId;
  
  private String portalUrl;

  public String getClientId() {
    return clientId;
  }

  public String getClientSecret() {
    return clientSecret;
  }

  public String getRefreshToken() {
    return refreshToken;
  }

  public String getDeviceId() {
    return deviceId;
  }
  
  public String getPortalUrl() {
    return portalUrl;
  }

  /**
   * A null source leaves all five OAuth fields null after the parent copy.
   */
  public ServerAuthInfo(ServerAuthInfo credentials2) {
    super(credentials2);
    if (credentials2 != null) {
      this.clientSecret = credentials2.clientSecret;
      this.clientId = credentials2.clientId;
      this.refreshToken = credentials2.refreshToken;
      this.deviceId = credentials2.deviceId;
      this.portalUrl = credentials2.portalUrl;
    }
  }

  /**
   * tokenResponse must be non-null. The response's username value is stored as the token service
   * URL. When the token is set, the client secret is passed in the referer position, and only
   * afterwards is setReferer called with the portal's /oauth2/token path.
   */
  public ServerAuthInfo(String portalUrl, String clientId, String clientSecret, OAuthToken tokenResponse) {
    this.clientId = clientId;
    this.clientSecret = clientSecret;
    this.refreshToken = tokenResponse.getRefreshToken();
    this.deviceId = tokenResponse.getDeviceId();
    this.portalUrl = portalUrl;
    setTokenServiceUrl(tokenResponse.getUsername());
    setTokenEnabled(tokenResponse.isSsl());
    // Example: expiresIn of 7200 gives an expiry of the current time plus 7,200,000 milliseconds.
    setTokenWithExpiration(tokenResponse.getAccessToken(), System.currentTimeMillis()
        + (tokenResponse.getExpiresIn() * 1000), clientSecret); // the token response gives you the expiration in seconds. Adjust to msec.
    setReferer(portalUrl + "/oauth2/token");

    setCredentialType(CredentialType.TOKEN);
  }

  @Override
  public UserCredentials copy() {
    return new ServerAuthInfo(this);
  }

  /**
   * If the token request throws, no field is changed. If the reply has a missing or empty refresh
   * token, the current one is kept. The new expiry is measured from now, and the client secret
   * again goes in the referer position.
   */
  public void refreshAccessToken() throws Exception {
    RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest(clientId, clientSecret,
        refreshToken);
    RequestTokenTask oauthTask = new RequestTokenTask(refreshTokenRequest, getClientName());

    OAuthToken tokenResponse = oauthTask.requestToken();
    String newRefreshToken = tokenResponse.getRefreshToken();
    if (newRefreshToken != null && !newRefreshToken.isEmpty()) {
      // store the refresh token received from the server
      this.refreshToken = newRefreshToken;
    }

    setTokenWithExpiration(tokenResponse.getAccessToken(), System.currentTimeMillis()
        + (tokenResponse.getExpiresIn() * 1000), clientSecret);
  }

  public boolean isComplete () {
    return StringUtils.isNotEmpty(clientSecret) &&
           StringUtils.isNotEmpty(getToken()) &&
           StringUtils.isNotEmpty(refreshToken);
  }

  @Override
  public boolean isEmpty() {
    return !isComplete();
  }

  /**
   * Streams the five fields in the same order readState reads them.
   */
  private void writeState(ObjectOutputStream aOutputStream) throws IOException {
    aOutputStream.writeObject(clientSecret);
    aOutputStream.writeObject(clientId);
    aOutputStream.writeObject(deviceId);
    aOutputStream.writeObject(refreshToken);
    aOutputStream.writeObject(portalUrl);
  }

  private void readState(ObjectInputStream aInputStream) throws ClassNotFoundException, IOException {
    if (isDefaultSerialization()) {
      aInputStream.defaultReadObject();
    } else {
      clientSecret = (String) aInputStream.readObject();
      clientId = (String) aInputStream.readObject();
      deviceId = (String) aInputStream.readObject();
      refreshToken = (String) aInputStream.readObject();
      portalUrl = (String) aInputStream.readObject();
    }
  }
}
