/*
 * Fetches a WMTS capabilities document and parses it into WmtsCapabilities. The constructor splits
 * any query off the service path. fetchCapabilities then opens the stream, sending parameters only
 * for KVP encoding, and passes the UTF-8 text through a namespace-aware SAX reader driven by
 * WmtsCapabilitiesHandler.
 */
package com.esri.core.internal.tasks.wms.wmts;

import com.esri.core.internal.auth.HttpRequests;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;
import com.esri.core.xml.wmts.RequestEncoding;
import com.esri.core.xml.wmts.WmtsCapabilities;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * A task for querying properties of a WMTS service.
 * 
 */
@SuppressWarnings("serial")
public class WmtsCapabilitiesTask extends CredentialedTask {

	private static final long serialVersionUID = 1L;
	/**
	 * Service path without its query. It is null when the path had no question mark, and then
	 * servicePath is used as it is.
	 */
	private String capabilitiesPath = null;
	/**
	 * Query pairs taken from the service path. A later pair with the same key replaces an earlier
	 * one.
	 */
	private Map<String, String> extraParams = null;

	@Override
	public Object execute() throws Exception {
		return fetchCapabilities();
	}

	public WmtsCapabilitiesTask(GetCapabilitiesParams params, String servicePath,
			UserCredentials credentials, TaskCallback<WmtsCapabilities> callback) {
		super(params, servicePath, credentials, callback);
		// Splits a query off the path. For example, "h/wmts?token=abc&x"
		// gives the path "h/wmts" and {token=abc, x=""}. With more than one "?", the path is kept
		// but no extra parameters are set.
		if (this.servicePath.contains("?")) {
			String[] parts = this.servicePath.split("\\?");
			capabilitiesPath = parts[0];
			if (parts.length == 2) {
				String[] pairs = parts[1].split("&");
				extraParams = new HashMap<String, String>();
				for (int i = 0; i < pairs.length; i++) {
					String[] entry = pairs[i].split("=", 2);
					extraParams.put(entry[0], entry.length > 1 ? entry[1] : "");
				}
			}
		}
	}

	public WmtsCapabilitiesTask(GetCapabilitiesParams params, String servicePath,
			UserCredentials credentials) {
		this(params, servicePath, credentials, null);
		// Only this constructor validates. A null or incomplete params object is rejected with a
		// ServerException.
		if (params == null) {
			throw new ServerException(
					"The WMTS get capabilities task requires input parameters");
		}
		if (!params.isPost()) {
			throw new ServerException(
					"At least one parameter is missing or incorrect. ");
		}
	}

	public WmtsCapabilities fetchCapabilities() throws Exception {
		InputStreamReader isr = null;
		InputStream is = null;
		Map<String, String> params = null;
		// REST sends no query map, so neither toParams nor the extra pairs are added. KVP adds the
		// extra pairs last, so they replace request keys with the same name.
		if (((GetCapabilitiesParams) requestParams).getRequestEncoding() == RequestEncoding.KVP) {
			params = requestParams.toParams();
			if (extraParams != null) {
				params.putAll(extraParams);
			}
		}
		is = HttpRequests.openStream(capabilitiesPath == null ? servicePath
				: capabilitiesPath, params, buildRequest());
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness fills in uri and localName, which the handler's namespace checks and
		// element names rely on.
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		XMLReader reader = parser.getXMLReader();
		// keep the parser from resolving external entities where supported
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException ignored) {
		}
		WmtsCapabilitiesHandler handler = new WmtsCapabilitiesHandler();
		reader.setContentHandler(handler);
		InputSource inputSource = new InputSource();
		try {
			isr = new InputStreamReader(is, "UTF-8");
			inputSource.setCharacterStream(isr);
			reader.parse(inputSource);
		} finally {
			if (isr != null) {
				// Closing the reader also closes the underlying stream.
				isr.close();
			}
		}
		return handler.getCapabilities();
	}
}
