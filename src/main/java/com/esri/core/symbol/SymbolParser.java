/*
 * Contract for turning a streaming JSON parser's input into a JsonSymbol.
 */
package com.esri.core.symbol;

import org.codehaus.jackson.JsonParser;

public interface SymbolParser {
  JsonSymbol parse(JsonParser node);
}
