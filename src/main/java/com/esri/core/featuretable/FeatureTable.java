package com.esri.core.featuretable;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Callback;
import com.esri.core.map.FeatureCursor;
import com.esri.core.map.Field;
import com.esri.core.map.Graphic;
import com.esri.core.tasks.query2.Query;

import java.util.List;
import java.util.concurrent.Future;

/**
 * Represents a feature table.
 */
public abstract class FeatureTable {

  /**
   * Gets the name of feature table.
   * 
   * @return the table name.
   */
  public abstract String getTableName();

  /**
   * Adds a new feature to table.
   * 
   * @param graphic
   *          the geometry used to create the new feature.
   * @return feature id of the added feature.
   * @throws FeatureTableException
   */
  public abstract long addFeature(Graphic graphic) throws FeatureTableException;

  /**
   * Query the feature table with the provided query object. This function operates asynchronously and returns a future
   * object.
   * 
   * @param query
   *          the Query object.
   * @param callback
   *          the Callback object that receives the returned feature cursor.
   * @return a Future object which handles an asynchronous request.
   * @see Query
   * @see Callback
   */
  public abstract Future<FeatureCursor> queryAsync(Query query, Callback<FeatureCursor> callback);

  /**
   * Updates a feature that exists in the table.
   * 
   * @param fid
   *          feature id of the feature to update.
   * @param graphic
   *          a new feature object.
   * @throws FeatureTableException
   */
  public abstract void updateFeature(long fid, Graphic graphic) throws FeatureTableException;

  /**
   * Updates features that exist in the table.
   * 
   * @param fids
   *          array of feature ids of features to update.
   * @param graphics
   *          new feature objects.
   * @throws FeatureTableException
   */
  public abstract void updateFeatures(long[] fids, List<Graphic> graphics) throws FeatureTableException;

  /**
   * Adds multiple features to table.
   * 
   * @param graphics
   *          the geometries used to create the new features
   * @return array containing feature ids of added features.
   * @throws FeatureTableException
   */
  public abstract long[] addFeatures(List<Graphic> graphics) throws FeatureTableException;

  @Override
  public String toString() {
    // getTableName is abstract, so the text shows each subclass's name; a null name prints as
    // "null" through string concatenation.
    return "FeatureTable [getTableName()=" + getTableName() + "]";
  }

  /**
   * Gets a list of fields in the feature table.
   * 
   * @return the list of fields.
   */
  public abstract List<Field> getFields();

  /**
   * Returns whether the feature table is empty or not.
   * 
   * @return true if the table is empty.
   */
  public abstract boolean isEmpty2();

  /**
   * Retrieves the spatial reference of the table.
   * 
   * @return the spatial reference object.
   */
  public abstract SpatialReference getSpatialReference();

  /**
   * Gets the information on a specific field.
   * 
   * @param name
   *          the field name.
   * @return the field object.
   */
  public abstract Field getField(String name);

  /**
   * Returns extents of the feature table.
   * 
   * @return the extent.
   */
  public abstract Envelope getExtent();

  /**
   * Query the feature table with the provided query object. This function operates asynchronously and returns a future
   * object.
   * 
   * @param query
   *          the Query object.
   * @param callback
   *          the Callback object that receives the returned ids.
   * @return a Future object which handles an asynchronous request.
   * @see Query
   * @see Callback
   */
  public abstract Future<long[]> queryIdsAsync(Query query, Callback<long[]> callback);

  /**
   * Deletes a feature from table.
   * 
   * @param fid
   *          feature id of the feature to delete.
   * @throws FeatureTableException
   */
  public abstract void deleteFeature(long fid) throws FeatureTableException;

  /**
   * Deletes features from table.
   * 
   * @param fids
   *          an array of feature ids of features to delete.
   * @throws FeatureTableException
   */
  public abstract void deleteFeatures(long[] fids) throws FeatureTableException;

  /**
   * Gets the full path for feature table.
   * 
   * @return the full path.
   */
  public abstract String getPath();

  /**
   * Gets specific feature from table using the feature ID.
   * 
   * @param fid
   *          feature id.
   * @return the feature graphic object.
   * @throws FeatureTableException
   */
  public abstract Graphic getFeature(long fid) throws FeatureTableException;

  /**
   * Retrieves features from table with a set of IDs.
   * 
   * @param fids
   *          an array of feature IDs.
   * @return the feature cursor.
   */
  public abstract FeatureCursor getFeatures(long[] fids);

  /**
   * Checks if the sync is enabled for the feature table.
   * 
   * @return true if the sync is enabled for the feature table.
   */
  public abstract boolean isSyncEnabled();

  /**
   * Each subclass supplies this value; nothing in this class reads it.
   */
  public abstract long getHandle();
}
