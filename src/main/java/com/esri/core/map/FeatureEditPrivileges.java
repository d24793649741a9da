package com.esri.core.map;

import com.esri.core.internal.util.EsriJsonUtils;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Privileges of different editing operations on a feature.
 */
public class FeatureEditPrivileges {
  /**
   * All three flags default to false, so a key missing from the JSON means others are not allowed
   * that operation.
   */
  private boolean allowOthersToUpdate = false;
  private boolean allowOthersToDelete = false;
  private boolean allowOthersToQuery = false;

  /**
   * Returns whether all other non-owner users can update the attributes or
   * geometries of this feature.
   * 
   * @return true if others can update, otherwise false.
   */
  public boolean canUpdate() {
    return allowOthersToUpdate;
  }

  /**
   * Returns whether all other non-owner users can delete the feature.
   * 
   * @return true if others can delete, otherwise false.
   */
  public boolean canDelete() {
    return allowOthersToDelete;
  }

  /**
   * Returns whether all other non-owner users can query for the feature.
   * 
   * @return true if others can query, otherwise false.
   */
  public boolean canQuery() {
    return allowOthersToQuery;
  }

  /*
   (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Example: with update and query allowed and delete not, this gives "Others can update; can
    // query; cannot delete."
    return new StringBuilder().append("Others can")
            .append(allowOthersToUpdate ? " " : "not ").append("update; ")
            .append("can").append(allowOthersToQuery ? " " : "not ")
            .append("query; ").append("can")
            .append(allowOthersToDelete ? " " : "not ").append("delete.")
            .toString();
  }

  /**
   * Creates a FeatureEditPrivileges object from the raw json.
   * 
   * @param jment The JSON parser.
   */
  public static FeatureEditPrivileges fromJson(JsonParser jment)
      throws Exception {
    FeatureEditPrivileges fep;

    // Returns null, rather than throwing, when the parser is not at an object start.
    if (!EsriJsonUtils.atObjectStart(jment)) {
      fep = null;
    } else {
      fep = new FeatureEditPrivileges();

      while (jment.nextToken() != JsonToken.END_OBJECT) {
        String name = jment.getCurrentName();
        jment.nextToken();

        // Key names are compared case-sensitively.
        if (name.equals("allowOthersToDelete")) {
          fep.allowOthersToDelete = jment.getBooleanValue();
        } else if (name.equals("allowOthersToUpdate")) {
          fep.allowOthersToUpdate = jment.getBooleanValue();
        } else if (name.equals("allowOthersToQuery")) {
          fep.allowOthersToQuery = jment.getBooleanValue();
        } else {
          jment.skipChildren();
        }
      }
    }

    return fep;
  }
}
