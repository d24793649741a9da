/*
 * Parses one WMS layer element from SAX-style callbacks and holds the result. startElement pushes
 * each tag and starts a fresh text buffer; characters appends to that buffer; endElement pops the
 * tag and routes the text to a handler by element name. Bounding-box attributes are read when
 * their start tag arrives, and geographic bounds are filled as their child elements close. The tag
 * stack, text buffer and geographic box are state shared by these calls, so the callbacks must
 * arrive in document order.
 */
package com.esri.core.internal.tasks.wms.request;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.wms.ServiceExceptionHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;

public class WmsLayer {

	/**
	 * Names of open elements as seen by this layer; its depth decides which Name, Title and
	 * similar elements belong to this layer itself.
	 */
	private Stack<String> tagStack = new Stack<String>();
	/**
	 * Null between an element's end and the next start, so text after a closing tag is dropped.
	 */
	private StringBuilder textBuffer = null;

	List<WmsLayer> childLayers;

	String name = null;

	String title = null;

	Envelope extent = null;

	SpatialReference srs = null;

	private List<String> crsList = new ArrayList<String>();

	String legendUrl = null;

	/**
	 * NaN means the capabilities gave no scale limit.
	 */
	double minScaleDenominator = Double.NaN;

	double maxScaleDenominator = Double.NaN;

	String abstractText = null;

	protected WmsBoundingBox geographicBox = null;

	protected WmsBoundingBox latLonBox = null;

	protected List<WmsBoundingBox> boundingBoxes = null;

	void addChildLayer(WmsLayer childWmsLayer) {
		if (this.childLayers == null)
			this.childLayers = new ArrayList<WmsLayer>();
		this.childLayers.add(childWmsLayer);
	}

	void setMaxScaleDenominator(double maxScaleDenominator) {
		this.maxScaleDenominator = maxScaleDenominator;
	}

	void setMinScaleDenominator(double minScaleDenominator) {
		this.minScaleDenominator = minScaleDenominator;
	}

	public List<String> getCrsList() {
		return crsList;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return this.title;
	}

	public String getLegendUrl() {
		return legendUrl;
	}

	void setExtent(Envelope extent) {
		this.extent = extent;
	}

	public Envelope getExtent() {
		return this.extent;
	}

	void setSrs(SpatialReference srs2) {
		this.srs = srs2;
	}

	public SpatialReference getSrs() {
		return this.srs;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLegendUrl(String legendUrl) {
		this.legendUrl = legendUrl;
	}

	void addCrs(String crs) {
		this.crsList.add(crs);
	}

	void addBoundingBox(WmsBoundingBox layerBoundingBox) {
		if (boundingBoxes == null)
			boundingBoxes = new ArrayList<WmsBoundingBox>();
		this.boundingBoxes.add(layerBoundingBox);
	}

	void setAbstract(String abstractText2) {
		this.abstractText = abstractText2;
	}

	void setGeographicBox(WmsBoundingBox geographicBox2) {
		this.geographicBox = geographicBox2;
	}

	/**
	 * A new buffer per start tag means a parent's text is replaced once any child element opens.
	 */
	public void startElement(String localName, Attributes attrs) {
		this.tagStack.push(localName);
		this.textBuffer = new StringBuilder(); // prepare text buffer for
												// the element's content

		if ("EX_GeographicBoundingBox".equals(localName)) {
			// Created empty here and filled by the four bound setters as their elements close;
			// those setters rely on this box existing.
			this.geographicBox = new WmsBoundingBox();
			this.geographicBox.setExtent(new Envelope());
		} else if ("LatLonBoundingBox".equals(localName)) {
			parseLatLonBoundingBox(attrs);
		} else if ("BoundingBox".equals(localName)) {
			parseBoundingBox(attrs);
		} else if ("OnlineResource".equals(localName)) {
			parseLegendUrl(attrs);
		}
	}

	public void endElement(String localName) {

		// After the pop, a stack size of 0 in the handlers means the element was outermost for
		// this object.
		String currentElementName = this.tagStack.pop(); // remove the current
															// element
															// from the stack

		if (currentElementName.equals("Name")) {
			// Only the name is trimmed; title and abstract keep surrounding whitespace.
			handleName(this.textBuffer.toString().trim());
		} else if (currentElementName.equals("Title")) {
			handleTitle(this.textBuffer.toString());
		} else if (currentElementName.equals("Abstract")) {
			handleAbstract(this.textBuffer.toString());
		} else if (currentElementName.equals("westBoundLongitude")) {
			setWestBoundLongitude(this.textBuffer.toString());
		} else if (currentElementName.equals("eastBoundLongitude")) {
			setEastBoundLongitude(this.textBuffer.toString());
		} else if (currentElementName.equals("southBoundLatitude")) {
			setSouthBoundLatitude(this.textBuffer.toString());
		} else if (currentElementName.equals("northBoundLatitude")) {
			setNorthBoundLatitude(this.textBuffer.toString());
		} else if (currentElementName.equals("CRS")) {
			handleCrs(this.textBuffer.toString());
		} else if (currentElementName.equals("SRS")) {
			handleSrs(this.textBuffer.toString());
		} else if (currentElementName.equals("MinScaleDenominator")) {
			handleMinScale(this.textBuffer.toString());
		} else if (currentElementName.equals("MaxScaleDenominator")) {
			handleMaxScale(this.textBuffer.toString());
		}

		// Text arriving after this close is not appended to any element.
		this.textBuffer = null;
	}

	public void characters(char ch[], int start, int length) {
		String chars = new String(ch, start, length);
		// Text is kept only inside an open element with a live buffer.
		if (!tagStack.isEmpty() && this.textBuffer != null) {
			this.textBuffer.append(chars);
		}
	}

	/**
	 * SRS is applied first and CRS second, so when both appear the CRS value wins. A malformed
	 * number makes Double.parseDouble throw out of the parse.
	 */
	private void parseBoundingBox(Attributes attrs) {
		String attrValues[] = ServiceExceptionHandler.getAttributeValues(attrs, "SRS", "CRS", "minx", "miny", "maxx",
				"maxy");

		WmsBoundingBox layerBoundingBox = new WmsBoundingBox();

		if (attrValues[0] != null) {
			// A blank SRS or CRS drops the whole box rather than storing it without a system.
			if (attrValues[0].trim().equals(""))
				return;
			layerBoundingBox.setSrs(attrValues[0]);
		}
		if (attrValues[1] != null) {
			if (attrValues[1].trim().equals(""))
				return;
			layerBoundingBox.setSrs(attrValues[1]);
		}

		Envelope envelope = new Envelope();
		// A missing coordinate leaves that side at the new Envelope's default.
		if (attrValues[2] != null) {
			envelope.setMinX(Double.parseDouble(attrValues[2]));
		}
		if (attrValues[3] != null) {
			envelope.setMinY(Double.parseDouble(attrValues[3]));
		}
		if (attrValues[4] != null) {
			envelope.setMaxX(Double.parseDouble(attrValues[4]));
		}
		if (attrValues[5] != null) {
			envelope.setMaxY(Double.parseDouble(attrValues[5]));
		}
		layerBoundingBox.setExtent(envelope);

		addBoundingBox(layerBoundingBox);
	}

	/**
	 * Each LatLonBoundingBox replaces the previous one instead of being collected in a list.
	 */
	private void parseLatLonBoundingBox(Attributes attrs) {
		// Parse the LatLonBoundingBox
		String attrValues[] = ServiceExceptionHandler.getAttributeValues(attrs, "minx", "miny", "maxx", "maxy");

		WmsBoundingBox latLonBoundingBox = new WmsBoundingBox();

		Envelope envelope = new Envelope();
		if (attrValues[0] != null) {
			envelope.setMinX(Double.parseDouble(attrValues[0]));
		}
		if (attrValues[1] != null) {
			envelope.setMinY(Double.parseDouble(attrValues[1]));
		}
		if (attrValues[2] != null) {
			envelope.setMaxX(Double.parseDouble(attrValues[2]));
		}
		if (attrValues[3] != null) {
			envelope.setMaxY(Double.parseDouble(attrValues[3]));
		}
		latLonBoundingBox.setExtent(envelope);

		setLatLonBox(latLonBoundingBox);
	}

	private void parseLegendUrl(Attributes attrs) {
		// Reads the link of an OnlineResource nested in a LegendURL element.
		if (this.tagStack.size() == 3 && this.tagStack.get(1).equals("LegendURL")) {
			this.legendUrl = attrs.getValue("xlink:href");
		}
	}

	private void handleCrs(String text) {
		// The depth test skips CRS elements nested deeper, such as those of child layers fed
		// through this object.
		if (text != null && text.length() > 0 && this.tagStack.size() == 0) {
			addCrs(text);
		}
	}

	private void handleSrs(String text) {
		if (text != null && text.length() > 0 && this.tagStack.size() == 0) {
			addCrs(text);
		}
	}

	private void handleMinScale(String text) {
		if (text != null && text.length() > 0 && this.tagStack.isEmpty()) {
			setMinScaleDenominator(Double.parseDouble(text));
		}
	}

	private void handleMaxScale(String text) {
		if (text != null && text.length() > 0 && this.tagStack.size() == 0) {
			setMaxScaleDenominator(Double.parseDouble(text));
		}
	}

	private void handleName(String text) {
		if (text != null && text.length() > 0 && this.tagStack.size() == 0) {
			setName(text);
		}
	}

	private void handleTitle(String text) {
		if (text != null && text.length() > 0 && this.tagStack.size() == 0) {
			setTitle(text);
		}
	}

	private void handleAbstract(String text) {
		if (text != null && text.length() > 0 && this.tagStack.size() == 0) {
			setAbstract(text);
		}
	}

	/**
	 * Takes no depth test and writes into geographicBox, so it expects an EX_GeographicBoundingBox
	 * start to have created that box first.
	 */
	void setWestBoundLongitude(String text) {
		if (text != null && text.length() > 0) {
			this.geographicBox.getExtent().setMinX(Double.parseDouble(text));
		}
	}

	void setEastBoundLongitude(String text) {
		if (text != null && text.length() > 0) {
			this.geographicBox.getExtent().setMaxX(Double.parseDouble(text));
		}
	}

	void setSouthBoundLatitude(String text) {
		if (text != null && text.length() > 0) {
			this.geographicBox.getExtent().setMinY(Double.parseDouble(text));
		}
	}

	void setNorthBoundLatitude(String text) {
		if (text != null && text.length() > 0) {
			this.geographicBox.getExtent().setMaxY(Double.parseDouble(text));
		}
	}

	public List<WmsLayer> getChildLayers() {
		return this.childLayers;
	}

	public List<WmsBoundingBox> getBoundingBoxes() {
		return this.boundingBoxes;
	}

	public WmsBoundingBox getLatLonBox() {
		return this.latLonBox;
	}

	public WmsBoundingBox getGeographicBox() {
		return this.geographicBox;
	}

	void setLatLonBox(WmsBoundingBox latLonBox) {
		this.latLonBox = latLonBox;
	}

}
