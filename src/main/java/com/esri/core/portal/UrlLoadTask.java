/*
 * Turns a web map URL into a WebMap on whatever thread runs it. It normalizes the URL, passes any
 * token and referer query values to the credentials, resolves the portal item via WebMap.parseUrl,
 * and then reports the result or any Throwable to the optional callback.
 */
package com.esri.core.portal;

import com.esri.core.map.Callback;
import com.esri.core.security.UserCredentials;

import java.net.URL;

final class UrlLoadTask implements Runnable {
	
	final URL url ;
	
	final UserCredentials tokenHandler ;
	
	final Callback<WebMap> callback ;
	
	UrlLoadTask(URL url, UserCredentials tokenProvider, Callback<WebMap> callback) {
		this.url = url ;
		this.tokenHandler = tokenProvider ;
		this.callback = callback ;
	}

	@Override
	public void run() {
		WebMap webMap = null ;
		try {
			String persistedUrl = WebMap.normalizeUrl(url);
			
			String token = null;
			String adHocReferer = null;
			if (persistedUrl.contains("token=")) {
				token = WebMap.extractQueryParam(persistedUrl, "token=");
			}
			
			// a token embedded in the url is handed to the credentials together with its referer
			if (token != null) {
				adHocReferer = WebMap.extractQueryParam(persistedUrl, "referer=");
				// When the URL carries a token, tokenHandler must be non-null; otherwise the
				// failure reaches onError.
				tokenHandler.setToken(token, adHocReferer);
			}

			PortalItem item = WebMap.parseUrl(persistedUrl, tokenHandler);
			// With no callback, the item is still fetched but no WebMap is built, and a null item
			// is reported as onSuccess(null).
			if (callback != null) {
				if (item != null)
					webMap  = new WebMap(item) ;
				callback.onSuccess(webMap);
			}
		}
		catch (Throwable t) {
			if (callback !=  null)
				callback.onError(t);
		}

	}
}
