/*
 * Holds the inputs of an identify request and turns them into the string map sent to the service.
 * The fields are filled by the setters or by the seven-argument constructor, and they have package
 * access, so classes in this package can also read them directly. isPost acts as a validator: it
 * throws ServerException when the geometry, the extent or the image size is unusable. toParams
 * then serializes the layer selection, the geometries, the image display, the layer definitions
 * and the return flags into an ordered map.
 */
package com.esri.core.internal.tasks.identify;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.RequestParams;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;

public class IdentifyParameters extends RequestParams {
	private static final long serialVersionUID = 1L;

	// REST query parameter names
	private static final String TOLERANCE_PARAM = "tolerance";
	private static final String MAP_EXTENT_PARAM = "mapExtent";
	private static final String SR_PARAM = "sr";
	private static final String GEOMETRY_PARAM = "geometry";
	private static final String GEOMETRY_TYPE_PARAM = "geometryType";
	private static final String RETURN_GEOMETRY_PARAM = "returnGeometry";

	private static final String RETURN_M_PARAM = "returnM";
	private static final String RETURN_Z_PARAM = "returnZ";

	// Option for layers to identify
	public static final int LAYERS_ALL = 0;
	/**
	 * These three codes become "all", "top" and "visible" in toParams; any other int set through
	 * setLayerOption falls back to "all".
	 */
	public static final int LAYERS_VISIBLE = 2;
	public static final int LAYERS_TOP = 1;

	private static final String LAYER_DEFS_PARAM = "layerDefs";

	Geometry geometry;
	Envelope mapExtent;
	/**
	 * Width, height and dpi all start at 0, and isPost rejects any value of 0 or less, so all
	 * three must be set before a task is built.
	 */
	int width = 0;
	int height = 0;
	int dpi = 0;
	/**
	 * Optional; when it is null or empty, the layers parameter carries only the option word.
	 */
	int[] layerIds;

	/**
	 * Sent as the "f" parameter.
	 */
	String format = "json";

	int layerOption = LAYERS_ALL;
	/**
	 * Sent as a whole number of pixels, for example "5" with the default.
	 */
	int tolerance = 5;
	boolean returnGeometry = true;
	/**
	 * Sent only when it is greater than 0, so the default 0 leaves it out.
	 */
	double maxAllowableOffset = 0;
	/**
	 * Only read back by getMapScale; toParams does not send it.
	 */
	double mapScale = 0;

	/**
	 * Used for two things: as the spatial reference when the geometry and extent are converted to
	 * JSON, and as the sr parameter when its wkid is positive.
	 */
	SpatialReference spatialReference;
	boolean returnZ = false;
	boolean returnM = false;
	/**
	 * Sent only when it is non-null and non-empty.
	 */
	String gdbVersion;

	/**
	 * Maps a layer key to its definition text, and is written out as one JSON object; setLayerDefs
	 * may replace it with null, in which case toParams skips it.
	 */
	HashMap<String, String> layerDefs = new HashMap<String, String>();

	/**
	 * Leaves the geometry and extent null and the image size at 0, so isPost throws until those
	 * are set.
	 */
	public IdentifyParameters() {

	}

	/**
	 * Identify Task parameters.
	 */
	public IdentifyParameters(Geometry geometry, Envelope mapExtent, SpatialReference spatialReference, int[] layerIds,
			int width, int height, int dpi) {
		// Stores each argument as given; the layerIds array is assigned, not copied, so later
		// changes to the caller's array show up here.
		this.geometry = geometry;
		this.mapExtent = mapExtent;
		this.layerIds = layerIds;
		this.width = width;
		this.height = height;
		this.dpi = dpi;
		this.spatialReference = spatialReference;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public Envelope getMapExtent() {
		return mapExtent;
	}

	public int[] getLayerIds() {
		return layerIds;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getDpi() {
		return dpi;
	}

	public int getLayerOption() {
		return layerOption;
	}

	public int getTolerance() {
		return tolerance;
	}

	public boolean getReturnGeometry() {
		return returnGeometry;
	}

	public HashMap<String, String> getLayerDefs() {
		return layerDefs;
	}

	public void setLayerDefs(HashMap<String, String> layerDefinition) {
		this.layerDefs = layerDefinition;
	}

	public void setReturnGeometry(boolean returnGeometry) {
		this.returnGeometry = returnGeometry;
	}

	public void setLayerOption(int option) {
		layerOption = option;
	}

	public void setTolerance(int tolerance) {
		this.tolerance = tolerance;
	}

	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}

	public void setMapExtent(Envelope mapExtent) {
		this.mapExtent = mapExtent;
	}

	public void setLayerIds(int[] layerIds) {
		this.layerIds = layerIds;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setDpi(int dpi) {
		this.dpi = dpi;
	}

	@Override
	public boolean isPost() {
		// The checks run in this order (geometry, extent, image size), and the first failure
		// decides the message; when none fails, the method returns true.
		if (getGeometry() == null)
			throw new ServerException("A geometry must be provided to the identify task.");
		if (getMapExtent() == null)
			throw new ServerException("An extent must be provided to the identify task.");
		// A single non-positive value among the three is enough to fail, for example width 800,
		// height 600 and dpi 0.
		if (getHeight() <= 0 || getWidth() <= 0 || getDpi() <= 0)
			throw new ServerException("Height, width and Dot-per-inch (DPI) values must be greater than 0.");

		return true;

	}

	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	public double getMaxAllowableOffset() {
		return maxAllowableOffset;
	}

	public void setMaxAllowableOffset(double maxAllowableOffset) {
		this.maxAllowableOffset = maxAllowableOffset;
	}

	public double getMapScale() {
		return mapScale;
	}

	public void setMapScale(double mapScale) {
		this.mapScale = mapScale;
	}

	public void setSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}

	public boolean isReturnZ() {
		return returnZ;
	}

	public void setReturnZ(boolean returnZ) {
		this.returnZ = returnZ;
	}

	public boolean isReturnM() {
		return returnM;
	}

	public void setReturnM(boolean returnM) {
		this.returnM = returnM;
	}

	public String getGdbVersion() {
		return gdbVersion;
	}

	public void setGdbVersion(String gdbVersion) {
		this.gdbVersion = gdbVersion;
	}

	@Override
	public Map<String, String> toParams() {
		// LinkedHashMap keeps the order of the put calls; putting a key that is already present
		// replaces its value and keeps its first position.
		Map<String, String> params = new LinkedHashMap<String, String>();

		params.put("f", format);

		// This stays "all" when the option matches none of the three constants.
		String option = "all";
		switch (getLayerOption()) {
		case LAYERS_ALL:
			option = "all";
			break;
		case LAYERS_VISIBLE:
			option = "visible";
			break;
		case LAYERS_TOP:
			option = "top";
			break;
		}

		int[] ids = getLayerIds();
		if (ids != null && ids.length > 0) {
			// Example: ids {3, 7, 12} give "[3, 7, 12]", then "[3,7,12]" once the spaces are
			// removed, then "3,7,12" once the brackets are stripped, so the visible option yields
			// "visible:3,7,12".
			String numbers = Arrays.toString(ids).replaceAll(" ", "");
			numbers = numbers.substring(1, numbers.length() - 1);

			option = String.format("%1$s:%2$s", option, numbers);
		}

		params.put("layers", option);
		// geometry is dereferenced here, so toParams needs a non-null geometry, which isPost
		// checks.
		params.put(GEOMETRY_TYPE_PARAM, EsriJsonUtils.geometryTypeToString(geometry.getType()));

		// If either conversion throws, the trace is printed and every key from the failing put
		// onward in this block is missing from the map.
		try {
			params.put(GEOMETRY_PARAM, GeometryEngine.geometryToJson(spatialReference, geometry));
			params.put(MAP_EXTENT_PARAM,
					GeometryEngine.geometryToJson(spatialReference, getMapExtent()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A missing spatial reference or a wkid of 0 or less omits sr entirely.
		if (spatialReference != null && spatialReference.getWkid() > 0) {
			params.put(SR_PARAM, Integer.toString(spatialReference.getWkid()));
		}

		params.put(TOLERANCE_PARAM, Integer.toString(getTolerance()));
		// Example: width 800, height 600 and dpi 96 give "800,600,96".
		params.put("imageDisplay",
				String.format("%1$d,%2$d,%3$d", getWidth(), getHeight(), getDpi()));

		// Example: a map holding key "2" with text STATE='CA' is written as {"2":"STATE='CA'"};
		// with several keys, the field order follows HashMap iteration and is not fixed.
		if (layerDefs != null && layerDefs.size() > 0) {
			StringWriter writer = new StringWriter();
			try {
				JsonGenerator json = EsriJsonUtils.createGenerator(writer);
				json.writeStartObject();

				Set<String> keys = layerDefs.keySet();

				for (String key : keys)
					json.writeStringField(key, layerDefs.get(key));

				json.writeEndObject();
				// Closing the generator flushes its output into the writer, which must happen
				// before writer.toString is read.
				json.close();

				params.put(LAYER_DEFS_PARAM, writer.toString());
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		params.put(RETURN_GEOMETRY_PARAM, Boolean.toString(getReturnGeometry()));

		// Negative and zero offsets are both left out.
		if (maxAllowableOffset > 0) {
			params.put("maxAllowableOffset", Double.toString(maxAllowableOffset));
		}

		params.put(RETURN_GEOMETRY_PARAM, Boolean.toString(returnGeometry));
		// returnZ and returnM are always sent, as "true" or "false".
		params.put(RETURN_Z_PARAM, Boolean.toString(returnZ));
		params.put(RETURN_M_PARAM, Boolean.toString(returnM));

		if (gdbVersion != null && gdbVersion.length() > 0)
			params.put("gdbVersion", gdbVersion);

		return params;
	}
}
