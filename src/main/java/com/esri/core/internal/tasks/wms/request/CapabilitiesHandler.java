/*
 * Builds a WmsCapabilities object from the SAX events of a WMS capabilities document.
 * startDocument creates the result, and each start, end and character event first runs the
 * inherited service-exception handling. Only elements in the WMS, xlink or empty namespace are
 * then processed, using a stack of element names and a stack of open layers. While a layer is
 * open, events go to that layer; otherwise they fill the service name, title, abstract, version,
 * GetMap url and formats. At endDocument the last top-level layer yields the global bounding box,
 * and its spatial reference and extent are pushed down through its nested layers.
 */
package com.esri.core.internal.tasks.wms.request;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.wms.ServiceExceptionHandler;

import java.io.Serializable;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * CapabilitiesHandler reads the elements of XML capabilities document and
 * populates the corresponding fields of WmsCapabilities instance. This is an
 * event-driven XML parsing, in which this custom SAX content handler is
 * plugged-in to XMLReader.
 */

public class CapabilitiesHandler extends ServiceExceptionHandler {

	public static final String WMS_NAMESPACE = "http://www.opengis.net/wms";
	public static final String XLINK_NAMESPACE = "http://www.w3.org/1999/xlink";

	private static final long serialVersionUID16 = 1L;

	/**
	 * Replaced in startDocument, so every parse fills a fresh result and any earlier one is
	 * dropped.
	 */
	private WmsCapabilities capabilities = null;
	/**
	 * Holds only the filtered element names, unlike the inherited elementStack, and the contains
	 * checks below test every open ancestor, not just the parent.
	 */
	private Stack<String> elementNames = new Stack<String>();
	/**
	 * Open Layer elements, innermost last; a new Layer becomes a child of the current last
	 * element.
	 */
	private Stack<WmsLayer> layerStack = new Stack<WmsLayer>();

	/**
	 * Count of open Layer elements; zero means the next Layer is top-level and is also added to
	 * capabilities.
	 */
	private int layerDepth = 0;
	/**
	 * Non-null only between the start and end of a Format element outside any layer, while child
	 * element names are taken as format names.
	 */
	private FormatCollector formatCollector = null;

	/**
	 * returns capabilities
	 */
	public WmsCapabilities getCapabilities() {
		return capabilities;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		// Runs first for every element, whatever its namespace, so an exception report is tracked
		// even though the WMS handling below may skip it.
		super.startElement(uri, localName, qName, atts);

		if (isWmsNamespace(uri)) {
			String elmName = getElementName(uri, localName, qName);
			elementNames.push(elmName);

			if ("Layer".equals(elmName)) {
				WmsLayer layer = new WmsLayer();
				if (!layerStack.isEmpty()) {
					// The new layer is linked to the enclosing one before being pushed, so the
					// layer tree is built as the parser descends.
					WmsLayer parent = layerStack.lastElement();
					parent.addChildLayer(layer);
				}
				layerStack.push(layer);
				if (layerDepth == 0) {
					capabilities.addLayer(layer);
				}
				++layerDepth;
			} else {
				if (!layerStack.isEmpty()) {
					// Inside any layer, every non-Layer element goes to the innermost layer, so
					// the service-level branches below never see layer content.
					layerStack.lastElement().startElement(elmName, atts);
				} else if ("WMS_Capabilities".equals(elmName)) {
					// Both root element names carry the version attribute and are read the same
					// way.
					readVersion(atts);
				} else if ("WMT_MS_Capabilities".equals(elmName)) {
					readVersion(atts);
				} else if ("OnlineResource".equals(elmName)) {
					readOnlineResource(atts);
				} else if ("Get".equals(elmName)) {
					readGetOnlineResource(atts);
				} else if ("Format".equals(elmName)) {
					// A fresh collector makes any element that starts before this Format ends
					// count as a format name in the branch below.
					formatCollector = new FormatCollector();
				} else if (formatCollector != null) {
					formatCollector.addFormat(elmName);
				}
			}
		}
	}

	@Override
	public void startDocument() throws SAXException {
		// Must run before any other callback, since all of them write into this object.
		capabilities = new WmsCapabilities();
	}

	@Override
	public void endDocument() throws SAXException {
		// The last top-level layer gives the global bounds, whose spatial
		// reference and extent are then passed on to all layers.
		List<WmsLayer> layers = capabilities.getLayers();
		WmsLayer globalLayer = layers.get(layers.size() - 1);
		// capabilities.getCrs() holds the version attribute stored by readVersion, which
		// findBoundingBox treats as the document version.
		WmsBoundingBox globalBounds = findBoundingBox(globalLayer.getCrsList(), globalLayer, true,
				capabilities.getCrs());
		capabilities.setBoundingBox(globalBounds);
		// Only this last top-level layer and its descendants are updated; earlier top-level layers
		// are left as parsed.
		propagateLayerProperties(globalLayer);
	}

	/**
	 * Updates layer properties.
	 * 
	 * @param rootLayer
	 *            a parent wms layer
	 */
	private void propagateLayerProperties(WmsLayer rootLayer) {
		// Every lookup below uses the root's CRS list, so without one no layer is updated.
		if (rootLayer == null || rootLayer.getCrsList() == null || rootLayer.getCrsList().size() == 0) {
			return;
		}

		// An explicit stack gives a depth-first walk over the whole layer tree without recursion.
		Stack<WmsLayer> toUpdate = new Stack<WmsLayer>();
		toUpdate.push(rootLayer);

		while (!toUpdate.isEmpty()) {
			WmsLayer top = toUpdate.pop();

			// Each layer is matched against the root's CRS list rather than its own, and children
			// are not searched, so a layer that yields no box is left unchanged.
			WmsBoundingBox box = findBoundingBox(rootLayer.getCrsList(), top, false, capabilities.getCrs());
			if (box != null) {
				String srs = box.getSrs();
				if (srs != null) {
					// An SRS that parseEpsgCode cannot read gives -1 and leaves the layer's
					// spatial reference untouched, while its extent below is still set.
					int wkid = WmsBoundingBox.parseEpsgCode(srs);
					if (wkid != -1) {
						top.setSrs(SpatialReference.fromWkid(wkid));
					}

					// The extent is copied when its coordinate order differs.
					if (WmsBoundingBox.usesLatLonOrder(capabilities.getCrs(), srs)) {
						top.setExtent(WmsBoundingBox.copyExtent(box.getExtent()));
					} else {
						top.setExtent(box.getExtent());
					}
				}
			}

			// Children are visited last-to-first; this order has no effect, because each layer is
			// updated from its own boxes and the root's list alone.
			if (top.getChildLayers() != null && top.getChildLayers().size() > 0) {
				for (WmsLayer child : top.getChildLayers()) {
					toUpdate.push(child);
				}
			}
		}
	}

	/**
	 * Finds bounding boxes
	 * 
	 * @param crsList
	 *            a list of supported crs codes
	 * @param layer
	 *            current layer
	 * @param searchChildren
	 *            trigger for searching in child layers
	 * @param capabilitiesVersion
	 *            capability version
	 */
	WmsBoundingBox findBoundingBox(List<String> crsList, WmsLayer layer,
			boolean searchChildren, String capabilitiesVersion) {
		// Returns null when crsList is null or empty. Otherwise the order is: a declared box, then
		// the geographic box, then the lat-lon box, then, when searchChildren is set, the first
		// child that yields a box, searched depth-first.
		WmsBoundingBox globalBounds = null;

		List<WmsBoundingBox> boxes = layer.getBoundingBoxes();
		if (crsList != null && crsList.size() > 0) {
			// With a Web Mercator code listed, a declared box is preferred; failing that, a
			// geographic or lat-lon box is projected from wkid 4326 to wkid 102100.
			if (crsList.contains(WmsBoundingBox.EPSG_102100)
					|| crsList.contains(WmsBoundingBox.EPSG_3857)) {
				if (boxes != null && boxes.size() > 0) {
					// Prefer a Web Mercator box, otherwise take the first one.
					for (WmsBoundingBox b : boxes) {
						if (b.getSrs().equals(WmsBoundingBox.EPSG_102100)
								|| b.getSrs().equals(WmsBoundingBox.EPSG_3857)) {
							globalBounds = b;
							break;
						}
					}
					if (globalBounds == null) {
						globalBounds = boxes.get(0);
					}
				} else if (layer.getGeographicBox() != null) {
					globalBounds = new WmsBoundingBox();
					// The label prefers EPSG_102100 when both codes are listed, but the projection
					// target is wkid 102100 either way.
					String srs = crsList.contains(WmsBoundingBox.EPSG_102100) ? WmsBoundingBox.EPSG_102100
							: WmsBoundingBox.EPSG_3857;
					globalBounds.setSrs(srs);
					Envelope convertedExtent = (Envelope) GeometryEngine.project(layer.getGeographicBox()
							.getExtent(), SpatialReference.fromWkid(4326), SpatialReference.fromWkid(102100));
					globalBounds.setExtent(convertedExtent);
				} else if (layer.getLatLonBox() != null) {
					globalBounds = new WmsBoundingBox();

					String srs = crsList.contains(WmsBoundingBox.EPSG_102100) ? WmsBoundingBox.EPSG_102100
							: WmsBoundingBox.EPSG_3857;
					globalBounds.setSrs(srs);
					Envelope convertedExtent = (Envelope) GeometryEngine.project(layer.getLatLonBox()
							.getExtent(), SpatialReference.fromWkid(4326), SpatialReference.fromWkid(102100));
					globalBounds.setExtent(convertedExtent);
				}else if(searchChildren){
					if (layer.getChildLayers() != null && layer.getChildLayers().size() > 0) {
						for (int i = 0; i < layer.getChildLayers().size(); i++) {
							globalBounds = findBoundingBox(crsList, layer.getChildLayers().get(i), searchChildren,capabilitiesVersion);
							if(globalBounds != null){
								return globalBounds;
							}
						}
					}
				}
			} else if (boxes != null && boxes.size() > 0) {
				// Without a Web Mercator code the first declared box is taken as it is, whatever
				// its SRS.
				globalBounds = boxes.get(0);
			} else if (layer.getGeographicBox() != null) {
				// A geographic box is used only if CRS_84 or EPSG_4326 is listed; otherwise the
				// result stays null and children are not searched, even with searchChildren set.
				if (crsList.contains(WmsBoundingBox.CRS_84) || crsList.contains(WmsBoundingBox.EPSG_4326)) {
					globalBounds = new WmsBoundingBox();
					// For crsList [EPSG_4326] and version "1.3.0", srs is EPSG_4326 and the extent
					// goes through copyExtent; with CRS_84 also listed, CRS_84 wins and the extent
					// is used unchanged.
					String srs = crsList.contains(WmsBoundingBox.CRS_84) ? WmsBoundingBox.CRS_84
							: WmsBoundingBox.EPSG_4326;
					globalBounds.setSrs(srs);
					// For version 1.3.0 the coordinates of a non CRS:84 extent
					// are swapped.
					Envelope bBoxExtent = srs.equals(WmsBoundingBox.CRS_84) ? layer.getGeographicBox()
							.getExtent()
							: capabilitiesVersion.equals("1.3.0") ? WmsBoundingBox.copyExtent(layer.getGeographicBox()
									.getExtent()) : layer.getGeographicBox().getExtent();
					globalBounds.setExtent(bBoxExtent);
				}
			} else if (layer.getLatLonBox() != null) {
				if (crsList.contains(WmsBoundingBox.CRS_84) || crsList.contains(WmsBoundingBox.EPSG_4326)) {
					globalBounds = new WmsBoundingBox();
					String srs = crsList.contains(WmsBoundingBox.CRS_84) ? WmsBoundingBox.CRS_84
							: WmsBoundingBox.EPSG_4326;
					globalBounds.setSrs(srs);
					Envelope bBoxExtent = srs.equals(WmsBoundingBox.CRS_84) ? layer.getLatLonBox()
							.getExtent()
							: capabilitiesVersion.equals("1.3.0") ? WmsBoundingBox.copyExtent(layer.getLatLonBox()
									.getExtent()) : layer.getLatLonBox().getExtent();
					globalBounds.setExtent(bBoxExtent);
				}
			}else if(searchChildren){
				if (layer.getChildLayers() != null && layer.getChildLayers().size() > 0) {
					for (int i = 0; i < layer.getChildLayers().size(); i++) {
						globalBounds = findBoundingBox(crsList, layer.getChildLayers().get(i), searchChildren,capabilitiesVersion);
						if(globalBounds != null){
							return globalBounds;
						}
					}
				} 
			}
		}
		return globalBounds;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Runs first; at the end of a ServiceExceptionReport it throws, which stops the parse with
		// the collected messages.
		super.endElement(uri, localName, qName);

		if (isWmsNamespace(uri)) {
			// Pops under the same namespace test that startElement pushed under, keeping
			// elementNames balanced.
			String elmName = elementNames.pop();

			if ("Layer".equals(elmName)) {
				layerStack.pop();
				--layerDepth;
			} else {
				if (!layerStack.isEmpty()) {
					// Non-Layer end events inside a layer go to the innermost layer, matching the
					// routing in startElement.
					layerStack.lastElement().endElement(elmName);
				} else if ("Format".equals(elmName)) {
					// Dropping the collector stops later elements from being taken as formats.
					formatCollector = null;
				}
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);

		String chars = new String(ch, start, length).trim();

		// Outside layers the trimmed text is routed by the innermost filtered element; inside a
		// layer the raw, untrimmed characters go to the innermost layer.
		if (layerStack.isEmpty()) {
			if (!elementNames.isEmpty()) {
				String lastElementName = elementNames.lastElement();
				if (lastElementName.equals("Format")) {
					addMapFormat(chars);
				} else if (lastElementName.equals("Name")) {
					addServiceName(chars);
				} else if (lastElementName.equals("Title")) {
					addServiceTitle(chars);
				} else if (lastElementName.equals("Abstract")) {
					addServiceAbstract(chars);
				}
			}
		} else {
			layerStack.lastElement().characters(ch, start, length);
		}
	}

	private boolean isWmsNamespace(String nsURI) {
		// The empty namespace counts too, so documents without a namespace declaration are still
		// read; other namespaces are ignored here but still reach the inherited handler.
		return WMS_NAMESPACE.equals(nsURI) || "".equals(nsURI) || XLINK_NAMESPACE.equals(nsURI);
	}

	/**
	 * adds a format of the GetMap operation.
	 * 
	 * @param elementValue
	 *            format value
	 */
	void addMapFormat(final String elementValue) {
		// Empty values, including whitespace-only text after trimming, are skipped; a value is
		// stored as a keyword only when some open ancestor is GetMap or Map.
		if (elementValue != null && elementValue.length() > 0) {
			if (elementNames.contains("GetMap") || elementNames.contains("Map")) {
				capabilities.addKeyword(elementValue);
			}
		}
	}

	/**
	 * add service name
	 * 
	 * @param elementValue
	 *            name value
	 */
	private void addServiceName(final String elementValue) {
		if (elementValue != null && elementValue.length() > 0) {
			// Service name, title and abstract are taken only with Service open, so same-named
			// elements elsewhere outside layers are ignored.
			if (elementNames.contains("Service")) {
				capabilities.setName(elementValue);
			}
		}
	}

	/**
	 * add service title
	 * 
	 * @param elementValue
	 *            title value
	 */
	private void addServiceTitle(final String elementValue) {
		if (elementValue != null && elementValue.length() > 0) {
			if (elementNames.contains("Service")) {
				capabilities.setTitle(elementValue);
			}
		}
	}

	/**
	 * add service abstract
	 * 
	 * @param elementValue
	 *            service abstract
	 */
	private void addServiceAbstract(final String elementValue) {
		if (elementValue != null && elementValue.length() > 0) {
			if (elementNames.contains("Service")) {
				capabilities.setAbstract(elementValue);
			}
		}
	}

	/**
	 * reads the version of the capabilities document.
	 * 
	 * @param atts
	 *            attributes of xml element
	 */
	private void readVersion(final Attributes atts) {

		// Only a non-blank version is kept, and it goes into the crs field that endDocument later
		// passes as the version.
		String[] values = getAttributeValues(atts, "version", "updateSequence");
		if (values[0] != null) {
			if (values[0].trim().length() > 0) {
				capabilities.setCrs(values[0]);
			}
		}
	}

	/**
	 * reads the GetMap url from the href attribute
	 * 
	 * @param atts
	 *            element attribute
	 */
	private void readOnlineResource(final Attributes atts) {
		// The name xlink:href is tried first, then plain href; blank values are ignored, and the
		// trimmed url is stored only with GetMap or Map open.
		String code = getAttributeValue(atts, "xlink:href");
		if (code == null) {
			code = getAttributeValue(atts, "href");
		}
		if (code != null && code.trim().length() > 0) {
			code = code.trim();
			if (elementNames.contains("GetMap") || elementNames.contains("Map")) {
				capabilities.setGetMapUrl(code);
			}
		}
	}

	private void readGetOnlineResource(final Attributes atts) {
		// Reads the url from an onlineResource attribute on a Get element, under the same trimming
		// and GetMap or Map ancestor rules.
		String code = getAttributeValue(atts, "onlineResource");
		if (code != null && code.trim().length() > 0) {
			code = code.trim();
			if (elementNames.contains("GetMap") || elementNames.contains("Map")) {
				capabilities.setGetMapUrl(code);
			}
		}
	}

	/**
	 * FormatCollector collect formats.
	 */
	class FormatCollector implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * add format to capabilities
		 * 
		 * @param elmName
		 *            format name
		 */
		public void addFormat(String elmName) {
			// Element names inside Format go through the same GetMap or Map check as Format text.
			addMapFormat(elmName);
		}
	}
}
