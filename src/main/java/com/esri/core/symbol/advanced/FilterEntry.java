/*
 * Mutable key/value pair with value-based equality and hashing, so two entries with equal key and
 * value (nulls included) match each other in collections, as in FilterList's removal.
 */
package com.esri.core.symbol.advanced;

/**
 * A key and a value of a dictionary filter.
 */
@Deprecated
public class FilterEntry
{
  private String key;
  private String value;
  
  public String getKey()
  {
    return key;
  }
  public void setKey(String key)
  {
    this.key = key;
  }
  public String getValue()
  {
    return value;
  }
  public void setValue(String value)
  {
    this.value = value;
  }
  
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // Null fields hash as 0, the same way equals treats two nulls as equal; with both fields null
    // the result is 31*(31*1+0)+0 = 961.
    result = prime * result + ((key == null) ? 0 : key.hashCode());
    result = prime * result + ((value == null) ? 0 : value.hashCode());
    return result;
  }
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Exact class match rather than instanceof, so an instance of a subclass never equals a plain
    // FilterEntry.
    if (getClass() != obj.getClass())
      return false;
    FilterEntry other = (FilterEntry) obj;
    if (key == null)
    {
      if (other.key != null)
        return false;
    }
    else if (!key.equals(other.key))
      return false;
    if (value == null)
    {
      if (other.value != null)
        return false;
    }
    else if (!value.equals(other.value))
      return false;
    return true;
  }
  
}
