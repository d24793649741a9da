package com.esri.core.tasks.na;

/**
 * Backtrack is whether it is allowed to make U-turns when solving the network
 * analysis.
 */
public enum BacktrackOption {

	ALLOW_BACKTRACK("esriNFSBAllowBacktrack"), AT_DEAD_ENDS_ONLY(
			"esriNFSBAtDeadEndsOnly"), NO_BACKTRACK("esriNFSBNoBacktrack"), AT_DEAD_ENDS_AND_INTERSECTIONS(
			"esriNFSBAtDeadEndsAndIntersections");

	String value;

	BacktrackOption(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value;
	}

	/**
	 * Matches the service string, so "esriNFSBNoBacktrack" gives NO_BACKTRACK. An unknown or null
	 * value returns null.
	 */
	public static BacktrackOption fromValue(String value) {
		for (BacktrackOption b : BacktrackOption.values()) {
			if (b.value.equals(value)) {
				return b;
			}
		}

		return null;
	}
}
