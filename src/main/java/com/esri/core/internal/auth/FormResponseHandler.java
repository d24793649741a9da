/*
 * Response handler for form POSTs: it passes the response to HttpRequests.checkResponse, then
 * returns the whole entity body decoded as UTF-8 text in place of BasicResponseHandler's default
 * handling.
 */
package com.esri.core.internal.auth;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.util.EntityUtils;

final class FormResponseHandler extends BasicResponseHandler {

	@Override
	public String handleResponse(HttpResponse response) throws IOException,
			HttpResponseException {
		HttpRequests.checkResponse(response);
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

}
