package com.esri.core.portal;

import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.ThreadPools;
import com.esri.core.internal.tasks.attachments.GetUserTask;
import com.esri.core.internal.tasks.attachments.GetVersionTask;
import com.esri.core.internal.tasks.attachments.GroupSearchTask;
import com.esri.core.internal.tasks.attachments.ItemSearchTask;
import com.esri.core.internal.tasks.attachments.PortalParams;
import com.esri.core.internal.tasks.attachments.PortalSelfTask;
import com.esri.core.internal.tasks.oauth.GenerateTokenTask;
import com.esri.core.internal.tasks.oauth.OAuthRequest;
import com.esri.core.map.Callback;
import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.UserCredentials;
import com.esri.core.security.UserCredentials.CredentialType;

import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.client.methods.HttpGet;
import org.codehaus.jackson.JsonParser;

/**
 * Connection to an ArcGIS portal. The authentication information used for
 * the connection is held by this class.
 */
public class Portal {
	/**
	 * Message for calls made before the portal connection has succeeded.
	 */
	static final String NOT_CONNECTED_MESSAGE = "This portal has not yet connected successfully. Please wait for the PortalListener callback before using this method.";
	/**
	 * Language and country joined by a hyphen, e.g. "en" and "US" give "en-US". Null when the
	 * default locale lacks either part.
	 */
	public static String DEFAULT_LOCALE;
	static {
		Locale locale = Locale.getDefault();
		if (locale != null) {
			String language = locale.getLanguage();
			String country = locale.getCountry();

			if (language == null || "".equals(language.trim()) || country == null || "".equals(country.trim())) {
				DEFAULT_LOCALE = null;
			} else {
				DEFAULT_LOCALE = language + "-" + country;
			}
		} else {
			DEFAULT_LOCALE = null;
		}
	}

	/**
	 * Volatile because PortalCallback replaces it from the task thread after authorization.
	 */
	volatile UserCredentials credentials; // set by authorize, readable by getCredentials
	private volatile String sharingUrl;
	private final String portalUrl;
	private String selfInfo = null; // lazy-loaded
	private PortalUser currentUser = null; // lazy-loaded, if authenticated
	private PortalInfo portalInfo = null; // lazy-loaded
	/**
	 * Serializes sharing URL discovery so only one thread probes the server. Becomes true when
	 * "/sharing/" answered instead of "/sharing/rest".
	 */
	final AtomicBoolean legacySharing = new AtomicBoolean(false); // also the lock for finding the sharing URL

	/**
	 * Creates a portal connection.
	 * 
	 * @param portalUrl   Base portal URL; a trailing slash is removed. The sharing path is added internally.
	 * @param credentials If null, no credentials are used.
	 */
	public Portal(String portalUrl, UserCredentials credentials) {
		if (null == portalUrl || portalUrl.trim().length() == 0) {
			throw new IllegalArgumentException("Portal URL == null");
		}
		this.portalUrl = portalUrl.endsWith("/") ? portalUrl.substring(0, portalUrl.length() - 1) : portalUrl;
		// No sharing URL is known yet at construction, so the token URL is filled in later by
		// getSharingUrl.
		setCredentials(credentials);
	}

	/**
	 * Opens the mobile configuration file at
	 * "base-portal-url/arcgismobile.txt".
	 * 
	 * @return an input stream for reading the resource, or null if the request failed
	 */
	public InputStream openMobileConfig() {
		// Any failure, such as a bad URL or no connection, gives null.
		InputStream is = null;
		try {
			String target = getPortalUrl() + "/arcgismobile.txt";
			HttpGet get = new HttpGet(target);
			org.apache.http.impl.client.DefaultHttpClient client = null;
			org.apache.http.client.HttpClient httpClient = null;
			client = new org.apache.http.impl.client.DefaultHttpClient();
			httpClient = client;
			org.apache.http.HttpResponse postResponse = httpClient
					.execute(get);
			org.apache.http.HttpEntity entity = postResponse.getEntity();
			is = entity.getContent();
		} catch (Exception e) {
		}
		return is;
	}

	/**
	 * Searches for items residing on the portal.
	 * 
	 * @param searchParams
	 *            the search to be issued
	 * @return a set of results
	 * @throws Exception
	 */
	public PortalQueryResultSet<PortalItem> searchItems(PortalQueryParams searchParams) throws Exception {
		PortalParams params = new PortalParams(this);
		params.setPaging(searchParams);

		// Uses the discovered sharing URL, so the first search may also run discovery.
		return new ItemSearchTask(params, getSharingUrl(), credentials).fetchSearchResults();
	}

	/**
	 * Searches for groups residing on the portal.
	 *
	 * @param parameters
	 *            the search to be issued
	 *
	 * @return a set of results
	 * @throws Exception
	 */
	public PortalQueryResultSet<PortalGroup> searchGroups(PortalQueryParams parameters) throws Exception {
		PortalParams params = new PortalParams(this);
		params.setPaging(parameters);

		return new GroupSearchTask(params, getSharingUrl(), credentials).fetchGroups();
	}

	/**
	 * Obtains the portal's base URL as supplied to the constructor, without
	 * a trailing slash. It uses https if the portal requires SSL.
	 * 
	 * @return the base URL used in the constructor.
	 */
	public String getPortalUrl() {
		// Until getPortalInfo has loaded portal info, the URL is returned unchanged.
		return toHttpsIfNeeded(this.portalUrl);
	}

	/**
	 * Obtains the portal's sharing URL path
	 * <p>
	 * Example: http://server:port/sharing/rest
	 * 
	 * @return the sharing base URL
	 * @throws Exception 
	 * @throws EsriSecurityException 
	 */
	public String getSharingUrl() throws EsriSecurityException, Exception {
		// Checked without the lock first. getSelfInfo repeats the check under the same lock.
		if (sharingUrl == null) {
			synchronized (legacySharing) {
				try {
					getSelfInfo();
				} catch (Exception e) {
					throw e; // getSelfInfo will set sharing URL. If it fails, throw exception.
				}
				// Runs after discovery so that credentials lacking a token URL get one derived
				// from the sharing URL.
				setTokenUrl();
			}
		}
		return toHttpsIfNeeded(sharingUrl);
	}
	
	/**
	 * Obtains a copy of the portal's credentials object.
	 * 
	 * @return the credentials used for authentication
	 */
	public UserCredentials getCredentials() {
		// Callers get copy() of the held credentials, never the field itself. Null stays null.
		return credentials == null ? null : credentials.copy();
	}

	private void setCredentials(UserCredentials credentials){
		if (credentials == null) {
			this.credentials = credentials;
		} else {
		    // set token url with sharing URL if it is needed
		    setTokenUrl();
		    // The portal keeps its own copy() of what the caller passed.
		    this.credentials = credentials.copy();
		}
	}

	/*
	 * Set token URL for future authentication.
	 */
	private void setTokenUrl() {
		if (this.credentials != null) {
			if (this.credentials.getTokenServiceUrl() == null && this.sharingUrl != null) {

				String urlRoot = this.sharingUrl.replace("http://", "https://");
				this.credentials.setTokenServiceUrl(urlRoot + "/generateToken");
			}
		}
	}

	/**
	 * Retrieves information about the (authenticated) current user for this
	 * portal connection.
	 * <p>
	 * Returns null in case no user is associated with this connection.
	 * 
	 * @return the identity used when connecting to the portal, if any
	 * @throws Exception
	 */
	public PortalUser getCurrentUser() throws Exception {
		// Only a non-null user is cached. With no credentials or no HTTP header, nothing is
		// requested and null is returned.
		if (currentUser == null) {
			if (credentials != null) {
				if (credentials.getUsername() != null) {
					PortalParams params = new PortalParams(this);
					currentUser = new GetUserTask(params, getSharingUrl(), credentials).fetchUser();
				}
			}
		}
		return currentUser;
	}

	/**
	 * Obtains information about this portal, such as its name and other
	 * metadata elements.
	 * 
	 * @return a valid PortalInfo object
	 * @throws Exception
	 */
	public PortalInfo getPortalInfo() throws Exception {
		// Cached after the first fetch. Loading it also enables the https rewrite in
		// toHttpsIfNeeded.
		if (this.portalInfo == null) {
			PortalParams params = new PortalParams(this);
			portalInfo = new PortalSelfTask(params, getSharingUrl(), credentials).fetchPortalSelf();
		}
		return this.portalInfo;
	}

	/**
	 * Returns the portal's version information. On first use it is fetched
	 * from the server, which also finds the sharing URL.
	 * 
	 * @return JSON of portal additional information
	 * @throws Exception
	 */
	public String getSelfInfo() throws Exception {

		// Once selfInfo is set, later calls make no request.
		if (selfInfo == null) {
			synchronized (legacySharing) {
				// First discovery tries "/sharing/rest" and then falls back to "/sharing/".
				// Whichever answered becomes the sharing URL.
				if (sharingUrl == null) {
					try {
						fetchSelfInfo(portalUrl + "/sharing/rest");

						// If we got here we know handshake with the REST endpoint
						// worked
						sharingUrl = (portalUrl + "/sharing/rest");
						legacySharing.set(false);
					} catch (Exception e) {
						if (e instanceof EsriSecurityException) {
							throw e; // Rethrow security exceptions. They won't be resolved with legacy sharing
						} else {
							// Assuming legacy sharing URL
							fetchSelfInfo(portalUrl + "/sharing/");
							sharingUrl = portalUrl + "/sharing/";
							legacySharing.set(true);
						}
					}
				} else {
					// The sharing URL is already known but version info is not yet loaded.
					fetchSelfInfo(sharingUrl);
				}
				setTokenUrl();
			}
		}

		return selfInfo;
	}

	private void fetchSelfInfo(String sharingRestLoc) throws Exception {
		PortalParams params = new PortalParams(this);
		selfInfo = new GetVersionTask(params, sharingRestLoc, credentials).fetchCurrentVersion();
		
		if (credentials != null && credentials.getCredentialType() == CredentialType.NONE) {
			// The portal has answered, so switch unset credentials to token type.
			credentials.setCredentialType(CredentialType.TOKEN);
		}
	}

	public JsonParser fetchJson(String url) throws EsriSecurityException, Exception {
		// Authentication is chosen per URL from the credentials held at the time of the call.
		return RestRequest.requestJsonWithAuth(url, null, AuthProvider.create(url, credentials));
	}

	/**
	 * Tells whether the portal's API deployment is a legacy one. The sharing URL
	 * is looked up first if needed; if that fails, the current value is returned.
	 * 
	 * @return true if portal is legacy, false if it is new or hasn't been tested successfully.
	 */
	public boolean isLegacySharing() {
		try {
			getSharingUrl();
		} catch (Exception e) {
			// Do nothing
		}
		return legacySharing.get();
	}
	
	public JsonParser fetchJsonRaw(String url) throws EsriSecurityException, Exception {
		return RestRequest.requestPost(url, null, true, AuthProvider.create(url, credentials));
	}
	
	/*
	 * Method converts http to https protocol in the url if allSSL property
	 * is true.
	 */
	private String toHttpsIfNeeded(String url) {
		return (portalInfo==null ? false : portalInfo.allSSL) && url.startsWith("http:") ? url.replace("http:", "https:") : url;
	}

	@Override
	public String toString() {
		return "Portal [portalUrl=" + portalUrl +
				", sharingUrl=" + sharingUrl +
				", version=" + selfInfo +
				", credentials=" + credentials +
				", currentuser=" + currentUser + "]";
	}
	
	/**
	 * Transforms the authorization URL before it is used.
	 */
	public static interface UrlTransform {
		/**
		 * @param url the URL to transform
		 * @return the transformed URL
		 */
		String transform (String url);
	}
	
	/**
	 * Starts out-of-band authorization for a native application. The
	 * callback gets the authorized portal on success, and an exception on failure.
	 * @param clientId the application clientId.
	 * @param redirectUri the authorization redirect.
	 * @param urlTransform the URL to transform before it is used.
	 * @param callback the callback, which will be provided the authorized portal on success,
	 * and an exception on failure.
	 */
	public void authorizeOutOfBand (String clientId, String redirectUri, UrlTransform urlTransform, 
			final Callback<Portal> callback) {
		// Fixed out-of-band redirect identifier for the OAuth flow.
		authorizeWithRedirect(clientId, redirectUri, "urn:ietf:wg:oauth:2.0:oob", urlTransform, callback);
	}
	
	/**
	 * Starts authorization for a native application. The callback gets the
	 * authorized portal on success, and an exception on failure.
	 * @param clientId the application clientId.
	 * @param redirectUri The authorization redirect.
	 * @param useId URI identifying grant, if any
	 * @param urlTransform the URL to transform before it is used.
	 * @param callback the callback, which will be provided the authorized portal on success,
	 * and an exception on failure.
	 */
	public void authorizeWithRedirect (String clientId, String redirectUri, String useId, UrlTransform urlTransform, 
			final Callback<Portal> callback) {
		// Any exception, including one from a null urlTransform, ends here and is passed to the
		// callback.
		try {
			String authUrl = OAuthRequest.getAuthorizeUrl(getSharingUrl(), redirectUri, useId);
			authUrl = urlTransform.transform(authUrl);
			startAuthorization(clientId, redirectUri, callback, new OAuthRequest(authUrl, clientId, redirectUri, useId));
		} catch (Exception e) {
			callback.onError(e);
		}
	}
	/**
	 * Starts authorization. The portal is available to the callback, if it is successful.
	 * @param clientId The clientId assigned to the application.
	 * @param redirectUri the authorization redirect.
	 * @param callback The callback that should be notified when authorization is complete.
	 * @throws Exception If the sharing URL could not be obtained.
	 */
	public void authorize(String clientId, String redirectUri, final Callback<Portal> callback)
			throws Exception {
		
		startAuthorization(clientId, redirectUri, callback, new OAuthRequest(clientId, redirectUri));
	}
	
	/**
	 * Continues authorization with an authorization code. The portal is
	 * available to the callback, if it is successful.
	 * @param authorizationCode The authorization code provided to the user during authentication.
	 * @param callback The callback which provides the result of the authorization.
	 * @throws Exception 
	 */
	public void authorizeWithCode(String authorizationCode, final Callback<Portal> callback) throws Exception {
		
		// The authorization code takes the redirectUri slot, and clientId is null when the
		// credential is created.
		startAuthorization(null, authorizationCode, callback, new OAuthRequest(authorizationCode));
	}
	
	/*
	 * Create and submit PortalCallback.
	 */
	private void startAuthorization(String clientId, String redirectUri, final Callback<Portal> callback, 
			OAuthRequest request) throws Exception {
		// The token request always goes over https, whatever scheme discovery found.
		String secureUrl = getSharingUrl().replace("http://", "https://");
		GenerateTokenTask task = new GenerateTokenTask(request, secureUrl,
				new PortalCallback(this, callback, secureUrl, clientId, redirectUri));

		// Returns at once. The outcome arrives only through PortalCallback on the I/O executor.
		ThreadPools.ioExecutor.submit(task);
	}
}
