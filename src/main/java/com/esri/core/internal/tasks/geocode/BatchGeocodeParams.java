/*
 * Builds the form parameters for a batch geocode request, which is always sent by POST. The
 * records become one JSON string under addresses, and outSR carries the output spatial reference's
 * wkid when one is set.
 */
package com.esri.core.internal.tasks.geocode;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.RequestParams;
import com.esri.core.internal.util.EsriJsonUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;

public class BatchGeocodeParams extends RequestParams {

    private static final long serialVersionUID = 1L;

    public SpatialReference outSpatialReference;

    public List<Map<String, String>> records;

    public BatchGeocodeParams() {
        outSpatialReference = null;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> toParams() throws Exception {
        final Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("addresses", buildAddressesJson());
        if (outSpatialReference != null) {
            params.put("outSR", String.valueOf(outSpatialReference.getWkid()));
        }
        return params;
    }

    private String buildAddressesJson() throws JsonGenerationException, IOException {

        if (records == null) {
            return null;
        }

        final StringWriter writer = new StringWriter();
        final JsonGenerator json = EsriJsonUtils.createGenerator(writer);
        json.writeStartObject();

        json.writeArrayFieldStart("records");
        int index = 0;
        // Produces {"records":[{"attributes":{"OBJECTID":n, ...}}, ...]}, with every other key
        // written as a string field after OBJECTID.
        for (final Map<String, String> record : records) {

            json.writeStartObject();
            json.writeFieldName("attributes");
            json.writeStartObject();

            json.writeFieldName("OBJECTID");

            // records without an OBJECTID get a running index
            if (!record.containsKey("OBJECTID")) {
                // The index starts at 0 and advances only for records that lack the key. With
                // three records where only the second has OBJECTID "7", the ids are 0, 7 and 1.
                json.writeNumber(index++);
            } else {
                String strOid = record.get("OBJECTID");
                // A value that is not an integer string makes parseInt throw
                // NumberFormatException, which fails toParams.
                json.writeNumber(Integer.parseInt(strOid));
            }

            for (final String key : record.keySet()) {
                // The skip ignores case but the lookup above does not, so a key spelled objectid
                // gets an index and is left out.
                if (!"OBJECTID".equalsIgnoreCase(key)) {
                    json.writeFieldName(key);
                    json.writeString(record.get(key));
                }
            }

            json.writeEndObject();
            json.writeEndObject();
        }

        json.writeEndArray();

        json.writeEndObject();
        // Closing flushes the generator's buffered output into the writer before it is read.
        json.close();
        return writer.toString();
    }
}
