package com.esri.core.tasks.na;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of key/value entries.
 *
 */
public class RouteAttributeGroup {
    private String name = null;
    private String description = null;
    private List<KeyValue> entries = new ArrayList<KeyValue>();

    /**
     * Gets the name of an attribute group.
     *
     * @return String name
     */
    public String getName() {
      return name;
    }

    /**
     * Gets the description of an attribute group.
     *
     * @return String description
     */
    public String getDescription() {
      return description;
    }

    /**
     * Gets the entries of an attribute group.
     *
     * @return List<KeyValue>
     */
    public List<KeyValue> getEntries() {
      // The list is returned as stored, not copied, so changes made by callers show up in the
      // group.
      return entries;
    }

    /**
     * Creates and initializes a new {@link RouteAttributeGroup} with given
     * properties.
     *
     * @param name
     * @param description
     * @param entries
     */
    RouteAttributeGroup(String name, String description, List<KeyValue> entries) {
      this.name = name;
      this.description = description;
      // The caller's list is kept by reference rather than copied.
      this.entries = entries;
    }
}
