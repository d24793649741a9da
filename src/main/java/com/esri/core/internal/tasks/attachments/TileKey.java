package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.tasks.RequestParams;

import java.util.Map;

/**
 * Key of column, level and row. equals and hashCode use all three, so two keys match only when
 * every coordinate matches.
 */
public class TileKey extends RequestParams
{

  private static final long serialVersionUID = 1L;

  int column;
  int row;
  int level;

  /**
   * Argument order is column, level, row, which differs from the field order.
   */
  public TileKey(int column, int level, int row)
  {
    this.column = column;
    this.row = row;
    this.level = level;
  }

  @Override
  public Map<String, String> toParams()
  {
    return null;
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // With all coordinates 0 the hash is 29791 (31*31*31).
    result = prime * result + level;
    result = prime * result + column;
    result = prime * result + row;
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    TileKey other = (TileKey) obj;
    if (level != other.level)
      return false;
    if (column != other.column)
      return false;
    if (row != other.row)
      return false;
    return true;
  }

  @Override
  public boolean isPost()
  {
    return false;
  }

}
