/*
 * Builds OAuth parameters for one of three grant kinds, fixed by the constructor used. A client
 * secret and id give an application login, an authorization code with secret and id gives a user
 * login, and a client id alone gives a device login. toParams adds the grant-specific parameters
 * to those from the base class, isPost decides whether enough is set to send, and the static
 * methods build the browser authorize URL.
 */
package com.esri.core.internal.tasks.oauth;

import java.util.Map;

public class OAuthRequest extends ClientAuthRequest {

    private static final long serialVersionUID = 1L;
    private static final String AUTHORIZE_URL_FORMAT = "%s/oauth2/authorize?client_id=%s&response_type=code&redirect_uri=%s";
    private GrantType grantType;

    private String authorizationCode;
    private String redirectUri;

    /**
     * The argument order is secret then id, unlike the user constructors, which start with the
     * code.
     */
    public OAuthRequest(String clientSecret, String clientId) {
        this.clientSecret = clientSecret;
        this.clientId = clientId;
        this.grantType = GrantType.APPLICATION;
    }

    public OAuthRequest(String authorizationCode, String clientSecret, String clientId) {
        this(authorizationCode, clientSecret, clientId, null);
    }

    public OAuthRequest(String authorizationCode, String clientSecret, String clientId, String redirectUri) {
        this.authorizationCode = authorizationCode;
        this.clientSecret = clientSecret;
        this.clientId = clientId;
        // A null or empty redirect falls back to the same out-of-band value that getAuthorizeUrl
        // uses by default.
        this.redirectUri = redirectUri != null && !redirectUri.isEmpty() ? redirectUri : "urn:ietf:wg:oauth:2.0:oob";
        this.grantType = GrantType.USER;
    }

    public OAuthRequest(String clientId) {
        this.clientId = clientId;
        this.grantType = GrantType.DEVICE;
    }


    public String getRedirectUri() {
        return redirectUri;
    }

    @Override
    public Map<String, String> toParams() throws Exception {
        Map<String, String> tokParams = super.toParams();

        switch (this.grantType) {
            case USER:
                tokParams.put("grant_type", "authorization_code");
                tokParams.put("code", this.authorizationCode);
                tokParams.put("redirect_uri", redirectUri);
                break;
            case APPLICATION:
                tokParams.put("grant_type", "client_credentials");
                break;
            case DEVICE:
                tokParams.put("grant_type", "device");
                break;
        }

        return tokParams;
    }

    @Override
    public boolean isPost() {
        boolean isPost = super.isPost();
        if (isPost) {
            switch (this.grantType) {
                case DEVICE:
                    return true;
                default:
                    // Application and user logins need the client id plus a code or a secret. For
                    // example, an application login with its id set and a null secret is not
                    // postable. Device logins need only the id.
                    return !(isBlank(this.authorizationCode) && isBlank(this.clientSecret));
            }
        }

        return isPost;
    }

    public boolean isDeviceLogin() {
        return this.grantType == GrantType.DEVICE;
    }

    public static String getAuthorizeUrl(String portalUrl, String clientId) {
        // The portal URL is moved to https, and the client id and redirect are put into the format
        // as given.
        return String.format(AUTHORIZE_URL_FORMAT, toHttps(portalUrl), clientId, "urn:ietf:wg:oauth:2.0:oob");
    }

    public static String getAuthorizeUrl(String portalUrl, String clientId, String redirectUri) {
        return String.format(AUTHORIZE_URL_FORMAT, toHttps(portalUrl), clientId, redirectUri == null || redirectUri
                .isEmpty() ? "urn:ietf:wg:oauth:2.0:oob" : redirectUri);
    }

    private static String toHttps(String url) {
        return url.contains("http://") ? url.replace("http://", "https://") : url;
    }


    private enum GrantType {USER, APPLICATION, DEVICE}
}
