/*
 * Sends a query built from QueryParameters to a service's query endpoint and turns the JSON reply
 * into a FeatureCursor. execute hands off to execute2. execute2 builds the URL, posts the map from
 * toParams with the inherited credentials, and then picks a parser. When output statistics were
 * requested, the generic feature set parser reads the reply; otherwise parseFeatureResult walks
 * its top-level object into RelatedRecord rows. The JSON parser is closed once reading ends or
 * fails.
 */
package com.esri.core.internal.tasks.query;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.tasks.featureset.FeatureSetParser;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.FeatureCursor;
import com.esri.core.map.Field;
import com.esri.core.security.UserCredentials;

import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Both constructors take QueryParameters, which is what lets execute2 cast the inherited
 * requestParams back to that type.
 */
public class FeatureQueryTask extends CredentialedTask {

	private static final long serialVersionUID = 1L;

	@Override
	public Object execute() throws Exception {
		return execute2();
	}

	public FeatureQueryTask(QueryParameters params, String baseUrl, UserCredentials userCredentials, TaskCallback<FeatureCursor> callback) {
		super(params, baseUrl, userCredentials, callback);
	}

	public FeatureQueryTask(QueryParameters params, String baseUrl, UserCredentials userCredentials) {
		super(params, baseUrl, userCredentials);
	}


  public FeatureCursor execute2() throws Exception {
    JsonParser r = null;
    try {
      QueryParameters qp = (QueryParameters) requestParams;
      // For a servicePath of a/MapServer/2 this gives a/MapServer/2/query, or
      // a/MapServer/2/dynamicLayer/query when the parameters carry a layer.
      String requestUrl = servicePath + (qp.hasLayer() ? "/dynamicLayer" : "") + "/query";    
      r = RestRequest.requestJsonPlain(requestUrl, requestParams.toParams(), buildRequest());

      if((qp.getOutStatistics() != null) && (qp.getOutStatistics().length > 0)) {
        // statistics results are read by the generic feature set parser
        return FeatureSetParser.parseFeatureSet(r);
      }
      
      return FeatureQueryTask.parseFeatureResult(r, false, ((QueryParameters) requestParams).getMaxFeatures());
    } finally {
      if (r != null) {
        r.close();
      }
    }
  }
	
	/**
	 * Returns null unless the reader sits at an object start. Keys are handled in the order they
	 * arrive, so spatialReference and objectIdFieldName must come before features for rows to
	 * receive them, and fields must come before features for their types to be applied.
	 */
	public static FeatureCursor parseFeatureResult(JsonParser reader, boolean exceededTransferLimit, int maxFeatures) throws Exception {
		FeatureCursor set = null;
		if (!EsriJsonUtils.atObjectStart(reader)) {
			return null;
		}
		String displayFieldName = null;
		ArrayList<Field> fields = new ArrayList<Field>();
		ArrayList<RelatedRecord> features = new ArrayList<RelatedRecord>();
		String objectIdFieldName = null;
		boolean transferLimitExceeded = false;
		SpatialReference sr = null;
		while (reader.nextToken() != JsonToken.END_OBJECT) {
			String name = reader.getCurrentName();
			// Moves from the key name to its value, so every branch below starts on that value
			// token.
			reader.nextToken();
			if ("spatialReference".equals(name)) {
				sr = SpatialReference.fromJson(reader);
			} else if ("displayFieldName".equals(name)) {
				displayFieldName = reader.getText();
			} else if ("exceededTransferLimit".equals(name)) {
				transferLimitExceeded = reader.getBooleanValue();
			} else if ("objectIdFieldName".equals(name)) {
				objectIdFieldName = reader.getText();
			} else if ("features".equals(name)) {
				if (reader.getCurrentToken() == JsonToken.START_ARRAY) {
					while (reader.nextToken() != JsonToken.END_ARRAY) {
					  RelatedRecord row = RelatedRecord.fromJson(reader, sr, objectIdFieldName);
						features.add(row);
					}
				}
				// Runs even when features was not an array, and uses only the fields read so far.
				FeatureSetParser.convertAttributeTypes(features, fields);
			} else if ("fields".equals(name)) {
				if (reader.getCurrentToken() == JsonToken.START_ARRAY) {
					while (reader.nextToken() != JsonToken.END_ARRAY) {
						Field field = Field.parseField(reader);
						fields.add(field);
						// type code 80 marks the object id field
						if (80 == field.getTypeCode()) {
							// A later field of this type, or a later objectIdFieldName key,
							// replaces the name held here.
							objectIdFieldName = field.getName();
						}
					}
				}
			} else if ("objectIds".equalsIgnoreCase(name)) {
				if (reader.getCurrentToken() == JsonToken.START_ARRAY) {
					while (reader.nextToken() != JsonToken.END_ARRAY) {
						RelatedRecord row = new RelatedRecord(reader.getLongValue(), null, null, null);
						features.add(row);
					}
				}
			}
			else {
				// Skips the nested object or array of an unknown key; a scalar value needs no
				// skipping.
				reader.skipChildren();
			}

		}
		set = new RelatedRecordList(features, displayFieldName, objectIdFieldName, fields, transferLimitExceeded);
		return set;
	}
}
