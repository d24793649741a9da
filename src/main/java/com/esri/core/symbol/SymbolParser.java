package com.esri.core.symbol;

import org.talvezo.k;

/**
 * Builds a JsonSymbol from a node. Implementations choose the concrete symbol type.
 */
public interface SymbolParser {
  JsonSymbol parse(k node);
}
