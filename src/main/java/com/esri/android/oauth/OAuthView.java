package com.esri.android.oauth;

import android.content.Context;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.esri.core.internal.auth.CredentialCache;
import com.esri.core.internal.tasks.oauth.GenerateTokenTask;
import com.esri.core.internal.tasks.oauth.OAuthRequest;
import com.esri.core.internal.tasks.oauth.OAuthToken;
import com.esri.core.map.Callback;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;

/**
 * An OAuthView is a subclass of WebView that runs the OAuth2 authorization workflow against a portal.
 * You may customize the UI via the methods provided by {@link WebView}. You only need to create an
 * OAuthView and show it to the user.
 * 
 */
public class OAuthView extends WebView {

	/**
	 * The {@link OAuthView.OnSslErrorListener} interface defines the method that is invoked when an SSL
	 * error occurs in OAuthView. You can set an {@link OAuthView.OnSslErrorListener} via the
	 * {@link OAuthView#setOnSslErrorListener(OnSslErrorListener)} method. When an SSL error occurs, and the
	 * registered {@link OAuthView.OnSslErrorListener} is null, an exception is thrown; otherwise
	 * {@link OnSslErrorListener#onSslError(OAuthView, SslErrorHandler, SslError)} method is invoked.
	 * 
	 */
	public interface OnSslErrorListener {

		/**
		 * Invoked when an SSL error occurs in OAuthView.
		 * 
		 * @param view
		 *            - OAuthView where the SSL error occurs.
		 * @param handler
		 *            - An SslErrorHandler that will either allow the load to continue or cancel it.
		 * @param error
		 *            - The SSL error that occurred.
		 */
		public void onSslError(OAuthView view, SslErrorHandler handler, SslError error);
	}

	private static final String AUTH_TITLE_KEY = "ags_http_auth_request_dialog_title";
	private static final String AUTH_TITLE_DEFAULT = "Authentication Required";
	private static final String AUTH_USERNAME_HINT_KEY = "ags_http_auth_request_dialog_username_hint";
	private static final String AUTH_USERNAME_HINT = "Username";
	private static final String AUTH_PASSWORD_HINT_KEY = "ags_http_auth_request_dialog_password_hint";
	private static final String AUTH_PASSWORD_HINT = "Password";
	private static final String AUTH_LOGIN_BUTTON_KEY = "ags_http_auth_request_dialog_button1";
	private static final String AUTH_LOGIN_BUTTON = "Log in";

	private static final String AUTH_CANCEL_BUTTON_KEY = "ags_http_auth_request_dialog_button2";
	private static final String AUTH_CANCEL_BUTTON = "Cancel";

	private static final String STRING_RES_TYPE = "string";

	private static final String CLIENT_ID_ATTR = "clientid";

	/**
	 * Out-of-band redirect: the code comes back as a "code" query parameter that
	 * OAuthWebViewClient catches during navigation.
	 */
	private static final String OOB_REDIRECT_URI = "urn:ietf:wg:oauth:2.0:oob";

	Callback<UserCredentials> callbackListener;
	private String clientId;
	private String portalUrl;
	/**
	 * Sent only when hasExpiration is set by the five-argument constructor or setExpiration.
	 */
	private int expiration;
	private boolean hasExpiration = false;
	/**
	 * Listener notified when an SSL error occurs
	 */
	OnSslErrorListener sslErrorListener;

	/**
	 * Constructor for this view.
	 * 
	 * @param context
	 *            the context for this view.
	 * @param attrs
	 *            the attributes for this view.
	 */
	public OAuthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Constructor for this view.
	 *
	 * @param context
	 *            the context for this view.
	 * @param attrs
	 *            the attributes for this view.
	 * @param defStyle
	 *            the default style for this view.
	 */
	public OAuthView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Creates an OAuthView. This view receives and passes the authCode to OAuth Authorization service for
	 * token. UserCredentials is sent to the given callback for further processing.
	 * 
	 * @param context
	 *            The context for this view.
	 * @param portalUrl
	 *            The portal url
	 * @param applicationId
	 *            The client ID of the application.
	 * @param expiration
	 *            The expiration time of an OAuth session.
	 * @param callback
	 *            The callback function for when OAuth credentials have been received and processed. On
	 *            error, this callback's onError() method will be called. On success, its onSuccess()
	 *            method will be called.
	 */
	public OAuthView(Context context, String portalUrl, String applicationId, int expiration, Callback<UserCredentials> callback) {
		super(context);
		clientId = applicationId;
		this.portalUrl = portalUrl;
		callbackListener = callback;
		this.expiration = expiration;
		hasExpiration = true;

		init(context, null);
	}

	/**
	 * Creates an OAuthView. This view receives and passes the authCode to OAuth Authorization service for
	 * token. UserCredentials is sent to the given callback for further processing.
	 * 
	 * @param context
	 *            The context for this view.
	 * @param portalUrl
	 *            The portal url
	 * @param applicationId
	 *            The client ID of the application.
	 * @param callback
	 *            The callback function for when OAuth credentials have been received and processed. On
	 *            error, this callback's onError() method will be called. On success, its onSuccess()
	 *            method will be called.
	 */

	public OAuthView(Context context, String portalUrl, String applicationId, Callback<UserCredentials> callback) {
		super(context);
		clientId = applicationId;
		this.portalUrl = portalUrl;
		callbackListener = callback;
		hasExpiration = false;

		init(context, null);
	}

	/**
	 * Attribute names match ignoring case; other attributes are skipped.
	 */
	private void init(Context context, AttributeSet attrs) {
		// get attributes from layout xml
		if (attrs != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if (CLIENT_ID_ATTR.compareToIgnoreCase(attrs.getAttributeName(i)) == 0) {
					clientId = attrs.getAttributeValue(i);
				} else if ("portalUrl".compareToIgnoreCase(attrs.getAttributeName(i)) == 0) {
					portalUrl = attrs.getAttributeValue(i);
				}

			}
		}
		// Both values must be non-empty, or construction fails.
		if (TextUtils.isEmpty(clientId))
			throw new ServerException("OAuthView requires an App ID.");
		if (TextUtils.isEmpty(portalUrl))
			throw new ServerException("OAuthView requires a portal URL.");

		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setBuiltInZoomControls(true);
		this.setFocusable(true);

		// handle the web view responses here
		this.setWebViewClient(new OAuthWebViewClient(this, context));
		// The page starts loading during construction. Later setter calls take effect only through
		// reloadAuthorizePage.
		loadAuthorizePage(getSharingUrl());
	}

	private void loadAuthorizePage(String url) {
		// E.g. sharing URL "P/sharing", client "C", expiration 120 give
		// "P/sharing/oauth2/authorize?client_id=C&response_type=code&redirect_uri=urn:ietf:wg:oauth:2.0:oob&hideCancel=true&expiration=120".
		String urlParameters = "/oauth2/authorize?client_id=" + clientId + "&response_type=code&redirect_uri=" + OOB_REDIRECT_URI+"&hideCancel=true" + (hasExpiration?"&expiration=" +expiration:"");
		loadUrl(url + urlParameters);
	}

	/**
	 * Blocks on the token request, so TokenFetchTask runs it on a background executor. Uses the
	 * clientId current at fetch time.
	 */
	UserCredentials fetchToken(String portalUrl, String authcode) throws Exception {
		OAuthRequest request = new OAuthRequest(authcode, null, this.clientId);
		GenerateTokenTask tokenTask = new GenerateTokenTask(request, portalUrl);
		OAuthToken token = tokenTask.requestToken();
		return CredentialCache.createCredential(portalUrl, request.getClientId(), request.getRedirectUri(), token);
	}

	/**
	 * Sets the callback listener to receive the credentials from OAuth response or handle any errors when it
	 * occurs while trying to retrieve the credentials.
	 * 
	 * @param listener
	 *            the callback listener to receive the credentials or error when it occurs.
	 */
	public void setCallbackListener(Callback<UserCredentials> listener) {
		this.callbackListener = listener;
	}

	/**
	 * Sets the {@link OnSslErrorListener} on the OAuthView
	 * 
	 * @param listener
	 *            the listener to notify when an SSL error occurs in the OAuthView.
	 */
	public void setOnSslErrorListener(OnSslErrorListener listener) {
		sslErrorListener = listener;
	}

	/**
	 * Sets the portal url.
	 * 
	 * @param url
	 *            the portal url.
	 */
	public void setPortalUrl(String url) {
		// Used by the next reloadAuthorizePage and token fetch.
		portalUrl = url;
	}

	/**
	 * Sets the client ID.
	 *
	 * @param appId
	 *            the client id.
	 * @deprecated Use {@link #setClientId(String)} instead.
	 */
	@Deprecated
	public void setappID(String appId) {
		this.clientId = appId;
	}

	/**
	 * Sets the client ID.
	 *
	 * @param clientId
	 *            the client id.
	 */
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * Sets the expiration time.
	 * 
	 * @param time
	 *            the expiration time.
	 */
	public void setExpiration(int time) {
		// Adds the expiration parameter from the next page load on.
		expiration = time;
		hasExpiration = true;
	}

	/**
	 * Reloads the authorization page.
	 * 
	 */
	public void reloadAuthorizePage() {
		loadAuthorizePage(getSharingUrl());
	}

	final String getSharingUrl() {
		// "P" and "P/sharing" both give "P/sharing"; "P/sharing/" is returned with its slash.
		// portalUrl must not be null here.
		return (!portalUrl.endsWith("/sharing/") && !portalUrl.endsWith("/sharing")) ? portalUrl + "/sharing"
				: portalUrl;
	}

}
