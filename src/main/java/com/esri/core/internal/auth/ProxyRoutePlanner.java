package com.esri.core.internal.auth;

import java.net.InetAddress;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.protocol.HttpContext;

/**
 * Sends every request through proxyHost except to loopback hosts, which are reached directly.
 */
final class ProxyRoutePlanner implements HttpRoutePlanner {
	final HttpHost proxyHost;

	ProxyRoutePlanner(HttpHost host) {
		this.proxyHost = host;
	}

	@Override
	public HttpRoute determineRoute(HttpHost host, HttpRequest request,
			HttpContext context) {

		final InetAddress local = ConnRouteParams.getLocalAddress(request
				.getParams());
		final String schemeName = host.getSchemeName();
		// Only the scheme name decides whether the route is secure.
		final boolean isSecure = "https".equalsIgnoreCase(schemeName);

		if (host.getHostName().equals("127.0.0.1")
				|| host.getHostName().equalsIgnoreCase("localhost")) {
			return new HttpRoute(host, local, isSecure);
		}

		// don't route proxy, route through proxy
		return new HttpRoute(host, local, this.proxyHost, isSecure);
	}
}
