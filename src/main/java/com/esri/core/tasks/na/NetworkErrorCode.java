package com.esri.core.tasks.na;

/**
 * This enumeration contains the possible error codes that can be returned by a
 * failed Network Analyst request.
 * {@link NetworkErrorDetail#getErrorCode()} returns the NetworkErrorCode
 * associated with an error detail.
 */
enum NetworkErrorCode {
	/**
	 * The error code representing the message 'Insufficient number of stops'.
	 */
	INSUFFICIENT_NUMBER_OF_STOPS,

	/**
	 * The error code representing the message '%s was not located'.
	 */
	STOP_UNLOCATED,

	/**
	 * The error code representing the message '%s is located on a non
	 * traversable element'.
	 */
	STOP_LOCATED_ON_NON_TRAVERSABLE_ELEMENT,

	/**
	 * The error code representing the message '%s is located on a soft
	 * restricted element'.
	 */
	STOP_LOCATED_ON_SOFT_RESTRICTED_ELEMENT,

	/**
	 * The error code representing the message 'Point barrier at index %d was
	 * not located'.
	 */
	POINT_BARRIER_UNLOCATED,

	/**
	 * The error code representing the message 'Point barrier at index %d has an
	 * invalid added cost attribute name'.
	 */
	POINT_BARRIER_INVALID_ADDED_COST_ATTRIBUTE_NAME,

	/**
	 * The error code representing the message 'Line barrier at index %d has an
	 * invalid scaled cost attribute name'.
	 */
	LINE_BARRIER_INVALID_SCALED_COST_ATTRIBUTE_NAME,

	/**
	 * The error code representing the message 'Line barrier at index %d does
	 * not cover any network elements'.
	 */
	LINE_BARRIER_DOES_NOT_COVER_ANY_NETWORK_ELEMENTS,

	/**
	 * The error code representing the message 'Polygon barrier at index %d has
	 * an invalid scaled cost attribute name'.
	 */
	POLYGON_BARRIER_INVALID_SCALED_COST_ATTRIBUTE_NAME,

	/**
	 * The error code representing the message 'Polygon barrier at index %d does
	 * not cover any network elements'.
	 */
	POLYGON_BARRIER_DOES_NOT_COVER_ANY_NETWORK_ELEMENTS,

	/**
	 * The error code representing the message '%s is an invalid impedance
	 * attribute'.
	 */
	INVALID_IMPEDANCE_ATTRIBUTE,

	/**
	 * The error code representing the message '%s is an invalid restriction
	 * attribute'.
	 */
	INVALID_RESTRICTION_ATTRIBUTE,

	/**
	 * The error code representing the message '%s is an invalid accumulate
	 * attribute'.
	 */
	INVALID_ACCUMULATE_ATTRIBUTE,

	/**
	 * The error code representing the message '%s is an invalid directions time
	 * attribute'.
	 */
	INVALID_DIRECTIONS_TIME_ATTRIBUTE,

	/**
	 * The error code representing the message '%s is an invalid directions
	 * distance attribute'.
	 */
	INVALID_DIRECTIONS_DISTANCE_ATTRIBUTE,

	/**
	 * The error code representing the message '%s is an invalid attribute
	 * parameter value attribute name'.
	 */
	INVALID_ATTRIBUTE_PARAMETERS_ATTRIBUTE_NAME,

	/**
	 * The error code representing the message '%s is an invalid attribute
	 * parameter value parameter value'.
	 */
	INVALID_ATRRIBUTE_PARAMETERS_PARAMETER_NAME,

	/**
	 * The error code representing the message '%s is an invalid attribute
	 * parameter value type'.
	 */
	INVALID_ATTRIBUTE_PARAMETERS_VALUE_TYPE,

	/**
	 * The error code representing the message '%s is an invalid attribute
	 * parameter restrictions usage value'.
	 */
	INVALID_ATTRIBUTE_PARAMETERS_RESTRICTION_USAGE_VALUE,

	/**
	 * The error code representing the message '%s is a neutral attribute
	 * parameter restrictions usage value'.
	 */
	NEUTRAL_ATTRIBUTE_PARAMETERS_RESTRICTION_USAGE_VALUE,

	/**
	 * The error code representing the message 'Elements with soft restriction:
	 * %s were traversed'.
	 */
	TRAVERSED_SOFT_RESTRICTED_ELEMENTS,

	/**
	 * The error code representing the message 'Network has no hierarchy
	 * attribute'.
	 */
	NETWORK_HAS_NO_HIERARCHY_ATTRIBUTES,

	/**
	 * The error code representing the message 'No path was found between the
	 * stops'.
	 */
	NO_PATH_FOUND_BETWEEN_STOPS,

	/**
	 * The error code representing the message 'Undefined input spatial
	 * reference'.
	 */
	UNDEFINED_INPUT_SPATIAL_REFERENCE,

	/**
	 * The error code representing the message 'Undefined output spatial
	 * reference'.
	 */
	UNDEFINED_OUTPUT_SPATIAL_REFERENCE,

	/**
	 * The error code representing the message 'Invalid directions style'.
	 */
	INVALID_DIRECTIONS_STYLE,

	/**
	 * The error code representing the message 'Invalid directions language'.
	 */
	INVALID_DIRECTIONS_LANGUAGE,

	/**
	 * The error code representing the message 'Directions and time attribute
	 * mismatch'.
	 */
	DIRECTIONS_TIME_AND_IMPEDANCE_ATTRIBUTE_MISMATCH,

	/**
	 * The error code representing the message 'Invalid directions road class
	 * attribute'.
	 */
	INVALID_DIRECTIONS_ROAD_CLASS_ATTRIBUTE,

	/**
	 * The error code representing the message 'Route local start time is before
	 * the Unix epoch'.
	 */
	ROUTE_LOCAL_START_TIME_BEFORE_UNIX_EPOCH,

	/**
	 * The error code representing the message '%s has a UTC start time before
	 * the Unix epoch'.
	 */
	ROUTE_UTC_START_TIME_AT_STOP_BEFORE_UNIX_EPOCH,

	/**
	 * The error code representing the message '%s has a local start time before
	 * the Unix epoch'.
	 */
	STOP_LOCAL_TIME_WINDOW_STARTS_BEFORE_UNIX_EPOCH,

	/**
	 * The error code representing the message '%s has a time window start
	 * before the Unix epoch'.
	 */
	STOP_UTC_TIME_WINDOW_STARTS_BEFORE_UNIX_EPOCH,

	/**
	 * The error code representing the message '%s has an inverted time window'.
	 */
	STOP_TIME_WINDOW_IS_INVERTED;

	/**
	 * Maps a numeric error code to the constant at that ordinal, so the declaration order above is
	 * the mapping: 0 is INSUFFICIENT_NUMBER_OF_STOPS, 1 is STOP_UNLOCATED, and so on. Inserting,
	 * removing or reordering a constant shifts every later code. Each constant's javadoc quotes
	 * the template NetworkErrorDetail.getMessages uses for it, so change both together.
	 */
	static NetworkErrorCode fromIndex(int index) {
		// values() returns a new array copy on every call, so each lookup allocates.
		NetworkErrorCode codes[] = NetworkErrorCode.values();
		// A negative or too large code gives null rather than throwing. NetworkErrorDetail then
		// keeps a null code and getMessages returns null. With the 34 constants above, 33 is
		// STOP_TIME_WINDOW_IS_INVERTED and 34 gives null.
		return (index >= 0 && index < codes.length) ? codes[index] : null;
	}
}
