/*
 * Runs a related-records query against a service and returns, per source object ID, a feature set
 * of its related features. query posts the parameters to the queryRelatedRecords endpoint and
 * hands the JSON reply to parseRelatedFeatures, closing the parser afterwards. The parser collects
 * the shared spatial reference, geometry type and field list, and the per-object groups, in one
 * pass. Only after the whole reply is read does it copy the shared values onto each feature set,
 * so their position in the reply does not matter.
 */
package com.esri.core.internal.tasks.query;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.FeatureUtils;
import com.esri.core.map.Field;
import com.esri.core.map.GraphicImpl;
import com.esri.core.security.UserCredentials;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class RelatedFeaturesTask extends CredentialedTask {

  private static final long serialVersionUID = 1L;

  @Override
  public Object execute() throws Exception {
    return query();
  }

  public RelatedFeaturesTask(RelatedRecordsParameters requestParams, String serviceUrl, UserCredentials credentials) {
    super(requestParams, serviceUrl, credentials);
  }
  
  public RelatedFeaturesTask(RelatedRecordsParameters requestParams, String serviceUrl, UserCredentials credentials, TaskCallback<Map<Integer,FeatureSet>> callback) {
    super(requestParams, serviceUrl, credentials, callback);
  }

  /**
   * Executes the related records query.
   * 
   * @return map of object IDs to related feature sets
   * @throws Exception 
   */
  public Map<Integer,FeatureSet> query() throws Exception {
    JsonParser jsonParser = null;
    try {
      String url = servicePath + "/queryRelatedRecords";
      jsonParser = RestRequest.requestJsonWithAuth(url, requestParams.toParams(), buildRequest());
      return parseRelatedFeatures(jsonParser);
    }
    finally {
      if (jsonParser != null) {
        jsonParser.close();
      }
    }
  }
  
  public static final Map<Integer,FeatureSet> parseRelatedFeatures(JsonParser p)  throws Exception {
    
      // The map stays null until a group with an object ID is stored, so a reply with no such
      // group, or one that is not an object, yields null.
      Map<Integer,FeatureSet> map=null;
      if (EsriJsonUtils.atObjectStart(p)) {
          map = null;
          Geometry.GeometryType geomType=null;
          SpatialReference spatialReference=null;
          List<Field> Fields=null;
          // Each iteration reads a member name, steps onto its value, and either consumes that
          // value or skips it with its children, leaving the parser on the value's last token.
          while (p.nextToken() != JsonToken.END_OBJECT) {
              String key = p.getCurrentName();
              p.nextToken();
              if ("spatialReference".equals(key)) {
                spatialReference = SpatialReference.fromJson(p);
              }
              else if ("geometryType".equals(key)) {
                geomType = EsriJsonUtils.geometryTypeFromString(p.getText());
              }
              else if ("fields".equals(key)) {
                if (p.getCurrentToken() == JsonToken.START_ARRAY) {
                  Fields = new ArrayList<Field>();
                  while (p.nextToken() != JsonToken.END_ARRAY) {
                    Fields.add(Field.parseField(p));
                  }
                }
              }
              else if ("relatedRecordGroups".equals(key)) {
                if (p.getCurrentToken() == JsonToken.START_ARRAY) {
                  // Each element is one group object; the loop below reads its members up to its
                  // closing brace.
                  while (p.nextToken() != JsonToken.END_ARRAY) {
                    // -1 marks a group whose objectId member never appeared; such groups are
                    // dropped.
                    int objectID = -1;
                    ArrayList<GraphicImpl> aRecordList;
                    FeatureSet aFeatureSet=null;
                    while (p.nextToken() != JsonToken.END_OBJECT) {
                      String innerKey = p.getCurrentName();
                      p.nextToken();  // advance to the value
                      if ("objectId".equals(innerKey)) {
                        objectID= p.getIntValue();
                      } else if ("relatedRecords".equals(innerKey)) {
                        if (p.getCurrentToken() == JsonToken.START_ARRAY) {
                          aRecordList = new ArrayList<GraphicImpl>();
                          while (p.nextToken() != JsonToken.END_ARRAY) {
                            // The feature set is created only when at least one record exists, so
                            // an empty relatedRecords array leaves the value null.
                            aFeatureSet=(aFeatureSet==null)?new FeatureSet():aFeatureSet;
                            aRecordList.add(EsriJsonUtils.readFeature(p));
                          }
                          if (aFeatureSet!=null) {
                            if (aRecordList.size()==0) {
                            	aFeatureSet=null;
                            } else {
                            	aFeatureSet.setFeatures(aRecordList.toArray(new GraphicImpl[0]));
                            }
                          }  // something is there
                        }
                      } else
                        p.skipChildren();
                    }
                    // Example: a group {objectId: 7, relatedRecords: []} is stored as 7 -> null; a
                    // later group with the same ID replaces the earlier entry.
                    if (objectID!=-1) {
                        if (map==null)
                            map = new HashMap<Integer,FeatureSet>();  
                        map.put(objectID, aFeatureSet);                          
                    }
                  }
                }  // inner array is present
              }
              else {
                p.skipChildren();
              }
          }
          // Entries stored with a null feature set are skipped; every other one gets the same
          // spatial reference, geometry type and field list.
          if ((map!=null) && (map.size()>0)) {
            for (final FeatureSet aFeatureSet:map.values()) {
                if (aFeatureSet!=null) {
                	aFeatureSet.setSpatialReference(spatialReference);
                	FeatureUtils.setGeometryType(aFeatureSet, geomType);
                	aFeatureSet.setFields(Fields);                  
                }
            }
          }
      }
      return map;
  }
  
}
