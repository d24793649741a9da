/*
 * Package-private interface with a reset call and an active-state switch.
 */
package com.esri.android.map;

interface ViewStateListener {
	
	void reset();
	
	void setActive(boolean isActive);
}
