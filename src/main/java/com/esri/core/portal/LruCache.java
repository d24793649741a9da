/*
 * Keeps at most five ServerInfo entries: once an insertion makes the size six, LinkedHashMap drops
 * the eldest entry in insertion order.
 */
package com.esri.core.portal;

import com.esri.core.internal.service.ServerInfo;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruCache extends LinkedHashMap<String, ServerInfo> {

  private static final long serialVersionUID = 1L;

  private static final int MAX_ENTRIES = 5;

  @Override
  protected boolean removeEldestEntry(Map.Entry<String, ServerInfo> eldest) {
    return size() > MAX_ENTRIES;
  }
}
