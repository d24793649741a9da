package com.esri.android.map.refresh;

/**
 * Something that a RefreshTask refreshes once each time it runs.
 */
interface Refresher {
	void refresh();
}
