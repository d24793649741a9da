package com.esri.core.tasks.sync;

import com.esri.core.internal.util.EsriJsonUtils;
import org.talvezo.g_2;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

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
        g_2 generator = EsriJsonUtils.createGenerator(stringWriter);

        generator.i();
        {
            // Each option writes its own entry keyed by its layer id, so two options with the same
            // layer id produce a repeated key.
            for (LayerQueryOption currOption : this) {
                currOption.writeJson(generator);
            }
        }
        generator.j();
        generator.close();
        return stringWriter.toString();
    }

    /**
     * Builds a List of LayerQueryOption objects from the JSON representation
     * 
     * @return A List of LayerQueryOption objects
     * */
    public static QueryOptionList parse(org.a.a.k parser) throws Exception {

        // Returns null unless the parser is at the start of an object.
        if (!EsriJsonUtils.atObjectStart(parser)) {
            return null;
        }

        QueryOptionList list = new QueryOptionList();
        String layerId;
        while (parser.d() != org.a.a.n.END_OBJECT) {
            // Keys must be decimal integers; any other key makes Integer.valueOf throw
            // NumberFormatException.
            layerId = parser.m();
            parser.d();
            LayerQueryOption option = LayerQueryOption.parse(
                    Integer.valueOf(layerId).intValue(), parser);
            list.add(option);
        }
        return list;
    }
}
