package com.esri.core.tasks.statistics;

/**
 * Specifies whether the sort order should be ascending or descending.
 */
public enum SortOrder {
  /**
   * Ordering applied to each field in a statistics query's sort map.
   */
  ASC, DESC
}
