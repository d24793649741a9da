/*
 * Supplies a new NTLMScheme every time the HTTP client asks for an authentication scheme, ignoring
 * the params passed in.
 */
package com.esri.core.internal.auth;

import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthSchemeFactory;
import org.apache.http.impl.auth.NTLMScheme;
import org.apache.http.params.HttpParams;

/**
 * This factory creates NTLMScheme objects.
 */
public class NtlmSchemeFactory implements AuthSchemeFactory {
	
	@Override
	public AuthScheme newInstance(HttpParams params) {
		return new NTLMScheme();
	}
}
