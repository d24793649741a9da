package com.esri.core.tasks.geoprocess;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.MappingJsonFactory;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;
import com.esri.core.map.GraphicImpl;

/**
 * A Geoprocessing parameter type with feature sets as value.
 * This could usually be the results of a query task.
 * <pre>
 * Sample Json:
 * {
 *   "dataType": "GPRecordSet",
 *   "value": {
 *       "fields": [
 *           {
 *               "name": "FID",
 *               "alias": "FID",
 *               "domain": null,
 *               "type": "esriFieldTypeObjectID"
 *           }
 *       ],
 *       "features": [
 *           {
 *               "geometry": {
 *                   "rings": [
 *                       [
 *                           [
 *                               -82.51776123046875,
 *                               28.248748779296875
 *                           ],
 *                           [
 *                               -82.747802734375,
 *                               27.97444307056403
 *                           ],
 *                           [
 *                               -82.30498528957367,
 *                               27.800258628817158
 *                           ],
 *                           [
 *                               -82.041748046875,
 *                               28.170786947981715
 *                           ],
 *                           [
 *                               -82.51776123046875,
 *                               28.248748779296875
 *                           ]
 *                       ]
 *                   ],
 *                   "spatialReference": {
 *                       "wkid": 4326,
 *                       "latestWkid": 4326
 *                   }
 *               },
 *               "attributes": {
 *                   "FID": 1
 *               }
 *           }
 *       ],
 *       "displayFieldName": "", "geometryType": "",
 *       "exceededTransferLimit": false,
 *       "spatialReference": {
 *          "wkid": 4326, "latestWkid": 4326
 *       }
 *   },
 *   "paramName": "Input_Features"
 * }
 * </pre>
 */
public class GPRecordSet extends GPParameter {

	/**
	 * The serialized form depends on this value, so it stays 1L while the fields keep the same
	 * shape.
	 */
	private static final long serialVersionUID = 1L;
	private static final String EXCEEDED_TRANSFER_LIMIT_KEY = "exceededTransferLimit";
	
	/**
	 * Filled only by decodeValue. toMap reports it, but encodeValue never writes it.
	 */
	private boolean exceededTransferLimit;
	
	/**
	 * Starts as an empty list. setFeatures may replace it with null, and addFeature then creates a
	 * new list.
	 */
	private ArrayList<GraphicImpl> features = new ArrayList<GraphicImpl>();
	
	/**
	 * Creates a new GPRecordSet object.
	 * @param paramName
	 *            the parameter name.
	 */
	public GPRecordSet(String paramName) {
		super();
		this.setParamName(paramName);
		super.dataType = TYPE_RECORD_SET;
	}

	/**
	 * Gets the features attribute.
	 * @return The features.
	 */
	public ArrayList<GraphicImpl> getFeatures() {
		return features;
	}

	/**
	 * Sets the features attribute.
	 * @param _features
	 *            A list of features.
	 */
	public void setFeatures(ArrayList<GraphicImpl> _features) {
		this.features = _features;
	}

	/**
	 * Append a Feature to the current list. If no list exists, a new one will
	 * be created.
	 * 
	 * @param feature
	 *            A single row in the GPRecord.
	 */
	public void addFeature(GraphicImpl feature) {
		if (features == null) {
			features = new ArrayList<GraphicImpl>();
		}
		features.add(feature);
	}
	
	/**
	 * Creates a new GPRecordSet object
	 */
	public GPRecordSet(){
		this("");
	}
	
	@Override
	public Map<String, String> toMap() {
		// The cast relies on GPParameter.toMap building a LinkedHashMap. The extra key is appended
		// after paramName, dataType and value.
		HashMap<String, String> map = (HashMap<String, String>) super.toMap();
		map.put(EXCEEDED_TRANSFER_LIMIT_KEY, String.valueOf(this.exceededTransferLimit));
		return map;
	}

	@Override
	public String encodeValue() throws Exception {
		StringWriter sw = new StringWriter();
        JsonGenerator jgen = new MappingJsonFactory().createJsonGenerator(sw);
        
        // Only the "features" key is written. With features null, the output contains no keys.
        jgen.writeStartObject();
        
        // encode features
        if(this.features!=null){
        	jgen.writeFieldName("features");
        	jgen.writeStartArray();
        	for(GraphicImpl graphic: features){
        		// Each graphic is converted separately by EsriJsonUtils.toFeatureJson, with null
        		// as its second argument.
        		jgen.writeRawValue(EsriJsonUtils.toFeatureJson(graphic, null));
        	}
        	jgen.writeEndArray();
        }
        
        jgen.writeEndObject();
        jgen.close();
		
		return sw.getBuffer().toString();
	}


	@Override
	public void decodeValue(JsonParser jp) throws Exception {
		if (!EsriJsonUtils.atObjectStart(jp)) {
			throw new ServerException("Unable to parse the Response for this GPRecordSet.");
		}
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String curName = jp.getCurrentName();
			jp.nextToken();
			if ("features".equals(curName)) {
				// Decoded features are appended to the current list. Decoding twice into the same
				// instance therefore accumulates features.
				while (jp.nextToken() != JsonToken.END_ARRAY) {
					GraphicImpl g = EsriJsonUtils.readFeature(jp);
					features.add(g);
				}
			} else if (EXCEEDED_TRANSFER_LIMIT_KEY.equals(curName)) {
				this.exceededTransferLimit = jp.getBooleanValue();
			} else {
				jp.skipChildren();
			}
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (exceededTransferLimit ? 1231 : 1237);
		result = prime * result + ((features == null) ? 0 : features.hashCode());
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
		GPRecordSet other = (GPRecordSet) obj;
		if (exceededTransferLimit != other.exceededTransferLimit)
			return false;
		// Features are compared by count and containment, not by position.
		if (features == null) {
			if (other.features != null)
				return false;
		} else if (features.size()!=other.features.size())
			return false;
		else if (!features.containsAll(other.features))
			return false;
		return true;
	}

}
