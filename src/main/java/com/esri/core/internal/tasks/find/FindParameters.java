/*
 * Holds the options of a find request and turns them into the string name/value pairs the request
 * sends. Callers fill the fields through the setters; toParams then checks that search text is
 * present, writes each option in a fixed order, and leaves out options still at their unset
 * markers, such as NaN for the offset and -1 for the precision. Arrays and maps are joined into
 * delimited strings, and dynamic layer definitions into a JSON array. equals and hashCode cover
 * every option but the dynamic layers.
 */
package com.esri.core.internal.tasks.find;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.RequestParams;
import com.esri.core.map.DynamicLayerDefinition;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * Find request parameters.
 *
 */
public class FindParameters extends RequestParams {

	private static final long serialVersionUID = 1L;

	private String searchText;
	/**
	 * Defaults to true and is sent on every request as "true" or "false".
	 */
	private boolean contains = true;
	private String[] searchFields;
	private SpatialReference spatialReference;
	private Map<Integer, String> layerDefs;
	private int[] layers;
	private boolean returnGeometry = true;
	/**
	 * NaN marks the offset as unset; toParams sends it only once a number has been set.
	 */
	private double maxAllowableOffset = Double.NaN;
	/**
	 * -1 marks the precision as unset; any value of 0 or more is sent.
	 */
	private int geometryPrecision = -1;
	private DynamicLayerDefinition[] dynamicLayers;
	private boolean returnZ;
	private boolean returnM;
	private String gdbVersion;
	private String where;

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public boolean isContains() {
		return contains;
	}

	public void setContains(boolean contains) {
		this.contains = contains;
	}

	public String[] getSearchFields() {
		return searchFields;
	}

	public void setSearchFields(String[] searchFields) {
		this.searchFields = searchFields;
	}

	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	public void setSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}

	public Map<Integer, String> getLayerDefs() {
		return layerDefs;
	}

	public void setLayerDefs(Map<Integer, String> layerDefs) {
		this.layerDefs = layerDefs;
	}

	/**
	 * Gets the layers.
	 *
	 */
	public int[] getLayers() {
		return layers;
	}

	/**
	 * Sets the layers.
	 *
	 */
	public void setLayers(int[] layers) {
		this.layers = layers;
	}
	
	/**
	 * Gets the return geometry.
	 *
	 */
	public boolean isReturnGeometry() {
		return returnGeometry;
	}

	/**
	 * Sets the return geometry.
	 * The default value is _true_.
	 *
	 */
	public void setReturnGeometry(boolean returnGeometry) {
		this.returnGeometry = returnGeometry;
	}

	/**
	 * Gets the max allowable offset.
	 *
	 * @return the max allowable offset.
	 */
	public double getMaxAllowableOffset() {
		return maxAllowableOffset;
	}

	/**
	 * Sets the max allowable offset.
	 *
	 * @param maxAllowableOffset the max allowable offset.
	 */
	public void setMaxAllowableOffset(double maxAllowableOffset) {
		this.maxAllowableOffset = maxAllowableOffset;
	}

	/**
	 * Gets the geometry precision.
	 *
	 * @return the geometry precision.
	 */
	public int getGeometryPrecision() {
		return geometryPrecision;
	}

	/**
	 * Sets the geometry precision.
	 *
	 * @param geometryPrecision the geometry precision.
	 */
	public void setGeometryPrecision(int geometryPrecision) {
		this.geometryPrecision = geometryPrecision;
	}

	/**
	 * Gets the dynamic layers.
	 *
	 */
	public DynamicLayerDefinition[] getDynamicLayers() {
		return dynamicLayers;
	}

	/**
	 * Sets the dynamic layers.
	 * 
	 * @param dynamicLayers the dynamic layerDefinition.
	 */
	public void setDynamicLayers(DynamicLayerDefinition[] dynamicLayers) {
		this.dynamicLayers = dynamicLayers;
	}

	/**
	 * Determines whether to append Z coordinates from the geometry of each
	 * result.
	 * 
	 * @return returnZ.
	 */
	public boolean isReturnZ() {
		return returnZ;
	}

	/**
	 * Sets return Z coordinates.
	 * 
	 * @param returnZ
	 *            to append.
	 */
	public void setReturnZ(boolean returnZ) {
		this.returnZ = returnZ;
	}

	/**
	 * Determines whether to append M coordinates from the geometry of each
	 * result.
	 * 
	 * @return returnM.
	 */
	public boolean isReturnM() {
		return returnM;
	}

	/**
	 * Sets return M coordinates.
	 * 
	 * @param returnM
	 *            to append.
	 */
	public void setReturnM(boolean returnM) {
		this.returnM = returnM;
	}
	
	/**
	 * Gets the gdbVersion.
	 * 
	 * @return the version.
	 */
	public String getGdbVersion() {
		return gdbVersion;
	}

	/**
	 * Sets the gdbVersion.
	 * 
	 * @param gdbVersion
	 *            the version.
	 */
	public void setGdbVersion(String gdbVersion) {
		this.gdbVersion = gdbVersion;
	}

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	@Override
	public Map<String, String> toParams() throws Exception {
		// A LinkedHashMap keeps keys in the order they are put, so the parameters come out in the
		// order of this method.
		Map<String, String> params = new LinkedHashMap<String, String>();

		// Both null and "" fail here, before any parameter is built, with an unchecked exception.
		if (searchText == null || searchText.length() == 0) {
			throw new RuntimeException(
					"Search text is required for the Find task");
		}

		params.put("searchText", searchText);

		params.put("contains", contains ? "true" : "false");

		// Example: {"NAME", "STATE"} becomes "NAME,STATE"; a null or empty array leaves the key
		// out.
		if (searchFields != null && searchFields.length > 0) {
			StringBuilder sb = new StringBuilder();
			// first suppresses the separator before the first element; the same pattern joins
			// layerDefs, layers and dynamicLayers below.
			boolean first = true;
			for (String sf : searchFields) {
				if (!first) {
					sb.append(",");
				} else {
					first = false;
				}

				sb.append(sf);
			}

			params.put("searchFields", sb.toString());
		}

		if (spatialReference != null) {
			// Only the well-known ID of the spatial reference is sent, as a decimal string.
			params.put("sr", new Integer(spatialReference.getWkid()).toString());
		}

		// Example: {0 -> "POP > 1000", 2 -> "TYPE = 'A'"} becomes "0:POP > 1000;2:TYPE = 'A'", in
		// the map's own iteration order.
		if (layerDefs != null && !layerDefs.isEmpty()) {
			StringBuilder sb = new StringBuilder();

			boolean first = true;
			Iterator<Map.Entry<Integer, String>> it = layerDefs.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, String> entry = it.next();
				if (!first) {
					sb.append(";");
				} else {
					first = false;
				}
				String kvp = entry.getKey().toString() + ":" + entry.getValue();
				sb.append(kvp);
			}

			params.put("layerDefs", sb.toString());
		}

		// An empty where clause is treated as absent.
		if (where != null && where.length() > 0) {
			params.put("where", where);
		}

		// Example: {0, 3, 5} becomes "0,3,5".
		if (layers != null && layers.length > 0) {
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			for (int layer : layers) {
				if (!first) {
					sb.append(",");
				} else {
					first = false;
				}

				sb.append(layer);
			}

			params.put("layers", sb.toString());
		} else {
			// sent empty when no layers are set
			params.put("layers", "");
		}
		
		params.put("returnGeometry", returnGeometry ? "true" : "false");

		// Any set value, including 0 or a negative number, is sent; only NaN is skipped.
		if (!Double.isNaN(maxAllowableOffset))
			params.put("maxAllowableOffset", new Double(maxAllowableOffset).toString());
		
		// Example: 0 is sent as "0", while the default -1 is left out.
		if (geometryPrecision > -1)
			params.put("geometryPrecision", new Integer(this.geometryPrecision).toString());

		if (dynamicLayers != null && dynamicLayers.length > 0) {
			// The definitions are wrapped in brackets so the value is a JSON array, each element
			// being that definition's toJson text separated by commas.
			StringBuilder sb = new StringBuilder("[");
			boolean first = true;
			for (DynamicLayerDefinition layer : dynamicLayers) {
				if (!first) {
					sb.append(",");
				} else {
					first = false;
				}

				sb.append(layer.toJson());
			}

			sb.append(']');
			params.put("dynamicLayers", sb.toString());			
		}

		// returnZ and returnM are sent on every request, false included.
		params.put("returnZ", returnZ ? "true" : "false");
		params.put("returnM", returnM ? "true" : "false");
		params.put("gdbVersion", gdbVersion);
		
		return params;
	}

	@Override
	public boolean isPost() {
		return false;
	}

	/**
	 * Mixes the same fields equals compares, except that the spatial reference enters only by its
	 * well-known ID; booleans add 1231 or 1237 as Boolean.hashCode does.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (contains ? 1231 : 1237);
		result = prime * result + ((gdbVersion == null) ? 0 : gdbVersion.hashCode());
		result = prime * result + geometryPrecision;
		result = prime * result + ((layerDefs == null) ? 0 : layerDefs.hashCode());
		result = prime * result + Arrays.hashCode(layers);
		long temp;
		// The 64-bit pattern of the offset is folded into 32 bits; doubleToLongBits gives every
		// NaN the same bits, so two unset offsets hash alike.
		temp = Double.doubleToLongBits(maxAllowableOffset);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((spatialReference == null) ? 0 : spatialReference.getWkid());
		result = prime * result + (returnGeometry ? 1231 : 1237);
		result = prime * result + (returnM ? 1231 : 1237);
		result = prime * result + (returnZ ? 1231 : 1237);
		result = prime * result + Arrays.hashCode(searchFields);
		result = prime * result + ((searchText == null) ? 0 : searchText.hashCode());
		result = prime * result + ((where == null) ? 0 : where.hashCode());
		return result;
	}
	
	/**
	 * The superclass check runs first, and the exact-class check means a subclass instance never
	 * equals a FindParameters.
	 */
	@Override
	public boolean equals(Object obj) {
	    if (this == obj) return true;
	    if (!super.equals(obj)) return false;
	    if (getClass() != obj.getClass()) return false;
	    
		FindParameters p = (FindParameters) obj;
		
		// Offsets are compared by bit pattern so that two unset (NaN) offsets count as equal,
		// which == on doubles would deny.
		return contains == p.contains &&
				((gdbVersion == null) ? p.gdbVersion == null : gdbVersion.equals(p.gdbVersion)) &&
				geometryPrecision == p.geometryPrecision &&
				((layerDefs == null) ? p.layerDefs == null : layerDefs.equals(p.layerDefs)) &&
				Arrays.equals(layers, p.layers) &&
				Double.doubleToLongBits(maxAllowableOffset) == Double.doubleToLongBits(p.maxAllowableOffset) &&
				((spatialReference == null) ? p.spatialReference == null : spatialReference.equals(p.spatialReference)) &&
				returnGeometry == p.returnGeometry &&
				returnM == p.returnM &&
				returnZ == p.returnZ &&
				Arrays.equals(searchFields, p.searchFields) &&
				((searchText == null) ? p.searchText == null : searchText.equals(p.searchText)) &&
				((where == null) ? p.where == null : where.equals(p.where));				
	}

}
