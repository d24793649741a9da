package com.esri.core.tasks.sync;

import com.esri.core.internal.util.EsriJsonUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;

import java.io.IOException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Sync information for a single table
 * 
 */
public class SyncItem {
    /**
     * These keys name the JSON fields that writeJson writes and parse reads.
     */
    private static final String KEY_IS_ATTACHMENT = "isAttachment";
    private static final String KEY_NAME = "name";
    private static final String KEY_SYNC_DIRECTION = "syncDirection";
    private static final String KEY_SERVER_GEN = "serverGen";
    private static final String KEY_CLIENT_GEN = "clientGen";
    private static final String KEY_ID = "id";

    /**
     * Stays -1 until it is set or parsed.
     */
    private int objectId = -1;
    private SyncDirection syncDirection;
    private long serverGen = 0;
    private long clientGen = 0;
    private String name;
    /**
     * name and attachment have no setters here; only parse fills them.
     */
    private boolean attachment;

    /**
     * Returns the id of this {@code SyncItem}.
     * 
     * @return Id for SyncItem
     * */
    public int getObjectId() {
        return objectId;
    }

    /**
     * Sets the Id for this {@code SyncItem}.
     * 
     * @param id Id for SyncItem
     * */
    public void setObjectId(int id) {
        this.objectId = id;
    }

    /**
     * Returns a serverGen number indicating the most recent generation for a
     * table on the server-side.
     * 
     * @return ServerGen number for table associated with SyncItem
     * */
    public long getServerGen() {
        return this.serverGen;
    }

    /**
     * Sets a serverGen number indicating the most recent generation for a table
     * on the server-side.
     * 
     * @param serverGen ServerGen number associated with SyncItem
     * */
    public void setServerGen(long serverGen) {
        this.serverGen = serverGen;
    }

    /**
     * Returns a clientGen indicating the most recent generation for a table on
     * the client-side.
     * 
     * @return ClientGen number for table associated with SyncItem
     * */
    public long getClientGen() {
        return this.clientGen;
    }

    /**
     * Sets a clientGen number indicating the most recent generation for a table
     * on the client-side.
     * 
     * @param clientGen ClientGen number for table associated with SyncItem
     * */
    public void setClientGen(long clientGen) {
        this.clientGen = clientGen;
    }

    /**
     * Returns SyncDirection associated with a SyncItem. The SyncDirection
     * specifies direction of data between the client-side database and the
     * corresponding table in the service.
     * 
     * @return Specifies SyncDirection
     */
    public SyncDirection getSyncDirection() {
        return syncDirection;
    }

    /**
     * Sets the SyncDirection for a SyncItem
     * 
     * @param direction Specifies direction of data between table in the
     *            client device and table in the service.
     */
    public void setSyncDirection(SyncDirection direction) {
        syncDirection = direction;
    }

    void writeJson(JsonGenerator generator) throws JsonGenerationException,
            IOException {
        generator.writeStartObject();
        {
            generator.writeNumberField(KEY_ID, objectId);
            generator.writeNumberField(KEY_SERVER_GEN, serverGen);
            generator.writeNumberField(KEY_CLIENT_GEN, clientGen);
            if (syncDirection != null) {
                generator.writeStringField(KEY_SYNC_DIRECTION,
                        syncDirection.getValue());
            }
            generator.writeStringField(KEY_NAME, name);
            // The flag is written as the string "true" or "false", and parse compares that string,
            // so both sides must keep the string form.
            generator.writeStringField(KEY_IS_ATTACHMENT,
                    attachment ? "true" : "false");
        }
        generator.writeEndObject();
    }

    /**
     * Returns null unless the parser is at the start of an object; unknown fields are ignored.
     */
    public static SyncItem parse(JsonParser parser) throws Exception {
        if (!EsriJsonUtils.atObjectStart(parser)) {
            return null;
        }
        SyncItem item = new SyncItem();

        String fieldName = null;
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            fieldName = parser.getCurrentName();
            parser.nextToken();
            if (KEY_ID.equals(fieldName)) {
                item.objectId = parser.getIntValue();
            }
            else if (KEY_SERVER_GEN.equals(fieldName)) {
                item.serverGen = parser.getLongValue();
            }
            else if (KEY_CLIENT_GEN.equals(fieldName)) {
                item.clientGen = parser.getLongValue();
            }
            else if (KEY_SYNC_DIRECTION.equals(fieldName)) {
                item.syncDirection = SyncDirection.fromValue(parser.getText());
            }
            else if (KEY_NAME.equals(fieldName)) {
                item.name = parser.getText();
            }
            else if (KEY_IS_ATTACHMENT.equals(fieldName)) {
                // Any value other than the exact string "true" reads as false.
                item.attachment = parser.getText().equals("true");
            }
            else {
                // ignore other field
                parser.skipChildren();
            }
        }
        return item;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the long into an int as Long.hashCode does. For clientGen = 2^32 + 1, the halves
        // XOR to 2^32, which truncates to 0.
        result = prime * result + (int) (clientGen ^ (clientGen >>> 32));
        result = prime * result + (attachment ? 1231 : 1237);
        result = prime * result + objectId;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + (int) (serverGen ^ (serverGen >>> 32));
        // Enum hashCode is identity-based, so this hash varies between runs.
        result = prime * result
                + ((syncDirection != null) ? syncDirection.hashCode() : 0);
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
        SyncItem other = (SyncItem) obj;
        if (clientGen != other.clientGen)
            return false;
        if (attachment != other.attachment)
            return false;
        if (objectId != other.objectId)
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        }
        else if (!name.equals(other.name))
            return false;
        if (serverGen != other.serverGen)
            return false;
        if (syncDirection != other.syncDirection)
            return false;
        return true;
    }
}
