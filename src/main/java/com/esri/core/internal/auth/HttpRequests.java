/*
 * Sends HTTP requests for the rest of the program through one Apache HttpClient. The client is
 * built once in the static initializer and shared by every caller, with pooled thread-safe
 * connections, fixed timeouts and automatic redirects turned off. Request helpers turn a URL and a
 * parameter map into a GET, or into a POST once the encoded URL gets too long, and checkResponse
 * turns error statuses into ServerException. Token authentication runs getTokenOrFetch, then
 * resolveToken, then generateToken: it finds a token service, posts the credentials and stores the
 * returned token on the credentials, and handleErrorResponse uses the same chain to retry a
 * request. The client, its credentials provider, its scheme registry and authenticatedServers are
 * static and shared, so setProxy, configureSsl and setCredentials change every later request.
 */
package com.esri.core.internal.auth;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

import com.esri.core.internal.util.DefaultValues;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.internal.util.StringUtils;
import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;

/**
 * HTTP requests and response helpers.
 */
@SuppressWarnings("deprecation") 
public abstract class HttpRequests implements Serializable {
	
  /**
   * Charset for form bodies, for query strings built by URLEncodedUtils and for the client's
   * default content charset.
   */
  public static final String CHARSET_UTF8 = "UTF-8";

  /**
   * Retry ceiling for token failures: a new token is fetched only while the iteration counter is
   * below 3, and getTokenOrFetch starts that counter at 1.
   */
  public static final int MAX_RETRIES = 3;
  
  public static final int SOCKET_BUFFER_SIZE = 8192;
  /**
   * Both values are in milliseconds, the unit HttpConnectionParams expects.
   */
  public static final int CONNECTION_TIMEOUT = 1200000; // 20 minutes
  public static final int SO_TIMEOUT = 1200000; // 20 minutes
  
  /**
   * Length limit, in characters, for the ASCII form of a GET URI; at or above it buildRequest
   * sends a POST instead.
   */
  private static final int MAX_GET_URL_LENGTH = 2000;
  private static final long DEFAULT_VERSION = 1L;
  
  /**
   * Holds the keys from getServerKey for hosts that setCredentials has registered credentials for;
   * setCredentials checks contains before adding, so no key appears twice.
   */
  protected static final List<String> authenticatedServers = new ArrayList<String>();
  
  private static final String PATH_SEPARATOR = "/";
  private static final String SHARING_REST_PATH = "/sharing/rest/";
  private static final String SERVICES_SEGMENT = "services";
  private static final String MOBILE_SEGMENT = "mobile";
  private static final String SHARING_SEGMENT = "sharing";
  private static final String ARCGIS_OUTPUT_SEGMENT = "arcgisoutput";
  
  /**
   * Sent as the generateToken referer, sent as "clientid" with a "ref." prefix, and passed to
   * setTokenWithExpiration.
   */
  private static String clientName = "ArcGIS_AndroidSDK";
  
  private static String userAgent = DefaultValues.DEFAULT_USER_AGENT;
  /**
   * Null until setUserAgentPrefix is called; while null or empty, buildUserAgent ignores it.
   */
  private static String userAgentPrefix = null;
  
  /**
   * Each setter writes its field and then pushes the rebuilt string into the shared client's
   * parameters, so the change reaches requests sent after the call.
   */
  public static void setUserAgent(String userAgent_) {
    userAgent = userAgent_;
    HttpProtocolParams.setUserAgent(httpClient.getParams(), buildUserAgent());
  }

  public static void setUserAgentPrefix(String userAgentPrefix_) {
    userAgentPrefix = userAgentPrefix_;
    HttpProtocolParams.setUserAgent(httpClient.getParams(), buildUserAgent());
  }
  
  /**
   * Example: prefix "App" and agent "Core" give "App/Core"; a null or empty prefix gives "Core"
   * alone.
   */
  private static String buildUserAgent() {
    if (StringUtils.isEmpty(userAgentPrefix)) {
      return userAgent;
    } else {
      return userAgentPrefix + "/" + userAgent;
    }
  }
  
  protected static final ClientConnectionManager connectionManager;
  
  protected static final DefaultHttpClient httpClient;
  
  static {
    // The same parameter object configures both the connection manager and the client, so the
    // timeouts and buffer size apply to every pooled connection.
    BasicHttpParams params = new BasicHttpParams();
    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
    HttpProtocolParams.setContentCharset(params, CHARSET_UTF8);
    HttpConnectionParams.setStaleCheckingEnabled(params, true);
    HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
    HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
    HttpConnectionParams.setSocketBufferSize(params, SOCKET_BUFFER_SIZE);
    // Because redirects are off, a 301 or 302 reaches checkResponse, which throws with the target
    // location; executeGet turns redirects back on for its own request only.
    HttpClientParams.setRedirecting(params, false);
    HttpProtocolParams.setUserAgent(params, userAgent);
    
    SchemeRegistry schemes = new SchemeRegistry();
    // Starts with a default-constructed SslSocketFactory; configureSsl later replaces the https
    // registration with one built from given key and trust stores.
    SslSocketFactory sf = new SslSocketFactory();
    schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    schemes.register(new Scheme("https", sf, 443));
    // The thread-safe manager lets concurrent threads share this one static client without sharing
    // a connection.
    connectionManager = new ThreadSafeClientConnManager(params, schemes);

    httpClient = new DefaultHttpClient(connectionManager, params);
    httpClient.setHttpRequestRetryHandler(new SocketRetryHandler());

    // The name "ntlm" matches the scheme name of the second AuthScope built in setCredentials.
    httpClient.getAuthSchemes().register("ntlm", new NtlmSchemeFactory());

    // Adjust proxy configurations as they change
    httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(
        httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));

    // Add custom redirection handling
    httpClient.setRedirectHandler(new LocationRedirectHandler());
    
    httpClient.addRequestInterceptor(new ProtocolRequestInterceptor());

    httpClient.addRequestInterceptor(new RequestInterceptorAdapter());
    
    // Registers the cookie spec under "lenient" and makes it the client-wide policy, so every
    // request uses it.
    httpClient.getCookieSpecs().register("lenient", new ServerCookieSpecFactory());
    HttpClientParams.setCookiePolicy(httpClient.getParams(), "lenient");

    httpClient.addResponseInterceptor(new ResponseInterceptor());
  }

  /**
   * Opens a stream based on the given request url and query parameters.
   * 
   * @param url
   *          the request url
   * @param params
   *          the query parameters
   * @param authProvider
   *          user token and credentials
   * @return the response from the url
   * @throws Exception
   */
  public final static InputStream openStream(final String url, Map<String, String> params,
      AuthProvider authProvider) throws Exception {
    // The caller owns the returned content stream; it is the live entity stream, which HttpClient
    // holds its pooled connection for until the stream is read through or closed.
    try {
      // The request goes to the URL returned by resolveUrl, but HTTP credentials below are scoped
      // to the original url.
      String requestUrl = resolveUrl(url, authProvider);
      UserCredentials.CredentialType type = (authProvider != null && authProvider.credentials != null) ? authProvider.credentials
          .getCredentialType() : null;
      // With token auth the token goes in as the "token" parameter; a null map is replaced, and a
      // non-null map passed by the caller is changed in place.
      if (type == UserCredentials.CredentialType.TOKEN) {
        String token = getTokenOrFetch(authProvider);
        if (token != null) {
          if (params == null) {
            params = new HashMap<String, String>();
          }
          params.put("token", token);
        }
      } else if (type == UserCredentials.CredentialType.HTTP) {
        setCredentials(url, authProvider.credentials);
      }
      // forcePost is false, so this is a GET unless the encoded URL reaches MAX_GET_URL_LENGTH.
      HttpUriRequest method = HttpRequests.buildRequest(requestUrl, params,
          HttpRequests.getReferer(authProvider), false);
      HttpResponse response = HttpRequests.httpClient.execute(method);
      // The entity is consumed before rethrowing so the pooled connection is released even though
      // no stream is returned.
      try {
        HttpRequests.checkResponse(response);
      } catch (ServerException se) {
        HttpEntity entity = response.getEntity();
        if (entity != null) {
          entity.consumeContent();
        }
        throw se;
      }

      return response.getEntity().getContent();
    } catch (SSLException e) {
      throw new EsriSecurityException(-10004,
          "Untrusted server certificate from " + url, e);
    } catch (HttpResponseException e1) {
      if (e1.getMessage().contains("Unauthorized")) {
        throw new EsriSecurityException(-10001,
            "Invalid or missing user credentials", e1);
      }
      throw e1;
    } catch (ServerException e2) {
      // Matches either the 401 status or the reason text; any other server error is rethrown
      // unchanged.
      if (e2.getCode() == 401 || e2.getMessage().trim().contains("Unauthorized")) {
        throw new EsriSecurityException(-10001,
            "Invalid or missing user credentials", e2);
      }
      throw e2;
    }
  }

  public static HttpResponse executeGet(String url, List<NameValuePair> parameters,
      String referer) throws ClientProtocolException, IOException {
    HttpGet request = createGet(url, parameters, referer);
    // Turns automatic redirects on for this request only, overriding the client-wide setting from
    // the static initializer.
    request.getParams().setParameter("http.protocol.handle-redirects", true);
    return httpClient.execute(request);
  }

  @SuppressWarnings("deprecation")
  public static HttpGet createGet(String url, List<NameValuePair> parameters, String referer) {
    String uri = normalizeUrl(url);
    
    String query = parameters == null || parameters.isEmpty() ? "" : (uri.contains("?") ? "&" : "?")
        + URLEncodedUtils.format(parameters, CHARSET_UTF8);
    HttpGet get = new HttpGet(uri + query);
    if (referer != null) {
     get.addHeader("Referer", referer);
    }
    
    return get;
  }

  public static HttpPost createPost(String url, List<NameValuePair> parameters, String referer)
      throws Exception {
    HttpPost post = new HttpPost(normalizeUrl(url));
    if (parameters != null && !parameters.isEmpty()) {
      // Parameters travel as a URL-encoded form body in UTF-8; with none, the POST has no entity.
      post.setEntity(new UrlEncodedFormEntity(parameters, CHARSET_UTF8));
    }
    if (referer != null) {
      post.addHeader("Referer", referer);
    }
    return post;
  }

  public static HttpPost createJsonPost(String url, String data) throws IOException {
    HttpPost post = new HttpPost(normalizeUrl(url));
    // The body is sent only when data is non-empty; otherwise the POST carries no entity.
    if (StringUtils.isNotEmpty(data)) {
      StringEntity e = new StringEntity(data, "UTF-8");
      post.setEntity(e);
    }
    return post;
  }

  public static HttpUriRequest buildRequest(String url, Map<String, String> params,
      String referer, boolean forcePost) throws Exception {
    List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
    addParameters(params, requestParams);
    HttpUriRequest request = null;
    // The GET is built first just to measure its full ASCII URI. Under 2000 characters it is
    // returned; otherwise it is discarded and the same parameters go in a POST body. With
    // forcePost the measuring step is skipped.
    if (!forcePost) {
      HttpGet get = HttpRequests.createGet(url, requestParams, referer);
      request = get;
      if (get.getURI().toASCIIString().length() < MAX_GET_URL_LENGTH) {
        return request;
      }
    }
    request = HttpRequests.createPost(url, requestParams, referer);
    return request;
  }

  public final static void addParameters(Map<String, String> params, List<NameValuePair> args)
      throws Exception {
    // Entries with a null or empty key, or a null value, are dropped, while empty-string values
    // are kept; a null map adds nothing.
    if (params != null && !params.isEmpty()) {
      for (Map.Entry<String, String> entry : params.entrySet()) {
        String key = entry.getKey();
        String value = entry.getValue();
        if (!isEmptyKey(key) && value != null) {
          args.add(new BasicNameValuePair(key, value));
        }
      }
    }
  }

  private final static boolean isEmptyKey(final String string) {
    return (string == null || string.length() < 1);
  }

  /**
   * Sets the trust store used to verify server certificates.
   * 
   * @param trustStore
   *          keystore with the certificate to trust
   * @throws EsriSecurityException
   */
  public static void setTrustStore(final KeyStore trustStore) throws EsriSecurityException {
    // Passes no client key store or key, so only server certificate checking is changed.
    configureSsl(null, null, trustStore);
  }

  /**
   * Configures custom ssl connection with the specified truststore and keystore.
   * 
   * @param certs
   *          keystore with the certificate
   * @param key
   *          certificate key
   * @param trustStore
   *          truststore with trusted certificates
   * @throws EsriSecurityException
   */
  public static void configureSsl(KeyStore certs, String key, KeyStore trustStore)
      throws EsriSecurityException {
    try {

      // Registering a scheme named "https" replaces the earlier one, so every https connection
      // opened after this uses the new factory; any failure is wrapped in a security exception.
      SslSocketFactory sf = new SslSocketFactory(certs, key, trustStore);
      httpClient.getConnectionManager().getSchemeRegistry()
          .register(new Scheme("https", sf, 443));
    } catch (Exception e) {
      throw new EsriSecurityException(e);
    }
  }

  /**
   * Returns the URL to retry after a new token or scheme change, or null when the content is not
   * an error or no retry is possible. When retries run out it stores the security exception in
   * securityExceptionRef[0] for the caller instead of throwing, and any other server error is
   * thrown.
   */
  static final String handleErrorResponse(String responseContent, JsonParser jp,
      String url, EsriSecurityException[] securityExceptionRef, int iteration, AuthProvider authProvider) throws Exception {
    String newErrorURL = null;
    ServerException se = null;
    // validate authorization for secure services
    if (responseContent.length() > 14
        && responseContent.substring(0, 15).indexOf("\"error\"") > -1) {
      se = ServerException.parseJsonError(jp);
      // For an invalid or expired token (code 498), a retry needs a known token service URL and a
      // counter below MAX_RETRIES; resolveToken gets the counter plus one.
      if (se.getMessage().trim().contains("Invalid token")
          || se.getCode() == 498) {
        String serverUrl = getServerUrl(authProvider);
        if (serverUrl != null && iteration < (MAX_RETRIES)) {
          if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
          }
          resolveToken(authProvider, iteration + 1);
          newErrorURL = url;
        } else {
          securityExceptionRef[0] = new EsriSecurityException(
              -10002,
              "Invalid token used to access a secure service - "
                  + url);
        }
      } else if (se.getMessage().trim().contains("Unauthorized access")
          || se.getCode() == 401 || se.getCode() == 499
          || se.getCode() == 403) {
        // A 403 that mentions ssl on a non-https URL is retried over https without fetching a
        // token.
        if (se.getCode() == 403
            && se.getMessage().trim().toLowerCase().contains("ssl")
            && !url.startsWith("https")) {
          newErrorURL = url.replace("http", "https");
        } else if (getUrl(authProvider) != null && iteration < (MAX_RETRIES)) {
          if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException();
          }
          resolveToken(authProvider, iteration + 1);
          newErrorURL = url;
        } else {
          securityExceptionRef[0] = new EsriSecurityException(
              -10001,
              "Unauthorized access to a secure service - " + url);
        }
      } else {
        throw se;
      }
    }
    return newErrorURL;
  }

  static final void checkResponse(final HttpResponse response) {
    StatusLine status = response.getStatusLine();
    if (status.getStatusCode() < 400) {
      if (response.getEntity() != null) {
        if (status.getStatusCode() == 302 || status.getStatusCode() == 301) {
          String reason = status.getReasonPhrase();
          if (!reason.contains("?")) {
            Header location = response.getFirstHeader("Location");
            if (location != null)
              reason = location.getValue();
          }
          throw new ServerException(status.getStatusCode(), reason);
        }
        return;
      } else {
        throw new ServerException(status.getStatusCode(), status.getReasonPhrase());
      }
    } else {
      throw new ServerException(status.getStatusCode(), status.getReasonPhrase());
    }
  }

  public static void setProxy(String host, int port) {
    // A proxy given without a scheme is reached over plain http.
    setProxy(host, port, "http"); //$NON-NLS-1$
  }

  public static void setProxy(String host, int port, String scheme) {
    HttpHost proxy = new HttpHost(host, port, scheme);
    // This replaces the ProxySelector-based planner set at startup, so the system proxy settings
    // stop applying to later requests.
    httpClient.setRoutePlanner(new ProxyRoutePlanner(proxy));
  }

  public static String resolveToken(AuthProvider authProvider, int iterationCount)
      throws EsriSecurityException {
    String token;
    // ServerAuthInfo credentials refresh their access token; all others go through the full
    // token-generation request.
    if (authProvider.credentials instanceof ServerAuthInfo) {
      token = refreshToken(authProvider, iterationCount);
    } else {
      token = generateToken(authProvider, iterationCount);
    }
    return token;
  }

  private static String refreshToken(AuthProvider authProvider, int iteration) {
    String token;
    ServerAuthInfo credential = (ServerAuthInfo) authProvider.credentials;
    try {
      credential.refreshAccessToken();
      token = credential.getToken();
    } catch (Exception e) {
      e.printStackTrace();
      token = "";
    }
    return token;
  }
  
  /**
   * Finds the token service URL (from the provider's cached value, or by discovery that is then
   * cached), posts the credentials, parses the reply and stores the token with
   * setTokenWithExpiration. It returns null only when a server-token fallback finds no token.
   * Failures other than security exceptions become codes -10004, -10003 or -10001.
   */
  private static String generateToken(AuthProvider authProvider, int iteration)
      throws EsriSecurityException {
    // check for a token service url
    URL tokevURL = null;
    UserCredentials userCreds = authProvider.credentials;
    String serverURL = authProvider.url;
    try {
      String tokenURL = authProvider.getTokenServiceUrl();
      tokevURL = tokenURL != null ? new URL(authProvider.getTokenServiceUrl()) : null;
      String url;
      String getTokenServiceUrl = null;
      if (tokevURL == null) {
        // derive the info endpoint from the server url
        if (serverURL.contains("rest/")) { //$NON-NLS-1$
          url = serverURL.substring(0, serverURL.lastIndexOf("rest/") + 5) + "info"; //$NON-NLS-1$
        } else if (serverURL.contains("rest")) {//$NON-NLS-1$
          url = serverURL.substring(0, serverURL.lastIndexOf("rest") + 4) + "/info";//$NON-NLS-1$
        } else {
          url = serverURL;
        }
        List<NameValuePair> args = new ArrayList<NameValuePair>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("f", "json");
        addParameters(params, args);
        String content = null;
        try {
          content = httpClient.execute(
              HttpRequests.createGet(url, args, getReferer(authProvider)),
              new BasicResponseHandler());
        } catch (Exception e) {
          System.err.println("Server does not support the info operation " + url);
        }
        if (content == null || (content.length() > 14 && content.substring(0, 15).indexOf("\"error\"") > -1)) {
          // fall back to the /tokens endpoint
          getTokenServiceUrl = serverURL.substring(0, serverURL.lastIndexOf(getRestPath(serverURL))) + "/tokens"; //$NON-NLS-1$
        } else {
          try {
            JsonParser parser = EsriJsonUtils.createStringParser(content);
            parser.nextToken();
            String owningSystemUrl = null;
            getTokenServiceUrl = null;
            // Reads only the top-level owningSystemUrl and authInfo.tokenServicesUrl; every other
            // value, nested or not, is skipped with skipChildren.
            if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
              while (parser.nextToken() != JsonToken.END_OBJECT) {
                String fieldname = parser.getCurrentName();
                parser.nextToken();
                if (fieldname.equals("owningSystemUrl")) {
                  owningSystemUrl = parser.getText();
                } else if (fieldname.equals("authInfo")) {
                  if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                    while (parser.nextToken() != JsonToken.END_OBJECT) {
                      String innerName = parser.getCurrentName();
                      parser.nextToken();
                      if (innerName.equals("tokenServicesUrl")) {
                        getTokenServiceUrl = parser.getText();
                      } else {
                        parser.skipChildren();
                      }
                    }
                  }
                } else {
                  parser.skipChildren();
                }
              }
            }
            parser.close();
            if (owningSystemUrl != null && owningSystemUrl.length() > 0) {
              getTokenServiceUrl = owningSystemUrl.replace("http:", "https:") + "/sharing/generateToken";
            }
          } catch (JsonParseException e) {
            // fall back to the /tokens endpoint
            getTokenServiceUrl = serverURL.substring(0, serverURL.lastIndexOf(getRestPath(serverURL))) + "/tokens"; //$NON-NLS-1$
          }
        }
        // If discovery found neither field, getTokenServiceUrl is null and the URL constructor
        // throws, which the outer catch reports as code -10001.
        tokevURL = new URL(getTokenServiceUrl);
        // Caching the URL on the provider lets later calls skip the info request.
        authProvider.setTokenServiceUrl(tokevURL.toExternalForm());
      }
      String token = null;
      long expires = 0;
      boolean validated = true;
      boolean isServerCredential = userCreds != null && userCreds instanceof ServerTokenCredential;
      ServerTokenCredential serverCredential = isServerCredential ? (ServerTokenCredential) userCreds : null;
      List<NameValuePair> args = new ArrayList<NameValuePair>();
      Map<String, String> params = new HashMap<String, String>();
      // send the user name and password unless the server token belongs to another portal
      if (!isServerCredential
          || (serverCredential != null && serverCredential.portal.getPortalUrl().endsWith("arcgis.com"))) { //$NON-NLS-1$
        params.put("username", userCreds.getUsername());
        params.put("password", userCreds.getPassword());
      }
      params.put("clientid", "ref." + clientName);
      params.put("_servicesUrl", "1");
      params.put("request", "gettoken");
      // Only generateToken endpoints get f=json and a referer, and only their reply is parsed as
      // JSON; for other endpoints the trimmed body itself is taken as the token.
      boolean isGenerateToken = tokevURL.toExternalForm().endsWith("generateToken");
      if (isGenerateToken) {
        if (isServerCredential) {
          // use the owning token to create a server token
          params.put("token", getOwningToken(userCreds));
          params.put("serverUrl", serverCredential.getReferer());
        }
        params.put("referer", clientName);
        params.put("f", "json");
      }
      addParameters(params, args);
      String content;
      try {
        HttpPost post = HttpRequests.createPost(tokevURL.toExternalForm(), args,
            getReferer(authProvider));
        content = httpClient.execute(post, new BasicResponseHandler());
      } catch (HttpResponseException notFound) {
        // retry over https when the token service was reached over http
        if (getTokenServiceUrl != null && !getTokenServiceUrl.startsWith("https")) {
          URL correctedUrl = new URL(getTokenServiceUrl.replace("http", "https")); //$NON-NLS-1$
          try {
            content = httpClient.execute(
                HttpRequests.createPost(correctedUrl.toExternalForm(), args,
                    getReferer(authProvider)), new BasicResponseHandler());
            authProvider.setTokenServiceUrl(correctedUrl.toExternalForm());
          } catch (HttpResponseException e) {
            throw new EsriSecurityException(-10001,
                "Error while generating a token from " + correctedUrl, e);
          }
        } else {
          // 404 maps to code -10003 and 401 to code -10001; other statuses leave content null,
          // which the check below turns into a fallback or an exception.
          if (notFound.getStatusCode() == 404) {
            // failed to find the token service
            throw new EsriSecurityException(-10003,
                "Could not find a token service running on " + tokevURL);
          } else if (notFound.getStatusCode() == 401) {
            throw new EsriSecurityException(-10001,
                "Error while generating a token from " + tokevURL, notFound);
          }
          content = null;
        }
      }
      if (content != null) {
        content = content.trim();
      }

      JsonParser jp;
      // Reads token, ssl (stored on the provider with setSecure) and expires; other fields are
      // skipped.
      if (isGenerateToken && EsriJsonUtils.atObjectStart(jp = EsriJsonUtils.createStringParser(content))) {
        while (jp.nextToken() != JsonToken.END_OBJECT) {
          String fieldname = jp.getCurrentName();
          jp.nextToken();
          if (fieldname.equals("token")) {
            token = jp.getText();
          } else if (fieldname.equals("ssl")) {
            authProvider.setSecure(jp.getBooleanValue());
          } else if (fieldname.equals("expires")) {
            expires = jp.getLongValue();
          } else if (fieldname.equals("error")) {
            // For a server credential with retries left, an error reply falls back to the
            // credential's own token and expiration; validated becomes false when it has none.
            if (isServerCredential && iteration < MAX_RETRIES) {
              String serverToken = serverCredential.getToken2();
              if (serverToken != null) {
                expires = serverCredential.getTokenExpiration();
                content = serverToken;
              } else {
                validated = false;
              }

              jp.nextToken();
            } else {
              String message = null;
              String details = null;
              // Otherwise the error object's message and details are gathered into the exception
              // text.
              while (jp.nextToken() != JsonToken.END_OBJECT) {
                String errorfield = jp.getCurrentName();
                jp.nextToken();
                if (errorfield.equals("message")) {
                  message = jp.getText();
                } else if (errorfield.equals("details")) {
                  details = "";
                  while (jp.nextToken() != JsonToken.END_ARRAY) {
                    // Example: details ["a","b"] build "a, b, " and the trailing separator is cut,
                    // giving "a, b".
                    details += jp.getText() + ", ";
                  }
                  if (details.endsWith(", ")) {
                    details = details.substring(0, details.lastIndexOf(", "));
                  }
                }
              }
              throw new EsriSecurityException(-10001, "Message: " + message + " Details: " + details);
            }
          } else {
            jp.skipChildren();
          }
        }
        // A non-empty token replaces the whole JSON body, so content now holds only the token.
        if (token != null && !"".equals(token)) {
          content = token;
        }
      }
      // A missing reply, or one containing a space such as an HTML page or error text, is not
      // accepted as a token; it falls back to the server token or throws with that text.
      if (content == null || content.contains(" ")) {
        if (isServerCredential && iteration < MAX_RETRIES) {
          String serverToken = serverCredential.getToken2();
          if (serverToken != null) {
            expires = serverCredential.getTokenExpiration();
            content = serverToken;
          } else {
            validated = false;
          }
        } else {
          throw new EsriSecurityException(-10001, content);
        }
      }
      // When no fallback token exists, nothing is stored and null is returned, which
      // getTokenOrFetch reports as code -10003.
      if (validated) {
        userCreds.setTokenWithExpiration(content, expires, clientName);
      }
      return validated ? content : null;
    } catch (Exception e) {
      if (e instanceof EsriSecurityException) {
        throw (EsriSecurityException) e;
      } else if (e instanceof SSLException) {
        throw new EsriSecurityException(-10004,
            "Untrusted server certificate from " + tokevURL, e);
      } else if (e instanceof HttpHostConnectException) {
        // failed to find the token service
        throw new EsriSecurityException(-10003,
            "Could not find a token service running on " + tokevURL);
      } else {
        throw new EsriSecurityException(-10001,
            "Error while generating a token", e);
      }
    }
  }

  private final static String getRestPath(String serverURL) {
    Pattern pattern = Pattern.compile(".*(/.*?rest/)");
    Matcher matcher = pattern.matcher(serverURL);
    String restPath = ""; //$NON-NLS-1$
    while (matcher.find()) {
      restPath = matcher.group(1);
    }
    return restPath;
  }

  private final static String getOwningToken(UserCredentials userCreds) {
    ServerTokenCredential tokenCredential = (ServerTokenCredential) userCreds;
    UserCredentials owner = tokenCredential.getParentCredential();
    // Uses the parent credential's token when there is a parent, else the credential's own token.
    return owner == null ? userCreds.getToken() : owner.getToken();
  }

  final static String getTokenOrFetch(AuthProvider authProvider) throws EsriSecurityException {
    String token = null;
    // A cached token is returned without a request. A new one is fetched only when none is cached
    // and the type is TOKEN, with the retry counter starting at 1. A null provider or null
    // credentials give null.
    if (authProvider != null && authProvider.credentials != null) {
      token = authProvider.credentials.getToken();
      if (token == null) { 
        if (authProvider.credentials.getCredentialType() == UserCredentials.CredentialType.TOKEN) {
          token = resolveToken(authProvider, 1);
          if (token == null) {
            throw new EsriSecurityException(-10003);
          }
        }
      }
    }
    return token;
  }

  final static String getServerUrl(AuthProvider authProvider) {
    return authProvider != null ? authProvider.getTokenServiceUrl() : null;
  }

  final static String getReferer(AuthProvider authProvider) {
    // The referer header comes from the credentials' server URL, not from the request URL.
    return authProvider != null && authProvider.credentials != null ? authProvider.credentials
        .getServerUrl() : null;
  }

  final static String getUrl(AuthProvider authProvider) {
    return authProvider != null ? authProvider.url : null;
  }

  final static boolean isTokenAuth(AuthProvider authProvider) {
    return authProvider != null && authProvider.credentials != null
        && authProvider.credentials.getCredentialType() == UserCredentials.CredentialType.TOKEN;

  }
  
  /**
   * Registers the same username and password twice for the host and port (any port when the URL
   * has none): once for any scheme and once for the scheme named "ntlm". The NTLM credentials use
   * the host as workstation and the username as domain. Null credentials clear both scopes and
   * remove the server key.
   */
  public final static void setCredentials(String url, UserCredentials credentials) throws EsriSecurityException {
    
    URL urlObj = null;
    try {
      urlObj = new URL(url);
    } catch (MalformedURLException e) {
      throw new EsriSecurityException(-10001);
    }
    
    // This key is used only for authenticatedServers; the auth scopes use the bare host and port.
    String host = getServerKey(urlObj);
    
    // credentials
    AuthScope scope = new AuthScope(urlObj.getHost(), urlObj.getPort() != -1 ? urlObj.getPort() : AuthScope.ANY_PORT, AuthScope.ANY_REALM, AuthScope.ANY_SCHEME); //$NON-NLS-1$
    
    AuthScope scope2 = new AuthScope(urlObj.getHost(), urlObj.getPort() != -1 ? urlObj.getPort() : AuthScope.ANY_PORT, AuthScope.ANY_REALM, "ntlm"); //$NON-NLS-1$
    
    if (credentials != null) {
      httpClient.getCredentialsProvider().setCredentials(scope, new UsernamePasswordCredentials(credentials.getUsername(), credentials.getPassword()));
      httpClient.getCredentialsProvider().setCredentials(scope2, new NTCredentials(credentials.getUsername(), credentials.getPassword(), urlObj.getHost(), credentials.getUsername()));
      if (!authenticatedServers.contains(host)) {
        authenticatedServers.add(host);
      }
    } else { // removing credentials
      if (httpClient.getCredentialsProvider().getCredentials(scope) != null) {
        httpClient.getCredentialsProvider().setCredentials(scope, null);
      }
      if (httpClient.getCredentialsProvider().getCredentials(scope2) != null) {
        httpClient.getCredentialsProvider().setCredentials(scope2, null);
      }
      if (authenticatedServers.contains(host)) {
        authenticatedServers.remove(host);
      }
    }
    
  }
  
  /**
   * Gets the server key: the host, optionally followed by the first path segment.
   *
   * @param urlObj the url object
   * @return the server key
   */
  static String getServerKey(URL urlObj) {
    // For path "/arcgis/rest/services/x" the parts are "", "arcgis", "rest", "services", "x", so
    // the key is "host/arcgis". A path "/a" gives "host/a" and an empty path gives "host".
    // "/portal/sharing/rest/x" gives "host/portal", "/arcgis/mobile/x" gives "host/arcgis", and
    // other paths give "host" alone.
    String host = null;
    if (urlObj != null && urlObj.toExternalForm().length() != 0) {
      String path = urlObj.getPath();
      // The parts are lowercased, but the contains checks below run on the path as given, so their
      // case must match.
      String[] parts = path.toLowerCase().split("/"); //$NON-NLS-1$
      StringBuilder builder = new StringBuilder(urlObj.getHost());
      // Fewer than three parts means at most one path segment, which is appended whole.
      if (parts.length < 3) {
        if (!path.startsWith(PATH_SEPARATOR) && !path.isEmpty()) {
          builder.append(PATH_SEPARATOR);
        }
        builder.append(path);
      } else if ((path.contains(SERVICES_SEGMENT) || path.contains(ARCGIS_OUTPUT_SEGMENT)) && !path.contains(SHARING_REST_PATH)) {
        if (!parts[1].startsWith(PATH_SEPARATOR) && !parts[1].isEmpty()) {
          builder.append(PATH_SEPARATOR);
        }
        builder.append(parts[1]); // append services section
      } else if (!path.contains(SHARING_SEGMENT) && parts[2].equals(MOBILE_SEGMENT)
          || path.contains(SHARING_REST_PATH) && !parts[1].equals(SHARING_SEGMENT)) {
        if (!parts[1].startsWith(PATH_SEPARATOR) && !parts[1].isEmpty()) {
          builder.append(PATH_SEPARATOR);
        }
        builder.append(parts[1]);
      }
      host = builder.toString();
    }
    return host;
  }

  final static String resolveUrl(String url, AuthProvider authProvider) {
    // Without a provider the URL is used unchanged; otherwise the provider decides whether to
    // switch it to https.
    return authProvider != null ? authProvider.withHttps(url) : url;
  }

  public static String normalizeUrl(String url) {
    // A URL already containing "%" is treated as encoded and returned untouched. Others are
    // rebuilt through the multi-argument URI constructor, which percent-encodes illegal
    // characters, so a space in the path becomes "%20"; if parsing fails, the input is returned as
    // it was.
    if (url != null && !url.contains("%")) {
      try {
        URL urlObj = new URL(url);
        URI uri = new URI(urlObj.getProtocol(), urlObj.getUserInfo(), urlObj.getHost(), urlObj.getPort(), urlObj.getPath(), urlObj.getQuery(), urlObj.getRef());
        URL resultObj = uri.toURL();
        url = resultObj.toString();
      } catch (Exception e) {
      }
    }
    return url;
  }
  
  /**
   * Runs the fetch on a new thread and waits up to 120 seconds. It returns whatever type userCreds
   * holds after that wait: UNKNOWN unless the task changed it. A timeout or failure is only
   * printed and does not cancel the task.
   */
  public static UserCredentials.CredentialType detectServiceType(String url) {
    if (url == null || url.length() == 0) {
      throw new IllegalArgumentException("Must pass in a non-null, non empty string for service URL");
    }
    UserCredentials userCreds = new UserCredentials();
    userCreds.setCredentialType(UserCredentials.CredentialType.UNKNOWN);
    RunnableFuture<?> task = new FutureTask<>(new JsonFetchTask(url, userCreds));
    new Thread(task).start();
    try {
      task.get(120, TimeUnit.SECONDS);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return userCreds.getCredentialType();
  }
  
  /**
   * Wraps an entity so reading it decompresses gzip. Each getContent call opens a new
   * GZIPInputStream on the wrapped content, and the length is reported as -1 because the
   * decompressed size is unknown.
   */
  static class GzipEntity extends HttpEntityWrapper {

    public GzipEntity(HttpEntity entity) {
      super(entity);
    }

    @Override
    public InputStream getContent() throws IOException, IllegalStateException {
      InputStream wrappedInputStream = wrappedEntity.getContent();
      return new GZIPInputStream(wrappedInputStream);
    }

    @Override
    public long getContentLength() {
      return -1;
    }
  }
}
