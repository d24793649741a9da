package com.esri.core.tasks.statistics;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.query.RelatedRecordsParameters;

/**
 * Contains parameters for the {@link StatisticsQueryTask}.
 */
public class StatisticsParams {

  /**
   * Created once and final. Every accessor forwards to this instance, and the task reads it
   * through getInternal.
   */
  private final RelatedRecordsParameters params = new RelatedRecordsParameters();

  /**
   * Package-private so StatisticsQueryTask can hand the live parameters object to its query task.
   */
  RelatedRecordsParameters getInternal() {
    return params;
  }

  /**
   * Sets the object ids of the records to be queried.
   * @param objectIds
   *          Array of value of {@code objectids} attribute of the records to be queried.
   */
  @Deprecated
  public void setObjectIds(int[] objectIds) {
    // Null or empty input is ignored and leaves previously set ids in place. The long[] overload
    // instead passes its argument straight through, null included.
    if (objectIds != null && objectIds.length > 0) {
      long[] ids = new long[objectIds.length];
      for (int i = 0; i < objectIds.length; i++) {
        // Widening int to long is lossless.
        ids[i] = objectIds[i];
      }
      params.setObjectIds(ids);
    }
  }

  /**
   * Gets the object ids.
   * @return
   *          The object ids.
   */
  public long[] getObjectIds() {

    return params.getObjectIds();
  }

  /**
   * Sets the object ids.
   * @param objectIds
   *          The list of included ids.
   */
  public void setObjectIds(long[] objectIds) {
    params.setObjectIds(objectIds);
  }

  /**
   * Sets the maximum record count.
   * @param maxRecordCount
   *          The maximum record count.
   */
  public void setMaxRecordCount(int maxRecordCount) {
    params.setRelationshipId(maxRecordCount);
  }

  /**
   * Gets the maximum record count.
   * @return
   *          The maximum record count.
   */
  public int getMaxRecordCount() {
    return params.getRelationshipId();
  }

  /**
   * Specifies the feature attributes to be included in the result.
   * @param outFields
   *          The list of included attributes.
   */
  public void setOutFields(String[] outFields) {
    params.setOutFields(outFields);
  }

  /**
   * Specifies the feature attributes to be included in the result.
   * @return
   *          The list of included attributes.
   */
  public String[] getOutFields() {
    return params.getOutFields();
  }

  /**
   * Sets the maximum allowable offset used to generalize the geometry of each feature.
   * @param maxOffset
   *          The max allowable offset above which the geometry needs to be
   *          generalized.
   */
  public void setMaxOffset(double maxOffset) {
    params.setMaxAllowableOffset(maxOffset);
  }

  /**
   * Gets the maximum allowable offset used to generalize the geometry of each feature.
   * @return
   *          The max allowable offset above which the geometry needs to be
   *          generalized.
   */
  public double getMaxOffset() {
    return params.getMaxAllowableOffset();
  }

  /**
   * Gets the spatial reference for output geometries.
   * @return the output spatial reference.
   */
  public SpatialReference getSpatialReference() {
    return params.getOutSR();
  }

  /**
   * Sets the spatial reference for output geometries.
   * @param spatialReference the output spatial reference.
   */
  public void setSpatialReference(SpatialReference spatialReference) {
    params.setOutSR(spatialReference);
  }

  /**
   * If true, features are returned with geometries in the returned result set.
   * @param returnGeometry
   *          whether to return geometries.
   */
  public void setReturnGeometry(boolean returnGeometry) {
    params.setReturnGeometry(returnGeometry);
  }

  /**
   * If true then the returned {@link com.esri.core.map.FeatureSet} will include {@code geometry} for
   * each result.
   * @return
   *          indication of whether to return geometries.
   */
  public boolean isReturnGeometry() {
    return params.isReturnGeometry();
  }

  /**
   * Sets the query where clause.
   * @param where the query where clause.
   */
  public void setWhere(String where) {
    // The where clause is stored as the definition expression, and getWhere reads it back from
    // there.
    params.setDefinitionExpression(where);
  }

  /**
   * Gets the where clause.
   * @return the where clause.
   */
  public String getWhere() {
    return params.getDefinitionExpression();
  }
}
