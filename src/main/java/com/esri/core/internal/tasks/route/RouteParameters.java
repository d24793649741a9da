/*
 * Holds the inputs for a route solve and turns them into request parameters, checks the stops and
 * reads saved settings back from JSON. toParams starts from the base class's common parameters,
 * requires valid stops through hasValidStops, and adds the route-specific keys. fromJson fills a
 * new instance, including several inherited fields, from a JSON object. equals and hashCode cover
 * the same set of own and inherited fields, so a field added to one must be added to the other.
 */
package com.esri.core.internal.tasks.route;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.GraphicImpl;
import com.esri.core.tasks.na.AttributeParameter;
import com.esri.core.tasks.na.BacktrackOption;
import com.esri.core.tasks.na.DirectionsStyle;
import com.esri.core.tasks.na.DistanceUnit;
import com.esri.core.tasks.na.FeatureInput;
import com.esri.core.tasks.na.LayerInput;
import com.esri.core.tasks.na.OutputLineType;
import com.esri.core.tasks.na.Provider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class RouteParameters extends AnalysisParameters {

	private static final long serialVersionUID = 1L;

	/**
	 * The locations to route between; toParams refuses to run unless this is a FeatureInput or
	 * LayerInput that passes hasValidStops.
	 */
	private Provider stops = null;
	/**
	 * These three primitive flags are always written by toParams as "true" or "false", so the
	 * service never falls back to its own default for them.
	 */
	private boolean returnDirections = true;
	private boolean returnRoutes = true;
	private boolean returnStops = false;

	/**
	 * Boxed so that null can mean "not set": toParams omits the key for a null value, and fromJson
	 * stores null when the JSON value is null.
	 */
	private Boolean ignoreInvalidLocations = null;
	private Boolean findBestSequence = null;
	private Boolean preserveFirstStop = null;
	private Boolean preserveLastStop = null;
	private Boolean useTimeWindows = null;
	/**
	 * Sent as the Long's decimal text; fromJson reads it only from an integer token.
	 */
	private Long startTime = null;

	private String directionsLanguage = null;
	/**
	 * Starts as STANDARD and, unlike the other directions settings, is written on every toParams
	 * call.
	 */
	private DirectionsStyle directionsOutputType = DirectionsStyle.STANDARD;
	private String directionsStyleName = null;
	private DistanceUnit directionsLengthUnits = null;
	private String directionsTimeAttributeName = null;

	public Provider getStops() {
		return stops;
	}

	public void setStops(Provider stops) {
		this.stops = stops;
	}

	public boolean getReturnDirections() {
		return returnDirections;
	}

	public void setReturnDirections(boolean returnDirections) {
		this.returnDirections = returnDirections;
	}

	public boolean getReturnRoutes() {
		return returnRoutes;
	}

	public void setReturnRoutes(boolean returnRoutes) {
		this.returnRoutes = returnRoutes;
	}

	public boolean getReturnStops() {
		return returnStops;
	}

	public void setReturnStops(boolean returnStops) {
		this.returnStops = returnStops;
	}

	public Boolean getIgnoreInvalidLocations() {
		return ignoreInvalidLocations;
	}

	public void setIgnoreInvalidLocations(Boolean ignoreInvalidLocations) {
		this.ignoreInvalidLocations = ignoreInvalidLocations;
	}

	public Boolean getFindBestSequence() {
		return findBestSequence;
	}

	public void setFindBestSequence(Boolean findBestSequence) {
		this.findBestSequence = findBestSequence;
	}

	public Boolean getPreserveFirstStop() {
		return preserveFirstStop;
	}

	public void setPreserveFirstStop(Boolean preserveFirstStop) {
		this.preserveFirstStop = preserveFirstStop;
	}

	public Boolean getPreserveLastStop() {
		return preserveLastStop;
	}

	public void setPreserveLastStop(Boolean preserveLastStop) {
		this.preserveLastStop = preserveLastStop;
	}

	public Boolean getUseTimeWindows() {
		return useTimeWindows;
	}

	public void setUseTimeWindows(Boolean useTimeWindows) {
		this.useTimeWindows = useTimeWindows;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public String getDirectionsLanguage() {
		return directionsLanguage;
	}

	public void setDirectionsLanguage(String directionsLanguage) {
		this.directionsLanguage = directionsLanguage;
	}

	public DirectionsStyle getDirectionsOutputType() {
		return directionsOutputType;
	}

	public void setDirectionsOutputType(DirectionsStyle directionsOutputType) {
		this.directionsOutputType = directionsOutputType;
	}

	public String getDirectionsStyleName() {
		return directionsStyleName;
	}

	public void setDirectionsStyleName(String directionsStyleName) {
		this.directionsStyleName = directionsStyleName;
	}

	public DistanceUnit getDirectionsLengthUnits() {
		return directionsLengthUnits;
	}

	public void setDirectionsLengthUnits(DistanceUnit directionsLengthUnits) {
		this.directionsLengthUnits = directionsLengthUnits;
	}

	public String getDirectionsTimeAttributeName() {
		return directionsTimeAttributeName;
	}

	public void setDirectionsTimeAttributeName(String directionsTimeAttributeName) {
		this.directionsTimeAttributeName = directionsTimeAttributeName;
	}

	@Override
	public Map<String, String> toParams() throws Exception {
		// The base class supplies the shared parameters; this method adds to that same map, so the
		// base entries come first in the returned map.
		Map<String, String> map = (LinkedHashMap<String, String>) super.getCommonParameters();

		// Validation runs before anything is added, so an invalid stops value throws
		// IllegalArgumentException and no map is returned.
		if (stops == null || !hasValidStops())
			throw new IllegalArgumentException(
					"Invalid stops. Need at least two stops in order to perform route solving");
		map.put("stops", stops.getValue());

		// Written unconditionally, in contrast to the nullable settings below, which are added
		// only when set.
		map.put("returnDirections", Boolean.toString(returnDirections));
		map.put("returnRoutes", Boolean.toString(returnRoutes));
		map.put("returnStops", Boolean.toString(returnStops));

		if (ignoreInvalidLocations != null)
			map.put("ignoreInvalidLocations", ignoreInvalidLocations.toString());
		// outputLineType is inherited and goes out under the key outputLines, while fromJson reads
		// the key outputLineType.
		if (outputLineType != null)
			map.put("outputLines", outputLineType.toString());

		if (findBestSequence != null)
			map.put("findBestSequence", findBestSequence.toString());
		if (preserveFirstStop != null)
			map.put("preserveFirstStop", preserveFirstStop.toString());
		if (preserveLastStop != null)
			map.put("preserveLastStop", preserveLastStop.toString());
		if (useTimeWindows != null)
			map.put("useTimeWindows", useTimeWindows.toString());
		if (startTime != null)
			map.put("startTime", startTime.toString());
		// Null and empty strings are both skipped, so setting "" has the same effect as leaving
		// the value unset.
		if (directionsLanguage != null && directionsLanguage.length() > 0)
			map.put("directionsLanguage", directionsLanguage);
		// Calls toString on the field with no null guard.
		map.put("directionsOutputType", directionsOutputType.toString());
		if (directionsStyleName != null && directionsStyleName.length() > 0)
			map.put("directionsStyleName", directionsStyleName);
		if (directionsLengthUnits != null)
			map.put("directionsLengthUnits", directionsLengthUnits.toString());
		if (directionsTimeAttributeName != null && directionsTimeAttributeName.length() > 0) {
			map.put("directionsTimeAttributeName", directionsTimeAttributeName);
		}
		return map;
	}

	/**
	 * Decides whether stops can be sent, by the kind of Provider it holds. A FeatureInput passes
	 * with a non-empty URL or at least two features, and any features it has must all be points.
	 * Examples: no URL and 2 point features gives true; no URL and 1 point gives false; 3 features
	 * where one is a polyline gives false. A LayerInput needs a non-empty layer name. Any other
	 * Provider type gives false.
	 */
	private boolean hasValidStops() {
		boolean result = false;
		if (stops instanceof FeatureInput) {
			String url = ((FeatureInput) stops).getUrl();
			List<GraphicImpl> features = ((FeatureInput) stops).getFeatures();
			// With a URL, a single feature is enough to get past this check; without a URL, at
			// least two features are needed.
			if ((url != null && url.length() != 0) || (features != null && features.size() >= 2)) {
				// every given feature must be a point
				if (features != null && !features.isEmpty()) {
					for (GraphicImpl feature : features) {
						// Returns at the first non-point feature while result is still false, so
						// the later features are not checked.
						if (feature.getGeometry().getType() != Geometry.GeometryType.POINT)
							return result;
					}
				}
				// Reached with a URL and no features, or when every feature is a point.
				result = true;
			}
		} else if (stops instanceof LayerInput) {
			// Only the layer name is checked; no other part of the LayerInput is examined.
			String layer = ((LayerInput) stops).getLayerName();
			if (layer != null && layer.length() >= 1)
				result = true;
		}
		return result;
	}

	/**
	 * Returns null, without reading anything, when the parser is not at the start of an object.
	 * Otherwise it reads pairs until END_OBJECT and sets matching fields on a new instance. A JSON
	 * null gives a null field, and the key names follow the JSON rather than the field names. Keys
	 * it does not handle, such as returnDirections, directionsStyleName and directionsOutputType,
	 * leave those fields at their constructor defaults.
	 */
	public static RouteParameters fromJson(JsonParser parser) throws Exception {
		RouteParameters result = null;
		if (EsriJsonUtils.atObjectStart(parser)) {
			result = new RouteParameters();
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				// The current token is the field name; the nextToken call after it moves to the
				// value, which each branch then reads.
				String fieldname = parser.getCurrentName();
				parser.nextToken();
				// The JSON key impedance fills the inherited impedanceAttributeName.
				if ("impedance".equals(fieldname)) {
					result.impedanceAttributeName = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser
							.getText();
				} else if ("restrictions".equals(fieldname)) {
					result.restrictionAttributeNames = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: parseStringArray(parser);
				} else if ("ignoreInvalidLocations".equals(fieldname)) {
					result.ignoreInvalidLocations = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getBooleanValue();
				} else if ("restrictUTurns".equals(fieldname)) {
					result.restrictUTurns = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : BacktrackOption.fromValue(parser.getText());
				} else if ("accumulateAttributeNames".equals(fieldname)) {
					result.accumulateAttributeNames = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: parseStringArray(parser);
				} else if ("attributeParameterValues".equals(fieldname)) {
					// An array value is read one element at a time with
					// AttributeParameter.fromJson until END_ARRAY. A value that is not an array
					// adds nothing, and an empty list is stored as null.
					if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
						result.attributeParameterValues = null;
					} else {
						List<AttributeParameter> list = new ArrayList<AttributeParameter>();
						if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
							while (parser.nextToken() != JsonToken.END_ARRAY) {
								list.add(AttributeParameter.fromJson(parser));
							}
						}
						AttributeParameter[] array = new AttributeParameter[list
								.size()];
						result.attributeParameterValues = (list.isEmpty()) ? null
								: list.toArray(array);
					}
				} else if ("outputSpatialReference".equals(fieldname)) {
					result.outputSpatialReference = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: SpatialReference.fromJson(parser);
				} else if ("useHierarchy".equals(fieldname)) {
					result.useHierarchy = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getBooleanValue();
				} else if ("findBestSequence".equals(fieldname)) {
					result.findBestSequence = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getBooleanValue();
				} else if ("startTime".equals(fieldname)
						&& parser.getCurrentToken() == JsonToken.VALUE_NUMBER_INT) {
					// This branch is taken only for an integer token, so a startTime given as
					// null, text or a decimal number falls to the final branch and the field stays
					// null.
					result.startTime = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getLongValue();
				} else if ("useTimeWindows".equals(fieldname)) {
					result.useTimeWindows = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getBooleanValue();
				} else if ("preserveFirstStop".equals(fieldname)) {
					result.preserveFirstStop = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getBooleanValue();
				} else if ("preserveLastStop".equals(fieldname)) {
					result.preserveLastStop = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getBooleanValue();
				} else if ("outputLineType".equals(fieldname)) {
					// OutputLineType.fromValue converts the text into the inherited
					// outputLineType.
					result.outputLineType = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : OutputLineType.fromValue(parser.getText());
				} else if ("directionsLanguage".equals(fieldname)) {
					result.directionsLanguage = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getText();
				} else if ("directionsLengthUnits".equals(fieldname)) {
					// Lengths are matched by label through DistanceUnit.fromLabel, not by enum
					// name.
					result.directionsLengthUnits = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: DistanceUnit.fromLabel(parser.getText());
				} else if ("directionsTimeAttribute".equals(fieldname)) {
					// The JSON key directionsTimeAttribute, without "Name", fills
					// directionsTimeAttributeName.
					result.directionsTimeAttributeName = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: parser.getText();
				} else {
					// For an object or array value this skips the whole nested structure, so the
					// next nextToken lands on the following field name; a scalar value needs no
					// skipping.
					parser.skipChildren();
				}
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(accumulateAttributeNames);
		result = prime
				* result
				+ ((attributeParameterValues == null) ? 0
						: Arrays.hashCode(attributeParameterValues));
		result = prime * result
				+ ((barriers == null) ? 0 : barriers.hashCode());
		result = prime
				* result
				+ ((directionsLanguage == null) ? 0 : directionsLanguage
						.hashCode());
		result = prime
				* result
				+ ((directionsLengthUnits == null) ? 0
						: directionsLengthUnits.hashCode());
		result = prime
				* result
				+ ((directionsOutputType == null) ? 0 : directionsOutputType
						.hashCode());
		result = prime
				* result
				+ ((directionsStyleName == null) ? 0 : directionsStyleName
						.hashCode());
		result = prime
				* result
				+ ((directionsTimeAttributeName == null) ? 0
						: directionsTimeAttributeName.hashCode());
		result = prime
				* result
				+ ((findBestSequence == null) ? 0 : findBestSequence.hashCode());
		result = prime
				* result
				+ ((ignoreInvalidLocations == null) ? 0 : ignoreInvalidLocations
						.hashCode());
		result = prime
				* result
				+ ((impedanceAttributeName == null) ? 0 : impedanceAttributeName
						.hashCode());
		result = prime
				* result
				+ ((outputSpatialReference == null) ? 0 : outputSpatialReference
						.hashCode());
		result = prime
				* result
				+ ((outputGeometryPrecision == null) ? 0
						: outputGeometryPrecision.hashCode());
		result = prime
				* result
				+ ((outputGeometryPrecisionUnits == null) ? 0
						: outputGeometryPrecisionUnits.hashCode());
		result = prime * result
				+ ((this.outputLineType == null) ? 0 : this.outputLineType.hashCode());
		result = prime
				* result
				+ ((polygonBarriers == null) ? 0 : polygonBarriers
						.hashCode());
		result = prime
				* result
				+ ((polylineBarriers == null) ? 0 : polylineBarriers
						.hashCode());
		result = prime
				* result
				+ ((preserveFirstStop == null) ? 0 : preserveFirstStop.hashCode());
		result = prime
				* result
				+ ((preserveLastStop == null) ? 0 : preserveLastStop.hashCode());
		result = prime * result + ((restrictUTurns == null) ? 0 : restrictUTurns.hashCode());
		result = prime * result
				+ Arrays.hashCode(restrictionAttributeNames);
		// 1231 and 1237 match Boolean.hashCode for true and false, so primitive flags hash the
		// same way as boxed ones.
		result = prime * result + (returnBarriers ? 1231 : 1237);
		result = prime * result + (returnDirections ? 1231 : 1237);
		result = prime * result + (returnPolygonBarriers ? 1231 : 1237);
		result = prime * result + (returnPolylineBarriers ? 1231 : 1237);
		result = prime * result + (returnRoutes ? 1231 : 1237);
		result = prime * result + (returnStops ? 1231 : 1237);
		result = prime * result + (returnZ ? 1231 : 1237);
		result = prime * result
				+ ((startTime == null) ? 0 : startTime.hashCode());
		result = prime * result + ((stops == null) ? 0 : stops.hashCode());
		result = prime * result
				+ ((useHierarchy == null) ? 0 : useHierarchy.hashCode());
		result = prime * result
				+ ((useTimeWindows == null) ? 0 : useTimeWindows.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses a class comparison rather than instanceof, so a subclass instance is never equal to
		// a plain RouteParameters.
		if (getClass() != obj.getClass())
			return false;
		RouteParameters other = (RouteParameters) obj;
		// Arrays.equals compares contents element by element and treats two null arrays as equal.
		if (!Arrays.equals(accumulateAttributeNames,
				other.accumulateAttributeNames))
			return false;
		if (attributeParameterValues == null) {
			if (other.attributeParameterValues != null)
				return false;
		} else if (!Arrays.equals(attributeParameterValues,
				other.attributeParameterValues))
			return false;
		if (barriers == null) {
			if (other.barriers != null)
				return false;
		} else if (!barriers.equals(other.barriers))
			return false;
		if (directionsLanguage == null) {
			if (other.directionsLanguage != null)
				return false;
		} else if (!directionsLanguage.equals(other.directionsLanguage))
			return false;
		// Enum-typed fields are compared by reference, which also handles null on either side.
		if (directionsLengthUnits != other.directionsLengthUnits)
			return false;
		if (directionsOutputType != other.directionsOutputType)
			return false;
		if (directionsStyleName == null) {
			if (other.directionsStyleName != null)
				return false;
		} else if (!directionsStyleName.equals(other.directionsStyleName))
			return false;
		if (directionsTimeAttributeName == null) {
			if (other.directionsTimeAttributeName != null)
				return false;
		} else if (!directionsTimeAttributeName
				.equals(other.directionsTimeAttributeName))
			return false;
		if (findBestSequence == null) {
			if (other.findBestSequence != null)
				return false;
		} else if (!findBestSequence.equals(other.findBestSequence))
			return false;
		if (ignoreInvalidLocations == null) {
			if (other.ignoreInvalidLocations != null)
				return false;
		} else if (!ignoreInvalidLocations.equals(other.ignoreInvalidLocations))
			return false;
		if (impedanceAttributeName == null) {
			if (other.impedanceAttributeName != null)
				return false;
		} else if (!impedanceAttributeName.equals(other.impedanceAttributeName))
			return false;
		if (outputSpatialReference == null) {
			if (other.outputSpatialReference != null)
				return false;
		} else if (!outputSpatialReference.equals(other.outputSpatialReference))
			return false;
		if (outputGeometryPrecision == null) {
			if (other.outputGeometryPrecision != null)
				return false;
		} else if (!outputGeometryPrecision
				.equals(other.outputGeometryPrecision))
			return false;
		if (outputGeometryPrecisionUnits != other.outputGeometryPrecisionUnits)
			return false;
		if (outputLineType != other.outputLineType)
			return false;
		if (polygonBarriers == null) {
			if (other.polygonBarriers != null)
				return false;
		} else if (!polygonBarriers.equals(other.polygonBarriers))
			return false;
		if (polylineBarriers == null) {
			if (other.polylineBarriers != null)
				return false;
		} else if (!polylineBarriers.equals(other.polylineBarriers))
			return false;
		if (preserveFirstStop == null) {
			if (other.preserveFirstStop != null)
				return false;
		} else if (!preserveFirstStop.equals(other.preserveFirstStop))
			return false;
		if (preserveLastStop == null) {
			if (other.preserveLastStop != null)
				return false;
		} else if (!preserveLastStop.equals(other.preserveLastStop))
			return false;
		if (restrictUTurns != other.restrictUTurns)
			return false;
		if (!Arrays
				.equals(restrictionAttributeNames, other.restrictionAttributeNames))
			return false;
		// Primitive flags are compared directly, since they cannot be null.
		if (returnBarriers != other.returnBarriers)
			return false;
		if (returnDirections != other.returnDirections)
			return false;
		if (returnPolygonBarriers != other.returnPolygonBarriers)
			return false;
		if (returnPolylineBarriers != other.returnPolylineBarriers)
			return false;
		if (returnRoutes != other.returnRoutes)
			return false;
		if (returnStops != other.returnStops)
			return false;
		if (returnZ != other.returnZ)
			return false;
		if (startTime == null) {
			if (other.startTime != null)
				return false;
		} else if (!startTime.equals(other.startTime))
			return false;
		if (stops == null) {
			if (other.stops != null)
				return false;
		} else if (!stops.equals(other.stops))
			return false;
		if (useHierarchy == null) {
			if (other.useHierarchy != null)
				return false;
		} else if (!useHierarchy.equals(other.useHierarchy))
			return false;
		if (useTimeWindows == null) {
			if (other.useTimeWindows != null)
				return false;
		} else if (!useTimeWindows.equals(other.useTimeWindows))
			return false;
		// Reached only after every listed field matched.
		return true;
	}
}
