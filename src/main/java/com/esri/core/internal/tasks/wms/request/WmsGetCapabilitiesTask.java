/*
 * Sends a WMS GetCapabilities request and turns the reply into WmsCapabilities. The constructor
 * splits any query string off the service path into extra parameters, then checks the request
 * parameters. fetchCapabilities merges those extras into the request parameters, streams the
 * response through a SAX reader driven by CapabilitiesHandler, and returns that handler's result.
 */
package com.esri.core.internal.tasks.wms.request;

import com.esri.core.internal.auth.HttpRequests;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class WmsGetCapabilitiesTask extends CredentialedTask {

	private static final long serialVersionUID = 1L;
	private String baseUrl = null;
	private Map<String, String> extraParams = null;

	@Override
	public Object execute() throws Exception {
		return fetchCapabilities();
	}

	public WmsGetCapabilitiesTask(GetCapabilitiesParameters params, String servicePath, UserCredentials userCredentials, TaskCallback<WmsCapabilities> callback) {
		super(params, servicePath, userCredentials, callback);		

		// For example, "svc?service=WMS&x" gives baseUrl "svc" and extraParams {service=WMS,
		// x=""}; a path with a second '?' sets only baseUrl, and a pair "a=b=c" stores "b" for key
		// "a".
		if (this.servicePath.contains("?")) {
			String[] components = this.servicePath.split("\\?");
			baseUrl = components[0];
			if (components.length == 2) {
				String[] parameterPairs = components[1].split("&");
				extraParams = new HashMap<String, String>();
				for (int i = 0; i < parameterPairs.length; i++) {
					String[] pair = parameterPairs[i].split("=");
					extraParams.put(pair[0], pair.length == 1 ? "" : pair[1]);
				}
			}
		}

		if (params == null) {
			throw new ServerException("The WMS get capabilities task requires input parameters");
		}

		if (!params.isPost()) {
			throw new ServerException(
					"At least one parameter is missing or incorrect. The parameter " + "might be version number, layer names, spatial reference, bounds, width or height. ");
		}
	}
	
    public WmsGetCapabilitiesTask(GetCapabilitiesParameters params, String servicePath, UserCredentials userCredentials) {
        this(params,servicePath, userCredentials,null);
    }

	public WmsCapabilities fetchCapabilities() throws Exception {
		// Merge the query parameters taken from the service url.

		Map<String, String> params = requestParams.toParams();
		if (extraParams != null) {
			// putAll runs after toParams, so a query-string value replaces a request parameter
			// with the same key.
			params.putAll(extraParams);
		}

		// Without a query string the full service path is used as the url.
		InputStream is = HttpRequests.openStream(baseUrl == null ? servicePath : baseUrl, params, buildRequest());

		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		SAXParser parser = parserFactory.newSAXParser();
		XMLReader reader = parser.getXMLReader();
		// Do not resolve external entities of the downloaded document.
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException ignored) {
			// the parser does not support these features
		}
		CapabilitiesHandler handler = new CapabilitiesHandler();
		reader.setContentHandler(handler);

		InputSource source = new InputSource();
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(is, "UTF-8");
			source.setCharacterStream(isr);
			// A ServiceExceptionReport in the reply makes the handler throw a RuntimeException out
			// of parse; the finally block still closes the reader, which also closes the stream it
			// wraps.
			reader.parse(source);
		} finally {
			if (isr != null) {
				isr.close();
			}
		}

		// Holds the object created in startDocument and filled during the parse.
		return handler.getCapabilities();
	}
}
