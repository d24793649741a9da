/*
 * Sends requests that ask for JSON and returns either a JsonParser already advanced to its first
 * token or the raw response text. Every path follows the same order. It resolves the URL, reads
 * the credential type from the AuthProvider, adds a token query parameter or sets HTTP
 * credentials, and forces f=json. It then executes on httpClient and inspects the body for an
 * error object. Redirects and token retries recurse into the same method, and Unauthorized
 * responses and, where SSLException is caught, certificate failures become EsriSecurityException
 * codes -10001 and -10004. Query maps passed in by callers are modified in place, gaining f and
 * possibly token entries.
 */
package com.esri.core.internal.auth;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.UserCredentials.CredentialType;
import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.ServerException;

/**
 * Static helpers that send requests through the shared httpClient, attach credentials from an
 * AuthProvider, and turn server error payloads into EsriSecurityException or ServerException.
 */
public class RestRequest extends HttpRequests {

	private static final long serialVersionUID = 1L;

	/**
	 * Simple json request without an authentication context.
	 */
	public static final JsonParser requestJson(String url,
			Map<String, String> qparams) throws Exception {
		// Starts at attempt 1 with no context, so no token or HTTP credentials are applied. The
		// whole response is buffered as text before parsing.
		return requestJsonText(url, qparams, 1, null);
	}

	/**
	 * Json request that uses an authentication context.
	 */
	public static final JsonParser requestJsonWithAuth(String url,
			Map<String, String> qparams, final AuthProvider context)
			throws Exception {
		return requestJsonText(url, qparams, 1, context);
	}

	/**
	 * Json request using an authentication context, with the request flag
	 * turned off.
	 */
	public static final JsonParser requestJsonPlain(String url,
			Map<String, String> qparams, final AuthProvider context)
			throws Exception {
		// Unlike requestJson and requestJsonWithAuth, this goes through requestJsonInternal, which
		// parses the response stream directly instead of a buffered string.
		return requestJsonInternal(url, qparams, 1, context, false);
	}

	public static final JsonParser requestJsonFlagged(String url,
			Map<String, String> qparams, final AuthProvider context,
			boolean addRefererFlag) throws Exception {
		// The caller's addRefererFlag is passed to buildRequest on this call and on every redirect
		// that follows.
		return requestJsonInternal(url, qparams, 1, context, addRefererFlag);
	}

	/**
	 * Streaming path. It peeks at the first bytes of the body for handleErrorResponse, then
	 * rewinds so the parser reads the full stream. The returned parser still reads from the open
	 * response entity, so the caller must close it. On the error paths here, the parser is closed
	 * or releaseResponse is called.
	 */
	private final static JsonParser requestJsonInternal(String url,
			java.util.Map<String, String> query_parameters, int attempt,
			AuthProvider context, boolean addRefererFlag) throws Exception {
		JsonParser p = null;
		HttpResponse response = null;
		// resolvedUrl is used for the request and error messages, while setCredentials below
		// receives the url as passed in.
		String resolvedUrl = resolveUrl(url, context);
		try {
			CredentialType type = null;
			if (context != null && context.credentials != null) {
				type = context.credentials.getCredentialType();
			}

			// TOKEN credentials add a token query parameter, creating the map if the caller passed
			// null. HTTP credentials are registered through setCredentials instead.
			if (type == CredentialType.TOKEN) {
				String token = getTokenOrFetch(context);
				if (token != null) {
					if (query_parameters == null)
						query_parameters = new HashMap<String, String>();

					query_parameters.put("token", token);
				}
			} else if (type == CredentialType.HTTP) {
				setCredentials(url, context.credentials);
			}

			HttpUriRequest request = buildRequest(resolvedUrl,
					ensureJsonFormat(query_parameters),
					getReferer(context), addRefererFlag);
			
			response = httpClient.execute(request);
			checkResponse(response);
			// peek at the start of the response to look for an error object
        		BufferedInputStream input_stream = new BufferedInputStream(response.getEntity().getContent());
        		// mark lets reset rewind to the first byte after the peek. Reset only happens when
        		// the read returned at least one byte.
        		input_stream.mark(20);
        		// Up to 40 bytes are peeked into this array and become textResult, the only
        		// response text handleErrorResponse sees on this path.
        		byte[] first20Bytes = new byte[40];
			String textResult = null;
			if (input_stream.read(first20Bytes) > 0)
				textResult = new String(first20Bytes);
			if(textResult != null )
			{
				input_stream.reset();
			}
        		// The parser reads the rewound buffered stream, so it sees the body from its first
        		// byte, including the peeked bytes.
        		p = EsriJsonUtils.createStreamParser(input_stream);
			
			// Advancing to the first token before handleErrorResponse lets it inspect the parser.
			// Callers receive the parser in that state.
			p.nextToken();

			if (textResult !=null)
			{
				// One-element array used as an out-parameter: handleErrorResponse returns a
				// redirect URL, or may store an exception here instead.
				EsriSecurityException[] ess = new EsriSecurityException[1];
				String redirect = handleErrorResponse(textResult, p, resolvedUrl, ess,
						attempt, context);
				if (redirect != null) {
					// The current entity is consumed before following the redirect, so its stream
					// is finished before the recursive request opens another.
					if (response != null) {
						HttpEntity entity = response.getEntity();
						if (entity != null)
							entity.consumeContent();
					}
					// The redirect reuses query_parameters, which by now hold f and any token
					// added above.
					p = requestJsonInternal(redirect, query_parameters,
							attempt + 1, context, addRefererFlag);
				} else if (ess[0] != null) {
					releaseResponse(response, p);
					throw ess[0];
				}
			}
		} catch (SSLException ex) {
			// Certificate failures become -10004 with the resolved URL in the message; the parser
			// is closed first if it was created.
			if (p != null)
				p.close();

			throw new EsriSecurityException(
					-10004,
					"Untrusted server certificate from " + resolvedUrl, ex);
		} catch (HttpResponseException ex) {
			if (p != null)
				p.close();

			// Only a message containing Unauthorized is mapped to -10001; any other HTTP failure
			// is rethrown unchanged.
			if (ex.getMessage().contains("Unauthorized"))
				throw new EsriSecurityException(
						-10001,
						"Invalid or missing user credentials", ex);
			else
				throw ex;
		} catch (ServerException ex) {
			if (p != null)
				p.close();

			// Code 401 or an Unauthorized message becomes -10001. Code 302 treats the exception
			// message as the target URL and retries with no query map, so the recursive call
			// rebuilds f and token. Other codes are rethrown.
			if (ex.getCode() == 401
					|| ex.getMessage().trim().contains("Unauthorized"))
				throw new EsriSecurityException(
						-10001,
						"Invalid or missing user credentials", ex);
			else if (ex.getCode() == 302) {
				String redirect = ex.getMessage();
				p = requestJsonInternal(redirect, null, attempt + 1, context,
						addRefererFlag);
			} else
				throw ex;
		} catch (JsonProcessingException ex) {
			// Malformed JSON releases both the parser and the response entity before rethrowing.
			releaseResponse(response, p);
			throw ex;
		}
		return p;

	}

	/**
	 * The parser is closed first. The finally block consumes the entity even if closing the parser
	 * throws.
	 */
	private static void releaseResponse(HttpResponse response, JsonParser p)
			throws Exception {
		try {
			if (p != null)
				p.close();
		} finally {
			if (response != null) {
				HttpEntity entity = response.getEntity();
				if (entity != null)
					entity.consumeContent();
			}
		}
	}

	/**
	 * Buffered path. The whole body is read as a UTF-8 string through TextResponseHandler, and
	 * that full text is passed to handleErrorResponse.
	 */
	private final static JsonParser requestJsonText(String url,
			java.util.Map<String, String> query_parameters, int attempt,
			AuthProvider context) throws Exception {
		JsonParser p = null;
		String resolvedUrl = resolveUrl(url, context);
		try {
			CredentialType type = null;
			if (context != null && context.credentials != null) {
				type = context.credentials.getCredentialType();
			}
			// No token is added when the URL already contains token=, so a token embedded in the
			// URL is not sent twice.
			if (type == CredentialType.TOKEN && !url.contains("token=")) {
				String token = getTokenOrFetch(context);
				if (token != null) {
					if (query_parameters == null)
						query_parameters = new HashMap<String, String>();

					query_parameters.put("token", token);
				}
			} else if (type == CredentialType.HTTP) {
				setCredentials(url, context.credentials);
			}

			// addRefererFlag is fixed to false on this path.
			HttpUriRequest request = buildRequest(resolvedUrl,
					ensureJsonFormat(query_parameters), getReferer(context),
					false);
			String textResult = httpClient.execute(request,
					new TextResponseHandler());

			p = EsriJsonUtils.createStringParser(textResult);
			p.nextToken();

			EsriSecurityException[] ess = new EsriSecurityException[1];
			String redirect = handleErrorResponse(textResult, p, resolvedUrl, ess,
					attempt, context);
			if (redirect != null) {
				p = requestJsonText(redirect, query_parameters, attempt + 1,
						context);
			} else if (ess[0] != null)
				throw ess[0];
		} catch (SSLException ex) {
			throw new EsriSecurityException(
					-10004,
					"Untrusted server certificate from " + resolvedUrl, ex);
		} catch (HttpResponseException ex) {
			if (ex.getMessage().contains("Unauthorized"))
				throw new EsriSecurityException(
						-10001,
						"Invalid or missing user credentials", ex);
			else
				throw ex;
		} catch (ServerException ex) {
			if (ex.getCode() == 401
					|| ex.getMessage().trim().contains("Unauthorized"))
				throw new EsriSecurityException(
						-10001,
						"Invalid or missing user credentials", ex);
			else if (ex.getCode() == 302) {
				// A 302 follows the URL in the exception message but restarts at attempt 1 with no
				// query parameters. The redirect above, by contrast, keeps attempt + 1 and the
				// map.
				String redirect = ex.getMessage();
				p = requestJsonText(redirect,
						(java.util.Map<String, String>) null, 1, context);
			} else
				throw ex;
		}
		return p;

	}

	public static final JsonParser uploadFile(String url, File file,
			String field_name, String contentType, final AuthProvider context)
			throws Exception {
		return uploadFileRetry(url, file, field_name, contentType, 1, context);
	}

	public static final JsonParser uploadFileRetry(String url, File file,
			String field_name, String contentType, int attempt,
			final AuthProvider context) throws Exception {
		// The entity constructor reads the whole file before any network call, so file errors
		// surface here as IOException.
		MultipartFormEntity entity = new MultipartFormEntity(file, field_name, contentType);
		
		return postMultipart(url, entity, attempt, context);
	}

	public static final JsonParser uploadStream(String url, InputStream is,
			String fileName, String field_name, String contentType,
			final AuthProvider context) throws Exception {
		return uploadStreamRetry(url, is, fileName, field_name, contentType, 1,
				context);
	} 

	public static final JsonParser uploadStreamRetry(String url, InputStream is,
			String fileName, String field_name, String contentType,
			int attempt, final AuthProvider context) throws Exception {
		
		// The entity consumes the stream fully before the request is built, so a redirect through
		// postMultipart reuses the same bytes.
		MultipartFormEntity entity = new MultipartFormEntity(is, fileName,
				field_name, contentType);
		return postMultipart(url, entity, attempt, context);
	}
	
	/**
	 * Posts a prebuilt multipart entity. f=json and any token travel in the query string; the
	 * entity body carries its own f part.
	 */
	public static final JsonParser postMultipart(String url, MultipartFormEntity entity, int attempt, final AuthProvider context) throws Exception
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// A fresh map, so unlike the other paths no caller map is modified.
		Map<String, String> qparams = new HashMap<String, String>();
		qparams.put("f", "json");

		String resolvedUrl = resolveUrl(url, context);
		try {
			CredentialType type = null;
			if (context != null && context.credentials != null) {
				type = context.credentials.getCredentialType();
			}

			if (type == CredentialType.TOKEN) {
				String token = getTokenOrFetch(context);
				if (token != null) {
					qparams.put("token", token);
				}

			} else if (type == CredentialType.HTTP && context != null)
				setCredentials(url, context.credentials);

			addParameters(ensureJsonFormat(qparams), pairs);

			String baseUrl = normalizeUrl(resolvedUrl);
			// The query string is joined with '?' when baseUrl has none and with '&' when it
			// already has one. For example, base …/upload with the single pair f=json becomes
			// …/upload?f=json. With no pairs, the URL is left unchanged.
			String requestUrl = baseUrl
					+ (pairs == null || pairs.isEmpty() ? ""
							: (baseUrl.contains("?") ? "&" : "?")
									+ URLEncodedUtils.format(pairs, "UTF-8"));

			HttpPost httpMethod = new HttpPost(requestUrl);
			String referer = getReferer(context);
			if (referer != null) {
				httpMethod.addHeader("Referer", referer);
			}

			// The entity keeps its body in memory and is repeatable, so the same instance can be
			// posted again on a redirect.
			httpMethod.setEntity(entity);
			String textResult = httpClient.execute(httpMethod,
					new MultipartResponseHandler());

			JsonParser p = EsriJsonUtils.createStringParser(textResult);
			p.nextToken();

			EsriSecurityException[] ess = new EsriSecurityException[1];
			String redirect = handleErrorResponse(textResult, p, resolvedUrl, ess,
					attempt, context);
			if (redirect != null) {
				p = postMultipart(redirect, entity, attempt + 1, context);
			} else if (ess[0] != null)
				throw ess[0];

			return p;

		} catch (SSLException ex) {
			throw new EsriSecurityException(
					-10004,
					"Untrusted server certificate from " + resolvedUrl, ex);
		} catch (HttpResponseException ex) {
			if (ex.getMessage().contains("Unauthorized"))
				throw new EsriSecurityException(
						-10001,
						"Invalid or missing user credentials", ex);
			else
				throw ex;
		} catch (ServerException ex) {
			// Unlike the JSON request paths, a 302 ServerException is rethrown here rather than
			// followed.
			if (ex.getCode() == 401
					|| ex.getMessage().trim().contains("Unauthorized"))
				throw new EsriSecurityException(
						-10001,
						"Invalid or missing user credentials", ex);
			else
				throw ex;
		}

	}

	public static final JsonParser requestPost(String url,
			Map<String, String> qparams, boolean disableAuthentication,
			AuthProvider context) throws Exception {
		return requestPostInternal(url, qparams, disableAuthentication, 1,
				context);
	}

	/**
	 * Form POST: pairs are built from the query map and sent through createPost to the resolved
	 * URL with the context's referer. The response is buffered as a UTF-8 string.
	 */
	private static final JsonParser requestPostInternal(String url,
			Map<String, String> qparams, boolean disableAuthentication,
			int attempt, AuthProvider context) throws Exception {
		String resolvedUrl = resolveUrl(url, context);
		try {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			CredentialType type = null;
			if (context != null && context.credentials != null) {
				type = context.credentials.getCredentialType();
			}

			if (type == CredentialType.TOKEN) {
				String token = getTokenOrFetch(context);
				if (token != null) {
					if (qparams == null)
						qparams = new HashMap<String, String>();

					qparams.put("token", token);
				}
			} else if (type == CredentialType.HTTP) {
				setCredentials(url, context.credentials);
			}

			addParameters(ensureJsonFormat(qparams), pairs);
			HttpPost httpMethod = createPost(resolvedUrl, pairs, getReferer(context));

			String textResult = httpClient.execute(httpMethod,
					new FormResponseHandler());

			JsonParser p = EsriJsonUtils.createStringParser(textResult);
			p.nextToken();

			EsriSecurityException[] ess = new EsriSecurityException[1];
			String redirect = handleErrorResponse(textResult, p, resolvedUrl, ess,
					attempt, context);
			if (redirect != null) {
				p = requestPostInternal(redirect, qparams,
						true, attempt + 1, context);
			} else if (ess[0] != null)
				throw ess[0];

			return p;

		} catch (HttpResponseException ex) {
			if (ex.getMessage().contains("Unauthorized"))
				throw new EsriSecurityException(
						-10001,
						"Invalid or missing user credentials", ex);
			else
				throw ex;
		} catch (ServerException ex) {
			if (ex.getCode() == 401
					|| ex.getMessage().trim().contains("Unauthorized"))
				throw new EsriSecurityException(
						-10001,
						"Invalid or missing user credentials", ex);
			else
				throw ex;
		}
	}

	/**
	 * Rejects anything but ServerAuthInfo credentials with -10001 before a request is made.
	 */
	public static final String requestTextWithHeaders(String url,
			String jsonpayload, final AuthProvider context, Header[] headers)
			throws Exception {
		if (context == null
				|| !(context.credentials instanceof ServerAuthInfo))
			throw new EsriSecurityException(
					-10001,
					"Invalid or missing user credentials");

		// Starts at attempt 1, so a 498 error allows two token refreshes before -10002 is raised.
		return requestTextInternal(url, jsonpayload, 1, context, headers);
	}

	/**
	 * Request that requires token credentials in the context.
	 */
	public static final JsonParser requestSecure(String url,
			java.util.Map<String, String> query_parameters,
			final AuthProvider context) throws Exception {
		// The check is on the ServerAuthInfo type of the credentials, and failing it throws -10001
		// before any request is made.
		if (context == null
				|| !(context.credentials instanceof ServerAuthInfo))
			throw new EsriSecurityException(
					-10001,
					"Invalid or missing user credentials");

		// Attempt 1 allows two token refreshes on code 498 before -10002 is raised.
		return postFormInternal(url, query_parameters, 1, context);
	}

	public static final JsonParser postForm(String url,
			java.util.Map<String, String> query_parameters) throws Exception {
		// Starts at attempt 2 with no context. A 498 response allows one retry, and a second 498
		// yields -10002.
		return postFormInternal(url, query_parameters, 2, null);
	}

	/**
	 * Unlike the other paths, the URL is used without resolveUrl and no referer is sent. Errors
	 * are checked with handleServerError on the parser rather than through handleErrorResponse.
	 */
	private static final JsonParser postFormInternal(String url,
			java.util.Map<String, String> query_parameters, int attempt,
			AuthProvider context) throws Exception {
		CredentialType credentialType = null;
		try {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			if (context != null && context.credentials != null) {
				credentialType = context.credentials.getCredentialType();
			}

			if (credentialType == CredentialType.TOKEN) {
				String token = getTokenOrFetch(context);
				if (token != null) {
					if (query_parameters == null)
						query_parameters = new HashMap<String, String>();

					query_parameters.put("token", token);
				}
			} else if (credentialType == CredentialType.HTTP) {
				setCredentials(url, context.credentials);
			}
			// f is put directly, so query_parameters must be non-null here unless the token branch
			// above created the map.
			query_parameters.put("f", "json");

			addParameters(ensureJsonFormat(query_parameters), pairs);
			HttpPost httpMethod = createPost(url, pairs, null);

			httpMethod.addHeader("Content-Type",
					"application/x-www-form-urlencoded");
			String textResult = httpClient.execute(httpMethod,
					new UrlEncodedResponseHandler());

			JsonParser p = EsriJsonUtils.createStringParser(textResult);
			p.nextToken();

			EsriSecurityException[] ess = new EsriSecurityException[1];
			// True means the token was refreshed after a 498. The request repeats with the same
			// map, and a non-null token from getTokenOrFetch overwrites the earlier token entry on
			// the next pass.
			if (handleServerError(false, textResult, p, url, ess, attempt,
					context))
				p = postFormInternal(url, query_parameters, attempt + 1,
						context);
			else if (ess[0] != null)
				throw ess[0];

			return p;

		} catch (HttpResponseException ex) {
			if (ex.getMessage().contains("Unauthorized")) {
				throw new EsriSecurityException(
						-10001,
						"Invalid or missing credentials", ex);
			}
			throw ex;
		} catch (ServerException ex) {
			if (ex.getCode() == 401
					|| ex.getMessage().trim().contains("Unauthorized")) {
				throw new EsriSecurityException(
						-10001,
						"Invalid or missing credentials", ex);
			}
			throw ex;
		}
	}

	/**
	 * JSON-body POST returning the raw response text. Caller headers are applied first, then
	 * Content-Type application/json is added.
	 */
	private static final String requestTextInternal(String url,
			String jsonPayload, int attempt, AuthProvider context,
			Header[] headers) throws Exception {
		try {
			HttpUriRequest request = createJsonPost(url, jsonPayload);
			if (headers != null && headers.length > 0) {
				// setHeaders replaces any headers already on the request, so it runs before
				// Content-Type and Authorization are added.
				request.setHeaders(headers);
			}

			request.addHeader("Content-Type", "application/json");

			CredentialType type = null;
			if (context != null && context.credentials != null) {
				type = context.credentials.getCredentialType();
			}

			if (type == CredentialType.TOKEN) {
				String token = getTokenOrFetch(context);
				// Token credentials go in an Authorization Bearer header here instead of a token
				// query parameter.
				request.addHeader("Authorization", "Bearer " + token);
			} else if (type == CredentialType.HTTP) {
				setCredentials(url, context.credentials);
			}

			String textResult = httpClient.execute(request,
					new JsonResponseHandler());

			JsonParser p = EsriJsonUtils.createStringParser(textResult);
			p.nextToken();

			EsriSecurityException[] ess = new EsriSecurityException[1];
			// returnString true makes handleServerError parse the raw text rather than read from
			// the parser.
			if (handleServerError(true, textResult, p, url, ess, attempt,
					context))
				textResult = requestTextInternal(url, jsonPayload, attempt + 1,
						context, headers);
			else if (ess[0] != null)
				throw ess[0];

			return textResult;

		} catch (HttpResponseException ex) {
			if (ex.getMessage().contains("Unauthorized")) {
				throw new EsriSecurityException(
						-10001,
						"Invalid or missing credentials", ex);
			}
			throw ex;
		} catch (ServerException ex) {
			if (ex.getCode() == 401
					|| ex.getMessage().trim().contains("Unauthorized")) {
				throw new EsriSecurityException(
						-10001,
						"Invalid or missing credentials", ex);
			}
			throw ex;
		}
	}

	/**
	 * Returns true to request a retry after a token refresh. It returns false with ess[0] set when
	 * the caller must throw that exception, and false with ess[0] null when no error is found.
	 * Example: a body starting {"error":{"code":498 has first 15 characters {"error":{"code, which
	 * contain "error", so it is parsed. A body of 14 characters or fewer is never treated as an
	 * error.
	 */
	private static final boolean handleServerError(boolean returnString,
			String response, JsonParser parser, String url,
			EsriSecurityException[] ess, int attempt, AuthProvider context)
			throws Exception {
		// only the start of the response is searched for an error object
		if (response.length() > 14
				&& response.substring(0, 15).contains(
						"\"error\"")) {
			ServerException se = null;

			if (returnString) {
				se = ServerException.parseResponseText(response);
			} else {
				se = ServerException.parseJsonError(parser);
			}

			// Messages containing Unauthorized access, and codes 401, 403 and 499, all map to
			// -10001 without a retry.
			if (se.getMessage().trim().contains("Unauthorized access")
					|| se.getCode() == 401 || se.getCode() == 499
					|| se.getCode() == 403) {
				ess[0] = new EsriSecurityException(
						-10001,
						"Unauthorized access to a secure service - " + url);
			} else if (se.getCode() == 498) {
				// From attempt 1 this refreshes twice, calling resolveToken with 2 and then 3,
				// before attempt 3 records -10002. An interrupted thread throws
				// InterruptedException before refreshing.
				if (attempt < 3) {
					if (Thread.currentThread().isInterrupted())
						throw new InterruptedException();

					resolveToken(context, attempt + 1);
					return true;
				} else {
					ess[0] = new EsriSecurityException(
							-10002,
							"Invalid token used to access a secure service - "
									+ url);
				}
			} else {
				// Any other error code is thrown as the parsed ServerException itself, reaching
				// the caller's ServerException catch block.
				throw se;
			}
		}

		return false;

	}

	/**
	 * Returns the same map it was given, with f=json added only when f is absent, so an existing f
	 * such as f=pjson is kept. A null map yields a new map holding just f=json.
	 */
	private final static Map<String, String> ensureJsonFormat(
			java.util.Map<String, String> query_parameters) {
		if (query_parameters == null)
			query_parameters = new HashMap<String, String>();

		if (!query_parameters.containsKey("f"))
			query_parameters.put("f", "json");

		return query_parameters;
	}
}
