/*
 * Runs a related-records query and returns, per source object ID, a cursor over the related
 * records. query posts the parameters to the queryRelatedRecords endpoint and passes the reply to
 * parseRelatedRecords, closing the parser afterwards. Unlike RelatedFeaturesTask, records are
 * built as they are met, using the spatial reference, field list and object ID field name read so
 * far. Those members therefore reach the records only if they come before relatedRecordGroups in
 * the reply.
 */
package com.esri.core.internal.tasks.query;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.Field;
import com.esri.core.map.FeatureCursor;
import com.esri.core.security.UserCredentials;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class RelatedRecordsTask extends CredentialedTask {

  private static final long serialVersionUID = 1L;

  @Override
  public Object execute() throws Exception {
    return query();
  }

  public RelatedRecordsTask(RelatedRecordsParameters requestParams, String serviceUrl, UserCredentials credentials) {
    super(requestParams, serviceUrl, credentials);
  }
  
  public RelatedRecordsTask(RelatedRecordsParameters requestParams, String serviceUrl, UserCredentials credentials, TaskCallback<Map<Long,FeatureCursor>> callback) {
    super(requestParams, serviceUrl, credentials, callback);
  }

  /**
   * Executes the related records query.
   * 
   * @return map of object IDs to related feature sets
   * @throws Exception 
   */
  public Map<Long,FeatureCursor> query() throws Exception {
    JsonParser jsonParser = null;
    try {
      String url = servicePath + "/queryRelatedRecords";
      jsonParser = RestRequest.requestJsonWithAuth(url, requestParams.toParams(), buildRequest());
      return parseRelatedRecords(jsonParser);
    }
    finally {
      if (jsonParser != null) {
        jsonParser.close();
      }
    }
  }

  public static final Map<Long,FeatureCursor> parseRelatedRecords(JsonParser p)  throws Exception {
      Map<Long,FeatureCursor> map=null;
      if (EsriJsonUtils.atObjectStart(p)) {
          // The map is created as soon as the reply is an object, so a reply without groups yields
          // an empty map, while a non-object reply yields null.
          map = new HashMap<Long, FeatureCursor>();
          List<Field> Fields=null;
          String oid_field_name = null;
          SpatialReference spatialReference=null;
          while (p.nextToken() != JsonToken.END_OBJECT) {
              String key = p.getCurrentName();
              p.nextToken();
              if ("spatialReference".equals(key)) {
                spatialReference = SpatialReference.fromJson(p);
              } else if ("fields".equals(key)) {
                if (p.getCurrentToken() == JsonToken.START_ARRAY) {
                  Fields = new ArrayList<Field>();
                  while (p.nextToken() != JsonToken.END_ARRAY) {
                	  Field f=Field.parseField(p);
                	  // type code 80 marks the object ID field
                	  if (f.getTypeCode()==80)
                		  oid_field_name = f.getName();
                	  Fields.add(f);
                  }
                }
              }
              else if ("relatedRecordGroups".equals(key)) {
                  if (p.getCurrentToken() == JsonToken.START_ARRAY) {
                      RelatedRecordList aRecordList=null;
	                  while (p.nextToken() != JsonToken.END_ARRAY) {
	                    // -1 marks a group without an objectId member; such a group is not stored.
	                    long objectID = -1;
	                    while (p.nextToken() != JsonToken.END_OBJECT) {
	                      String innerKey = p.getCurrentName();
	                      p.nextToken();  // advance to the value
	                      if ("objectId".equals(innerKey)) {
	                        // IDs are read as long, matching the map's key type.
	                        objectID= p.getLongValue();
	                      } else if ("relatedRecords".equals(innerKey)) {
	                        if (p.getCurrentToken() == JsonToken.START_ARRAY) {
	                        	ArrayList<RelatedRecord> aRelatedRecordList = new ArrayList<RelatedRecord>();
	                          while (p.nextToken() != JsonToken.END_ARRAY) {
	                              // Each record gets the spatial reference and ID field name known
	                              // at this point; if fields came later, the name is still null
	                              // and every record's ID stays -1.
	                              final RelatedRecord aRelatedRecord = RelatedRecord.fromJson(p,spatialReference, oid_field_name);
	                              aRelatedRecordList.add(aRelatedRecord);
	                          }
	                          // Each cursor gets the field list read so far, or null if fields
	                          // have not appeared yet.
	                          aRecordList = new RelatedRecordList(aRelatedRecordList, Fields);
	                        }
	                      } else
	                        p.skipChildren();
	                    }
	                    // A repeated object ID replaces the earlier entry.
	                    if (objectID!=-1)
	                        map.put(objectID, aRecordList);                          
	                  }
                  }  // inner array is present
              }
              else
                p.skipChildren();
          }
      }
      return map;
  }
}
