package com.esri.core.internal.tasks.route;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit.EsriUnitName;
import com.esri.core.internal.util.ArrayUtils;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.tasks.na.AttributeParameter;
import com.esri.core.tasks.na.BacktrackOption;
import com.esri.core.tasks.na.OutputLineType;
import com.esri.core.tasks.na.OutputPolygonType;
import com.esri.core.tasks.na.Provider;
import com.esri.core.tasks.na.TravelDirection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Input parameters for a Service Area task
 */
public class ServiceAreaParameters extends AnalysisParameters {

	private static final long serialVersionUID14 = 1L;
	private Provider facilities = null;
	private Double[] defaultBreaks = null;
	private String[] excludeSourcesFromPolygons = null;
	private Boolean mergeSimilarPolygonRanges = null;
	/**
	 * SERVER_DEFAULT here, and UNKNOWN for the trim units, mean "not set": toParams leaves such
	 * values out so the service applies its own default.
	 */
	private OutputPolygonType outputPolygons = OutputPolygonType.SERVER_DEFAULT;
	private Boolean overlapLines = null;
	private Boolean overlapPolygons = null;
	private Boolean splitLinesAtBreaks = null;
	private Boolean splitPolygonsAtBreaks = null;
	private Boolean trimOuterPolygon = null;
	private Double trimPolygonDistance = null;
	private EsriUnitName trimPolygonDistanceUnits = EsriUnitName.UNKNOWN;
	/**
	 * Primitive, so unlike the Boolean options it is always sent, as "true" or "false".
	 */
	private boolean returnFacilities = false;
	private Long timeOfDay = null;
	private TravelDirection travelDirection = TravelDirection.SERVER_DEFAULT;

	/**
	 * Returns the list of facilities associated with the Service Area
	 */
	public Provider getFacilities() {
		return facilities;
	}

	/**
	 * Sets the list of facilities associated with the Service Area
	 */
	public void setFacilities(Provider facilities) {
		this.facilities = facilities;
	}

	/**
	 * Returns the breaks or cutoff times/distances of the polygon or polyline
	 * features along the network.
	 */
	public Double[] getDefaultBreaks() {
		return defaultBreaks;
	}

	/**
	 * Sets the breaks or cutoff times/distances of the polygon or polyline
	 * features along the network.
	 */
	public void setDefaultBreaks(Double[] defaultBreaks) {
		this.defaultBreaks = defaultBreaks;
	}

	/**
	 * Returns those sources that will not have a polygon created around them.
	 */
	public String[] getExcludeSourcesFromPolygons() {
		return excludeSourcesFromPolygons;
	}

	/**
	 * Sets those sources that will not have a polygon created around them.
	 */
	public void setExcludeSourcesFromPolygons(String[] excludeSourcesFromPolygons) {
		this.excludeSourcesFromPolygons = excludeSourcesFromPolygons;
	}

	/**
	 * Returns whether to merge overlapping polygons of the same break value
	 * generated around separate facilities.
	 */
	public Boolean getMergeSimilarPolygonRanges() {
		return mergeSimilarPolygonRanges;
	}

	/**
	 * Sets whether to merge overlapping polygons of the same break value
	 * generated around separate facilities.
	 */
	public void setMergeSimilarPolygonRanges(Boolean mergeSimilarPolygonRanges) {
		this.mergeSimilarPolygonRanges = mergeSimilarPolygonRanges;
	}

	/**
	 * Returns the type of polygon to generate around the network features
	 */
	public OutputPolygonType getOutputPolygons() {
		return outputPolygons;
	}

	/**
	 * Sets the type of polygon to generate around the network features
	 */
	public void setOutputPolygons(OutputPolygonType outputPolygons) {
		this.outputPolygons = outputPolygons;
	}

	/**
	 * Returns whether to dissolve line features at network junctions when lines
	 * overlap one another.
	 */
	public Boolean getOverlapLines() {
		return overlapLines;
	}

	/**
	 * Sets whether to dissolve line features at network junctions when lines
	 * overlap one another.
	 */
	public void setOverlapLines(Boolean overlapLines) {
		this.overlapLines = overlapLines;
	}

	/**
	 * Returns true if this run to dissolve overlapping polygons of the same
	 * break value
	 */
	public Boolean getOverlapPolygons() {
		return overlapPolygons;
	}

	/**
	 * Sets true if this run attempts to dissolve overlapping polygons of the
	 * same break value
	 */
	public void setOverlapPolygons(Boolean overlapPolygons) {
		this.overlapPolygons = overlapPolygons;
	}

	/**
	 * Returns true if this run splits lines at breaks
	 */
	public Boolean getSplitLinesAtBreaks() {
		return splitLinesAtBreaks;
	}

	/**
	 * Sets true if this run attempts to split lines at breaks
	 */
	public void setSplitLinesAtBreaks(Boolean splitLinesAtBreaks) {
		this.splitLinesAtBreaks = splitLinesAtBreaks;
	}

	/**
	 * Returns true if this run splits polygons at breaks
	 */
	public Boolean getSplitPolygonsAtBreaks() {
		return splitPolygonsAtBreaks;
	}

	/**
	 * Sets true if this run attempts to split polygons at breaks
	 */
	public void setSplitPolygonsAtBreaks(Boolean value) {
		splitPolygonsAtBreaks = value;
	}

	/**
	 * Returns true if this run trims the outer polygons.
	 */
	public Boolean getTrimOuterPolygon() {
		return trimOuterPolygon;
	}

	/**
	 * Sets true if this run trims the outer polygons.
	 */
	public void setTrimOuterPolygon(Boolean value) {
		trimOuterPolygon = value;
	}

	/**
	 * Returns the distance to trim the outer polygon.
	 */
	public Double getTrimPolygonDistance() {
		return trimPolygonDistance;
	}

	/**
	 * Sets the distance to trim the outer polygon. The units are set using
	 * {@link #setTrimPolygonDistanceUnits(EsriUnitName)}
	 */
	public void setTrimPolygonDistance(Double trimPolygonDistance) {
		this.trimPolygonDistance = trimPolygonDistance;
	}

	/**
	 * Returns the units of the trim polygon distance.
	 */
	public EsriUnitName getTrimPolygonDistanceUnits() {
		return trimPolygonDistanceUnits;
	}

	/**
	 * Sets the units of the trim polygon distance. Defaults to
	 * {@link EsriUnitName#UNKNOWN}.
	 */
	public void setTrimPolygonDistanceUnits(EsriUnitName trimPolygonDistanceUnits) {
		this.trimPolygonDistanceUnits = trimPolygonDistanceUnits;
	}

	/**
	 * Returns whether the facilities will be passed into the result of the
	 * asynchronous service job.
	 */
	public boolean isReturnFacilities() {
		return returnFacilities;
	}

	/**
	 * Sets whether the facilities will be passed into the result of the
	 * asynchronous service job. Defaults to false.
	 */
	public void setReturnFacilities(boolean returnFacilities) {
		this.returnFacilities = returnFacilities;
	}

	/**
	 * Returns time-of-day selected for the analysis.
	 */
	public Long getTimeOfDay() {
		return timeOfDay;
	}

	/**
	 * Sets time-of-day selected for the analysis.
	 */
	public void setTimeOfDay(Long timeOfDay) {
		this.timeOfDay = timeOfDay;
	}

	/**
	 * Returns the traffic direction when starting at the facilities.
	 */
	public TravelDirection getTravelDirection() {
		return travelDirection;
	}

	/**
	 * Sets the traffic direction when starting at the facilities.
	 */
	public void setTravelDirection(TravelDirection travelDirection) {
		this.travelDirection = travelDirection;
	}

	/**
	 * Adds the service-area options to the common analysis parameters. Null options are left out,
	 * so the service uses its defaults.
	 */
	@Override
	public Map<String, String> toParams() throws Exception {

		// getCommonParameters must return a LinkedHashMap or this cast fails. Insertion order puts
		// the common parameters first, then the ones below in this order.
		Map<String, String> map = (LinkedHashMap<String, String>) getCommonParameters();
		// Straight output lines are rejected with IllegalArgumentException before any service-area
		// parameter is added. A null line type sends no outputLines.
		if (outputLineType == OutputLineType.STRAIGHT) {
			throw new IllegalArgumentException("Service Area Task does not support straight output lines.");
		} else if (outputLineType != null) {
			map.put("outputLines", outputLineType.toString());
		}

		if (facilities != null) {
			map.put("facilities", facilities.getValue());
		}

		if (defaultBreaks != null) {
			// Only null is skipped, so an empty breaks array is still sent.
			map.put("defaultBreaks", ArrayUtils.join(defaultBreaks, ","));
		}

		if (excludeSourcesFromPolygons != null) {
			map.put("excludeSourcesFromPolygons", ArrayUtils.join(excludeSourcesFromPolygons, ","));
		}

		if (mergeSimilarPolygonRanges != null) {
			map.put("mergeSimilarPolygonRanges", mergeSimilarPolygonRanges.toString());
		}

		if (outputPolygons != null && outputPolygons != OutputPolygonType.SERVER_DEFAULT) {
			map.put("outputPolygons", outputPolygons.toString());
		}

		if (overlapLines != null) {
			map.put("overlapLines", overlapLines.toString());
		}
		if (overlapPolygons != null) {
			map.put("overlapPolygons", overlapPolygons.toString());
		}
		if (splitLinesAtBreaks != null) {
			map.put("splitLinesAtBreaks", splitLinesAtBreaks.toString());
		}

		if (splitPolygonsAtBreaks != null) {
			map.put("splitPolygonsAtBreaks", splitPolygonsAtBreaks.toString());
		}
		if (trimOuterPolygon != null) {
			map.put("trimOuterPolygon", trimOuterPolygon.toString());
		}
		if (trimPolygonDistance != null) {
			map.put("trimPolygonDistance", trimPolygonDistance.toString());
		}
		// Both null and UNKNOWN mean no units are sent.
		if (trimPolygonDistanceUnits != null && trimPolygonDistanceUnits != EsriUnitName.UNKNOWN) {
			map.put("trimPolygonDistanceUnits", trimPolygonDistanceUnits.toString());
		}
		map.put("returnFacilities", Boolean.toString(returnFacilities));
		if (timeOfDay != null) {
			map.put("timeOfDay", timeOfDay.toString());
		}
		if (travelDirection != null && travelDirection != TravelDirection.SERVER_DEFAULT) {
			map.put("travelDirection", travelDirection.toString());
		}

		return map;
	}

	/**
	 * Reads parameters from a JSON object and returns null unless EsriJsonUtils.atObjectStart
	 * accepts the parser's position. Keys missing from the JSON keep their field defaults. A JSON
	 * null sets the field to null, including outputPolygons and travelDirection, whose defaults
	 * are SERVER_DEFAULT.
	 */
	public static ServiceAreaParameters fromJson(JsonParser jsonParser) throws Exception {
		ServiceAreaParameters params = null;

		if (EsriJsonUtils.atObjectStart(jsonParser)) {
			params = new ServiceAreaParameters();
			while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
				String name = jsonParser.getCurrentName();
				jsonParser.nextToken();

				// Keys cover both the common analysis fields and the service-area fields, matched
				// exactly and case-sensitively.
				if ("impedance".equals(name)) {
					params.impedanceAttributeName = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : jsonParser
							.getText();
				} else if ("restrictions".equals(name)) {
					params.restrictionAttributeNames = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: parseStringArray(jsonParser);
				} else if ("restrictUTurns".equals(name)) {
					params.restrictUTurns = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : BacktrackOption
							.fromValue(jsonParser.getText());
				} else if ("accumulateAttributeNames".equals(name)) {
					params.accumulateAttributeNames = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: parseStringArray(jsonParser);
				} else if ("attributeParameterValues".equals(name)) {
					if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
						params.attributeParameterValues = null;
					} else {
						// An empty array, or a value that is not an array, leaves
						// attributeParameterValues null rather than empty.
						List<AttributeParameter> params1 = new ArrayList<>();
						if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
							while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
								params1.add(AttributeParameter.fromJson(jsonParser));
							}
						}
						AttributeParameter[] arrayParams = new AttributeParameter[params1.size()];
						params.attributeParameterValues = (params1.isEmpty()) ? null : params1
								.toArray(arrayParams);
					}
				} else if ("outputSpatialReference".equals(name)) {
					params.outputSpatialReference = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: SpatialReference.fromJson(jsonParser);
				} else if ("useHierarchy".equals(name)) {
					params.useHierarchy = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : Boolean
							.valueOf(jsonParser.getBooleanValue());
				} else if ("outputLineType".equals(name)) {
					// "outputLineType" and "outputLines" both set outputLineType; when both
					// appear, the later key in the object wins.
					params.outputLineType = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : OutputLineType
							.fromValue(jsonParser.getText());
				} else if ("defaultBreaks".equals(name)) {
					params.defaultBreaks = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: parseDoubleArray(jsonParser);
				} else if ("excludeSourcesFromPolygons".equals(name)) {
					params.excludeSourcesFromPolygons = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: parseStringArray(jsonParser);
				} else if ("mergeSimilarPolygonRanges".equals(name)) {
					params.mergeSimilarPolygonRanges = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: Boolean.valueOf(jsonParser.getBooleanValue());
				} else if ("outputLines".equals(name)) {
					params.outputLineType = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : OutputLineType
							.fromValue(jsonParser.getText());
				} else if ("outputPolygons".equals(name)) {
					params.outputPolygons = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : OutputPolygonType
							.fromValue(jsonParser.getText());
				} else if ("overlapLines".equals(name)) {
					params.overlapLines = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : Boolean
							.valueOf(jsonParser.getBooleanValue());
				} else if ("overlapPolygons".equals(name)) {
					params.overlapPolygons = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : Boolean
							.valueOf(jsonParser.getBooleanValue());
				} else if ("splitLinesAtBreaks".equals(name)) {
					params.splitLinesAtBreaks = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : Boolean
							.valueOf(jsonParser.getBooleanValue());
				} else if ("splitPolygonsAtBreaks".equals(name)) {
					params.splitPolygonsAtBreaks = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : Boolean
							.valueOf(jsonParser.getBooleanValue());
				} else if ("trimOuterPolygon".equals(name)) {
					params.trimOuterPolygon = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : Boolean
							.valueOf(jsonParser.getBooleanValue());
				} else if ("trimPolygonDistance".equals(name)) {
					params.trimPolygonDistance = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : Double
							.valueOf(jsonParser.getDoubleValue());
				} else if ("trimPolygonDistanceUnits".equals(name)) {
					params.trimPolygonDistanceUnits = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: EsriUnitName.fromEsriName(jsonParser.getText());
				} else if ("travelDirection".equals(name)) {
					params.travelDirection = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : TravelDirection
							.fromValue(jsonParser.getText());
				} else if ("timeOfDay".equals(name)) {
					params.timeOfDay = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null : Long.valueOf(jsonParser
							.getLongValue());
				} else {
					// Unrecognised keys end up here and leave params unchanged.
					jsonParser.skipChildren();
				}
			}
		}
		return params;
	}
}
