package com.esri.core.security;

import com.esri.core.internal.auth.HttpRequests;

/**
 * Global security context holding the request interceptor.
 * 
 */
public class SecurityContext {

  private static SecurityContext __instance;

  /**
   * Returns the singleton SecurityContext object.
   */
  public static SecurityContext getInstance() {
    if (__instance == null)
      __instance = new SecurityContext();
    return __instance;
  }

  private RequestInterceptor __reqInterceptor;

  private SecurityContext() {
    // Singleton; instances are created by getInstance() only.
  }

  /**
   * Returns the current {@link RequestInterceptor}.
   */
  public RequestInterceptor getRequestInterceptor() {
    return __reqInterceptor;
  }

  /**
   * Sets the current {@link RequestInterceptor}.
   */
  public void setRequestInterceptor(RequestInterceptor ri) {
    this.__reqInterceptor = ri;
  }
  
  /**
   * Passes the given server URL on to {@link HttpRequests}.
   * @param serverUrl
   */
  public void addTrustedServer(String serverUrl) {
    HttpRequests.setUserAgentPrefix(serverUrl);
  }

}
