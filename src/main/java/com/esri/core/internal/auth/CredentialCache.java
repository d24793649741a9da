/*
 * Caches user credentials under either an exact URL or a rest-root prefix, and coordinates
 * background lookups for each prefix. The prefix is the URL cut before its last "/...rest/"
 * segment. submitLookup queues a CredentialLookupTask on the I/O executor for a layer that matches
 * the portal. That task calls getOrCreateCredential, which builds a ServerTokenCredential from the
 * portal's credentials and caches it under the prefix. getCredential checks the exact URL, then
 * the prefix, and then blocks on any pending lookup for that prefix.
 */
package com.esri.core.internal.auth;

import com.esri.core.internal.tasks.ThreadPools;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.esri.core.internal.tasks.oauth.OAuthToken;
import com.esri.core.internal.util.ArrayUtils;
import com.esri.core.portal.Portal;
import com.esri.core.portal.WebMapLayer;
import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.UserCredentials;

public class CredentialCache {

  /**
   * sameHost treats hosts equal to this domain, or ending in "." plus it, as one host.
   */
  static final String arcgisDomain = "arcgis.com";
  /**
   * A concurrent map, so reads need no lock; getOrCreateCredential still locks it to make its
   * check-then-create step atomic.
   */
  private final Map<String, UserCredentials> credentialCache = new ConcurrentHashMap<String, UserCredentials>();
  /**
   * A plain map guarded by synchronizing on itself; entries stay in it after their lookup
   * finishes.
   */
  private final Map<String, Future<UserCredentials>> pendingLookups = new HashMap<String, Future<UserCredentials>>();

  public CredentialCache() {

  }

  /**
   * Token credentials are keyed by the rest-root prefix, so every service under the same root
   * finds them through getCredential's prefix fallback. Other credential types match only their
   * exact URL, and null credentials or a blank URL are ignored.
   */
  public void storeCredential(String forUrl, UserCredentials credentials) {
    if (credentials == null || ArrayUtils.isBlank(forUrl)) {
      return;
    }
    if (credentials instanceof ServerTokenCredential) {
      credentialCache.put(stripRestPath(forUrl), credentials);
    } else {
      credentialCache.put(forUrl, credentials);
    }
  }

  /**
   * Returns null for a blank URL, a blank prefix, or when nothing is cached or pending. It can
   * block until a queued lookup finishes and rethrows that lookup's failure as ExecutionException.
   */
  public UserCredentials getCredential(String forUrl) throws InterruptedException, ExecutionException {
    if (ArrayUtils.isBlank(forUrl)) {
      return null;
    }
    UserCredentials info = null;
    if (credentialCache.containsKey(forUrl)) {
      // credentials stored for this exact url
      info = credentialCache.get(forUrl);
    } else {
      String hostKey = stripRestPath(forUrl);
      if (ArrayUtils.isBlank(hostKey)) {
        return null;
      }
      else if(credentialCache.containsKey(hostKey)) {
        info = credentialCache.get(hostKey);
      }
      else {
        // The lock is held while waiting, so submitLookup and any other waiter block until this
        // lookup ends.
        synchronized(pendingLookups) {
          if (pendingLookups.containsKey(hostKey)) {
            // wait for the background lookup for this host and cache its result
            info = awaitPending(hostKey);
            if (info != null) {
              credentialCache.put(hostKey, info);
            }
          }
        }
          
      }

    }
    return info;
  }

  /**
   * Unlike getCredential, this ignores pending lookups.
   */
  public boolean hasCredential(String url) {
    return !ArrayUtils.isBlank(url) && (credentialCache.containsKey(url) || 
        credentialCache.containsKey(stripRestPath(url)));
  }

  public void submitLookup(Portal core, WebMapLayer layer) throws Exception {
    if (!layer.matchesService(core.getPortalUrl())) {
      // only look up credentials for services that match the portal url
      return;
    }
    String hostKey = stripRestPath(layer.getUrl());
    synchronized (pendingLookups) {
      // Only the first submission for a prefix queues a task; later layers on the same root share
      // its future.
      if (!pendingLookups.containsKey(hostKey)) {
        pendingLookups.put(hostKey, ThreadPools.ioExecutor.submit(new CredentialLookupTask(this, core, layer)));
      }
    }
  }

  /**
   * Returns null, and caches nothing, when no credential is cached and the portal has no
   * credentials.
   */
  UserCredentials getOrCreateCredential(Portal core, String url) throws EsriSecurityException {
    UserCredentials creds = null;
    String hostKey = stripRestPath(url);
    // Locking the map makes the check and the insert one step, so concurrent tasks for the same
    // prefix create a single credential.
    synchronized (credentialCache) {
      if (credentialCache.containsKey(hostKey)) {
        creds = credentialCache.get(hostKey);
      } else {
        if (core.getCredentials() != null) {
          creds = new ServerTokenCredential(url, core, hostKey);
          credentialCache.put(hostKey, creds);
        }
      }
    }
    return creds;
  }

  private UserCredentials awaitPending(String url) throws InterruptedException, ExecutionException {
    UserCredentials creds = null;
    Future<UserCredentials> lookup = pendingLookups.get(url);
    if (lookup != null) {
      creds = lookup.get();
    }
    return creds;
  }

  public static boolean sameHost(String urlA, String urlB) {
    boolean isSameHost = false;
    if (urlA != null && urlB != null) {
      try {
        URI uriA = new URI(urlA);
        URI uriB = new URI(urlB);

        String hostA = uriA.getHost();
        String hostB = uriB.getHost();

        if (hostA != null && hostB != null) {
          isSameHost = hostA.equals(hostB);
          if (!isSameHost) {
            // hosts that both end with the arcgis domain count as the same host
            isSameHost = (hostA.toLowerCase().endsWith("." + arcgisDomain) || hostA.equalsIgnoreCase(arcgisDomain)) &&
                (hostB.toLowerCase().endsWith("." + arcgisDomain) || hostB.equalsIgnoreCase(arcgisDomain));
          }
        }
      } catch (URISyntaxException e) {
        e.printStackTrace();
      }
    }
    return isSameHost;
  }

  public static UserCredentials createCredential(String username, String password, String referer,
                                                 OAuthToken token) {
    return new ServerAuthInfo(username, password, referer, token);
  }

  /**
   * True only for a ServerAuthInfo whose isComplete reports true.
   */
  public static boolean isRenewable(UserCredentials creds) {
    boolean isRenewable = creds != null && creds instanceof ServerAuthInfo;
    if (isRenewable) {
      return ((ServerAuthInfo) creds).isComplete();
    }
    return isRenewable;
  }
  
  private String stripRestPath(String url) {
  	Pattern p = Pattern.compile(".*(/.*?rest/)");
  	Matcher m = p.matcher(url);
  	String restPath = "";
  	while( m.find() ) {
			restPath = m.group(1);
		}
  	return url.substring(0, url.lastIndexOf(restPath));
  }
 
}
