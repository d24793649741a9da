package org.achartengine.internal.c;

/**
 * Stand-in for the renamed charting library's point marks (the library is served by no
 * registry).
 */
public enum b_2 {
	DIAMOND
}
