package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.tasks.RequestParams;

import java.util.Map;

/**
 * Key of level, column and row. equals and hashCode use all three, so two keys match only when
 * every coordinate matches.
 */
public class TileKey extends RequestParams
{

  private static final long serialVersionUID = 1L;

  int level;
  int row;
  int column;

  /**
   * Argument order is level, column, row, which differs from the field order.
   */
  public TileKey(int level, int column, int row)
  {
    this.level = level;
    this.row = row;
    this.column = column;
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
    result = prime * result + column;
    result = prime * result + level;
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
    if (column != other.column)
      return false;
    if (level != other.level)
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
