package com.esri.core.tasks.sync;

import com.esri.core.internal.util.EsriJsonUtils;
import org.codehaus.jackson.JsonGenerator;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * List of layer query options, keyed by layer id in JSON
 * 
 */
public class QueryOptionList extends ArrayList<LayerQueryOption> {
    private static final long serialVersionUID = 1L;

    /**
     * Builds JSON representation of the layer query options
     * 
     * @return A json formatted string that represents a list of layer query
     *         options
     * */
    public String toJson() throws IOException {
        StringWriter stringWriter = new StringWriter();
        JsonGenerator generator = EsriJsonUtils.createGenerator(stringWriter);

        generator.writeStartObject();
        {
            // Each option writes its own entry keyed by its layer id, so two options with the same
            // layer id produce a repeated key.
            for (LayerQueryOption currOption : this) {
                currOption.writeJson(generator);
            }
        }
        generator.writeEndObject();
        generator.close();
        return stringWriter.toString();
    }

    /**
     * Builds a List of LayerQueryOption objects from the JSON representation
     * 
     * @return A List of LayerQueryOption objects
     * */
    public static QueryOptionList parse(JsonParser parser) throws Exception {

        // Returns null unless the parser is at the start of an object.
        if (!EsriJsonUtils.atObjectStart(parser)) {
            return null;
        }

        QueryOptionList list = new QueryOptionList();
        String layerId;
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            // Keys must be decimal integers; any other key makes Integer.valueOf throw
            // NumberFormatException.
            layerId = parser.getCurrentName();
            parser.nextToken();
            LayerQueryOption option = LayerQueryOption.parse(
                    Integer.valueOf(layerId).intValue(), parser);
            list.add(option);
        }
        return list;
    }
}
