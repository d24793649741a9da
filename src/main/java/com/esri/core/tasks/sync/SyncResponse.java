/*
 * Carries the state of one sync job as the service reports it, read from JSON and written back to
 * JSON. fromJson and fetchRegisterData both feed parseInto, which copies each known field onto an
 * instance and stores per-layer server generations through parseLayerServerGens. The other
 * constructors build responses without server JSON: a range, a wrapped exception, a status URL to
 * poll, or a job URL built from an endpoint and job ID. Status and response type start as PENDING
 * and NORMAL and change only through parsing or the error paths of the constructors. toJsonString
 * writes most fields back in the shape parseInto reads.
 */
package com.esri.core.tasks.sync;

import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.ServiceError;
import com.esri.core.security.UserCredentials;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Encapsulates the sync response from the server.
 */
public class SyncResponse {
    private static final String KEY_ERROR = "error";
    private static final String KEY_LAYER_SERVER_GENS = "layerServerGens";
    private static final String KEY_REPLICA_SERVER_GEN = "replicaServerGen";
    private static final String KEY_UPDATE_URL = "updateUrl";
    private static final String KEY_RESULT_URL = "resultUrl";
    private static final String KEY_STATUS = "status";
    private static final String KEY_LAST_UPDATED_TIME = "lastUpdatedTime";
    private static final String KEY_SUBMISSION_TIME = "submissionTime";
    private static final String KEY_REPLICA_NAME = "replicaName";
    private static final String KEY_RESPONSE_TYPE = "responseType";
    private static final String KEY_REPLICA_ID = "replicaID";

    private String replicaName;
    private long submissionTime;
    private long lastUpdatedTime;
    private String resultUrl;
    private String replicaId;
    private SyncStatus status = SyncStatus.PENDING;
    private ResponseType responseType = ResponseType.NORMAL;
    /**
     * -1 means no replica server generation was received; toJsonString writes the field only when
     * it is above -1.
     */
    private long replicaServerGen = -1;
    /**
     * Layer ID to server generation, filled by parseLayerServerGens; a later entry with the same
     * ID replaces an earlier one.
     */
    private HashMap<Integer, Long> layerServerGens = new HashMap<Integer, Long>();

    /**
     * Set only by the range constructor; every other response reports no range and zero bounds.
     */
    private boolean hasRange;
    private long rangeStart;
    private long rangeEnd;
    private ServiceError error;
    private String updateUrl;
    private String jobId;
    
    private SyncResponse() {
        
    }
    
    /**
     * Marks only the range from rangeStart to rangeEnd; status stays PENDING.
     */
    SyncResponse(long rangeStart, long rangeEnd) {
        hasRange = true;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }
    
    /**
     * Wraps a thrown exception so it is reported like a service error, with status EXCEPTION.
     */
    public SyncResponse(Exception ex) {
        error = new ServiceError(ex);
        status = SyncStatus.EXCEPTION;
    }
    
    /**
     * The given URL is the one to poll for status; a null URL yields a FAILED response with an
     * error message instead.
     */
    SyncResponse(String url) {
        updateUrl = url;
        
        if(updateUrl == null) {
            error = new ServiceError("Part of the request or sync. process has failed and no status url is available.");
            status = SyncStatus.FAILED;
        }
    }
    
    /**
     * Builds the job URL by appending /jobs/ and the job ID, so endpoint "E" and ID "7" give
     * "E/jobs/7".
     */
    SyncResponse(String urlServiceEndPoint, String jobId) {
        this.updateUrl = urlServiceEndPoint + "/jobs/" + jobId;
        this.jobId = jobId;
        
        if(updateUrl == null) {
            error = new ServiceError("Part of the request or sync. process has failed and no status url is available.");
            status = SyncStatus.FAILED;
        }
    }

    /**
     * Returns null when the parser is not at an object start; otherwise fields missing from the
     * JSON keep the defaults set above.
     */
    public static SyncResponse fromJson(JsonParser parser) throws Exception {
        SyncResponse info = null;

        if (EsriJsonUtils.atObjectStart(parser)) {
            info = new SyncResponse();
            parseInto(parser, info);
        }

        return info;
    }
    
    public String getReplicaName() {
        return replicaName;
    }

    public String getReplicaId() {
        return replicaId;
    }

    long getReplicaServerGen() {
        return replicaServerGen;
    }

    Map<Integer, Long> getLayerServerGens() {
        return layerServerGens;
    }

    public long getSubmissionTime() {
        return submissionTime;
    }

    public long getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public SyncStatus getStatus() {
        return status;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getJobId() {
        return jobId;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    ResponseType getResponseType() {
        return responseType;
    }

    public boolean isNoEdits() {
        return ResponseType.NO_EDITS == responseType;
    }
    
    public ServiceError getError() {
        return error;
    }
    
    public boolean hasRange() {
        return hasRange;
    }
    
    public long getRangeStart() {
        return rangeStart;
    }
    
    public long getRangeEnd() {
        return rangeEnd;
    }

    boolean isCompleted() {
        return SyncStatus.COMPLETED == status;
    }

    /**
     * Acts only on REGISTER_DATA responses: it requests the JSON at resultUrl with credentials for
     * that URL and merges it into this object, so fields the second document has overwrite the
     * current ones and the rest are kept. For any other response type nothing happens.
     */
    public void fetchRegisterData(UserCredentials userCredentials) throws Exception {
        if (ResponseType.REGISTER_DATA == responseType) {
            JsonParser parser = RestRequest.requestJsonWithAuth(resultUrl, null,
                    AuthProvider.create(resultUrl, userCredentials));
            
            if (parser != null && EsriJsonUtils.atObjectStart(parser)) {
                parseInto(parser, this);
            }
            
            if (parser != null) {
                parser.close();
            }
        }
    }
    
    /**
     * Writes the response type first, then the server generation and the layer array only when
     * present, then the other fields; a null status becomes JSON null. The layer array follows
     * HashMap iteration order, so its order is not fixed.
     */
    public String toJsonString() throws IOException {
        StringWriter writer = new StringWriter();
        JsonGenerator json = EsriJsonUtils.createGenerator(writer);
        json.writeStartObject();

        json.writeStringField(SyncResponse.KEY_RESPONSE_TYPE, responseType.getValue());
        if(replicaServerGen > -1) {
            json.writeNumberField(SyncResponse.KEY_REPLICA_SERVER_GEN, replicaServerGen);
        }
        if(!layerServerGens.isEmpty()) {
            json.writeFieldName(SyncResponse.KEY_LAYER_SERVER_GENS);
            json.writeStartArray();
            for(Integer layerId : layerServerGens.keySet()) {
                json.writeStartObject();
                json.writeNumberField("id", layerId.intValue());
                json.writeNumberField("serverGen", layerServerGens.get(layerId).longValue());
                json.writeEndObject();
            }
            json.writeEndArray();
        }
        json.writeStringField(SyncResponse.KEY_RESULT_URL, resultUrl);
        json.writeStringField(SyncResponse.KEY_REPLICA_NAME, replicaName);
        json.writeStringField(SyncResponse.KEY_REPLICA_ID, replicaId);
        json.writeNumberField(SyncResponse.KEY_SUBMISSION_TIME, submissionTime);
        json.writeNumberField(SyncResponse.KEY_LAST_UPDATED_TIME, lastUpdatedTime);
        json.writeStringField(SyncResponse.KEY_STATUS, status == null ? null : status.getValue());
        json.writeStringField(SyncResponse.KEY_UPDATE_URL, updateUrl);
        json.writeEndObject();
        json.close();

        return writer.toString();    
    }
    
    /**
     * Reads fields until the end of the current object, applying them in the order they appear. An
     * error field also sets status to FAILED, but a status field later in the same object replaces
     * that. Unknown keys are passed to skipChildren so nested values do not upset the loop.
     */
    private static void parseInto(JsonParser parser, SyncResponse info) throws Exception {
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String key = parser.getCurrentName();
            parser.nextToken();
            
            if(key.equals(KEY_REPLICA_NAME)) {
                info.replicaName = parser.getText();
            } else if(key.equals(KEY_REPLICA_SERVER_GEN)) {
                info.replicaServerGen = parser.getLongValue();
            } else if(key.equals(KEY_LAYER_SERVER_GENS)) {
                // The value may be a real array or a string holding one; a string is read by a
                // second parser over its text, and other forms add no entries.
                JsonToken token = parser.getCurrentToken();
                if (token == JsonToken.START_ARRAY) {
                    parseLayerServerGens(parser, info);
                } else if(token == JsonToken.VALUE_STRING) { // the array may come embedded as a string
                    JsonParser secondParser = EsriJsonUtils.createStringParser(parser.getText());
                    secondParser.nextToken();
                    token = secondParser.getCurrentToken();
                    if(token == JsonToken.START_ARRAY) {
                        parseLayerServerGens(secondParser, info);
                    }
                    secondParser.close();
                }
            } else if(key.equals(KEY_SUBMISSION_TIME)) {
                info.submissionTime = parser.getLongValue();
            } else if(key.equals(KEY_LAST_UPDATED_TIME)) {
                info.lastUpdatedTime = parser.getLongValue();
            } else if(key.equals(KEY_STATUS)) {
                // An unknown status string becomes null through SyncStatus.fromValue.
                info.status = SyncStatus.fromValue(parser.getText());
            } else if(key.equals(KEY_RESULT_URL)) {
                info.resultUrl = parser.getText();
            } else if(key.equals(KEY_UPDATE_URL)) {
                info.updateUrl = parser.getText();
            } else if(key.equals(KEY_RESPONSE_TYPE)) {
                info.responseType = ResponseType.fromValue(parser.getText());
            } else if(key.equals(KEY_ERROR)) {
                info.error = ServiceError.fromJson(parser);
                info.status = SyncStatus.FAILED;
            } else if(key.equals(KEY_REPLICA_ID)) {
                info.replicaId = parser.getText();
            } else {
                parser.skipChildren();
            }
        }
    }

    /**
     * Reads an array of objects such as [{"id":3,"serverGen":12}] into the map as 3 to 12. A
     * missing id or serverGen is stored as -1, and scalar elements of the array are passed over.
     */
    private static void parseLayerServerGens(JsonParser parser, SyncResponse info) throws IOException, JsonParseException {
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                int id = -1;
                long serverGen = -1;
                
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    String ckey = parser.getCurrentName();
                    parser.nextToken();
                    
                    if("id".equals(ckey)) {
                        id = parser.getIntValue();
                    } else if("serverGen".equals(ckey)) {
                        serverGen = parser.getLongValue();
                    } else {
                        parser.skipChildren();
                    }
                }
                
                info.getLayerServerGens().put(new Integer(id), new Long(serverGen));
            }
        }
    }

    /**
     * Kinds of reply the service gives; fromValue maps any unknown string, null included, to
     * NORMAL.
     */
    enum ResponseType {
        NO_EDITS("esriReplicaResponseTypeNoEdits"),
        REGISTER_DATA("esriReplicaResponseTypeRegisterData"),
        INFO("esriReplicaResponseTypeInfo"),
        NORMAL("");
        
        private String value;
        
        private ResponseType(String value) {
            this.value = value;
        }
        
        public String getValue() {
            return value;
        }

        public static ResponseType fromValue(String value) {
            ResponseType type = NORMAL;
            if("esriReplicaResponseTypeNoEdits".equals(value)) {
                type = NO_EDITS;
            } else if("esriReplicaResponseTypeInfo".equals(value)) {
                type = INFO;
            } else if("esriReplicaResponseTypeRegisterData".equals(value)) {
                type = REGISTER_DATA;
            }

            return type;            
        }

        public String toString() {
            return value;
        }
    }
    
    /**
     * Job states with the strings the service uses for them; fromValue is the reverse lookup.
     */
    public enum SyncStatus {
        PENDING("Pending"),
        IN_PROGRESS("InProgress"),
        COMPLETED("Completed"),
        FAILED("Failed"),
        IMPORT_CHANGES( "ImportChanges"),
        EXPORT_CHANGES( "ExportChanges"),
        EXPORTING_DATA( "ExportingData"),
        EXPORTING_SNAPSHOT( "ExportingSnapshot"),
        EXPORT_ATTACHMENTS( "ExportAttachments"),
        IMPORT_ATTACHMENTS("ImportAttachments"),
        PROVISIONING("ProvisioningReplica"),
        UNREGISTERING( "UnRegisteringReplica"),
        
        /**
         * Sync completed but errors occurred.
         */
        COMPLETED_WITH_ERRORS("CompletedWithErrors"),
        
        /**
         * There has been an exception.
         */
        EXCEPTION("Exception");

        
        private String value;
        private SyncStatus(String value) {
            this.value = value;
        }
        
        public String getValue() {
            return value;
        }

        /**
         * Returns null for any string not listed here, after printing it to standard output.
         */
        public static SyncStatus fromValue(String value) {
            SyncStatus status = null;
            if("Pending".equals(value)) {
                status = PENDING;
            } else if("InProgress".equals(value)) {
                status = IN_PROGRESS;
            } else if("Completed".equals(value)) {
                status = COMPLETED;
            } else if("Failed".equals(value)) {
                status = FAILED;
            } else if("ImportChanges".equals(value)) {
                status = IMPORT_CHANGES;
            } else if("ExportChanges".equals(value)) {
                status = EXPORT_CHANGES;
            } else if("ExportingData".equals(value)) {
                status = EXPORTING_DATA;
            } else if("ExportingSnapshot".equals(value)) {
                status = EXPORTING_SNAPSHOT;
            } else if("ExportAttachments".equals(value)) {
                status = EXPORT_ATTACHMENTS;
            } else if("ImportAttachments".equals(value)) {
                status = IMPORT_ATTACHMENTS;
            } else if("ProvisioningReplica".equals(value)) {
                status = PROVISIONING;
            } else if("UnRegisteringReplica".equals(value)) {
                status = UNREGISTERING;
            } else if("CompletedWithErrors".equals(value)) {
                status = COMPLETED_WITH_ERRORS;
            } else if ("Exception".equals(value)) {
                status = EXCEPTION;
            } else {
                System.out.println("Unknown status: " + value);
            }
            
            return status;            
        }
        
        public String toString() {
            return value;
        }
    }
}
