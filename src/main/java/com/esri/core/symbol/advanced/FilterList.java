/*
 * Keeps two independent ordered lists, filter entries and filter names, both allowing duplicates;
 * the adders silently drop null input, and the getters return copies, so callers cannot change the
 * stored lists through them.
 */
package com.esri.core.symbol.advanced;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains the lists of FilterEntries and other filter
 * names
 */
@Deprecated
public class FilterList
{
  private ArrayList<FilterEntry> entries = new ArrayList<FilterEntry>();
  private ArrayList<String> names = new ArrayList<String>();

  public void addEntry(FilterEntry entry)
  {
    // An entry whose key is null is ignored as well, but a null value is accepted.
    if (entry == null || entry.getKey() == null)
    {
      return;
    }
    entries.add(entry);
  }

  public void addName(String name)
  {
    if (name == null)
    {
      return;
    }
    names.add(name);
  }

  public void clear()
  {
    entries.clear();
    names.clear();
  }

  public List<FilterEntry> getEntries()
  {
    return new ArrayList<FilterEntry>(entries);
  }
  
  public List<String> getNames()
  {
    return new ArrayList<String>(names);
  }

  public void removeEntry(FilterEntry entry)
  {
    // ArrayList.remove drops only the first entry equal under FilterEntry.equals; an absent entry
    // is a no-op.
    entries.remove(entry);
  }

  public void removeName(String name)
  {
    names.remove(name);
  }
}
