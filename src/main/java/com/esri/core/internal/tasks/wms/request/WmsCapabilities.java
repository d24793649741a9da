/*
 * Collects what a WMS capabilities parse produces: service title, name, abstract, keywords,
 * format, GetMap URL, a bounding box and the flat and root layer lists. Package code fills it
 * through setters and the addLayer and addKeyword methods. Callers then read extents and spatial
 * references that are derived on demand. getExtent and findExtent both use
 * WmsBoundingBox.usesLatLonOrder to decide whether a stored envelope must be returned
 * axis-swapped.
 */
package com.esri.core.internal.tasks.wms.request;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.List;

public class WmsCapabilities {

	public final static String VERSION_1_0_0 = "1.0.0";
	public final static String VERSION_1_1_0 = "1.1.0";
	public final static String VERSION_1_1_1 = "1.1.1";
	public final static String VERSION_1_3_0 = "1.3.0";
	
	private String title;
	
	private WmsBoundingBox boundingBox;
	
	/**
	 * Filled by addLayer; getLayers hands out this same list rather than a copy.
	 */
	private List<WmsLayer> layers = new ArrayList<WmsLayer>();
	
	private List<WmsLayer> rootLayers = null;
	
	/**
	 * Built lazily by getLayerNames unless setLayerNames supplies it first.
	 */
	private List<String> layerNames = null;
	
	private String crs;
	
	private String name;
	
	private String abstractText;
	
	private String format;

	/** The URL of the GetMap operation. */
	private String getMapUrl;
	
	private ArrayList<String> keywords = new ArrayList<String>();
	
	public String getTitle() {
		return title;
	}

	public WmsBoundingBox getBoundingBox() {
		return boundingBox;
	}

	/**
	 * Passes the crs field as the version argument of usesLatLonOrder, and returns a swapped copy
	 * when that test holds. Otherwise it returns the stored envelope itself; it returns null
	 * without a bounding box.
	 */
	public Envelope getExtent() {
		Envelope result;

		if (this.boundingBox != null) {
			String srs = this.boundingBox.getSrs();
			if (WmsBoundingBox.usesLatLonOrder(this.crs, srs)) {
				result = WmsBoundingBox.copyExtent(this.boundingBox.getExtent());
			} else
				result = this.boundingBox.getExtent();
		} else {
			result = null;
		}

		return result;
	}

	/**
	 * Concatenates every layer's CRS list in layer order, keeping duplicates. The result is cached
	 * on first call, so layers added later are not reflected until setLayerNames replaces it.
	 */
	public List<String> getLayerNames() {
		if (this.layerNames == null) {
			this.layerNames = new ArrayList<String>();
			for (WmsLayer wmsLayer : this.layers) {
				this.layerNames.addAll(wmsLayer.getCrsList());
			}
		}
		return this.layerNames;
	}

	public void setLayerNames(List<String> layerSrses) {
		this.layerNames = layerSrses;
	}

	/**
	 * Null when there is no bounding box, no srs, or an srs that parseEpsgCode cannot resolve to a
	 * code.
	 */
	public SpatialReference getSpatialReference() {
		SpatialReference result = null;

		if (this.boundingBox != null) {
			String srs = this.boundingBox.getSrs();
			if (srs != null) {
				int epsgCode = WmsBoundingBox.parseEpsgCode(srs);
				if (epsgCode != -1) {
					result = SpatialReference.fromWkid(epsgCode);
				}
			}
		}
		
		return result;
	}

	public void setBoundingBox(WmsBoundingBox boundingBox) {
		this.boundingBox = boundingBox;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCrs() {
		return this.crs;
	}

	public void setCrs(String crs) {
		this.crs = crs;
	}

	public String getGetMapUrl() {
		return this.getMapUrl;
	}

	public void setGetMapUrl(String getMapUrl) {
		this.getMapUrl = getMapUrl;
	}

	public String getFormat() {
		return this.format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAbstract() {
		return this.abstractText;
	}

	public void setAbstract(String abstractText) {
		this.abstractText = abstractText;
	}

	public List<WmsLayer> getLayers() {
		return this.layers;
	}

	public List<WmsLayer> getRootLayers() {
		return this.rootLayers;
	}

	public void setRootLayers(List<WmsLayer> rootLayers) {
		this.rootLayers = rootLayers;
	}

	/**
	 * Returns the first bounding box whose srs string equals srsName exactly, swapped when
	 * usesLatLonOrder holds. Failing that, it projects the geographic box, or else the lat/lon
	 * box, from 4326 into sr. Failing both, it searches children depth-first and returns the first
	 * non-null result. It returns null when srsName is null or nothing matches.
	 */
	public Envelope findExtent(WmsLayer wmsLayer, String srsName, SpatialReference sr,
			String capabilitiesCrs) {
		if (srsName == null)
			return null;
		
		if (wmsLayer != null) {
			if (wmsLayer.getBoundingBoxes() != null && wmsLayer.getBoundingBoxes().size() > 0) {
				for (WmsBoundingBox layerBoundingBox : wmsLayer.getBoundingBoxes()) {
					if (srsName.equals(layerBoundingBox.getSrs())) {
						if (WmsBoundingBox.usesLatLonOrder(capabilitiesCrs, srsName)) {
							return WmsBoundingBox.copyExtent(layerBoundingBox.getExtent());
						}
						return layerBoundingBox.getExtent();
					}
				}
			}
			// Reached also when boxes exist but none match srsName; the geographic box is tried
			// before the lat/lon box.
			if (wmsLayer.getGeographicBox() != null) {
				return (Envelope) GeometryEngine.project(wmsLayer.getGeographicBox().getExtent(),
						SpatialReference.fromWkid(4326), sr);
			} else if (wmsLayer.getLatLonBox() != null) {
				return (Envelope) GeometryEngine.project(wmsLayer.getLatLonBox().getExtent(), SpatialReference.fromWkid(4326),
						sr);
			} else if (wmsLayer.getChildLayers() != null && wmsLayer.getChildLayers().size() > 0) {
				for (WmsLayer childWmsLayer : wmsLayer.getChildLayers()) {
					Envelope childRawBox = findExtent(childWmsLayer, srsName, sr, capabilitiesCrs);
					if (childRawBox != null) {						
						return childRawBox;
					}
				}
			}
		}

		return null;
	}

	void addLayer(WmsLayer wmsLayer) {
		this.layers.add(wmsLayer);
	}

	public List<String> getKeywords() {
		return this.keywords;
	}

	void addKeyword(String content) {
		keywords.add(content);
	}
}
