package com.esri.core.tasks.export;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.ImportedGeometry;
import com.esri.core.geometry.Multipoint;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.RequestParams;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.GraphicImpl;
import com.esri.core.tasks.geoprocess.GPFeatureRecordSet;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Export tile options.
 */
public class TileExportParams extends RequestParams {

	/**
	 * Levels can only be identified by cache level id; the label "levelId" is what is sent as
	 * exportBy.
	 */
	public enum ExportLevelType {
		ID("levelId");

		private String label;

		ExportLevelType(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}

		/**
		 * Any label other than "levelId" gives null, so exportBy read from JSON can be null.
		 */
		public static ExportLevelType fromLabel(String label) {
			if (ExportLevelType.ID.getLabel().equals(label)) {
				return ExportLevelType.ID;
			}
			return null;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	private static final String EXPORT_BY_KEY = "exportBy";
	private static final String AREA_OF_INTEREST_KEY = "areaOfInterest";

	private static final String LEVELS_KEY = "levels";

	private static final String TILE_PACKAGE_KEY = "tilePackage";
	private static final String OPTIMIZE_TILES_KEY = "optimizeTilesForSize";
	private static final String COMPRESSION_QUALITY_KEY = "compressionQuality";
	private static final String CREATE_ITEM_KEY = "createItem";

	private static final long SERIAL_VERSION_UID = 1L;

	private boolean tilePackage;
	private int compressionQuality;

	private ExportLevelType exportBy = ExportLevelType.ID;
	/**
	 * Bounds stay NaN until set. A NaN bound reads back as 0 because casting NaN to int yields 0.
	 */
	private double minLevel = Double.NaN;
	private double maxLevel = Double.NaN;
	/**
	 * Selects what formatLevels sends: true sends the min/max range, false sends the levels array.
	 */
	private boolean levelRange = false;
	private double[] levels;

	private boolean optimizeTilesForSize;
	private boolean createItem = false;

	private Geometry areaOfInterest;
	private SpatialReference spatialReference;

	private TileExportParams() {

	}

	/**
	 * @param tilePackage - Whether the export is requested as a tile package.
	 * @param minLevel - Minimum level to export
	 * @param maxLevel - Maximum level to export
	 * @param areaOfInterest - Area to export.
	 * @param sr - Spatial reference where the area of interest is being
	 *            expressed
	 */
	public TileExportParams(boolean tilePackage, int minLevel, int maxLevel,
			Geometry areaOfInterest, SpatialReference sr) {
		this.tilePackage = tilePackage;

		this.minLevel = minLevel;
		this.maxLevel = maxLevel;
		// Range mode: formatLevels ignores levels and sends only the two bounds.
		levelRange = true;
		exportBy = ExportLevelType.ID;
		this.areaOfInterest = areaOfInterest;
		this.spatialReference = sr;
	}

	/**
	 * @param tilePackage - Whether the export is requested as a tile package.
	 * @param levels - list of selected cache levels according to the reference
	 *            provided in exportBy
	 * @param exportBy - How the levels are identified
	 * @param areaOfInterest - Area to export.
	 * @param sr - Spatial reference where the area of interest is being
	 *            expressed
	 */
	public TileExportParams(boolean tilePackage, double[] levels,
			ExportLevelType exportBy, Geometry areaOfInterest, SpatialReference sr) {
		this.tilePackage = tilePackage;
		// The array is stored as passed, so later changes by the caller reach the request.
		// levelRange stays false, so levels must be non-null before toParams or toJson runs.
		this.levels = levels;

		this.exportBy = exportBy;
		this.areaOfInterest = areaOfInterest;
		this.spatialReference = sr;
	}

	/**
	 * Whether tiles are optimized for size; when true, the compression
	 * quality is sent as well.
	 */
	public boolean getOptimizeTilesForSize() {
		return optimizeTilesForSize;
	}

	/**
	 * Whether tiles are optimized for size; when true, the compression
	 * quality is sent as well.
	 */
	public void setOptimizeTilesForSize(boolean optimizeTilesForSize) {
		this.optimizeTilesForSize = optimizeTilesForSize;
	}

	/**
	 * Compression quality level. This value is only sent if
	 * optimizeTilesForSize is set to true. Values allowed are between [0-100].
	 */
	public int getCompressionQuality() {
		return compressionQuality;
	}

	/**
	 * Compression quality level. This value is only sent if
	 * optimizeTilesForSize is set to true. Values allowed are between [0-100].
	 */
	public void setCompressionQuality(int compressionQuality) {
		// Both ends are accepted: 0 and 100 are valid.
		if (compressionQuality < 0 || compressionQuality > 100) {
			throw new IllegalArgumentException(
					"Recompression quality must be in range 0-100");
		}
		this.compressionQuality = compressionQuality;
	}

    /** An integer value signifying the minimum export level.
     */
	public int getMinLevel() {
		// Rounds up, so a bound of 2.3 read from JSON returns 3.
		return (int) Math.ceil(minLevel);
	}

    /** An integer value signifying the minimum export level.
     */
	public void setMinLevel(int minLevel) {
		// Setting either bound switches to range mode and forces exportBy to ID. A levels array
		// that was set stays stored but is no longer sent.
		exportBy = ExportLevelType.ID;
		levelRange = true;
		this.minLevel = minLevel;
	}

    /** An integer value signifying the maximum export level.
     */
	public int getMaxLevel() {
		return (int) Math.ceil(maxLevel);
	}

    /** An integer value signifying the maximum export level.
     */
	public void setMaxLevel(int maxLevel) {
		exportBy = ExportLevelType.ID;
		levelRange = true;
		this.maxLevel = maxLevel;
	}

	/**
	 * An array of cache levels, identified according to exportBy. This
	 * property can be used to report a non continuous (skipping) array of
	 * export levels.
	 */
	public double[] getLevels() {
		return levels;
	}

	/**
	 * An array of cache levels, identified according to exportBy. This
	 * property can be used to report a non continuous (skipping) array of
	 * export levels; setting it replaces a level range.
	 */
	public void setLevels(double[] levels) {
		// Back to list mode: any min and max stay stored but are not sent.
		levelRange = false;
		this.levels = levels;
	}

	/**
	 * Whether an item is created from the export result. The default is
	 * false.
	 */
	public boolean getCreateItem() {
		return createItem;
	}

	/**
	 * Whether an item is created from the export result. The default is
	 * false.
	 */
	public void setCreateItem(boolean createItem) {
		this.createItem = createItem;
	}

	@Override
	public Map<String, String> toParams() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		Polygon tmp = null;

		params.put(TILE_PACKAGE_KEY, tilePackage ? "true" : "false");
		params.put(LEVELS_KEY, formatLevels());
		params.put(EXPORT_BY_KEY, exportBy.getLabel());
		params.put(OPTIMIZE_TILES_KEY, optimizeTilesForSize ? "true" : "false");
		params.put(CREATE_ITEM_KEY, createItem ? "true" : "false");

		// Without size optimization the quality is left out, even when it has been set.
		if (optimizeTilesForSize) {
			params.put(COMPRESSION_QUALITY_KEY,
					Integer.toString(compressionQuality));
		}

		// The area of interest is sent as a polygon in WGS84
		if (areaOfInterest instanceof Envelope) {
			// The envelope's four corners become one closed polygon ring, so it can be projected
			// and sent like a polygon area.
			tmp = new Polygon();
			Envelope env = (Envelope) areaOfInterest;
			tmp.startPath(env.getLowerRightPoint());
			tmp.lineTo(env.getUpperRightPoint());
			tmp.lineTo(env.getUpperLeftPoint());
			tmp.lineTo(env.getLowerLeftPoint());
			tmp.closeAllPaths();
			tmp = (Polygon) GeometryEngine.project(tmp, spatialReference,
					SpatialReference.fromWkid(4326));
		} else if (areaOfInterest instanceof Polygon) {
			tmp = (Polygon) GeometryEngine.project(areaOfInterest,
					spatialReference, SpatialReference.fromWkid(4326));
		}

		// A null area or any type other than Envelope or Polygon leaves areaOfInterest out of the
		// request.
		if (tmp != null) {
			GPFeatureRecordSet recordSet = new GPFeatureRecordSet();
			recordSet.setGeometryType(Geometry.GeometryType.POLYGON);
			// The area is sent as a feature record set holding a single polygon feature with no
			// attributes.
			recordSet.addFeature(new GraphicImpl(tmp, null));
			params.put(AREA_OF_INTEREST_KEY, recordSet.encodeValue());
		}

		return params;
	}

	@Override
	public boolean isPost() {
		// areaOfInterest must be non-null here. Multi-vertex areas make the request a post.
		return Geometry.isExtended(areaOfInterest.getType().getCode());
	}

	/**
	 * Returns null unless the parser is at an object start. Unknown keys are skipped, and absent
	 * keys keep the defaults of the private constructor.
	 */
	public static TileExportParams fromJson(JsonParser parser) throws Exception {
		if (!EsriJsonUtils.atObjectStart(parser)) {
			return null;
		}

		TileExportParams retval = new TileExportParams();
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String currentName = parser.getCurrentName();
			parser.nextToken();

			if (currentName.equals(TILE_PACKAGE_KEY)) {
				retval.tilePackage = parser.getBooleanValue();
			} else if (currentName.equals(LEVELS_KEY)) {
				retval.parseLevels(parser.getText());
			} else if (currentName.equals(EXPORT_BY_KEY)) {
				// A label other than levelId leaves exportBy null.
				retval.exportBy = ExportLevelType.fromLabel(parser.getText());
			} else if (currentName.equals(AREA_OF_INTEREST_KEY)) {
				// The area is read as geometry JSON text, and its own spatial reference replaces
				// spatialReference.
				ImportedGeometry imported = GeometryEngine
						.geometryFromJson(EsriJsonUtils.createStringParser(parser.getText()));

				if (imported != null) {
					retval.areaOfInterest = imported.getGeometry();
					retval.spatialReference = imported.getSpatialReference();
				}
			} else if (currentName.equals(OPTIMIZE_TILES_KEY)) {
				retval.optimizeTilesForSize = parser.getBooleanValue();
			} else if (currentName.equals(COMPRESSION_QUALITY_KEY)) {
				retval.compressionQuality = parser.getIntValue();
			} else if (currentName.equals(CREATE_ITEM_KEY)) {
				retval.createItem = parser.getBooleanValue();
			} else {
				parser.skipChildren();
			}
		}
		return retval;
	}

	public String toJson() throws IOException {
		StringWriter sw = new StringWriter();
		JsonGenerator gen = EsriJsonUtils.createGenerator(sw);

		gen.writeStartObject();
		gen.writeBooleanField(TILE_PACKAGE_KEY, tilePackage);
		gen.writeStringField(LEVELS_KEY, formatLevels());
		gen.writeStringField(EXPORT_BY_KEY, exportBy.getLabel());
		gen.writeStringField(AREA_OF_INTEREST_KEY,
				GeometryEngine.geometryToJson(spatialReference, areaOfInterest));
		gen.writeBooleanField(OPTIMIZE_TILES_KEY, optimizeTilesForSize);
		gen.writeNumberField(COMPRESSION_QUALITY_KEY, compressionQuality);
		gen.writeBooleanField(CREATE_ITEM_KEY, createItem);

		gen.writeEndObject();
		gen.close();
		return sw.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the presence of an area is hashed, since equal areas need only intersect; the
		// spatial reference is hashed by wkid only.
		result = prime * result + (areaOfInterest == null ? 0 : 1);
		result *= prime;
		result += (spatialReference == null ? 0 : spatialReference.getWkid());
		result *= prime;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result += (tilePackage ? 1231 : 1237);
		result *= prime;
		result += (levels == null ? 0 : Arrays.hashCode(levels));
		result *= prime;
		result += (exportBy == null ? 0 : exportBy.hashCode());
		result *= prime;
		result += (optimizeTilesForSize ? 1231 : 1237);
		result *= prime;
		result += compressionQuality;
		result *= prime;
		// Hashing through Double gives unset NaN bounds a stable hash.
		result += Double.valueOf(minLevel).hashCode();
		result *= prime;
		result += Double.valueOf(maxLevel).hashCode();
		result *= prime;
		result += (createItem) ? 1231 : 1237;
		return result;
	}

	/**
	 * Test for equality of two TileExportParams objects based on the option
	 * flags and area of interest (areaOfInterest) intersection.
	 * 
	 * Two TileExportParams objects are equal if all of the option flags are
	 * identical and their spatial references have the same wkid. If they have
	 * an area of interest, the two areas must intersect. If one is null and the
	 * other not null, then the two are not equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		if (this.getClass() != obj.getClass()) {
			return false;
		}

		TileExportParams rhs = (TileExportParams) obj;

		if (areaOfInterest == null) {
			if (rhs.areaOfInterest != null) {
				return false;
			}
		} else if (!GeometryEngine.intersects(areaOfInterest,
				rhs.areaOfInterest, spatialReference)) {
			return false;
		}

		if (spatialReference == null) {
			if (rhs.spatialReference != null) {
				return false;
			}
		} else if (rhs.spatialReference == null
				|| spatialReference.getWkid() != rhs.spatialReference.getWkid()) {
			return false;
		}

		if (tilePackage != rhs.tilePackage) {
			return false;
		}

		if (levels == null) {
			if (rhs.levels != null) {
				return false;
			}
		} else if (!Arrays.equals(levels, rhs.levels)) {
			return false;
		}

		if (exportBy == null) {
			if (rhs.exportBy != null) {
				return false;
			}
		} else if (!exportBy.equals(rhs.exportBy)) {
			return false;
		}

		if (optimizeTilesForSize != rhs.optimizeTilesForSize) {
			return false;
		}

		if (compressionQuality != rhs.compressionQuality) {
			return false;
		}

		// Double.compare treats two NaN bounds as equal, where == would not.
		if (Double.compare(minLevel, rhs.minLevel) != 0) {
			return false;
		}

		if (Double.compare(maxLevel, rhs.maxLevel) != 0) {
			return false;
		}

		if (createItem != rhs.createItem) {
			return false;
		}
		return true;
	}

	/**
	 * Range mode gives "min-max", e.g. bounds 3 and 7 give "3-7". List mode joins the values with
	 * commas, e.g. {1, 3, 5} gives "1,3,5".
	 */
	private String formatLevels() {
		String retval = "";

		if (levelRange) {
			retval = String.format("%d-%d", (int) Math.ceil(minLevel),
					(int) Math.ceil(maxLevel));
		} else {
			StringBuilder builder = new StringBuilder();
			int i = 0;
			for (double level : levels) {
				builder.append(i++ > 0 ? "," : "");
				if (exportBy == ExportLevelType.ID) {
					// With ID levels each value is truncated, so 2.9 becomes "2", while range
					// bounds are rounded up.
					builder.append(((Integer) (int) level).toString());
				} else {
					builder.append(((Double) level).toString());
				}
			}

			retval = builder.toString();
		}

		return retval;
	}

	/**
	 * Text with a hyphen is read as one range, e.g. "3-7" sets min 3 and max 7. Otherwise it is a
	 * comma list, e.g. "1,3" gives {1.0, 3.0}. A non-numeric entry throws NumberFormatException.
	 */
	private void parseLevels(String levelsList) {
		if (levelsList.contains("-")) {
			String[] rangeValues = levelsList.split("-");
			// Text with more than one hyphen, such as "1-3-5", is rejected.
			if (rangeValues.length != 2) {
				throw new IllegalArgumentException(
						"Currently only support a single range for tile cache levels");
			}

			levelRange = true;
			minLevel = Double.valueOf(rangeValues[0]);
			maxLevel = Double.valueOf(rangeValues[1]);
		} else {
			String[] levelsValues = levelsList.split(",");
			levels = new double[levelsValues.length];

			for (int i = 0; i < levelsValues.length; i++) {
				levels[i] = Double.valueOf(levelsValues[i]);
			}
		}
	}

	/**
	 * Polylines and multipoints hash every vertex in order, and envelopes hash their four corners.
	 * Any other geometry is cast to Point.
	 */
	private int geometryHash(Geometry geometry) {
		final int prime = 31;
		int retval = 1;

		if (geometry != null) {
			if (geometry instanceof Polyline) {
				Polyline g = (Polyline) geometry;
				for (int i = 0; i < g.getPointCount(); i++) {
					retval = mixPointHash(prime, retval, g.getPoint(i));
				}
			} else if (geometry instanceof Multipoint) {
				Multipoint g = (Multipoint) geometry;
				for (int i = 0; i < g.getPointCount(); i++) {
					retval = mixPointHash(prime, retval, g.getPoint(i));
				}
			} else if (geometry instanceof Envelope) {
				Envelope e = (Envelope) geometry;
				retval = mixPointHash(prime, retval, e.getLowerRightPoint());
				retval = mixPointHash(prime, retval, e.getUpperLeftPoint());
				retval = mixPointHash(prime, retval, e.getLowerLeftPoint());
				retval = mixPointHash(prime, retval, e.getUpperRightPoint());
			} else {
				Point p = (Point) geometry;
				retval = mixPointHash(prime, retval, p);
			}
		}

		return retval;
	}

	private int mixPointHash(int prime, int value, Point point) {
		// X and Y hashes are added, so a point with its coordinates swapped contributes the same
		// value.
		return value * prime + Double.valueOf(point.getX()).hashCode()
				+ Double.valueOf(point.getY()).hashCode();
	}

}
