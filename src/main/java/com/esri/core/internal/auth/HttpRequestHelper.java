/*
 * Fetches a URL through the inherited shared HTTP client and returns either the whole body as
 * bytes or the live body stream, optionally starting at a byte offset. Both paths first resolve
 * the URL and apply credentials. With token credentials the token goes into the headers map, and
 * with HTTP credentials they are registered for the URL. They then look at text replies to image
 * or JSON requests, retry once with a new token when an image request got a JSON server error, and
 * follow redirects reported as exceptions or as error JSON. Unauthorized failures come back as
 * EsriSecurityException with code -10001.
 */
package com.esri.core.internal.auth;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.util.EntityUtils;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;
import org.codehaus.jackson.JsonParser;

/**
 * Http requester based on Apache Client
 */
public class HttpRequestHelper extends HttpRequests {
	private static final long serialVersionUID = 1L;

	/**
	 * Entry point without auth or filter; it ends in requestBytesFiltered with both set to null.
	 */
	public static byte[] requestBytes(String urlstr,
			Map<String, String> headers) throws Exception {
		return requestBytesWithAuth(urlstr, headers, null);
	}

	public static byte[] requestBytesWithAuth(String urlstr,
			Map<String, String> headers, AuthProvider auth) throws Exception {
		return requestBytesFiltered(urlstr, headers, auth, null);
	}

	public static byte[] requestBytesFiltered(String urlstr,
			Map<String, String> headers, AuthProvider auth, ResponseFilter filter)
			throws Exception {

		// The resolved URL is used for the first request and for the token retry, while
		// setCredentials still receives the original urlstr.
		String signedUrl = resolveUrl(urlstr, auth);

		// Both are declared outside the try so the catch can abort the request and the finally can
		// release whichever entity was read last.
		HttpEntity entity = null;
		HttpUriRequest request = null;
		try {

			// With token credentials the token is put under the key "token". A null map is
			// replaced by a new one, but a caller's non-null map is changed in place and still
			// holds the token afterwards.
			if ((auth != null) && (auth.credentials != null)
					&& (auth.credentials.getCredentialType() == UserCredentials.CredentialType.TOKEN)) {
				String token = getTokenOrFetch(auth);
				if (token != null) {
					if (headers == null) {
						headers = new HashMap<String, String>();
					}
					headers.put("token", token);
				}
			} else if ((auth != null) && (auth.credentials != null)
					&& (auth.credentials.getCredentialType() == UserCredentials.CredentialType.HTTP)) {
				setCredentials(urlstr, auth.credentials);
			}

			request = buildRequest(signedUrl, headers, getReferer(auth), false);
			// Redirect following is switched on for this request only, so ordinary HTTP redirects
			// are handled inside the client.
			request.getParams().setParameter(
					ClientPNames.HANDLE_REDIRECTS, true);
			HttpResponse response = httpClient.execute(request);

			checkResponse(response);

			entity = response.getEntity();
			// The whole body is read into memory before any error check, and the error JSON parse
			// below works on this array.
			byte[] data = EntityUtils.toByteArray(entity);

			// The body is examined only when f=image was asked and the reply's content type is
			// non-empty and contains "text". For example, "text/plain;charset=utf-8" qualifies and
			// "image/png" does not.
			if (headers != null
					&& headers.containsKey("f")
					&& headers.get("f").equals("image")
					&& entity.getContentType() != null
					&& !(entity.getContentType().getValue().equals("")| !entity
							.getContentType().getValue().contains("text"))) {
				// check for error JSON, probably the token used has expired and
				// the response here has the error message in JSON.
				JsonParser parser = null;
				ServerException serverEx = null;
				try {
					parser = EsriJsonUtils.createByteArrayParser(data);
					parser.nextToken();
					serverEx = ServerException.parseJsonError(parser);
				} catch (JsonParseException jpe) {
					// the text is not JSON, e.g. an html error page
				} finally {
					if (parser != null) {
						parser.close();
					}
				}

				// A parsed server error leads to one retry with a fresh token under token auth;
				// without token auth it becomes a ServerException, which the catch then maps.
				if (serverEx != null) {
					if (isTokenAuth(auth)) {
						// The first request is aborted and nulled before the retry, so the catch
						// never aborts it a second time.
						request.abort();
						request = null;
						if (Thread.currentThread().isInterrupted()) {
							throw new InterruptedIOException();
						}
						// The token is resolved again and re-read, then the request is rebuilt and
						// sent once; a failing retry is not repeated.
						resolveToken(auth, 1);
						String token1 = getTokenOrFetch(auth);
						headers.put("token", token1);
						request = buildRequest(signedUrl, headers,
								getReferer(auth), false);
						HttpResponse retryResponse = httpClient.execute(request);
						checkResponse(retryResponse);
						HttpEntity retryEntity = retryResponse.getEntity();
						// This check is looser than the first one: it rejects a content type that
						// is empty or contains "text", so both "" and "text/html" throw.
						if (headers.containsKey("f")
								&& headers.get("f").equals("image")
								&& retryEntity.getContentType() != null
								&& (retryEntity.getContentType().getValue()
										.equals("") | retryEntity
										.getContentType().getValue()
										.contains("text"))) {
							throw new ServerException(
									"Requested an image but received content type text. "
											+ "Either the token used to access this server has expired or the parameters of this "
											+ "request are invalid.");
						}
						// Switching entity makes the finally release the retry's entity rather
						// than the first one.
						entity = retryEntity;
						if (filter != null && filter.accept(retryResponse)) {
							return null;
						}
						// the retried response body is read and returned
						data = EntityUtils.toByteArray(retryEntity);
					} else {
						throw new ServerException(
								"Requested an image but received content type text. "
										+ "Either the token used to access this server has expired or the parameters of this "
										+ "request are invalid.");
					}

				}
			}
			if (filter != null) {
				if (filter.accept(response)) {
					return null;
				}
			}
			return data;
		} catch (Exception httpError) {
			// Aborting drops a connection that may still hold unread data.
			if (request != null) {
				request.abort();
			}

			// An HttpResponseException whose message contains "Unauthorized" becomes a security
			// error; any other one is rethrown unchanged.
			if (httpError instanceof HttpResponseException) {
				if (((HttpResponseException) httpError).getMessage().contains(
						"Unauthorized")) {
					EsriSecurityException ese = new EsriSecurityException(
							-10001,
							"Invalid or missing user credentials", httpError);
					throw ese;
				}
				throw httpError;
			} else if (httpError instanceof ServerException) {
				ServerException serverError = (ServerException) httpError;
				if (serverError.getMessage().trim().contains("Unauthorized")
						|| serverError.getCode() == 401) {
					EsriSecurityException ese = new EsriSecurityException(
							-10001,
							"Invalid or missing user credentials", httpError);
					throw ese;
				} else if (serverError.getCode() == 302
						|| serverError.getCode() == 301) {
					String s = serverError.getMessage();
					int I = s.indexOf(':');
					String scheme = s.substring(0, I);
					String ssp = s.substring(I + 1);

					URI locationUri = new URI(scheme, ssp, null);

					// The new location goes through requestBytesWithAuth, so no filter is passed
					// on and token handling starts again for that URL.
					return requestBytesWithAuth(locationUri.toString(), headers,
							auth);
				}
			}
			throw httpError;
		} finally {
			// Consuming the entity releases the connection; a SocketException while doing so is
			// only printed.
			if (entity != null) {
				try {
					entity.consumeContent();
				} catch (SocketException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * From -1 means no Range header, and the redirect depth starts at 1.
	 */
	public static InputStream requestStream(String urlstr,
			Map<String, String> headers, AuthProvider auth) throws Exception {

		return requestStreamInternal(urlstr, headers, -1, 1, auth, null);
	}

	public static InputStream requestStreamFrom(String urlstr,
			Map<String, String> headers, long from, AuthProvider auth,
			ResponseFilter filter) throws Exception {

		return requestStreamInternal(urlstr, headers, from, 1, auth, filter);
	}

	private static InputStream requestStreamInternal(String urlstr,
			Map<String, String> headers, long from, int recur,
			AuthProvider auth, ResponseFilter filter) throws Exception {
		HttpUriRequest request = null;
		String substituteUrl = resolveUrl(urlstr, auth);

		try {

			// The token is added only when the URL has no "token=" of its own, so a URL like
			// "…?token=abc" keeps its token.
			if ((auth != null)
					&& (auth.credentials != null)
					&& (auth.credentials.getCredentialType() == UserCredentials.CredentialType.TOKEN)
					&& !urlstr.contains("token=")) {
				String token = getTokenOrFetch(auth);
				if (token != null) {
					if (headers == null)
						headers = new HashMap<String, String>();
					headers.put("token", token);
				}
			} else if ((auth != null) && (auth.credentials != null)
					&& (auth.credentials.getCredentialType() == UserCredentials.CredentialType.HTTP)) {
				setCredentials(urlstr, auth.credentials);

			}

			request = buildRequest(substituteUrl, headers, getReferer(auth),
					false);
			request.getParams().setParameter(
					ClientPNames.HANDLE_REDIRECTS, true);
			// A non-negative offset asks for the rest of the body; from = 1024 sends
			// "bytes=1024-".
			if (from > -1) {
				request.addHeader("Range", "bytes=" + from + '-');
			}

			HttpResponse response = httpClient.execute(request);
			checkResponse(response);

			HttpEntity entity = response.getEntity();

			// The stream is tied to the open connection and is what the caller receives unless a
			// branch below replaces it.
			InputStream content = entity.getContent();

			if (headers != null
					&& headers.containsKey("f")
					&& headers.get("f").equals("image")
					&& entity.getContentType() != null
					&& !(entity.getContentType().getValue().equals("")| !entity
							.getContentType().getValue().contains("text"))) {
				// check for error JSON, probably the token used has expired and
				// the response here has the error message in JSON.
				JsonParser parser = null;
				ServerException serverEx = null;
				try {
					// The parser reads straight from the network stream, so the parse consumes
					// content.
					parser = EsriJsonUtils.createStreamParser(content);
					parser.nextToken();
					serverEx = ServerException.parseJsonError(parser);
				} catch (JsonParseException jpe) {
					// the text is not JSON, e.g. an html error page
				} finally {
					if (parser != null) {
						parser.close();
					}
				}

				// After a token retry this branch returns at once. An accepting filter aborts the
				// request and yields null; otherwise the retry stream is returned if its content
				// type passes the check.
				if (serverEx != null) {
					if (isTokenAuth(auth)) {
						request.abort();
						request = null;
						if (Thread.currentThread().isInterrupted()) {
							throw new InterruptedIOException();
						}
						resolveToken(auth, 1);
						String token1 = getTokenOrFetch(auth);
						headers.put("token", token1);
						request = buildRequest(substituteUrl, headers,
								getReferer(auth), false);
						response = httpClient.execute(request);
						checkResponse(response);
						entity = response.getEntity();

						if (filter != null && filter.accept(response)) {
							request.abort();
							content = null;
						} else {
							if (headers.containsKey("f")
									&& headers.get("f").equals("image")
									&& entity.getContentType() != null
									&& (entity.getContentType().getValue()
											.equals("") | entity
											.getContentType().getValue()
											.contains("text"))) {
								throw new ServerException(
										"Requested an image but received content type text. "
												+ "Either the token used to access this server has expired or the parameters of this "
												+ "request are invalid.");
							}
							content = entity.getContent();
						}
						return content;
					} else {

						throw new ServerException(
								"Requested an image but received content type text. "
										+ "Either the token used to access this server has expired or the parameters of this "
										+ "request are invalid.");
					}
				}

			} else if (headers != null
					&& headers.containsKey("f")
					&& headers.get("f").equals("json")
					&& (headers.get("jsonStream") == null || entity
							.getContentLength() < 1024)
					&& entity.getContentType() != null
					&& (entity.getContentType().getValue().startsWith("text"))) {
				// read the whole text response so it can be checked for an
				// error or a redirect before it is handed out
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Reached for f=json text replies when there is no jsonStream header or the entity
				// reports under 1024 bytes; an unknown length is reported as negative and also
				// qualifies. The body is copied byte by byte.
				int b;
				while ((b = content.read()) != -1) {
					out.write(b);
				}
				out.flush();
				byte[] tempBytes = out.toByteArray();
				// The text is decoded with the platform default charset and is used only by
				// handleErrorResponse.
				String temp = new String(tempBytes);
				// The buffered bytes replace the consumed network stream so the caller still
				// receives the full body.
				content = new ByteArrayInputStream(tempBytes);
				try {
					JsonParser parser = EsriJsonUtils.jsonFactory
							.createJsonParser(new ByteArrayInputStream(
									tempBytes));

					parser.nextToken();
					// The one-element array lets handleErrorResponse hand back a security error
					// alongside its redirect result.
					EsriSecurityException[] exRef = new EsriSecurityException[1];
					String redirectUrl = handleErrorResponse(temp, parser,
							substituteUrl, exRef, recur, auth);
					// A redirect URL restarts the whole request with recur raised by one and the
					// same headers, offset, auth and filter.
					if (redirectUrl != null) {
						request.abort();
						request = null;
						return requestStreamInternal(redirectUrl, headers,
								from, recur + 1, auth, filter);
					}

					EsriSecurityException error = exRef[0];
					if (error != null) {
						throw error;
					}

				} catch (JsonParseException e) {
				}
			}

			// return filtered content
			if (filter != null) {
				// An accepting filter aborts the request and the caller gets null instead of a
				// stream.
				if (filter.accept(response)) {
					request.abort();
					return null;
				}
			}

			return content;

		} catch (Exception e) {
			// Unlike the byte path, no 301/302 redirect is followed here; every exception other
			// than the unauthorized cases is rethrown as is.
			if (request != null) {
				request.abort();
			}

			if (e instanceof HttpResponseException) {
				if (((HttpResponseException) e).getMessage().contains(
						"Unauthorized")) {
					EsriSecurityException ese = new EsriSecurityException(
							-10001,
							"Invalid or missing user credentials", e);
					throw ese;
				}
			} else if (e instanceof ServerException) {
				if (((ServerException) e).getMessage().trim()
						.contains("Unauthorized")
						|| ((ServerException) e).getCode() == 401) {
					EsriSecurityException ese = new EsriSecurityException(
							-10001,
							"Invalid or missing user credentials", e);
					throw ese;
				}
			}
			throw e;
		}
	}
}
