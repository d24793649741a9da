package com.esri.core.tasks.statistics;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.query.QueryParameters;
import com.esri.core.map.TimeExtent;
import com.esri.core.tasks.SpatialRelationship;

import java.util.Map;

/**
 * Contains the parameters used to perform a statistics query on Layer.
 */
public class StatisticsQueryParams {

  /**
   * Every accessor reads or writes this one object, so the task runs with exactly the state set
   * here. It is created with the instance and no method here reassigns it.
   */
  QueryParameters query = new QueryParameters();

  /**
   * Package-private typed access for StatisticsQueryTask. The public getUnderlyingQuery returns
   * the same instance typed as Object.
   */
  QueryParameters getQuery() {
    return query;
  }

  /**
   * Sets the literal text searched for in the layer's display field.
   */
  public void setText(String text) {
    query.setText(text);
  }

  /**
   * Gets the where clause.
   * @return the where clause.
   */
  public String getWhere() {
    return query.getWhere();
  }

  /**
   * Sets the query where clause.
   * @param where the query where clause.
   */
  public void setWhere(String where) {
    query.setWhere(where);
  }

  /**
   * Gets the query text.
   * @return the query text.
   */
  public String getGroupByFields() {
    return query.getText();
  }

  /**
   * Sets the query text.
   * @param groupByFields the query text.
   */
  public void setGroupByFields(String groupByFields) {
    query.setText(groupByFields);
  }

  /**
   * Gets the query geometry.
   * @return the query geometry
   */
  public Geometry getGeometry() {
    return query.getGeometry();
  }

  /**
   * Sets the query geometry.
   * @param geometry the query geometry
   */
  public void setGeometry(Geometry geometry) {
    query.setGeometry(geometry);
  }

  /**
   * Gets the spatial relationship type used in the query.
   * @return the spatial relationship.
   */
  public SpatialRelationship getSpatialRelationship() {
    return query.getSpatialRel();
  }

  /**
   * Sets the spatial relationship type used in the query.
   * @param spatialRelationship the spatial relationship.
   */
  public void setSpatialRelationship(SpatialRelationship spatialRelationship) {
    query.setSpatialRel(spatialRelationship);
  }

  /**
   * Gets the spatial reference for output geometries.
   * @return the output spatial reference.
   */
  public SpatialReference getSpatialReference() {
    return query.getOutSpatialReference();
  }

  /**
   * Sets the spatial reference for output geometries.
   * @param spatialReference the output spatial reference.
   */
  public void setSpatialReference(SpatialReference spatialReference) {
    query.setOutSpatialReference(spatialReference);
  }

  /**
   * Gets the spatial reference of the input geometry.
   * @return the spatial reference of the input geometry.
   */
  public SpatialReference getOutSpatialReference() {
    return query.getInSpatialReference();
  }

  /**
   * Sets the spatial reference of the input geometry.
   * @param spatialReference the spatial reference of the input geometry.
   */
  public void setOutSpatialReference(SpatialReference spatialReference) {
    query.setInSpatialReference(spatialReference);
  }

  /**
   * If true, features are returned with geometries in the returned result set.
   * @param returnGeometry indicates whether to return geometries.
   */
  public void setReturnGeometry(boolean returnGeometry) {
    query.setReturnGeometry(returnGeometry);
  }

  /**
   * If true then the returned {@link com.esri.core.map.FeatureSet} will include {@code geometry} for
   * each result.
   * @return true if returning geometry; false otherwise.
   */
  public boolean isReturnGeometry() {
    return query.isReturnGeometry();
  }

  public void setOutFields(String[] outFields) {
    query.setOutFields(outFields);
  }

  public String[] getOutFields() {
    return query.getOutFields();
  }

  /**
   * Set the array of object ids to be queried.
   * @param objectIds array of value of {@code objectids} attribute of the records to be queried.
   */
  @Deprecated
  public void setObjectIds(int[] objectIds) {
    // Widens each int id to long without loss. Null or empty input stores an empty array, not
    // null.
    query.setObjectIds(toLongArray(objectIds));
  }
  
  /**
   * Set the array of object ids to be queried.
   * @param objectIds array of value of {@code objectids} attribute of the records to be queried.
   */
  public void setObjectIds(long[] objectIds) {
    query.setObjectIds(objectIds);
  }

  /**
   * Gets the {@code objectids} attribute of the records to be queried.
   * @return the records.
   */
  @Deprecated
  public int[] getObjectIds() {
    // Narrows the stored ids to int. Ids outside the int range wrap, so 4294967297 (2^32 + 1)
    // comes back as 1. A null or empty stored array yields an empty int array.
    return toIntArray(query.getObjectIds());
  }
  
  /**
   * Gets the {@code objectids} attribute of the records to be queried.
   * @return the records.
   */
  public long[] getObjectIdsLong() {
    return query.getObjectIds();
  }
  
  /**
   * Never returns null, so callers of the deprecated getter can iterate without a null check.
   */
  private int[] toIntArray(long[] ids) {
    int[] returnIds;
   
    // Convert the ids to int
    if ((ids != null) && (ids.length > 0)){
      returnIds = new int[ids.length];
      for (int i = 0; i < ids.length; i++) {
        returnIds[i] = (int) ids[i];
      }
    } else {
      returnIds = new int[0];
    }
    
    return returnIds;
  }
  
  /**
   * Never returns null. A null input becomes an empty array, so the deprecated setter passes an
   * empty array rather than null to the query.
   */
  private long[] toLongArray(int[] ids) {
    long[] returnIds;
    
    // Convert the ids to long
    if ((ids != null) && (ids.length > 0)){
      returnIds = new long[ids.length];
      for (int i = 0; i < ids.length; i++) {
        returnIds[i] = ids[i];
      }
    } else {
      returnIds = new long[0];
    }
    
    return returnIds;
  }

  /**
   * If true, the feature set will only include distinct values.
   * @param distinct whether to return distinct values.
   */
  public void setDistinct(boolean distinct) {
    query.setReturnDistinctValues(distinct);
  }

  /**
   * If true, the feature set will only include distinct values.
   * @return whether to return distinct values.
   */
  public boolean isDistinct() {
    return query.isReturnDistinctValues();
  }

  /**
   * Sets the maximum allowable offset used to generalize the geometry of each feature.
   * @param maxOffset the maximum allowable offset according to which the geometry of each
   * feature must be generalized.
   */
  public void setMaxOffset(double maxOffset) {
    query.setMaxAllowableOffset(maxOffset);
  }

  /**
   * Gets the maximum allowable offset used to generalize the geometry of each feature.
   * @return the maximum allowable offset according to which the geometry of each
   * feature is generalized.
   */
  public double getMaxOffset() {
    return query.getMaxAllowableOffset();
  }

  /**
   * The maximum number of records to be included in the result.
   * @param maxRecordCount Specifies the maximum number of records to be included in the result.
   */
  public void setMaxRecordCount(int maxRecordCount) {
    query.setMaxFeatures(maxRecordCount);
  }

  /**
   * The maximum number of records to be included in the result.
   * @return Specifies the maximum number of records to be included in the result.
   */
  public int getMaxRecordCount() {
    return query.getMaxFeatures();
  }

  /**
   * The field names and their sort order (ascending or descending).
   * @return the field names and their sort order.
   */
  public Map<String, SortOrder> getStatistics() {
    return query.getLegacyOrderByFields();
  }

  /**
   * Sets the field names and their sort order (ascending or descending).
   * @param statistics the field names and their sort order.
   */
  public void setStatistics(Map<String, SortOrder> statistics) {
    query.setLegacyOrderByFields(statistics);
  }

  /**
   * Gets the group by fields (e.g name of columns) in the query.
   * @return Array of strings with group by field names.
   */
  public String[] getGroupByFieldNames() {
    return query.getGroupByFields();
  }

  /**
   * Sets the group by fields (e.g name of columns) in the query. The
   * fields should be presented in the form of array of strings.
   * @param groupByFieldNames Array of strings with group by field names.
   */
  public void setGroupByFieldNames(String[] groupByFieldNames) {
    query.setGroupByFields(groupByFieldNames);
  }

  /**
   * Gets an array of statistic definition helper objects
   * that specify the statistic field, statistic type (count, sum, min, max, etc.),
   * and output statistic field name.
   * @return the statistic definition;
   */
  public StatisticDefinition[] getStatisticDefinitions() {
    return query.getLegacyOutStatistics();
  }

  /**
   * Sets an array of statistic definition helper objects
   * that specify the statistic field, statistic type (count, sum, min, max, etc.),
   * and output statistic field name.
   * @param statisticDefinitions the statistic definitions.
   */
  public void setStatisticDefinitions(StatisticDefinition[] statisticDefinitions) {
    query.setLegacyOutStatistics(statisticDefinitions);
  }

  /**
   * Gets the underlying query parameters object.
   * @return query parameters object that contains actual parameters for the 
   * query.
   */
  @SuppressWarnings("javadoc")
  public Object getUnderlyingQuery() {
    // Returns the live instance, not a copy. Changes made through it show up in this object and in
    // its equals and hashCode.
    return query;
  }

  /**
   * Sets the time extent for the query.
   * @param timeExtent the time extent
   */
  @SuppressWarnings("javadoc")
  public void setTimeExtent(TimeExtent timeExtent) {
    query.setTime(timeExtent);
  }

  /**
   * Returns the time extent used for the query.
   * @return the time extent.
   */
  @SuppressWarnings("javadoc")
  public TimeExtent getTimeExtent() {
    return query.getTime();
  }

  /**
   * Equality and hashing delegate entirely to the wrapped query parameters; no other state is
   * compared.
   */
  @Override
  public int hashCode() {
    final int prime = 31;

    int result = 1;
    result = prime * result + (this.query == null ? 0 : this.query.hashCode());

    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (obj == null) {
      return false;
    } else if (getClass() != obj.getClass()) {
      return false;
    } else {
      StatisticsQueryParams o = (StatisticsQueryParams) obj;

      if (this.query == null) {
        if (o.query != null) {
          return false;
        }
      } else if (!this.query.equals(o.query)) {
        return false;
      }

      return true;
    }
  }
}
