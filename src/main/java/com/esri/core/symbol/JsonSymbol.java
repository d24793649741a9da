/*
 * Contract for serializable symbols that write themselves as JSON and copy themselves.
 */
package com.esri.core.symbol;

import java.io.Serializable;

public abstract interface JsonSymbol extends Serializable{
  String toJson() throws Exception;
  JsonSymbol copy() throws Exception;
}
