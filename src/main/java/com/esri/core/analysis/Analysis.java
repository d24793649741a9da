package com.esri.core.analysis;

/**
 * Common interface of analyses backed by native data.
 *
 */
public interface Analysis {

	/**
	 * Returns the name of the analysis, i.e. "Viewshed" or "Line of Sight".
	 *   
	 */
	public abstract String getName();

	/**
	 * Returns the handle to native heap with internally held data.
	 * 
	 * @return handle
	 */
	public long getHandle();

	/**
	 * Disposes all resources associated with this instance. Do not use the
	 * instance following the call to close.
	 * 
	 */
	public abstract void close();
	
}
