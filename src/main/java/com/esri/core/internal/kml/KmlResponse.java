/*
 * Reads the JSON result of a KML conversion into a KmlResponse, building feature layers, folders,
 * ground overlays, network links and the view extent. parse walks the top-level object field by
 * field. The featureCollection field goes through parseFeatureCollection, which hands each layer
 * to parseLayer, and both write into one map of graphic ids keyed by geometry type. Layers, ground
 * overlays and network links are passed to the callback as soon as each one is built, so a
 * listener can use them before parsing finishes. Unrecognised fields are skipped whole, so the
 * parser stays aligned on the next field name.
 */
package com.esri.core.internal.kml;

import com.esri.android.map.ags.ArcGISFeatureLayer;
import com.esri.android.map.ags.MapServiceInfo;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.service.FeatureInfo;
import com.esri.core.internal.service.KmlFolder;
import com.esri.core.internal.service.KmlGroundOverlay;
import com.esri.core.internal.service.KmlNetworkLink;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.Callback;
import com.esri.core.map.GraphicImpl;
import com.esri.core.map.popup.PopupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class KmlResponse {
	List<FeatureInfo> featureInfos = null;
	List<KmlFolder> folders = null;
	List<KmlNetworkLink> networkLinks = null;
	List<KmlGroundOverlay> groundOverlays = null;
	Envelope extent;
	String kmlVersion = null;
	SpatialReference spatialReference;
	/**
	 * Each inner map links a graphic's own id attribute to the id the layer returned when that
	 * graphic was added. A later layer with the same geometry type replaces the earlier entry.
	 */
	Map<Geometry.GeometryType, Map<Integer, Integer>> featureSetsByGeometry = new HashMap<Geometry.GeometryType, Map<Integer, Integer>>();

	KmlResponse() {

	}

	public List<KmlFolder> getFolders() {
		return this.folders;
	}

	public Map<Geometry.GeometryType, Map<Integer, Integer>> getFeatureSetsByGeometry() {
		return this.featureSetsByGeometry;
	}

	public List<FeatureInfo> getFeatureInfos() {
		return this.featureInfos;
	}

	public Envelope getExtent() {
		return this.extent;
	}

	public SpatialReference getSpatialReference() {
		return this.spatialReference;
	}

	public static KmlResponse parse(JsonParser parser, Callback<Object> callback)
			throws Exception {

		// Returns null unless EsriJsonUtils.atObjectStart accepts the parser's position.
		if (!EsriJsonUtils.atObjectStart(parser))
			return null;

		KmlResponse r = new KmlResponse();

		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			// Moves from the field name to its value, so each branch below starts on the value
			// token.
			parser.nextToken();

			if ("featureCollection".equals(fieldName)) {
				parseFeatureCollection(parser, r.featureSetsByGeometry,callback);
			} else if ("featureInfos".equals(fieldName)) {
				if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
					r.featureInfos = new ArrayList<FeatureInfo>();
					while (parser.nextToken() != JsonToken.END_ARRAY) {
						r.featureInfos.add(FeatureInfo.parse(parser));
					}
				}
			} else if ("folders".equals(fieldName)) {
				if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
					r.folders = new ArrayList<KmlFolder>();
					while (parser.nextToken() != JsonToken.END_ARRAY) {
						
						KmlFolder folder =KmlFolder.parse(parser);
						r.folders.add(folder);
					}
				} else {
					parser.skipChildren();
				}
			} else if ("groundOverlays".equals(fieldName)) {
				if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
					r.groundOverlays = new ArrayList<KmlGroundOverlay>();
					while (parser.nextToken() != JsonToken.END_ARRAY) {
						
						KmlGroundOverlay groundOverlay=KmlGroundOverlay.parse(parser);
						r.groundOverlays.add(groundOverlay);
						// Each overlay is reported as soon as it is parsed, before the rest of the
						// response is read.
						callback.onSuccess(groundOverlay);
					}
				} else {
					parser.skipChildren();
				}
			} else if ("screenOverlays".equals(fieldName)) {
				// Screen overlays are not kept; their whole value is skipped.
				parser.skipChildren();
			} else if ("networkLinks".equals(fieldName)) {
				if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
					r.networkLinks = new ArrayList<KmlNetworkLink>();
					while (parser.nextToken() != JsonToken.END_ARRAY) {
						KmlNetworkLink networkLink=KmlNetworkLink.parse(parser);
						r.networkLinks.add(networkLink);
						callback.onSuccess(networkLink);
					}
				} else {
					parser.skipChildren();
				}
				
			} else if ("lookAtExtent".equals(fieldName)) {
				if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
					// Coordinates missing from the object stay NaN, and the Envelope is still
					// built. For example, if only xmin and xmax are given, ymin and ymax stay NaN.
					double xmin = Double.NaN, ymin = Double.NaN, xmax = Double.NaN, ymax = Double.NaN;
					while (parser.nextToken() != JsonToken.END_OBJECT) {

						String key = parser.getCurrentName();
						parser.nextToken();
						if ("spatialReference".equals(key)) {
							r.spatialReference = SpatialReference.fromJson(parser);
						} else if ("xmax".equals(key)) {
							xmax = parser.getDoubleValue();
						} else if ("xmin".equals(key)) {
							xmin = parser.getDoubleValue();
						} else if ("ymax".equals(key)) {
							ymax = parser.getDoubleValue();
						} else if ("ymin".equals(key)) {
							ymin = parser.getDoubleValue();
						} else {
							// Skipping unknown keys keeps the loop on the next key, even when the
							// value is an object or an array.
							parser.skipChildren();
						}
					}

					r.extent = new Envelope(xmin, ymin, xmax, ymax);
				} else {
					parser.skipChildren();
				}
			} else if ("kmlVersion".equals(fieldName)) {
				r.kmlVersion = parser.getText();

			} else {
				parser.skipChildren();
			}
		}

		// Lists for sections that are absent from the JSON stay null rather than empty.
		return r;
	}

	private static void parseLayer(JsonParser parser,
			Map<Geometry.GeometryType, Map<Integer, Integer>> featureSetsByGeometry, Callback<Object> callback)
			throws Exception {

		// Only an object value is read as a layer; anything else returns at once.
		if (parser == null || parser.getCurrentToken() != JsonToken.START_OBJECT) {
			return;
		}

		// graphicIds and kmlLayer stay null until the first graphic that parses. A layer with no
		// usable graphics therefore creates no layer and records null under its geometry type.
		Map<Integer, Integer> graphicIds = null;
		String layerDef = null;
		ArcGISFeatureLayer kmlLayer = null;

		// go to one layer
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			parser.nextToken();			
			if("popupInfo".equals(fieldName)){
				PopupInfo popInfo = PopupInfo.parseJson(parser);
				// Wraps the popup as sub-layer 0. The layer is built only while features are read,
				// so a popupInfo that comes before featureSet is dropped.
				MapServiceInfo mapSrvInfo=new MapServiceInfo(popInfo);
				mapSrvInfo.setFeatureCollection(true);
				HashMap<Integer,MapServiceInfo> subLayerInfoMap= new HashMap<Integer, MapServiceInfo>();
				subLayerInfoMap.put(0,mapSrvInfo);
				// only applied when the layer has already been created
				if (kmlLayer != null) {
					kmlLayer.setSubLayerInfoMap(subLayerInfoMap);
				}			
			} else if ("featureSet".equals(fieldName)) {
				if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
					continue;
				}

				// Stays null if the featureSet has no geometryType field, and null is then used as
				// the map key.
				Geometry.GeometryType geometryType = null;

				// go to featureSet
				while (parser.nextToken() != JsonToken.END_OBJECT) {
					fieldName = parser.getCurrentName();
					parser.nextToken();
					if ("features".equals(fieldName)) {
						if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
							continue;
						}
						// go to graphics
						while (parser.nextToken() != JsonToken.END_ARRAY) {

							GraphicImpl g = GraphicImpl.parseGraphic(parser);

							if (g != null) {

								if (kmlLayer == null) {
									// The layer is built from whatever layerDefinition has been
									// read so far, so a definition that appears after featureSet
									// is not used. The callback receives the layer before any
									// graphics are added to it.
									kmlLayer = new ArcGISFeatureLayer(layerDef,
											null, null, null, true);
									graphicIds = new HashMap<Integer, Integer>();
									
									if(callback !=null)
										callback.onSuccess(kmlLayer);	
								}

								// map the graphic's "id" attribute to the id it gets in the layer
								graphicIds.put((Integer) g.getAttribute("id"),
										kmlLayer.addGraphic(g));
							}
						}
					} else if ("geometryType".equals(fieldName)) {
						// geometryType may arrive after the features, because it is used only when
						// the featureSet ends.
						geometryType = EsriJsonUtils
								.geometryTypeFromString(parser.getText());
					} else {
						parser.skipChildren();
					}

				}

				// store the graphic ids by geometry type
				featureSetsByGeometry.put(geometryType, graphicIds);

			} else if ("layerDefinition".equals(fieldName)) {
				// layer definition, used when the layer is created
				layerDef = new ObjectMapper().readTree(parser).toString();
			} else {

				parser.skipChildren();
			}

		}

	}

	private static void parseFeatureCollection(JsonParser parser,
			Map<Geometry.GeometryType, Map<Integer, Integer>> map,Callback<Object> callback)
			throws Exception {

		if (!EsriJsonUtils.atObjectStart(parser))
			return;

		// go to featurecollection
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			parser.nextToken();
			if ("layers".equals(fieldName)) {
				if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
					parser.skipChildren();
					continue;
				}
				// go to layers
				while (parser.nextToken() != JsonToken.END_ARRAY) {
					// Every layer writes into the same map, so only one entry is kept for each
					// geometry type.
					parseLayer(parser, map,callback);
				}

			}
		}
	}
}
