package com.esri.core.tasks.sync;

import com.esri.core.internal.util.EsriJsonUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * List of {@link SyncItem}s
 * 
 */
public class SyncItemList extends ArrayList<SyncItem> {
    private static final long serialVersionUID = 1L;

    /**
     * Builds JSON representation of the list of SyncItems
     * 
     * @return A json formatted string that represents a List of SyncItems
     * */
    public String toJson() throws IOException {
        return buildJson(false);
    }

    /**
     * Builds a list of SyncItem objects from the JSON representation
     * 
     * @return A List of SyncItem objects
     * */
    public static SyncItemList parse(JsonParser parser) throws Exception {
        // Reads items until the array ends; a null returned by SyncItem.parse is still added.
        SyncItemList list = new SyncItemList();

        while (parser.nextToken() != JsonToken.END_ARRAY) {
            SyncItem item = SyncItem.parse(parser);
            list.add(item);
        }
        return list;
    }

    /**
     * Package-private form used for sync requests. toJson keeps every item, including those with
     * SyncDirection.NONE.
     */
    String toJsonForSync() throws JsonGenerationException, IOException {
        return buildJson(true);
    }

    // Items with SyncDirection.NONE are left out when building for a sync
    private String buildJson(boolean isForSync) throws JsonGenerationException,
            IOException {
        StringWriter stringWriter = new StringWriter();
        JsonGenerator generator = null;
        try {
            generator = EsriJsonUtils.createGenerator(stringWriter);
            generator.writeStartArray();
            for (SyncItem item : this) {
                if (isForSync
                        && item.getSyncDirection() == SyncDirection.NONE) {
                    continue;
                }
                item.writeJson(generator);
            }
            generator.writeEndArray();
        }
        finally {
            if (generator != null) {
                // A failure while closing is printed rather than thrown, so the text written so
                // far is still returned.
                try {
                    generator.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringWriter.toString();
    }
}
