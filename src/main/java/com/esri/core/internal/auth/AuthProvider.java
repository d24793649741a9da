/*
 * Normalizes a resource URL for authentication and prepares its credentials in place. The
 * constructor can be reached only through create, and it runs normalize. normalize trims a layer
 * path after a service segment, upgrades http to https for secure credentials (which also turns
 * token use on), and stores a detected credential type when none is set. Referers are cached per
 * normalized URL, so a later provider for the same URL can recover one.
 */
package com.esri.core.internal.auth;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.UserCredentials;
import com.esri.core.security.UserCredentials.CredentialType;

/**
 * Normalizes resource URLs and applies the security settings of the given
 * credentials to them.
 */
public class AuthProvider {

    private static final String[] SERVER_SUFFIXES = {"/MapServer", "/FeatureServer", "/ImageServer"};

    // referer recorded per normalized url
    private static final Map<String, String> refererCache = Collections.synchronizedMap(new LruMap<String, String>());
    public static final Map<String, UserCredentials> credentialsByUrl = new LruMap<String, UserCredentials>();

    public final UserCredentials credentials;
    public String url;

    private AuthProvider(String url, UserCredentials credentials) throws EsriSecurityException {
      this.credentials = credentials;
      StringBuilder str = new StringBuilder(url);
      normalize(str, this.credentials);
      this.url = str.toString();
    }

    /**
     * Returns null instead of throwing when url is blank, when credentials is null, or when
     * credentials.isEmpty() is true.
     */
    public static AuthProvider create(String url, UserCredentials credentials) throws EsriSecurityException {
      return url != null && url.trim().length() > 0 && credentials != null && !credentials.isEmpty () ?
          new AuthProvider(url, credentials) : null;
    }

    /**
     * Clears all cached credentials that has been set to connect with a certain specified Uri.
     * @param url The resource (service) Uri to which the credentials will be cleared.
     */
    public static void clearCredentials(String url) throws EsriSecurityException {
      HttpRequests.setCredentials(url, (UserCredentials)null);
    }

    /**
     * Example: .../A/MapServer/0/query has /MapServer followed by a digit, so everything after the
     * last /MapServer is deleted, leaving .../A/MapServer. A URL such as .../A/MapServer/layers
     * has no layer id, so it is left unchanged, and the method returns without trying the
     * remaining suffixes.
     */
    private static final void stripServiceSuffix(StringBuilder str) {
      final String s = str.toString();
      for (String suffix : SERVER_SUFFIXES) {
        if (str.indexOf(suffix) != -1) {
          // strip the path after the service type only when a layer id follows it
          if (!s.matches(".+"+suffix+"/\\d+.*")) {
            return;
          }

          final int i = str.lastIndexOf(suffix);
          if (i > -1) {
            str.delete(suffix.length() + i, str.length());
            return;
          }
        }
      }
    }

    private static final void applyHttps(StringBuilder url, UserCredentials credentials) {
      if (credentials.isSecure() && url.indexOf("http:") == 0) {
        url.replace(0, 5, "https:");
      }
      if (url.indexOf("https:") == 0) {
        credentials.setTokenEnabled(true);
      }
    }

    /**
     * Returns null for null input. The stored url is not changed, but the credentials' token flag
     * can still be switched on.
     */
    public final String withHttps(String url) {
      if (url != null) {
        StringBuilder str = new StringBuilder(url);
        applyHttps(str, credentials);
        url = str.toString();
      }
      return url;
    }

    /**
     * After setting the flag, reruns the https rewrite on the stored url, which changes it only
     * when the credentials report isSecure.
     */
    final void setSecure(boolean secure) {
      credentials.setTokenEnabled(secure);
      StringBuilder str = new StringBuilder(url);
      applyHttps(str, credentials);
      url = str.toString();
    }

    private static final void normalize(StringBuilder url, UserCredentials credentials) throws EsriSecurityException {

      stripServiceSuffix(url);
      applyHttps(url, credentials);

      // resolve the credential type up front
      resolveCredentialType(credentials, url.toString());
    }

    /**
     * A type already on the credentials is returned without detection. A detected type is stored,
     * so later calls skip detection. A detected certificate type is rejected with an exception
     * before it is stored.
     */
    private static CredentialType resolveCredentialType(UserCredentials credentials, String url) throws EsriSecurityException {
      CredentialType credentialType = credentials.getCredentialType();

      if (credentialType == null) {
        credentialType = HttpRequests.detectServiceType(url);
        if (credentialType == CredentialType.CERTIFICATE) {
          throw new EsriSecurityException(-10006);
        }
        credentials.setCredentialType(credentialType);
      }

      return credentialType;
    }

    final String getTokenServiceUrl() {
      return credentials.getTokenServiceUrl();
    }

    final void setTokenServiceUrl(String tokenServiceUrl) {
      credentials.setTokenServiceUrl(tokenServiceUrl);
    }

    /**
     * A null referer is ignored. The cache key is the url as it stands now, so if setSecure later
     * rewrites url, getReferer no longer finds this entry.
     */
    void setReferer(String referer) {
      if (referer != null) {
        credentials.setReferer(referer);
        refererCache.put(url, referer);
      }
    }

    /**
     * Falls back to the cached referer only when the client name is null, pushing it into the
     * credentials and then reading the client name again.
     */
    final String getReferer() {
      String r = credentials.getClientName();
      final String referer = refererCache.get(url);
      if (referer != null && r == null) {
        credentials.setReferer(referer);
        r = credentials.getClientName();
      }
      return r;
    }

    /**
     * Keeps insertion order, so once a put pushes the size past 10, the earliest inserted entry is
     * dropped. Reads do not refresh an entry.
     */
    static class LruMap<K, V> extends LinkedHashMap<K, V> {

      private static final long serialVersionUID = 1L;
      private static final int MAX_ENTRIES = 10;

      @Override
      protected boolean removeEldestEntry (Map.Entry<K, V> eldest) {
        return size() > MAX_ENTRIES;
      }
    }
  }
