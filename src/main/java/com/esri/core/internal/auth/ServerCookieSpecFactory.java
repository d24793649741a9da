/*
 * Cookie spec factory that returns a new BrowserCookieSpec on every call and ignores the
 * parameters.
 */
package com.esri.core.internal.auth;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

final class ServerCookieSpecFactory implements CookieSpecFactory {

	@Override
	public CookieSpec newInstance(HttpParams params) {
		return new BrowserCookieSpec();
	}
}
