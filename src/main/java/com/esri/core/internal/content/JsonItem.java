/*
 * Items read from a JSON stream: parseItem returns whether to keep the item, and compareTo gives
 * the sort order.
 */
package com.esri.core.internal.content;

import org.codehaus.jackson.JsonParser;

public interface JsonItem {

	boolean parseItem(JsonParser jsonParser, ParseContext context, Portal credentials) throws Exception;
	
	<T extends JsonItem> int compareTo( T that );
}
