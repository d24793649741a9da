package com.esri.core.tasks.query2;

/**
 * Ascending or descending option for the order by fields of the query.
 */
public enum OrderBy {
	/**
	 * Used as the values of the map passed to Query.setOrderByFields, keyed by field name.
	 */
	ASC, 
	DESC
}
