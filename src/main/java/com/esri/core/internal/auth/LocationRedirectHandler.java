/*
 * Redirect handler that passes location resolution unchanged to Apache's default handler.
 */
package com.esri.core.internal.auth;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

final class LocationRedirectHandler extends DefaultRedirectHandler {

	@Override
	public URI getLocationURI(HttpResponse response, HttpContext context)
			throws ProtocolException {

		return super.getLocationURI(response, context);
	}
}
