/*
 * Parses the JSON description of a map or image service into a Serializable value object, and
 * getters expose what was read. The static parse method walks one JSON object field by field with
 * a streaming parser. It fills the package-visible fields and hands nested values to the readers
 * of other types such as LayerInfo, TableInfo, TileInfo and TimeInfo. It skips fields it does not
 * know and throws ServerException when an "error" field appears. A few getters derive their result
 * instead of returning a field: the spatial reference can fall back to the tile scheme's, and the
 * initial extent is projected into the service's spatial reference when the two differ.
 */
package com.esri.core.layerinfo;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.ImportedGeometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.service.ErrorInfo;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.TimeInfo;
import com.esri.core.security.ServerException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.JsonParser;

/**
 * Holds map server information, included below:
 * 
 * <ul>
 * <h2>Functions</h2>
 * <li>{@link #getServiceDescription}</li>
 * <li>{@link #getMapName}</li>
 * <li>{@link #getDescription}</li>
 * <li>{@link #getCopyrightText}</li>
 * <li>{@link #getLayers}</li>
 * <li>{@link #getTables}</li>
 * <li>{@link #getSpatialReference}</li>
 * <li>{@link #isSingleFusedMapCache}</li>
 * <li>{@link #getInitialExtent}</li>
 * <li>{@link #getFullExtent}</li>
 * <li>{@link #getUnits}</li>
 * <li>{@link #getSupportedImageFormatTypes}</li>
 * <li>{@link #getTileInfo}</li>
 * 
 * </ul>
 */
public class MapServerInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The service's own spatial reference from the "spatialReference" field; stays null when the
	 * JSON lacks it, which changes how getSpatialReference and getInitialExtent behave.
	 */
	SpatialReference spatialReference;
	Envelope initialExtent;
	/**
	 * Spatial reference that came with the "initialExtent" geometry; getInitialExtent projects
	 * from this one, and getEffectiveSpatialReference prefers it.
	 */
	SpatialReference initialSpatialReference;

	TileInfo tileInfo;

	/**
	 * Kept as the imported container rather than a bare envelope so that its spatial reference
	 * stays available to getInitialExtent; getFullExtent unwraps only the geometry.
	 */
	ImportedGeometry fullExtent;

	/**
	 * Null when the JSON had no "layers" array, and empty when the array was empty; getLayers
	 * keeps that difference.
	 */
	List<LayerInfo> layers;
	List<TableInfo> tables;

	/**
	 * Set at construction; getSpatialReference checks its ending, and equals and hashCode include
	 * it, so identical JSON read from two URLs gives unequal objects.
	 */
	String url;

	String units;
	String serviceDescription;
	String mapName;
	String description;
	String copyrightText;
	String supportedImageFormatTypes;
	NameFlags capabilities;

	/**
	 * Both counts stay 0 when their fields are absent.
	 */
	int maxRecordCount;
	int maxExportTilesCount;

	boolean singleFusedMapCache;
	boolean supportsDynamicLayers;
	boolean exportTilesAllowed;

	TimeInfo timeInfo;

	/**
	 * NaN marks a scale that was absent from the JSON or given as null.
	 */
	double minScale = Double.NaN;
	double maxScale = Double.NaN;

	boolean hasVersionedData = false;

	/**
	 * Package-private, so instances come from parse or from code in this package.
	 */
	MapServerInfo(String url) {
		this.url = url;
	}

	public String getServiceDescription() {
		return serviceDescription;
	}

	public String getMapName() {
		return mapName;
	}

	public String getDescription() {
		return description;
	}

	public String getCopyrightText() {
		return copyrightText;
	}

	public LayerInfo[] getLayers() {
		// toArray builds a new array on each call, so changing the returned array does not change
		// this object's list.
		return layers == null ? null : layers.toArray(new LayerInfo[0]);
	}

	public TableInfo[] getTables() {
		return tables == null ? null : tables.toArray(new TableInfo[0]);
	}

	public SpatialReference getSpatialReference() {
		// Only when the JSON gave no spatial reference, a tile scheme was read, and the URL ends
		// in "imageserver" in any letter case, so ".../ImageServer" matches. In that case the tile
		// scheme's spatial reference is returned; in all other cases the stored field is returned,
		// possibly null.
		if (spatialReference == null && tileInfo != null
				&& url.toLowerCase().endsWith("imageserver")) {
			return tileInfo.getSpatialReference();
		}
		return spatialReference;
	}

	public boolean isSingleFusedMapCache() {
		return singleFusedMapCache;
	}

	public TileInfo getTileInfo() {
		return tileInfo;
	}

	/**
	 * Gets the server's initial extent
	 * 
	 * @return The server's initial extent, a rectangle envelope. Can be Null.
	 */
	public Envelope getInitialExtent() {
		// A null or empty extent is returned unprojected. Otherwise the target is the service
		// spatial reference, or the full extent's when the service has none. A projection happens
		// only when the initial extent's own spatial reference is known and differs from the
		// target; in every other case the stored envelope itself is returned.
		Envelope result = initialExtent;
		if (result != null && !result.isEmpty()) {
			if (spatialReference != null) {
				if (initialSpatialReference != null
						&& !EsriJsonUtils.isSameSpatialReference(
								spatialReference, initialSpatialReference)) {
					result = (Envelope) GeometryEngine.project(initialExtent,
							initialSpatialReference, spatialReference);
				}
			} else {
				// try fullextent
				if (fullExtent != null
						&& fullExtent.getSpatialReference() != null
						&& initialSpatialReference != null
						&& !EsriJsonUtils.isSameSpatialReference(
								fullExtent.getSpatialReference(),
								initialSpatialReference)) {
					// With no service spatial reference, the full extent's spatial reference is
					// the fallback target; if that is also missing, the initial extent comes back
					// unprojected.
					result = (Envelope) GeometryEngine.project(initialExtent,
							initialSpatialReference,
							fullExtent.getSpatialReference());
				}
			}
		}
		return result;
	}

	/**
	 * Gets the server's full extent
	 * 
	 * @return The server's full extent, a rectangle envelope. Can be Null.
	 */
	public Envelope getFullExtent() {
		// Unwraps the stored geometry and casts it to Envelope.
		return fullExtent == null ? null : (Envelope) fullExtent.getGeometry();
	}

	/**
	 * Returns the spatial reference of the initial extent if set, otherwise
	 * the service's spatial reference.
	 */
	public SpatialReference getEffectiveSpatialReference() {
		return initialSpatialReference == null ? spatialReference
				: initialSpatialReference;
	}

	/**
	 * Sets the spatial reference of the initial extent.
	 * 
	 * @param spatialReference the spatial reference of the initial extent
	 */
	public void setInitialSpatialReference(SpatialReference spatialReference) {
		// Changing this changes the source spatial reference used by getInitialExtent and the
		// value returned by getEffectiveSpatialReference.
		initialSpatialReference = spatialReference;
	}

	public String getUnits() {
		return units;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Package-private; the new value is what equals, hashCode and the image-service check in
	 * getSpatialReference see from then on.
	 */
	void setUrl(String newUrl) {
		url = newUrl;
	}

	public String getSupportedImageFormatTypes() {
		return supportedImageFormatTypes;
	}

	public int getMaxRecordCount() {
		return maxRecordCount;
	}

	public boolean isSupportsDynamicLayers() {
		return supportsDynamicLayers;
	}

	/**
	 * true if the service allows exporting tiles.
	 */
	public boolean isExportTilesAllowed() {
		return exportTilesAllowed;
	}

	/**
	 * @return the maximum number of tiles that can be exported.
	 */
	public int getMaxExportTilesCount() {
		return maxExportTilesCount;
	}

	public TimeInfo getTimeInfo() {
		return timeInfo;
	}

	public double getMinScale() {
		return minScale;
	}

	public double getMaxScale() {
		return maxScale;
	}

	/**
	 * 
	 * @return True if the service has versioned data.
	 * 
	 */
	public boolean isHasVersionedData() {
		return hasVersionedData;
	}

	public void setHasVersionedData(boolean hasVersionedData) {
		this.hasVersionedData = hasVersionedData;
	}

	/**
	 * Returns null without reading any field when EsriJsonUtils.atObjectStart reports that the
	 * parser is not at an object. Each loop pass reads a field name, steps onto its value, and
	 * lets a branch consume it. The loop ends on the END_OBJECT that closes this object, because
	 * nested objects and arrays are consumed by their readers or by skipChildren.
	 */
	public static MapServerInfo parse(JsonParser parser,
			String url) throws Exception {

		MapServerInfo result = null;
		if (EsriJsonUtils.atObjectStart(parser)) {
			result = new MapServerInfo(url);
		} else {
			return null;
		}

		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String name = parser.getCurrentName();
			// Moves from the field name onto its value, so every branch below finds the value as
			// the current token.
			parser.nextToken();
			if ("serviceDescription".equals(name)) {
				result.serviceDescription = parser.getText();
			} else if ("mapName".equals(name)) {
				result.mapName = parser.getText();
			} else if ("description".equals(name)) {
				result.description = parser.getText();
			} else if ("copyrightText".equals(name)) {
				result.copyrightText = parser.getText();
			} else if ("spatialReference".equals(name)) {
				result.spatialReference = SpatialReference.fromJson(parser);
			} else if ("singleFusedMapCache".equals(name)) {
				result.singleFusedMapCache = parser.getBooleanValue();
			} else if ("units".equals(name)) {
				result.units = parser.getText();
			} else if ("exportTilesAllowed".equals(name)) {
				result.exportTilesAllowed = parser.getBooleanValue();
			} else if ("supportedImageFormatTypes".equals(name)) {
				result.supportedImageFormatTypes = parser.getText();
			} else if ("fullExtent".equals(name)) {
				result.fullExtent = EsriJsonUtils.readGeometryContainer(parser);
			} else if ("initialExtent".equals(name)) {
				// When the container reader returns null, the initial extent and its spatial
				// reference keep their previous values.
				ImportedGeometry geom = EsriJsonUtils.readGeometryContainer(parser);
				if (geom != null) {
					result.initialExtent = (Envelope) geom.getGeometry();
					result.initialSpatialReference = geom.getSpatialReference();
				}
			} else if ("layers".equals(name)) {
				// A value that is not an array, such as a JSON null, leaves the list null. Each
				// element is handed to LayerInfo.fromJson with the parser on that element's first
				// token.
				if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
					result.layers = new ArrayList<LayerInfo>();
					while (parser.nextToken() != JsonToken.END_ARRAY) {
						result.layers.add(LayerInfo.fromJson(parser));
					}
				}
			} else if ("tables".equals(name)) {
				// Same pattern as for layers: each element goes to TableInfo.parse, which returns
				// null for an element that is not an object, and that null is added to the list.
				if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
					result.tables = new ArrayList<TableInfo>();
					while (parser.nextToken() != JsonToken.END_ARRAY) {
						result.tables.add(TableInfo.parse(parser));
					}
				}
			} else if ("tileInfo".equals(name)) {
				result.tileInfo = TileInfo.fromJson(parser);
			} else if ("capabilities".equals(name)) {
				// Builds the flags from the raw text of the "capabilities" value.
				result.capabilities = new NameFlags(parser.getText());
			} else if ("maxRecordCount".equals(name)) {
				result.maxRecordCount = parser.getIntValue();
			} else if ("maxExportTilesCount".equals(name)) {
				result.maxExportTilesCount = parser.getIntValue();
			} else if ("supportsDynamicLayers".equals(name)) {
				result.supportsDynamicLayers = parser.getBooleanValue();
			} else if ("timeInfo".equals(name)) {
				result.timeInfo = TimeInfo.fromJson(parser);
			} else if ("minScale".equals(name)) {
				// A JSON null leaves NaN in place; a number such as 5000 is stored as 5000.0.
				if (parser.getCurrentToken() != JsonToken.VALUE_NULL)
					result.minScale = parser.getDoubleValue();
			} else if ("maxScale".equals(name)) {
				if (parser.getCurrentToken() != JsonToken.VALUE_NULL)
					result.maxScale = parser.getDoubleValue();
			} else if ("hasVersionedData".equals(name)) {
				result.hasVersionedData = parser.getBooleanValue();
			}  else if ("error".equals(name)) {
				// Parsing stops here: a server reply such as {"error":{...}} becomes a
				// ServerException carrying the error code and the joined details, and no
				// MapServerInfo is returned.
				ErrorInfo errorInfo = ErrorInfo.parse(parser);
				throw new ServerException(errorInfo.getCode(), errorInfo.joinDetails());
			} else {
				// For an unknown field holding an object or array, skipChildren jumps to its
				// matching end token. For a scalar value it does nothing, and the next nextToken
				// moves past it.
				parser.skipChildren();
			}
		}

		return result;
	}

	@Override
	public String toString() {
		// Goes through getLayers and getTables so that absent lists print as "null" instead of
		// failing.
		return "MapServer [serviceDescription=" + serviceDescription
				+ ", mapName=" + mapName + ", description=" + description
				+ ", copyrightText=" + copyrightText + ", layers="
				+ Arrays.toString(getLayers()) + ", tables="
				+ Arrays.toString(getTables()) + ", spatialReference="
				+ spatialReference + ", singleFusedMapCache="
				+ singleFusedMapCache + ", tileInfo=" + tileInfo
				+ ", initialExtent=" + initialExtent + ", fullExtent="
				+ fullExtent + ", units=" + units
				+ ", supportedImageFormatTypes=" + supportedImageFormatTypes
				+ ", timeInfo=" + timeInfo + ","
				+ "exportTilesAllowed=" + exportTilesAllowed
				+ "," + "maxExportTilesCount="
				+ maxExportTilesCount + "]";
	}

	@Override
	public int hashCode() {
		// Uses the usual multiplier-31 scheme; 1231 and 1237 are the values Boolean.hashCode gives
		// for true and false.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((copyrightText == null) ? 0 : copyrightText.hashCode());
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((fullExtent == null) ? 0 : fullExtent.hashCode());
		result = prime * result + ((initialExtent == null) ? 0 : initialExtent.hashCode());
		result = prime * result + ((layers == null) ? 0 : layers.hashCode());
		result = prime * result + ((mapName == null) ? 0 : mapName.hashCode());
		result = prime * result + ((serviceDescription == null) ? 0 : serviceDescription.hashCode());
		result = prime * result + (singleFusedMapCache ? 1231 : 1237);
		result = prime * result + ((spatialReference == null) ? 0 : spatialReference.hashCode());
		result = prime * result + ((supportedImageFormatTypes == null) ? 0 : supportedImageFormatTypes.hashCode());
		result = prime * result + ((tables == null) ? 0 : tables.hashCode());
		result = prime * result + ((tileInfo == null) ? 0 : tileInfo.hashCode());
		result = prime * result + ((units == null) ? 0 : units.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		result = prime * result + ((timeInfo == null) ? 0 : timeInfo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact runtime classes, so an instance of a subclass never equals a plain
		// MapServerInfo.
		if (getClass() != obj.getClass())
			return false;
		MapServerInfo other = (MapServerInfo) obj;
		if (copyrightText == null) {
			if (other.copyrightText != null)
				return false;
		} else if (!copyrightText.equals(other.copyrightText))
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (fullExtent == null) {
			if (other.fullExtent != null)
				return false;
		} else if (!fullExtent.equals(other.fullExtent))
			return false;
		if (initialExtent == null) {
			if (other.initialExtent != null)
				return false;
		} else if (!initialExtent.equals(other.initialExtent))
			return false;
		if (layers == null) {
			if (other.layers != null)
				return false;
		} else if (!layers.equals(other.layers))
			return false;
		if (mapName == null) {
			if (other.mapName != null)
				return false;
		} else if (!mapName.equals(other.mapName))
			return false;
		if (serviceDescription == null) {
			if (other.serviceDescription != null)
				return false;
		} else if (!serviceDescription.equals(other.serviceDescription))
			return false;
		if (singleFusedMapCache != other.singleFusedMapCache)
			return false;
		if (spatialReference == null) {
			if (other.spatialReference != null)
				return false;
		} else if (!spatialReference.equals(other.spatialReference))
			return false;
		if (supportedImageFormatTypes == null) {
			if (other.supportedImageFormatTypes != null)
				return false;
		} else if (!supportedImageFormatTypes.equals(other.supportedImageFormatTypes))
			return false;
		if (tables == null) {
			if (other.tables != null)
				return false;
		} else if (!tables.equals(other.tables))
			return false;
		if (tileInfo == null) {
			if (other.tileInfo != null)
				return false;
		} else if (!tileInfo.equals(other.tileInfo))
			return false;
		if (units == null) {
			if (other.units != null)
				return false;
		} else if (!units.equals(other.units))
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		if (timeInfo == null) {
			if (other.timeInfo != null)
				return false;
		} else if (!timeInfo.equals(other.timeInfo))
			return false;
		else if (exportTilesAllowed != other.exportTilesAllowed)
			return false;
		else if (maxExportTilesCount != other.maxExportTilesCount)
			return false;
		
		return true;
	}

	/**
	 * Null when the JSON had no "capabilities" field.
	 */
	public NameFlags getCapabilities() {
		return capabilities;
	}
}
