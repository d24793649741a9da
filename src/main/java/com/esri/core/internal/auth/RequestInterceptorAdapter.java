/*
 * Bridges the Apache client's interceptor hook to the interceptor set on the SecurityContext
 * singleton. It is looked up on every request, so one set later still applies, and nothing happens
 * while none is set.
 */
package com.esri.core.internal.auth;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

import com.esri.core.security.RequestInterceptor;
import com.esri.core.security.SecurityContext;

final class RequestInterceptorAdapter implements HttpRequestInterceptor {
	@Override
	public void process(HttpRequest request, HttpContext context) {
		// send in context as well as the request
		SecurityContext securityContext = SecurityContext.getInstance();
		RequestInterceptor interceptor = securityContext
				.getRequestInterceptor();
		if (interceptor != null) {
			interceptor.intercept(request, context);
		}
	}
}
