package com.esri.core.tasks.na;

import java.util.Date;

/**
 * Route parameters backed by an internal parameters object.
 *
 */
class RouteParameters extends NAParameters implements RouteParameters2 {

	public RouteParameters() {
		// getInternal casts the delegate, so any delegate assigned later must also be an internal
		// RouteParameters. RouteSolver.createParameters assigns one fetched from the service.
		delegate = new com.esri.core.internal.tasks.route.RouteParameters();
	}
	
	com.esri.core.internal.tasks.route.RouteParameters getInternal() {
		return (com.esri.core.internal.tasks.route.RouteParameters) delegate;
	}

	@Override
	public void reset() {
	}

	/**
	 * Gets the stops of the internal parameters.
	 * 
	 * @return the stops
	 */
	@Override
	public Provider getStops() {
		return getInternal().getStops();
	}

	/**
	 * Sets the stops of the internal parameters.
	 * 
	 * @param stops
	 */
	@Override
	public void setStops(Provider stops) {
		getInternal().setStops(stops);
	}

	/**
	 * Whether directions are returned.
	 * 
	 * @return the return-directions flag
	 */
	@Override
	public boolean isReturnDirections() {
		return getInternal().getReturnDirections();
	}

	/**
	 * Sets whether directions are returned.
	 * 
	 * @param returnDirections
	 */
	@Override
	public void setReturnDirections(boolean returnDirections) {
		getInternal().setReturnDirections(returnDirections);
	}

	/**
	 * Whether routes are returned.
	 * 
	 * @return the return-routes flag
	 */
	@Override
	public boolean isReturnRoutes() {
		return getInternal().getReturnRoutes();
	}

	/**
	 * Sets whether routes are returned.
	 * 
	 * @param returnRoutes
	 */
	@Override
	public void setReturnRoutes(boolean returnRoutes) {
		getInternal().setReturnRoutes(returnRoutes);
	}

	/**
	 * Whether stops are returned.
	 * 
	 * @return the return-stops flag
	 */
	@Override
	public boolean isReturnStops() {
		return getInternal().getReturnStops();
	}

	/**
	 * Sets whether stops are returned.
	 * 
	 * @param returnStops
	 */
	@Override
	public void setReturnStops(boolean returnStops) {
		getInternal().setReturnStops(returnStops);
	}

	/**
	 * Whether invalid locations are ignored.
	 * 
	 * @return the ignore-invalid-locations flag
	 */
	@Override
	public boolean isIgnoreInvalidLocations() {
		return getInternal().getIgnoreInvalidLocations();
	}

	/**
	 * Sets whether invalid locations are ignored.
	 * 
	 * @param ignoreInvalidLocations
	 */
	@Override
	public void setIgnoreInvalidLocations(Boolean ignoreInvalidLocations) {
		getInternal().setIgnoreInvalidLocations(ignoreInvalidLocations);
	}

	/**
	 * Whether the sequence of the stops is reordered to produce the shortest
	 * overall route.
	 * 
	 * @return the find-best-sequence flag
	 */
	@Override
	public boolean isFindBestSequence() {
		return getInternal().getFindBestSequence();
	}

	/**
	 * Sets whether the sequence of the stops is reordered to produce the
	 * shortest overall route.
	 * 
	 * @param findBestSequence
	 */
	@Override
	public void setFindBestSequence(Boolean findBestSequence) {
		getInternal().setFindBestSequence(findBestSequence);
	}

	/**
	 * Whether the first stop is preserved.
	 * 
	 * @return the preserve-first-stop flag
	 */
	@Override
	public boolean isPreserveFirstStop() {
		return getInternal().getPreserveFirstStop();
	}

	/**
	 * Sets whether the first stop is preserved.
	 * 
	 * @param preserveFirstStop
	 */
	@Override
	public void setPreserveFirstStop(Boolean preserveFirstStop) {
		getInternal().setPreserveFirstStop(preserveFirstStop);
	}

	/**
	 * Whether the last stop is preserved.
	 * 
	 * @return the preserve-last-stop flag
	 */
	@Override
	public boolean isPreserveLastStop() {
		return getInternal().getPreserveLastStop();
	}

	/**
	 * Sets whether the last stop is preserved.
	 * 
	 * @param preserveLastStop
	 */
	@Override
	public void setPreserveLastStop(Boolean preserveLastStop) {
		getInternal().setPreserveLastStop(preserveLastStop);
	}

	/**
	 * True if time windows are used.
	 * 
	 * @return true if time windows are used.
	 */
	@Override
	public boolean isUseTimeWindows() {
		return getInternal().getUseTimeWindows();
	}

	/**
	 * Sets whether time windows are used.
	 * 
	 * @param useTimeWindows
	 */
	@Override
	public void setUseTimeWindows(Boolean useTimeWindows) {
		getInternal().setUseTimeWindows(useTimeWindows);
	}

	/**
	 * Gets the start time.
	 * 
	 * @return start date, or null if none is set
	 */
	@Override
	public Date getStartTime2() {
		long milis = getInternal().getStartTime();
		// A stored value of 0 means "not set" and is returned as null, so a Date at exactly epoch
		// 0 cannot be represented.
		return milis == 0 ? null : new Date(milis);
	}

	/**
	 * Sets the start time; null clears it.
	 * 
	 * @param time
	 */
	@Override
	public void setStartTime2(Date time) {
		Long value = null;
		// A null date is stored as 0, which getStartTime2 reads back as null.
		value = (long) (time == null ? 0 : time.getTime());
		getInternal().setStartTime(value);
	}
	
	/**
	 * Gets the directions language.
	 * 
	 * @return the language
	 */
	@Override
	public String getDirectionsLocale() {
		return getInternal().getDirectionsLanguage();
	}

	/**
	 * Sets the directions language.
	 * 
	 * @param directionsLanguage
	 */
	@Override
	public void setDirectionsLocale(String directionsLanguage) {
		getInternal().setDirectionsLanguage(directionsLanguage);
	}

	/**
	 * Gets the directions style name.
	 * 
	 * @return the style name
	 */
	@Override
	public String getStyleName() {
		return getInternal().getDirectionsStyleName();
	}

	@Override
	public void setStyleName(String name) {
		// This stores the name as the internal directions style name. getStyleName
		// returns the same value.
		getInternal().setDirectionsStyleName(name);
	}

	@Override
	public DirectionsStyle getDirectionsOutputType() {
		return getInternal().getDirectionsOutputType();
	}

	@Override
	public void setDirectionsOutputType(DirectionsStyle directionsOutputType) {
		getInternal().setDirectionsOutputType(directionsOutputType);
	}
	
	@Override
	public DistanceUnit getDirectionsLengthUnits() {
		return getInternal().getDirectionsLengthUnits();
	}
	
	@Override
	public void setDirectionsLengthUnits(DistanceUnit units) {
		getInternal().setDirectionsLengthUnits(units);
	}
	
	/**
	 * Gets the directions time attribute name.
	 * 
	 * @return String attribute name
	 */
	public String getDirectionsTimeAttributeName() {
		return getInternal().getDirectionsTimeAttributeName();
	}

	/**
	 * Sets the directions time attribute name.
	 * 
	 * @param attributeName
	 *            String attribute name
	 */
	public void setDirectionsTimeAttributeName(String attributeName) {
		// RouteSolver.execute sets this from the time label that LocalRouteTask.augmentAttributes
		// produces.
		getInternal().setDirectionsTimeAttributeName(attributeName);
	}
}
