/*
 * Collects feature edit results in two lists, inserts and deletes, each in the order added.
 */
package com.esri.core.geodatabase;

import java.util.ArrayList;
import java.util.List;

public class FeatureEditBuffer {

  private List<FeatureEditResult> inserts = new ArrayList<FeatureEditResult>();
  private List<FeatureEditResult> deletes = new ArrayList<FeatureEditResult>();

  /**
   * Returns the live list, so changes the caller makes show up in the buffer.
   */
  public List<FeatureEditResult> getInserts() {
    return inserts;
  }

  public List<FeatureEditResult> getDeletes() {
    return deletes;
  }

  public void addDelete(FeatureEditResult r) {
    deletes.add(r);
  }

  public void addInsert(FeatureEditResult r) {
    inserts.add(r);
  }

}
