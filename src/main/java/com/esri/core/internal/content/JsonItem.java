package com.esri.core.internal.content;

import org.talvezo.k;

/**
 * ResultCursor builds implementations with newInstance, so each needs an accessible no-argument
 * constructor.
 */
public interface JsonItem {

	boolean parseItem(k jsonParser, ParseContext context, Portal credentials) throws Exception;
	
	<T extends JsonItem> int compareTo( T that );
}
