/*
 * Lets a type fill itself from a JSON parser under a result limit.
 */
package com.esri.core.map.rest;

import org.codehaus.jackson.JsonParser;

public interface JsonReadable {
  void readFrom(JsonParser parser, int maxResults) throws Exception;
}
