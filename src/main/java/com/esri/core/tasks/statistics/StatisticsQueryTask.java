package com.esri.core.tasks.statistics;

import com.esri.core.internal.tasks.query.QueryParameters;
import com.esri.core.internal.tasks.query.RelatedFeaturesTask;
import com.esri.core.internal.tasks.query.RelatedRecordsParameters;
import com.esri.core.internal.tasks.query.ResultQueryTask;
import com.esri.core.map.FeatureSet;
import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.UserCredentials;

import java.util.Map;

/**
 * Executes statistics queries against a layer.
 */
public class StatisticsQueryTask {
  /**
   * Package-private fields, set only by the constructors.
   */
  String url;
  UserCredentials credentials;

  /**
   * @param url
   *          URL of the layer.
   */
  public StatisticsQueryTask(String url) {
    this.url = url;
  }

  /**
   * @param url
   *          URL of the layer.
   * @param credentials
   *          Credentials to use; a copy is kept.
   * @throws EsriSecurityException
   */
  public StatisticsQueryTask(String url, UserCredentials credentials) throws EsriSecurityException {
    this.url = url;
    // Keeps a copy, so later changes to the caller's credentials do not affect this task. A null
    // argument leaves the task without credentials.
    this.credentials = (credentials == null) ? null : credentials.copy();
  }

  /**
   * Executes the statistics query.
   * 
   * @param param
   *          Parameters that specify categories of data to collect, how to
   *          filter the result as well as where to look for it.
   * @return Feature set of features that belong to the query region.
   * @throws Exception
   */
  public FeatureSet execute(StatisticsQueryParams param) throws Exception {
    // Uses the params' live QueryParameters. Anything set on the params before this call is part
    // of the request.
    QueryParameters query = param.getQuery();
    ResultQueryTask task = new ResultQueryTask(query, url, credentials);
    return task.execute3();
  }

  /**
   * Executes the query with the given parameters.
   * 
   * @param param
   *          Parameters that specify categories of data to collect, how to
   *          filter the result as well as where to look for it.
   * @return Feature sets keyed by integer id.
   * @throws Exception
   */
  public Map<Integer, FeatureSet> execute(StatisticsParams param) throws Exception {
    // This overload runs a related-features query and returns the feature sets keyed by integer
    // id.
    RelatedRecordsParameters params = param.getInternal();
    RelatedFeaturesTask task = new RelatedFeaturesTask(params, url, credentials);
    return task.query();
  }
}
