/*
 * Turns a Network Analyst error code, plus an optional list of indices, into readable messages.
 * The int constructor maps the number through NetworkErrorCode.fromIndex, so an unknown number
 * leaves errorCode null and getMessages then returns null. getMessages picks one template per code
 * and fills its placeholder from the RouteParameters2 passed in: a stop name, a barrier index, an
 * attribute name, or nothing. For the stop, barrier and per-stop time codes the indices are looped
 * over without a null check, so setIndices has to be called before getMessages for those codes.
 */
package com.esri.core.tasks.na;

import com.esri.core.map.GraphicImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains detailed Network Analyst error information.
 * 
 */
class NetworkErrorDetail {
	/**
	 * Each template belongs to one error code; a %s is filled with a name or attribute value and a
	 * %d with an input index.
	 */
	private static final String INVALID_LANGUAGE_MESSAGE = "Invalid directions language";
	private static final String ATTRIBUTE_MISMATCH_MESSAGE = "Directions and time attribute mismatch";
	private static final String INVALID_ROAD_CLASS_MESSAGE = "Invalid directions road class attribute";
	private static final String ROUTE_LOCAL_START_BEFORE_EPOCH_MESSAGE = "Route local start time is before the Unix epoch";
	private static final String UTC_START_BEFORE_EPOCH_MESSAGE = "%s has a UTC start time before the Unix epoch";
	private static final String LOCAL_START_BEFORE_EPOCH_MESSAGE = "%s has a local start time before the Unix epoch";
	private static final String TIME_WINDOW_START_BEFORE_EPOCH_MESSAGE = "%s has a time window start before the Unix epoch";
	private static final String INVERTED_TIME_WINDOW_MESSAGE = "%s has an inverted time window";

	/**
	 * Returned on its own by the default branch of getMessages.
	 */
	private static final String ERROR_TITLE = "Network Analyst Error";
	/**
	 * Used in place of a stop's name when its Name attribute is absent, for example index 2 gives
	 * "Stop at index 2".
	 */
	private static final String STOP_INDEX_FORMAT = "Stop at index %d";
	private static final String INSUFFICIENT_STOPS_MESSAGE = "Insufficient number of stops";
	private static final String STOP_UNLOCATED_MESSAGE = "%s was not located";
	private static final String STOP_NON_TRAVERSABLE_MESSAGE = "%s is located on a non traversable element";
	private static final String STOP_SOFT_RESTRICTED_MESSAGE = "%s is located on a soft restricted element";
	private static final String POINT_BARRIER_UNLOCATED_MESSAGE = "Point barrier at index %d was not located";
	private static final String POINT_BARRIER_COST_ATTRIBUTE_MESSAGE = "Point barrier at index %d has an invalid added cost attribute name";
	private static final String LINE_BARRIER_COST_ATTRIBUTE_MESSAGE = "Line barrier at index %d has an invalid scaled cost attribute name";
	private static final String LINE_BARRIER_NO_ELEMENTS_MESSAGE = "Line barrier at index %d does not cover any network elements";
	private static final String POLYGON_BARRIER_COST_ATTRIBUTE_MESSAGE = "Polygon barrier at index %d has an invalid scaled cost attribute name";
	private static final String POLYGON_BARRIER_NO_ELEMENTS_MESSAGE = "Polygon barrier at index %d does not cover any network elements";
	private static final String INVALID_IMPEDANCE_MESSAGE = "%s is an invalid impedance attribute";
	private static final String INVALID_RESTRICTION_MESSAGE = "%s is an invalid restriction attribute";
	private static final String INVALID_ACCUMULATE_MESSAGE = "%s is an invalid accumulate attribute";
	private static final String INVALID_DIRECTIONS_TIME_MESSAGE = "%s is an invalid directions time attribute";
	private static final String INVALID_DIRECTIONS_DISTANCE_MESSAGE = "%s is an invalid directions distance attribute";

	private static final String INVALID_PARAMETER_NAME_MESSAGE = "%s is an invalid attribute parameter value attribute name";
	private static final String INVALID_PARAMETER_VALUE_MESSAGE = "%s is an invalid attribute parameter value parameter value";
	private static final String INVALID_PARAMETER_TYPE_MESSAGE = "%s is an invalid attribute parameter value type";
	private static final String INVALID_RESTRICTION_USAGE_MESSAGE = "%s is an invalid attribute parameter restrictions usage value";
	private static final String NEUTRAL_RESTRICTION_USAGE_MESSAGE = "%s is a neutral attribute parameter restrictions usage value";
	private static final String SOFT_RESTRICTED_TRAVERSED_MESSAGE = "Elements with soft restriction: %s were traversed";
	private static final String NO_HIERARCHY_MESSAGE = "Network has no hierarchy attribute";
	private static final String NO_PATH_MESSAGE = "No path was found between the stops";

	private static final String UNDEFINED_INPUT_SR_MESSAGE = "Undefined input spatial reference";
	private static final String UNDEFINED_OUTPUT_SR_MESSAGE = "Undefined output spatial reference";
	private static final String INVALID_STYLE_MESSAGE = "Invalid directions style";

	/**
	 * Positions into whichever input list the error code concerns (stops, barriers, restriction,
	 * accumulate or attribute parameter arrays); null until setIndices is called.
	 */
	private int[] indices = null;
	private NetworkErrorCode errorCode = null;

	/**
	 * The number is the enum position, counting from 0: 0 gives INSUFFICIENT_NUMBER_OF_STOPS, 1
	 * gives STOP_UNLOCATED, and a negative number or one of 34 or more gives null.
	 */
	NetworkErrorDetail(int errorCode) {
		this.errorCode = NetworkErrorCode.fromIndex(errorCode);
	}

	NetworkErrorDetail(NetworkErrorCode code) {
		this.errorCode = code;
	}

	/**
	 * Keeps the array reference as given, and getIndices hands the same reference back.
	 */
	void setIndices(int[] indices) {
		this.indices = indices;
	}

	public int[] getIndices() {
		return indices;
	}

	public NetworkErrorCode getErrorCode() {
		return errorCode;
	}

	/**
	 * Fills the single %s of message with the name of the stop at index. The name is read from the
	 * features of routeParameters.getStops(), cast to FeatureInput. An index outside that
	 * list returns the template unformatted, with "%s" still in it.
	 */
	private String formatStopMessage(String message, int index,
			RouteParameters2 routeParameters) {
		// The stops must be a FeatureInput; any other kind makes this cast throw
		// ClassCastException.
		List<GraphicImpl> stops = ((FeatureInput) routeParameters
				.getStops()).getFeatures();
		if (index >= 0 && index < stops.size()) {
			String name = (String) stops.get(index).getAttribute("Name");
			// For example, a nameless stop at index 2 with STOP_UNLOCATED_MESSAGE ends as "Stop at
			// index 2 was not located"; a named stop shows its name instead.
			String stop = (name == null) ? String.format(STOP_INDEX_FORMAT,
					index) : name;
			message = String.format(message, stop);
		}
		return message;
	}

	/**
	 * Returns one message per index for the indexed codes and a single message for the rest; for
	 * attribute-based codes with a null source array or null indices the result is an empty array.
	 */
	public String[] getMessages(RouteParameters2 routeParameters) {
		if (errorCode == null) {
			return null;
		}

		String[] msgs = null;
		List<String> messages = new ArrayList<String>();
		switch (errorCode) {
		case INSUFFICIENT_NUMBER_OF_STOPS:
			messages.add(INSUFFICIENT_STOPS_MESSAGE);
			break;
		case STOP_UNLOCATED:
			// Each stop index becomes its own message, so two unlocated stops give two entries in
			// the result.
			for (int index : indices) {
				messages.add(formatStopMessage(STOP_UNLOCATED_MESSAGE, index,
						routeParameters));
			}
			break;
		case STOP_LOCATED_ON_NON_TRAVERSABLE_ELEMENT:
			for (int index : indices) {
				messages.add(formatStopMessage(STOP_NON_TRAVERSABLE_MESSAGE,
						index, routeParameters));
			}
			break;
		case STOP_LOCATED_ON_SOFT_RESTRICTED_ELEMENT:
			for (int index : indices) {
				messages.add(formatStopMessage(STOP_SOFT_RESTRICTED_MESSAGE,
						index, routeParameters));
			}
			break;
		// Barrier messages show the index itself through %d and never read the barrier features;
		// index 3 gives "Point barrier at index 3 was not located".
		case POINT_BARRIER_UNLOCATED:
			for (int index : indices) {
				messages.add(String.format(POINT_BARRIER_UNLOCATED_MESSAGE,
						index));
			}
			break;
		case POINT_BARRIER_INVALID_ADDED_COST_ATTRIBUTE_NAME:
			for (int index : indices) {
				messages.add(String.format(POINT_BARRIER_COST_ATTRIBUTE_MESSAGE,
						index));
			}
			break;
		case LINE_BARRIER_INVALID_SCALED_COST_ATTRIBUTE_NAME:
			for (int index : indices) {
				messages.add(String.format(LINE_BARRIER_COST_ATTRIBUTE_MESSAGE,
						index));
			}
			break;
		case LINE_BARRIER_DOES_NOT_COVER_ANY_NETWORK_ELEMENTS:
			for (int index : indices) {
				messages.add(String.format(LINE_BARRIER_NO_ELEMENTS_MESSAGE,
						index));
			}
			break;
		case POLYGON_BARRIER_INVALID_SCALED_COST_ATTRIBUTE_NAME:
			for (int index : indices) {
				messages.add(String.format(
						POLYGON_BARRIER_COST_ATTRIBUTE_MESSAGE, index));
			}
			break;
		case POLYGON_BARRIER_DOES_NOT_COVER_ANY_NETWORK_ELEMENTS:
			for (int index : indices) {
				messages.add(String.format(
						POLYGON_BARRIER_NO_ELEMENTS_MESSAGE, index));
			}
			break;
		// Only one message is produced here, taken from the current impedance attribute, and
		// indices are not read.
		case INVALID_IMPEDANCE_ATTRIBUTE:
			messages.add(String.format(INVALID_IMPEDANCE_MESSAGE,
					routeParameters.getImpedanceAttribute()));
			break;
		// Braces scope the local array to this case; each index selects a restriction name, so
		// restrictions {"Oneway","Height"} with indices {1} give "Height is an invalid restriction
		// attribute".
		case INVALID_RESTRICTION_ATTRIBUTE: {
			String[] restrictions = routeParameters.getRestrictionAttributes();
			if (restrictions != null && indices != null) {
				for (int index : indices) {
					messages.add(String.format(INVALID_RESTRICTION_MESSAGE,
							restrictions[index]));
				}
			}
		}
			break;
		case INVALID_ACCUMULATE_ATTRIBUTE: {
			String[] accAttributes = routeParameters.getAccumulateAttributes();
			if (accAttributes != null && indices != null) {
				for (int index : indices) {
					messages.add(String.format(INVALID_ACCUMULATE_MESSAGE,
							accAttributes[index]));
				}
			}
		}
			break;
		case INVALID_DIRECTIONS_TIME_ATTRIBUTE:
			// Casts to LocalRouteParameters, so passing another RouteParameters2 type throws
			// ClassCastException for this code and the next.
			messages.add(String.format(INVALID_DIRECTIONS_TIME_MESSAGE,
					((LocalRouteParameters) routeParameters).getDirectionsTimeAttributeName2()));
			break;
		case INVALID_DIRECTIONS_DISTANCE_ATTRIBUTE:
			messages.add(String.format(INVALID_DIRECTIONS_DISTANCE_MESSAGE,
					((LocalRouteParameters) routeParameters).getDirectionsDistanceAttributeName()));
			break;
		// The attribute parameter cases differ only in which field of parameters[index] fills the
		// template: attribute name here, parameter name in the next case, and the value in the
		// three after it.
		case INVALID_ATTRIBUTE_PARAMETERS_ATTRIBUTE_NAME: {
			AttributeParameter[] parameters = routeParameters.getAttributeParameters();
			if (parameters != null && indices != null) {
				for (int index : indices) {
					messages.add(String.format(INVALID_PARAMETER_NAME_MESSAGE,
							parameters[index].getAttributeName()));
				}
			}
		}
			break;
		case INVALID_ATRRIBUTE_PARAMETERS_PARAMETER_NAME: {
			AttributeParameter[] parameters = routeParameters.getAttributeParameters();
			if (parameters != null && indices != null) {
				for (int index : indices) {
					messages.add(String.format(INVALID_PARAMETER_VALUE_MESSAGE,
							parameters[index].getParameterName()));
				}
			}
		}
			break;
		case INVALID_ATTRIBUTE_PARAMETERS_VALUE_TYPE: {
			AttributeParameter[] parameters = routeParameters.getAttributeParameters();
			if (parameters != null && indices != null) {
				for (int index : indices) {
					messages.add(String.format(INVALID_PARAMETER_TYPE_MESSAGE,
							parameters[index].getValue()));
				}
			}
		}
			break;
		case INVALID_ATTRIBUTE_PARAMETERS_RESTRICTION_USAGE_VALUE: {
			AttributeParameter[] parameters = routeParameters.getAttributeParameters();
			if (parameters != null && indices != null) {
				for (int index : indices) {
					messages.add(String.format(
							INVALID_RESTRICTION_USAGE_MESSAGE,
							parameters[index].getValue()));
				}
			}
		}
			break;
		case NEUTRAL_ATTRIBUTE_PARAMETERS_RESTRICTION_USAGE_VALUE: {
			AttributeParameter[] parameters = routeParameters.getAttributeParameters();
			if (parameters != null && indices != null) {
				for (int index : indices) {
					messages.add(String.format(
							NEUTRAL_RESTRICTION_USAGE_MESSAGE,
							parameters[index].getValue()));
				}
			}
		}
			break;
		// Reads the same restriction attribute array as INVALID_RESTRICTION_ATTRIBUTE, one message
		// per index.
		case TRAVERSED_SOFT_RESTRICTED_ELEMENTS: {
			String[] restrictions = routeParameters.getRestrictionAttributes();
			if (restrictions != null && indices != null) {
				for (int index : indices) {
					messages.add(String.format(
							SOFT_RESTRICTED_TRAVERSED_MESSAGE,
							restrictions[index]));
				}
			}
		}
			break;
		// From here the fixed-text codes add their template as is and ignore both indices and
		// routeParameters.
		case NETWORK_HAS_NO_HIERARCHY_ATTRIBUTES:
			messages.add(NO_HIERARCHY_MESSAGE);
			break;
		case NO_PATH_FOUND_BETWEEN_STOPS:
			messages.add(NO_PATH_MESSAGE);
			break;

		case UNDEFINED_INPUT_SPATIAL_REFERENCE:
			messages.add(UNDEFINED_INPUT_SR_MESSAGE);
			break;
		case UNDEFINED_OUTPUT_SPATIAL_REFERENCE:
			messages.add(UNDEFINED_OUTPUT_SR_MESSAGE);
			break;
		case INVALID_DIRECTIONS_STYLE:
			messages.add(INVALID_STYLE_MESSAGE);
			break;
		case INVALID_DIRECTIONS_LANGUAGE:
			messages.add(INVALID_LANGUAGE_MESSAGE);
			break;
		case DIRECTIONS_TIME_AND_IMPEDANCE_ATTRIBUTE_MISMATCH:
			messages.add(ATTRIBUTE_MISMATCH_MESSAGE);
			break;
		case INVALID_DIRECTIONS_ROAD_CLASS_ATTRIBUTE:
			messages.add(INVALID_ROAD_CLASS_MESSAGE);
			break;
		case ROUTE_LOCAL_START_TIME_BEFORE_UNIX_EPOCH:
			messages.add(ROUTE_LOCAL_START_BEFORE_EPOCH_MESSAGE);
			break;
		case ROUTE_UTC_START_TIME_AT_STOP_BEFORE_UNIX_EPOCH:
			// The per-stop time codes reuse formatStopMessage, so a stop index outside the stop
			// list leaves the literal %s in the message.
			for (int index : indices) {
				messages.add(formatStopMessage(
						UTC_START_BEFORE_EPOCH_MESSAGE, index, routeParameters));
			}
			break;
		case STOP_LOCAL_TIME_WINDOW_STARTS_BEFORE_UNIX_EPOCH:
			for (int index : indices) {
				messages.add(formatStopMessage(
						LOCAL_START_BEFORE_EPOCH_MESSAGE, index,
						routeParameters));
			}
			break;
		case STOP_UTC_TIME_WINDOW_STARTS_BEFORE_UNIX_EPOCH:
			for (int index : indices) {
				messages.add(formatStopMessage(
						TIME_WINDOW_START_BEFORE_EPOCH_MESSAGE, index,
						routeParameters));
			}
			break;
		case STOP_TIME_WINDOW_IS_INVERTED:
			for (int index : indices) {
				messages.add(formatStopMessage(INVERTED_TIME_WINDOW_MESSAGE,
						index, routeParameters));
			}
			break;
		// Every current constant has its own case, so this generic title is reached only by a
		// constant that has no case here.
		default:
			messages.add(ERROR_TITLE);
		}

		// The array is sized from the list, so its length equals the number of messages built,
		// possibly zero.
		msgs = messages.toArray(new String[messages.size()]);
		return msgs;
	}
}
