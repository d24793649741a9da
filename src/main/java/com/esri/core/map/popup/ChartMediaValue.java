/*
 * Value object for chart media in a popup, holding the chart's title and the field names it draws
 * from; equality and hashing cover both, while toString shows only the field list.
 */
package com.esri.core.map.popup;

import java.util.Arrays;

public class ChartMediaValue extends PopupMedia {
  
  String[] fields;
  String title;
  
  public String[] getFields() {
    return fields;
  }
  public void setFields(String[] fields) {
    this.fields = fields;
  }
  public String getTitle() {
    return title;
  }
  public void setTitle(String title) {
    this.title = title;
  }
  
  @Override
  public MediaType getType() {
    return MediaType.CHART;
  }
    
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Arrays.hashCode hashes the array's contents, not its identity, so two charts with equal
    // field lists hash alike; a null array contributes 0.
    result = prime * result + Arrays.hashCode(fields);
    result = prime * result + ((title == null) ? 0 : title.hashCode());
    return result;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    ChartMediaValue other = (ChartMediaValue) obj;
    if (!Arrays.equals(fields, other.fields))
      return false;
    if (title == null) {
      if (other.title != null)
        return false;
    } else if (!title.equals(other.title))
      return false;
    return true;
  }
  
  @Override
  public String toString() {
    return "PopupChartMediaValue [Fields=" + Arrays.toString(fields)
        + "]";
  }
}
