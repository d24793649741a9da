/*
 * Holds one static SymbolParser for createSymbol to delegate to; until setProvider supplies one,
 * createSymbol returns null.
 */
package com.esri.core.internal.util;

import com.esri.core.symbol.JsonSymbol;
import com.esri.core.symbol.SymbolParser;
import org.codehaus.jackson.JsonParser;

public final class SymbolRegistry
{
	private static SymbolParser provider;
	
	public static void setProvider(SymbolParser provider)
	{	SymbolRegistry.provider = provider;
	}

	public static JsonSymbol createSymbol(JsonParser json)
	{	return (provider == null) ? null: provider.parse(json);
	}
}
