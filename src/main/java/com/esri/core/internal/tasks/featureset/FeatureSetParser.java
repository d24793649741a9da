/*
 * Turns a feature-set JSON object into a FeatureSet holding each feature's attributes and the
 * field list, and converts the attribute values of related records to match their field types.
 * Parsing is a single forward pass: it reads each top-level member name, moves to its value, then
 * consumes or skips that value. Geometry and every other feature member except attributes are
 * skipped, so the features hold attributes only.
 */
package com.esri.core.internal.tasks.featureset;

import com.esri.core.internal.tasks.query.RelatedRecord;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.FeatureCursor;
import com.esri.core.map.Field;
import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class FeatureSetParser {
    public static FeatureCursor parseFeatureSet(String jsonString) throws Exception {
        return parseFeatureSet(EsriJsonUtils.createStringParser(jsonString));
    }

    public static FeatureCursor parseFeatureSet(JsonParser parser) throws Exception {

        // Returns null unless EsriJsonUtils reports the parser at the start of an object.
        if (!EsriJsonUtils.atObjectStart(parser))
            return null;
        boolean exceededTransferLimit = false;
        ArrayList<Field> fields = new ArrayList<Field>();
        ArrayList<Map<String, Object>> features = new ArrayList<Map<String, Object>>();
        FeatureSet featureSet = null;
        try {

            while (parser.nextToken() != JsonToken.END_OBJECT) {

                String field_name = parser.getCurrentName();
                // Moves from the member name to its value; every branch below expects the parser
                // to be on the value.
                parser.nextToken();

                if ("fields".equals(field_name)) {
                    if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
                        while (parser.nextToken() != JsonToken.END_ARRAY) {

                            Field fld = Field.parseField(parser);
                            fields.add(fld);

                        }

                    }
                } else if ("features".equals(field_name)) {
                    if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
                        // Each pass enters one feature object, and the inner loop reads its
                        // members up to that object's end.
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            // we are in loop for "features"
                            while (parser.nextToken() != JsonToken.END_OBJECT) {
                                String feature_name = parser.getCurrentName();
                                parser.nextToken();
                                if ("attributes".equals(feature_name)) {

                                    // LinkedHashMap keeps the attributes in the order they appear
                                    // in the JSON.
                                    Map<String, Object> attributes = new LinkedHashMap<String, Object>();
                                    EsriJsonUtils.readAttributes(parser, attributes);
                                    // A feature with no attributes member adds nothing, so the
                                    // list can be shorter than the features array.
                                    features.add(attributes);
                                } else {
                                    // Skips nested values such as geometry; for a scalar value it
                                    // does nothing, and the next loop step moves on.
                                    parser.skipChildren();
                                }
                            }
                        }

                    }
                } else if ("exceededTransferLimit".equals(field_name)) {
                    exceededTransferLimit = parser.getBooleanValue();
                } else
                    parser.skipChildren();

            }
        } catch (Exception e) {
            // A parse error is printed, and the members read so far are still returned as a
            // FeatureSet.
            e.printStackTrace();
        }

        featureSet = new FeatureSet(features, fields, exceededTransferLimit);

        return featureSet;

    }

    /**
     * Rewrites the attribute values of related records in place to match their fields, and does
     * nothing when the records are null or empty or the field list is null.
     */
    public static void convertAttributeTypes(ArrayList<RelatedRecord> relRecords, List<Field> fields) {

        if (relRecords == null || relRecords.size() < 1 || fields == null) {
            return;
        }

        for (com.esri.core.map.Field field : fields) {

            if (field.getTypeCode() == 30) {
                String tkey = field.getName();
                Iterator<RelatedRecord> iter = relRecords.iterator();
                while (iter.hasNext()) {
                    Graphic relG = iter.next();
                    Object tval = relG.getAttribute(tkey);
                    // For type code 30, any non-null value that is not already a Double is parsed
                    // from its text, e.g. Integer 5 becomes 5.0.
                    if (null != tval && !(tval instanceof Double)) {
                        relG.getAttributes().put(tkey, new Double(tval.toString()));
                    }
                }
            } else if (field.getTypeCode() == 50) {
                String tkey = field.getName();
                Iterator<RelatedRecord> iter = relRecords.iterator();
                while (iter.hasNext()) {
                    Graphic relG = iter.next();
                    Object tval = relG.getAttribute(tkey);
                    // For type code 50, only Integer values are widened to Long, e.g. Integer 7
                    // becomes 7L; other types are kept.
                    if (null != tval && tval instanceof Integer) {
                        relG.getAttributes().put(tkey, new Long(tval.toString()));
                    }
                }
            }
        }
    }
}
