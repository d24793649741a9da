/*
 * Builds a WmtsCapabilities object from a capabilities document fed in through SAX callbacks.
 * startDocument must run first to create the result. After that, startElement and endElement act
 * only on elements in the WMTS, OWS or XLink namespace or in no namespace. While a Layer or
 * TileMatrixSet is open, nested elements and text go to its LayerHandler or TileMatrixSetInfo,
 * which is stored in the result under its identifier when it closes. Outside those, the handler
 * records the service title, abstract and version, and the GetTile GET address when KVP is listed
 * under it.
 */
package com.esri.core.internal.tasks.wms.wmts;

import com.esri.core.internal.tasks.wms.ServiceExceptionHandler;
import com.esri.core.xml.wmts.LayerHandler;
import com.esri.core.xml.wmts.TileMatrixSetInfo;
import com.esri.core.xml.wmts.WmtsCapabilities;

import org.xml.sax.Attributes;

@SuppressWarnings("serial")
public class WmtsCapabilitiesHandler extends ServiceExceptionHandler {

	public static final String WMTS_NAMESPACE = "http://www.opengis.net/wmts/1.0";
	public static final String OWS_NAMESPACE = "http://www.opengis.net/ows/1.1";
	public static final String XLINK_NAMESPACE = "http://www.w3.org/1999/xlink";
	private static final String SERVICE_IDENTIFICATION_ELEMENT = "ServiceIdentification";
	private static final String VALUE_ELEMENT = "Value";
	private static final String SERVICE_TYPE_VERSION_ELEMENT = "ServiceTypeVersion";
	private static final String TITLE_ELEMENT = "Title";
	private static final String ABSTRACT_ELEMENT = "Abstract";
	private static final String OPERATION_ELEMENT = "Operation";
	private static final String TILE_MATRIX_SET_ELEMENT = "TileMatrixSet";
	private static final String LAYER_ELEMENT = "Layer";
	private static final long serialVersionUID = 1L;
	/**
	 * Reset by each Operation element: true only while the latest Operation is GetTile, so the Get
	 * and Value elements of other operations are ignored.
	 */
	private boolean getTileSupported;
	/**
	 * href of a Get element inside GetTile, tried first with the XLink namespace and then
	 * unqualified.
	 */
	private String getTileHref;

	private WmtsCapabilities capabilities = null;
	/**
	 * Text of the element now open. A new buffer is made at each start tag and dropped at each
	 * known end tag, so only text after the latest start tag is kept.
	 */
	protected StringBuilder textBuffer = null;
	private LayerHandler currentLayer = null;
	private TileMatrixSetInfo currentTileMatrixSet = null;

	public WmtsCapabilities getCapabilities() {
		return capabilities;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes atts) {
		super.startElement(uri, localName, name, atts);
		textBuffer = new StringBuilder();
		if (isKnownNamespace(uri)) {
			String detached = elementStack.peek();
			// Forwarding is checked before the Layer and TileMatrixSet creation cases, so nested
			// elements go to the open object instead of being handled here.
			if (currentLayer != null && !LAYER_ELEMENT.equals(localName)) {
				currentLayer.startElement(detached, atts);
			} else if (currentTileMatrixSet != null
					&& !TILE_MATRIX_SET_ELEMENT.equals(localName)) {
				currentTileMatrixSet.startElement(detached, atts);
			} else if (LAYER_ELEMENT.equals(detached)) {
				currentLayer = new LayerHandler(capabilities);
			} else if (TILE_MATRIX_SET_ELEMENT.equals(detached)) {
				currentTileMatrixSet = new TileMatrixSetInfo();
			} else if (OPERATION_ELEMENT.equals(detached)) {
				String opName = atts.getValue("name");
				if (opName != null && "GetTile".equals(opName)) {
					getTileSupported = true;
				} else {
					getTileSupported = false;
				}
			} else if ("Get".equals(detached) && getTileSupported) {
				getTileHref = atts.getValue(XLINK_NAMESPACE, "href");
				if (getTileHref == null) {
					getTileHref = atts.getValue("href");
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if (isKnownNamespace(uri)) {
			String detached = elementStack.peek();
			if (currentLayer != null && !LAYER_ELEMENT.equals(detached)) {
				currentLayer.endElement(detached);
			} else if (currentTileMatrixSet != null
					&& !TILE_MATRIX_SET_ELEMENT.equals(detached)) {
				currentTileMatrixSet.endElement(detached);
			} else if (LAYER_ELEMENT.equals(detached)) {
				// Keyed by the identifier the LayerHandler collected from its nested elements.
				// Clearing currentLayer ends forwarding.
				capabilities.putLayer(currentLayer.getIdentifier(),currentLayer);
				currentLayer = null;
			} else if (TILE_MATRIX_SET_ELEMENT.equals(detached)) {
				capabilities.putTileMatrixSet(currentTileMatrixSet.getIdentifier(),currentTileMatrixSet);
				currentTileMatrixSet = null;
			} else if (ABSTRACT_ELEMENT.equals(detached)) {
				saveAbstract(textBuffer.toString());
			} else if (TITLE_ELEMENT.equals(detached)) {
				saveTitle(textBuffer.toString());
			} else if (SERVICE_TYPE_VERSION_ELEMENT.equals(detached)) {
				saveServiceTypeVersion(textBuffer.toString());
			} else if (VALUE_ELEMENT.equals(detached) && getTileSupported
					&& getTileHref != null) {
				String value = textBuffer.toString();
				if (value.equals("KVP")) {
					capabilities.setEncodingTag(getTileHref);
				}
			}
			textBuffer = null;
		}
		// This runs last so the name peeked above still belongs to the closing element.
		// Elements in other namespaces are popped here too.
		super.endElement(uri, localName, name);
	}

	@Override
	public void startDocument() {
		capabilities = new WmtsCapabilities();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
		// Each chunk is trimmed before it is added to textBuffer. The untrimmed chunk is still
		// forwarded to an open layer or tile matrix set.
		String value = new String(ch, start, length).trim();
		if (!elementStack.isEmpty() && textBuffer != null) {
			textBuffer.append(value);
		}
		if (currentLayer != null) {
			currentLayer.characters(ch, start, length);
		} else if (currentTileMatrixSet != null) {
			currentTileMatrixSet.characters(ch, start, length);
		}
	}

	private boolean isKnownNamespace(String uri) {
		if (WMTS_NAMESPACE.equals(uri) || OWS_NAMESPACE.equals(uri)
				|| "".equals(uri) || XLINK_NAMESPACE.equals(uri)) {
			return true;
		}
		return false;
	}

	/**
	 * Like saveAbstract and saveServiceTypeVersion, this keeps only non-empty text found while
	 * ServiceIdentification is still open, so a Title elsewhere is ignored.
	 */
	private void saveTitle(String value) {
		if (value != null && value.length() > 0
				&& elementStack.contains(SERVICE_IDENTIFICATION_ELEMENT)) {
			capabilities.setIdentifier(value);
		}
	}

	private void saveAbstract(String value) {
		if (value != null && value.length() > 0
				&& elementStack.contains(SERVICE_IDENTIFICATION_ELEMENT)) {
			capabilities.setAbstract(value);
		}	
	}
	
	private void saveServiceTypeVersion(String value) {
		if (value != null && value.length() > 0
				&& elementStack.contains(SERVICE_IDENTIFICATION_ELEMENT)) {
			capabilities.setVersion(value);
		}
	}
}
