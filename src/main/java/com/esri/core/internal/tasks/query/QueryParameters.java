/*
 * Collects the settings of one query request and writes them out in two forms. toParams gives the
 * ordered key/value map that the query tasks post, and toJson gives a shorter JSON string. Unset
 * or default values are mostly left out of both, so the service's own defaults apply.
 * fromParameters copies part of a Query, and the legacy accessors translate between
 * SortOrder/StatisticDefinition and OrderBy/StatisticsDefinition on the way in and out. equals and
 * hashCode cover the same group of fields.
 */
package com.esri.core.internal.tasks.query;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.RequestParams;
import com.esri.core.internal.util.ArrayUtils;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.DynamicLayerInfo;
import com.esri.core.map.TimeExtent;
import com.esri.core.tasks.SpatialRelationship;
import com.esri.core.tasks.statistics.SortOrder;
import com.esri.core.tasks.statistics.StatisticDefinition;
import com.esri.core.tasks.query2.OrderBy;
import com.esri.core.tasks.query2.Query;
import com.esri.core.tasks.query2.StatisticsDefinition;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of a query request.
 */
public class QueryParameters extends RequestParams {

	private static final long serialVersionUID9 = 1L;

	protected String where;
	String                 text;
	protected Geometry geometry;
	SpatialRelationship    spatialRel;
	SpatialReference       outSpatialReference;
	protected SpatialReference inSpatialReference;
	protected String[] outFields;
	protected long[] objectIds;
	/**
	 * When set, the query tasks add a dynamicLayer segment to the URL and toParams adds the
	 * layer's JSON.
	 */
	DynamicLayerInfo layer;
	TimeExtent        time;
	/**
	 * Keys are field names and values their sort order; the map's iteration order becomes the sort
	 * priority sent, and a null value sends the field with no order.
	 */
	protected Map<String, OrderBy> orderByFields;
	String[]               groupByFields;
	/**
	 * A non-empty array makes FeatureQueryTask read the reply with the feature set parser instead
	 * of parseFeatureResult.
	 */
	StatisticsDefinition[] outStatistics; 

	/**
	 * True by default; toParams always sends it, while toJson writes it only when false.
	 */
	protected boolean returnGeometry = true;
	protected boolean returnIdsOnly = false;
	/**
	 * Sent only when above 0, so the default of 0 leaves it out.
	 */
	double         maxAllowableOffset = 0.;
	/**
	 * -1 means no limit and is never sent; any other value, 0 included, is sent as it is.
	 */
	protected int maxFeatures = -1;
	boolean        returnZ            = false;
	boolean        returnM            = false;
	String         gdbVersion         = null;
	boolean        returnCountOnly    = false;
	boolean        returnDistinctValues = false;
	String         having             = null;
	/**
	 * The buffer distance for the input geometry. Only values above 0 are sent.
	 */
	double         distance           = 0.;
	/**
	 * The response format ("f"); null leaves the request's default, json.
	 */
	String         outFormat          = null;

	/**
	 * Creates query parameters from a {@link Query}.
	 * @param params the query to copy from
	 * @return new instance of QueryParameters, or null if params is null.
	 */
	public static QueryParameters fromParameters(Query params) {
		if (params == null) {
			return null;
		}
		// Only where, having, geometry, spatial relationship, both spatial references,
		// returnGeometry, outFields, objectIds, returnIdsOnly, returnDistinctValues and distance
		// are copied. text, time, layer, ordering, statistics, maxFeatures and the other flags
		// keep their defaults.
		QueryParameters qp = new QueryParameters();
		qp.setWhere(params.getWhere());
		qp.setHaving(params.getHaving());
		qp.setGeometry(params.getGeometry());
		qp.setSpatialRel(params.getSpatialRelationship());
		qp.setInSpatialReference(params.getInSpatialReference());
		qp.setOutSpatialReference(params.getOutSpatialReference());
		qp.setReturnGeometry(params.isReturnGeometry());
		qp.setOutFields(params.getOutFields());
		qp.setObjectIds(params.getObjectIds());
		qp.setReturnIdsOnly(params.isReturnIdsOnly());
		qp.setReturnDistinctValues(params.isReturnDistinctValues());
		qp.setDistance(params.getDistance());
		return qp;
	}
	/**
	 * Rebuilds a reference from its wkid when that is 0 or above, or else from its WKT when one is
	 * present. A WKT that fails to parse prints the trace and yields null, and a reference with
	 * neither is returned as given.
	 */
	static final SpatialReference normalizeSpatialReference(SpatialReference sr) {
		if (sr == null) {
			return null;
		}
		if (sr.getWkid() >= 0) {
			sr = SpatialReference.fromWkid(sr.getWkid());
		} else if (sr.getWkt() != null) {
			try {
				sr = SpatialReference.fromWkt(sr.getWkt());
			} catch (Exception e) {
				e.printStackTrace();
				sr = null;
			}
		}
		return sr;
	}

	/**
	 * Limits the number of features to be returned from a query.
	 * 
	 * @return limit value.
	 */
	public int getMaxFeatures() {
		return maxFeatures;
	}

	/**
	 * Sets limit for the number of features to be returned from a query.
	 * 
	 * @param maxFeatures the limit, or -1 for none
	 */
	public void setMaxFeatures(int maxFeatures) {
		this.maxFeatures = maxFeatures;
	}

	public DynamicLayerInfo getLayer() {
		return layer;
	}

	public void setLayer(DynamicLayerInfo layer) {
		this.layer = layer;
	}

	public boolean hasLayer() {
		return this.layer != null;
	}

	public long[] getObjectIds() {
		return objectIds;
	}

	public void setObjectIds(long[] objectIds) {
		this.objectIds = objectIds;
	}

	public String getWhere() {
		return where;
	}

	public QueryParameters setWhere(String where) {
		this.where = where;
		return this;
	}

	public String getText() {
		return text;
	}

	public QueryParameters setText(String text) {
		this.text = text;
		return this;
	}

	public double getMaxAllowableOffset() {
		return maxAllowableOffset;
	}

	public void setMaxAllowableOffset(double maxAllowableOffset) {
		this.maxAllowableOffset = maxAllowableOffset;
	}

	public SpatialRelationship getSpatialRel() {
		return spatialRel;
	}

	public QueryParameters setSpatialRel(SpatialRelationship spatialRel) {
		this.spatialRel = spatialRel;
		return this;
	}

	public SpatialReference getOutSpatialReference() {
		return outSpatialReference;
	}

	public QueryParameters setOutSpatialReference(SpatialReference outSpatialReference) {
		this.outSpatialReference = outSpatialReference;
		return this;
	}

	public boolean isReturnGeometry() {
		return returnGeometry;
	}

	public QueryParameters setReturnGeometry(boolean returnGeometry) {
		this.returnGeometry = returnGeometry;
		return this;
	}

	public boolean isReturnIdsOnly() {
		return returnIdsOnly;
	}

	public QueryParameters setReturnIdsOnly(boolean returnIdsOnly) {
		this.returnIdsOnly = returnIdsOnly;
		return this;
	}

	public String[] getOutFields() {
		return outFields;
	}

	public QueryParameters setOutFields(String[] outFields) {
		this.outFields = outFields;
		return this;
	}

	public SpatialReference getInSpatialReference() {
		return inSpatialReference;
	}

	public void setInSpatialReference(SpatialReference inSpatialReference) {
		this.inSpatialReference = inSpatialReference;
	}

	public TimeExtent getTime() {
		return time;
	}

	public void setTime(TimeExtent time) {
		this.time = time;
	}

	@Override
	public Map<String, String> toParams() {
		// LinkedHashMap keeps keys in the order they are put, so the request lists them in the
		// order written below.
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (hasLayer()) {
			try {
				// If the layer's JSON cannot be built, the trace is printed and the key is left
				// out.
				params.put("layer", layer.toJson());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!ArrayUtils.isBlank(text)) {
			params.put("text", text);
		}
		if (!ArrayUtils.isBlank(where)) {
			params.put("where", where);
		}
		if (!ArrayUtils.isBlank(having)) {
			params.put("having", having);
		}
		if (geometry != null) {
			try {
				// Keys put before an exception in this block stay in the map; for example, a
				// failing geometryTypeToString leaves geometry and inSR without geometryType or
				// spatialRel.
				params.put("geometry", GeometryEngine.geometryToJson(null, geometry));
				if (inSpatialReference != null) {
					// Only the wkid is sent, never the WKT.
					params.put("inSR", Integer.toString(inSpatialReference.getWkid()));
				}
				params.put("geometryType", EsriJsonUtils.geometryTypeToString(geometry.getType()));
				// With no relationship set, intersects is sent.
				params.put("spatialRel", spatialRel == null ? SpatialRelationship.INTERSECTS.getValue() : spatialRel.getValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (outSpatialReference != null) {
			params.put("outSR", String.valueOf(outSpatialReference.getWkid()));
		}

		if (maxAllowableOffset > 0.0) {
			params.put("maxAllowableOffset", Double.toString(maxAllowableOffset));
		}
		if (distance > 0.0) {
			params.put("distance", Double.toString(distance));
		}
		// These two flags, like returnZ and returnM below, are sent on every request whatever
		// their value.
		params.put("returnGeometry", Boolean.toString(returnGeometry));
		params.put("returnIdsOnly", Boolean.toString(returnIdsOnly));
		if (!ArrayUtils.isEmpty(outFields)) {
			params.put("outFields", ArrayUtils.join(outFields, ","));
		}
		if (!ArrayUtils.isEmpty(objectIds)) {
			params.put("objectIds", ArrayUtils.join(objectIds, ","));
		}
		if (time != null) {
			params.put("time", time.toString());
		}
		// orderByFields=FIELD_A desc,FIELD_B asc
		if (orderByFields != null && !orderByFields.isEmpty()) {
			StringBuilder order = new StringBuilder();
			boolean first = true;
			// Blank names are skipped, and commas go only between kept names. Each name is
			// followed by a space and its lower-cased order when that is non-null, so A mapped to
			// an order printing as DESC and B mapped to null give A desc,B.
			for (String fName : orderByFields.keySet()) {
				if (!ArrayUtils.isBlank(fName)) {
					if (first) {
						first = false;
					} else {
						order.append(',');
					}
					order.append(fName);
					OrderBy o = orderByFields.get(fName);
					if (o != null) {
						order.append(' ').append(o.toString().toLowerCase());
					}
				}
			}
			// If every name was blank, the key is not sent.
			if (order.length() > 0) {
				params.put("orderByFields", order.toString());
			}
		}
		if (!ArrayUtils.isEmpty(groupByFields)) {
			params.put("groupByFieldsForStatistics", ArrayUtils.join(groupByFields, ","));
		}
		if (!ArrayUtils.isEmpty(outStatistics)) {
			StringBuilder struk = new StringBuilder();
			struk.append('[');
			boolean first = true;
			// Null and empty definitions are skipped, so [s1, null, s2] yields [json1,json2]; if
			// all are skipped, the value sent is still [].
			for (StatisticsDefinition sd : outStatistics) {
				if ((sd == null) || (sd.isEmpty())) {
					continue;
				}
				if (first) {
					first = false;
				} else {
					struk.append(',');
				}
				struk.append(sd.toJson());
			}
			struk.append(']');
			params.put("outStatistics", struk.toString()); 
		}

		params.put("returnZ", Boolean.toString(returnZ));	
		params.put("returnM", Boolean.toString(returnM));	

		if (gdbVersion != null) {
			params.put("gdbVersion", gdbVersion);	
		}
		if(maxFeatures != -1) {
			params.put("maxFeatures", Integer.toString(maxFeatures));
		}
		if (returnCountOnly) {
			params.put("returnCountOnly", "true");
		}
		if (returnDistinctValues) {
			params.put("returnDistinctValues", "true");
		}
		if (outFormat != null) {
			params.put("f", outFormat);
		}

		return params;
	}

	/**
	 * Builds a JSON form with fewer keys than toParams. It leaves out text, having, layer, time,
	 * maxAllowableOffset, distance, returnDistinctValues, returnZ, returnM and gdbVersion.
	 * returnGeometry is written only when false and returnIdsOnly only when true.
	 */
	public String toJson() {
		// Every entry is written with a leading comma, and the comma right after the opening brace
		// is removed at the end.
		StringBuilder params = new StringBuilder();
		params.append("{");
		if (!ArrayUtils.isBlank(where)) {
			params.append(",\"where\":\""+where+"\"");
		}
		if (geometry != null) {
			try {
				params.append(",\"geometry\":"+GeometryEngine.geometryToJson(null, geometry));
				if (inSpatialReference != null) {
					// Spatial references and maxFeatures are written as bare numbers, while
					// outFields, objectIds, orderByFields and groupByFields go in as quoted
					// comma-joined strings.
					params.append(",\"inSR\":"+Integer.toString(inSpatialReference.getWkid()));
				}
				params.append(",\"geometryType\":\"" + EsriJsonUtils.geometryTypeToString(geometry.getType()) + "\"");
				params.append(",\"spatialRel\":\"" +(spatialRel == null ? SpatialRelationship.INTERSECTS.getValue() : spatialRel.getValue())+"\"");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (outSpatialReference != null) {
			params.append(",\"outSR\":"+Integer.toString(outSpatialReference.getWkid()));
		}

		if (!returnGeometry) {
			params.append(",\"returnGeometry\":false");
		}
		if (returnIdsOnly) {
			params.append(",\"returnIdsOnly\":true");
		}
		if (returnCountOnly) {
			params.append(",\"returnCountOnly\":true");
		}
		if(maxFeatures != -1) {
			params.append(",\"maxFeatures\":" + maxFeatures);
		}
		if (!ArrayUtils.isEmpty(outFields)) {
			params.append(",\"outFields\":\""+ArrayUtils.join(outFields, ",")+"\"");
		}
		if (!ArrayUtils.isEmpty(objectIds)) {
			params.append(",\"objectIds\":\""+ArrayUtils.join(objectIds, ",")+"\"");
		}
		if (orderByFields != null && !orderByFields.isEmpty()) {
			StringBuilder order = new StringBuilder();
			boolean first = true;
			for (String fName : orderByFields.keySet()) {
				if (!ArrayUtils.isBlank(fName)) {
					if (first) {
						first = false;
					} else {
						order.append(',');
					}
					order.append(fName);
					OrderBy o = orderByFields.get(fName);
					if (o != null) {
						order.append(' ').append(o.toString().toLowerCase());
					}
				}
			}
			if (order.length() > 0) {
				params.append(",\"orderByFields\":\""+order.toString()+"\"");
			}
		}
		if (!ArrayUtils.isEmpty(groupByFields)) {
			params.append(",\"groupByFieldsForStatistics\":\""+ArrayUtils.join(groupByFields, ",")+"\"");
		}
		if (!ArrayUtils.isEmpty(outStatistics)) {
			StringBuilder struk = new StringBuilder();
			struk.append('[');
			boolean first = true;
			for (StatisticsDefinition sd : outStatistics) {
				if ((sd == null) || (sd.isEmpty())) {
					continue;
				}
				if (first) {
					first = false;
				} else {
					struk.append(',');
				}
				struk.append(sd.toJson());
			}
			struk.append(']');
			// Unlike the other lists, statistics are written as a JSON array, not a quoted string.
			params.append(",\"outStatistics\":" + struk.toString()); 
		}
		params.append("}");
		// drop the comma that precedes the first entry
		if (params.length() > 2) {
			// With only where = x set, {,"where":"x"} becomes {"where":"x"}; an empty {} has
			// length 2 and is left alone.
			params.delete(1, 2);
		}
		return params.toString();
	}

	public boolean isReturnCountOnly() {
		return returnCountOnly;
	}

	public void setReturnCountOnly(boolean returnCountOnly) {
		this.returnCountOnly = returnCountOnly;
	}

	public boolean isReturnDistinctValues() {
		return returnDistinctValues;
	}

	public void setReturnDistinctValues(boolean returnDistinctValues) {
		this.returnDistinctValues = returnDistinctValues;
	}

	public String getHaving() {
		return having;
	}

	public void setHaving(String having) {
		this.having = having;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getOutFormat() {
		return outFormat;
	}

	public void setOutFormat(String outFormat) {
		this.outFormat = outFormat;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}

	public Map<String, OrderBy> getOrderByFields() {
		return orderByFields;
	}
	@Deprecated
	public Map<String, SortOrder> getLegacyOrderByFields() {
		// Returns a new map built from the current one, so changes to it do not reach these
		// parameters.
		return convertOrderByToLegacy( orderByFields);
	}

	public void setOrderByFields(Map<String, OrderBy> orderByFields) {
		this.orderByFields = orderByFields;
	}

	@Deprecated
	public void setLegacyOrderByFields(Map<String, SortOrder> orderByFields) {
		// Stores a HashMap conversion of the given map, whose iteration order, and so the sort
		// priority sent, need not match the input.
		this.orderByFields = convertOrderByFromLegacy(orderByFields);
	}

	public String[] getGroupByFields() {
		return groupByFields;
	}

	public void setGroupByFields(String[] groupByFields) {
		this.groupByFields = groupByFields;
	}

	public StatisticsDefinition[] getOutStatistics() {
		return outStatistics;
	}

	public void setOutStatistics(StatisticsDefinition[] outStatistics) {
		this.outStatistics = outStatistics;
	}

	public StatisticDefinition[] getLegacyOutStatistics() {
		if (outStatistics == null) return null;
		StatisticDefinition[] out = new StatisticDefinition[outStatistics.length];
		for (int i = 0; i < out.length; i++) {
			StatisticsDefinition sd = outStatistics[i];
			// Maps each type by constant name with valueOf, which throws if the legacy type has no
			// constant of that name; a null type stays null.
			out[i] = new StatisticDefinition(sd.getStatisticType() == null ? null : StatisticDefinition.StatisticType
					.valueOf(sd.getStatisticType().name()), sd.getOnStatisticField(), sd.getOutStatisticFieldName());
		}
		return out;
	}

	/**
	 * Use {@link QueryParameters#setOutStatistics(StatisticsDefinition[])} instead.
	 * @param outStatistics the legacy statistic definitions
	 */
	@Deprecated
	public void setLegacyOutStatistics( StatisticDefinition[] outStatistics) {
		// Converts element by element into the new definition type, replacing any statistics set
		// before.
		this.outStatistics = convertOutStatisticsFromLegacy(outStatistics);
	}

	@Override
	public boolean isPost() {
		return true;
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
	public int hashCode() {
		// Folds the same fields that equals compares, using the usual multiplier of 31. having,
		// distance, returnCountOnly, returnDistinctValues, gdbVersion and outFormat take part in
		// neither method, so a field added to one must be added to the other to keep equal objects
		// hashing alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((time == null) ? 0 : time.hashCode());
		result = prime * result + ((layer == null) ? 0 : layer.hashCode());
		result = prime * result + ((geometry == null) ? 0 : geometry.hashCode());
		result = prime * result + Arrays.hashCode(groupByFields);
		result = prime * result + ((inSpatialReference == null) ? 0 : inSpatialReference.hashCode());
		long temp;
		temp = Double.doubleToLongBits(maxAllowableOffset);
		// Folds the 64 bits of the double into an int by xoring its halves, as Double.hashCode
		// does.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + maxFeatures;
		result = prime * result + Arrays.hashCode(objectIds);
		result = prime * result + ((orderByFields == null) ? 0 : orderByFields.hashCode());
		result = prime * result + Arrays.hashCode(outFields);
		result = prime * result + ((outSpatialReference == null) ? 0 : outSpatialReference.hashCode());
		result = prime * result + Arrays.hashCode(outStatistics);
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (returnGeometry ? 1231 : 1237);
		result = prime * result + (returnIdsOnly ? 1231 : 1237);
		result = prime * result + ((spatialRel == null) ? 0 : spatialRel.hashCode());
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		result = prime * result + ((where == null) ? 0 : where.hashCode());
		result = prime*result+ (returnZ?1231:1237);
		result = prime*result+ (returnM?1231:1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires an exact class match, so a subclass instance never equals a plain
		// QueryParameters.
		if (getClass() != obj.getClass()) {
			return false;
		}
		QueryParameters other = (QueryParameters) obj;
		if (time == null) {
			if (other.time != null) {
				return false;
			}
		} else if (!time.equals(other.time)) {
			return false;
		}
		if (layer == null) {
			if (other.layer != null) {
				return false;
			}
		} else if (!layer.equals(other.layer)) {
			return false;
		}
		if (geometry == null) {
			if (other.geometry != null) {
				return false;
			}
		} else if (!geometry.equals(other.geometry)) {
			return false;
		}
		if (!Arrays.equals(groupByFields, other.groupByFields)) {
			return false;
		}
		if (inSpatialReference == null) {
			if (other.inSpatialReference != null) {
				return false;
			}
		} else if (!inSpatialReference.equals(other.inSpatialReference)) {
			return false;
		}
		// Compares bit patterns, so NaN equals NaN and 0.0 differs from -0.0, as Double.equals
		// does.
		if (Double.doubleToLongBits(maxAllowableOffset) != Double.doubleToLongBits(other.maxAllowableOffset)) {
			return false;
		}
		if (maxFeatures != other.maxFeatures) {
			return false;
		}
		if (!Arrays.equals(objectIds, other.objectIds)) {
			return false;
		}
		if (orderByFields == null) {
			if (other.orderByFields != null) {
				return false;
			}
		} else if (!orderByFields.equals(other.orderByFields)) {
			return false;
		}
		if (!Arrays.equals(outFields, other.outFields)) {
			return false;
		}
		if (outSpatialReference == null) {
			if (other.outSpatialReference != null) {
				return false;
			}
		} else if (!outSpatialReference.equals(other.outSpatialReference)) {
			return false;
		}
		if (!Arrays.equals(outStatistics, other.outStatistics)) {
			return false;
		}
		if (returnGeometry != other.returnGeometry) {
			return false;
		}
		if (returnIdsOnly != other.returnIdsOnly) {
			return false;
		}
		// Compared by reference.
		if (spatialRel != other.spatialRel) {
			return false;
		}
		if (text == null) {
			if (other.text != null) {
				return false;
			}
		} else if (!text.equals(other.text)) {
			return false;
		}
		if (where == null) {
			if (other.where != null) {
				return false;
			}
		} else if (!where.equals(other.where)) {
			return false;
		}		
		if (isReturnZ() != other.returnZ) {
			return false;
		}
		if (isReturnM() != other.returnM) {
			return false;
		}
		return true;
	}
	
	private Map<String, OrderBy> convertOrderByFromLegacy(Map<String, SortOrder> in) {
		if (in == null) return null;
		Map<String, OrderBy> out = new HashMap<String, OrderBy>();
		for (Map.Entry<String, SortOrder>  it : in.entrySet()) {
			// Only ASC maps to ASC; every other value, null included, becomes DESC.
			OrderBy o = (it.getValue() == SortOrder.ASC)?OrderBy.ASC:OrderBy.DESC;
			out.put(it.getKey(), o);
		}
		return out;
	}
	
	private Map<String, SortOrder> convertOrderByToLegacy(Map<String, OrderBy> in) {
		if (in == null) return null;
		Map<String, SortOrder> out = new HashMap<String, SortOrder>();
		for (Map.Entry<String, OrderBy>  it : in.entrySet()) {
			// Only ASC maps to ASC; every other value, null included, becomes DESC, in a new
			// HashMap.
			SortOrder o = (it.getValue() == OrderBy.ASC)?SortOrder.ASC:SortOrder.DESC;
			out.put(it.getKey(), o);
		}
		return out;
	}
	private StatisticsDefinition[] convertOutStatisticsFromLegacy(StatisticDefinition[] outStatistics) {
		if (outStatistics == null) return null;
		StatisticsDefinition[] out = new StatisticsDefinition[outStatistics.length];
		int index = 0;
		for (StatisticDefinition it : outStatistics) {
			// Keeps positions one for one; a null element throws NullPointerException here.
			StatisticsDefinition sd = new StatisticsDefinition(convertStatisticType(it.getStatisticType()), it.getStatisticField(), it.getOutStatisticName()); 
			out[index++] = sd;
		}
		return out;
	}
	
	private StatisticsDefinition.StatisticType convertStatisticType(StatisticDefinition.StatisticType in) {
		StatisticsDefinition.StatisticType out = null;
		if (in == null) return out;
		// A null type or any constant not listed below gives null.
		switch (in) {
		case SUM: out = StatisticsDefinition.StatisticType.SUM;break;
		case AVG: out = StatisticsDefinition.StatisticType.AVG;break;
		case COUNT: out = StatisticsDefinition.StatisticType.COUNT;break;
		case MAX: out = StatisticsDefinition.StatisticType.MAX;break;
		case MIN: out = StatisticsDefinition.StatisticType.MIN;break;
		case STDDEV: out = StatisticsDefinition.StatisticType.STDDEV;break;
		case VAR: out = StatisticsDefinition.StatisticType.VAR;break;
		default: break;
		}
		return out;
	}
}
