/*
 * A raw Comparator that casts both arguments to JsonItem and orders them by the first item's
 * compareTo. Any other argument type causes a ClassCastException.
 */
package com.esri.core.internal.content;

import java.util.Comparator;

class ResultComparator implements Comparator {

	final ResultCursor cursor;

	ResultComparator(ResultCursor cursor) {
		super();
		this.cursor = cursor;
	}

	public int compare(Object json1, Object json2) {

		JsonItem temp1 = (JsonItem) json1;
		JsonItem temp2 = (JsonItem) json2;

		return compareItems(temp1, temp2);
	}

	public int compareItems(JsonItem item1, JsonItem item2) {
		return item1.compareTo(item2);
	}

}
