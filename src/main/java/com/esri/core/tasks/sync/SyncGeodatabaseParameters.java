/*
 * Holds the settings of one geodatabase sync request and turns them into request parameters or
 * back into JSON. Replica ID, sync model, server generation, direction and layers all live in an
 * inner info object, and the outer getters and setters forward to it; only the edits upload ID is
 * kept on the outer object. Instances come only from fromJson, which fills the info object from a
 * JSON object. Callers can then change direction, layers or upload ID and call toParams, which
 * builds the map for a POST request. toJsonString writes the info object back, either in full or
 * in a short reference form.
 */
package com.esri.core.tasks.sync;

import com.esri.core.internal.tasks.RequestParams;
import com.esri.core.internal.util.EsriJsonUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class SyncGeodatabaseParameters extends RequestParams {

	/**
	 * Keys for the request parameters and for the JSON object; the inner class also reads and
	 * writes the replica ID, server generation, direction, model and layer keys defined here.
	 */
	private static final String KEY_SYNC_INFO = "syncGeodatabaseInfo";
	private static final String KEY_SYNC_MODEL = "syncModel";
	private static final String KEY_SYNC_LAYERS = "syncLayers";
	private static final String KEY_DATA_FORMAT = "dataFormat";
	private static final String KEY_EDITS_UPLOAD_FORMAT = "editsUploadFormat";
	private static final String KEY_EDITS_UPLOAD_ID = "editsUploadId";
	private static final String KEY_ASYNC = "async";
	private static final String KEY_SYNC_DIRECTION = "syncDirection";
	private static final String KEY_REPLICA_SERVER_GEN = "replicaServerGen";
	private static final String KEY_REPLICA_ID = "replicaID";
	private static final String KEY_RETURN_ATTACHMENT_DATA_BY_URL = "returnAttachmentDatabyURL";
	private static final String KEY_RETURN_IDS_FOR_ADDS = "returnIdsForAdds";

	private static final long serialVersionUID = 1L;

    /**
     * Created eagerly so every forwarding accessor works before any JSON is read; its fields stay
     * null or zero until readJson or a setter fills them.
     */
    private SyncGeodatabaseInfo syncInfo = new SyncGeodatabaseInfo();
	/**
	 * Sent as editsUploadId only when non-null and non-empty; it is compared in equals but not
	 * used in hashCode.
	 */
	private String uploadId;
	
	/**
	 * Private, so instances are created only through fromJson.
	 */
	private SyncGeodatabaseParameters() {
	}
	
	public String getReplicaId() {
		return syncInfo.getReplicaId();
	}
	
	public void setReplicaId(String replicaId) {
		syncInfo.setReplicaId(replicaId);
	}
	
	public SyncModel getSyncModel() {
		return syncInfo.getSyncModel();
	}
	
	public long getReplicaServerGen() {
		return syncInfo.getReplicaServerGen();
	}
	
	/**
	 * Package-private, so only code in this package can change the server generation that toParams
	 * sends for the GEODATABASE model.
	 */
	void setReplicaServerGen(long v) {
	    syncInfo.setReplicaServerGen(v);
	}
	
	public SyncDirection getSyncDirection() {
		return syncInfo.getSyncDirection();
	}
	
	public void setSyncDirection(SyncDirection syncDirection) {
		syncInfo.setSyncDirection(syncDirection);
	}
	
	public SyncItemList getSyncLayers() {
		return syncInfo.getSyncLayers();
	}
	
	public void setSyncLayers(SyncItemList syncLayers) {
		syncInfo.setSyncLayers(syncLayers);
	}
	
	public String getUploadId() {
		return uploadId;
	}
	
	public void setUploadId(String uploadId) {
		this.uploadId = uploadId;
	}
	
	/**
	 * Builds the parameter map for the sync call. Fixed entries ask for JSON output, asynchronous
	 * processing, SQLite for both data and uploaded edits, and no attachment URLs or add IDs. For
	 * example, a GEODATABASE-model replica with server generation 42 gets replicaServerGen "42",
	 * while a LAYER-model or unknown-model replica has no such key; syncLayers and editsUploadId
	 * appear only when they are set.
	 */
	@Override
	public Map<String, String> toParams() throws Exception {
		 Map<String, String> map = new HashMap<String, String>();
         map.put("f", "json");
         map.put(KEY_REPLICA_ID, getReplicaId());
        
         if(getSyncModel() == SyncModel.GEODATABASE) {
        	 map.put(KEY_REPLICA_SERVER_GEN, new Long(getReplicaServerGen()).toString());
         }
         
         map.put(KEY_ASYNC, "true");
         // A sync direction must be set before this is called, because its value is read without a
         // null check.
         map.put(KEY_SYNC_DIRECTION, getSyncDirection().getValue());
         
         SyncItemList syncLayers = getSyncLayers();
         if(syncLayers != null) {
        	 // The layer list goes out in the form its own toJsonForSync produces, the same form
        	 // the reference JSON uses.
        	 map.put(KEY_SYNC_LAYERS, syncLayers.toJsonForSync());
         }
         
         if(uploadId != null && uploadId.length() > 0) {
        	 map.put(KEY_EDITS_UPLOAD_ID, uploadId);
         }
         
         map.put(KEY_RETURN_ATTACHMENT_DATA_BY_URL, "false");
         map.put(KEY_RETURN_IDS_FOR_ADDS, "false");
         map.put(KEY_EDITS_UPLOAD_FORMAT, "sqlite");
         map.put(KEY_DATA_FORMAT, "sqlite");

         return map;
	}

	@Override
	public boolean isPost() {
		return true;
	}
	
	/**
	 * Returns null when the parser is not at an object start. An error while reading the fields is
	 * printed, not thrown, so the returned object may hold only the fields read before the error.
	 */
	public static SyncGeodatabaseParameters fromJson(JsonParser parser) throws Exception { 
	    SyncGeodatabaseParameters json = null;
	    
		if(EsriJsonUtils.atObjectStart(parser)) {
			json = new SyncGeodatabaseParameters();
			
			try {
			    json.syncInfo.readJson(parser);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		
		return json;
	}
	
	/**
	 * ref picks the short reference form or the full form written by the inner toJson.
	 */
	public String toJsonString(boolean ref) throws IOException {
	    return syncInfo.toJson(ref);
	}


    /**
     * Only syncInfo is hashed; any two objects that equals accepts have equal syncInfo, so equal
     * objects still get equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (syncInfo == null ? 0 : syncInfo.hashCode());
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
        SyncGeodatabaseParameters other = (SyncGeodatabaseParameters) obj;
        if (syncInfo == null) {
            if (other.syncInfo != null)
                return false;
        } else if (!syncInfo.equals(other.syncInfo))
            return false;
        if (uploadId == null) {
            if (other.uploadId != null)
                return false;
        } else if (!uploadId.equals(other.uploadId))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "SyncGeodatabaseParameters [_uploadId=" + uploadId + ", _syncInfo=" + syncInfo + "]";
    }


    /**
     * Replica state read from JSON. Fields stay null or zero until readJson or a setter assigns
     * them; replicaClientGen can only come from JSON because it has no setter.
     */
    private class SyncGeodatabaseInfo {
        private static final String KEY_REF_LAYER_SERVER_GENS = "refLayerServerGens";
        private static final String KEY_REF_REPLICA_SERVER_GEN = "refReplicaServerGen";
        private static final String KEY_REF_REPLICA_ID = "refReplicaId";
        private static final String KEY_REPLICA_CLIENT_GEN = "replicaClientGen";
        private String replicaId;
        private long replicaServerGen;
        private long replicaClientGen;
        private SyncDirection syncDirection;
        private SyncItemList syncLayers;
        private SyncModel syncModel;
        
        public SyncGeodatabaseInfo() {
        }
        
        public String getReplicaId() {
            return replicaId;
        }
        
        public void setReplicaId(String v) {
            replicaId = v;
        }
        
        public long getReplicaServerGen() {
            return replicaServerGen;
        }
        
        public void setReplicaServerGen(long v) {
            replicaServerGen = v;
        }
        
        public SyncDirection getSyncDirection() {
            return syncDirection;
        }
        
        public void setSyncDirection(SyncDirection v) {
            syncDirection = v;
        }
        
        public SyncItemList getSyncLayers() {
            return syncLayers;
        }
        
        public void setSyncLayers(SyncItemList v) {
            syncLayers = v;
        }

        public SyncModel getSyncModel() {
            return syncModel;
        }
        
        /**
         * Reads the fields of one JSON object; keys that are absent keep their current values.
         */
        public void readJson(JsonParser parser) throws Exception {
            if(EsriJsonUtils.atObjectStart(parser)) {
                // Each pass reads a field name, steps onto its value and consumes it; skipChildren
                // steps over the nested object or array of an unknown key so the next token is
                // again a field name.
                for( ; parser.nextToken() != JsonToken.END_OBJECT; ) {
                    String key = parser.getCurrentName();
                    parser.nextToken();
                    
                    if(KEY_REPLICA_ID.equals(key)) {
                        replicaId = parser.getText();
                    } else if(KEY_REPLICA_SERVER_GEN.equals(key)) {
                        replicaServerGen = parser.getLongValue();
                    } else if(KEY_REPLICA_CLIENT_GEN.equals(key)) {
                        replicaClientGen = parser.getLongValue();
                    } else if(KEY_SYNC_DIRECTION.equals(key)) {
                        syncDirection = SyncDirection.fromValue(parser.getText());
                    } else if(KEY_SYNC_MODEL.equals(key)) {
                        // An unknown model string leaves syncModel null, which toParams then
                        // treats as not GEODATABASE.
                        syncModel = SyncModel.fromValue(parser.getText());
                    } else if(KEY_SYNC_LAYERS.equals(key)) {
                        syncLayers = SyncItemList.parse(parser);
                    } else {
                        parser.skipChildren();
                    }
                }
            }

        }
        
        /**
         * With ref true this writes only refReplicaId plus either refReplicaServerGen for the
         * GEODATABASE model or the raw layer list under refLayerServerGens. Otherwise it writes
         * ID, model and direction, then either both generations or the full layer list. The
         * generator is closed before the writer is read so all output has been flushed into it.
         */
        public String toJson(boolean ref) throws IOException {
            StringWriter writer = new StringWriter();
            JsonGenerator json = EsriJsonUtils.createGenerator(writer);
            
            json.writeStartObject();

            if (ref) {
                json.writeStringField(KEY_REF_REPLICA_ID, replicaId);
                if(SyncModel.GEODATABASE == syncModel) {
                    json.writeNumberField(KEY_REF_REPLICA_SERVER_GEN, replicaServerGen);
                } else {
                    json.writeFieldName(KEY_REF_LAYER_SERVER_GENS);
                    
                    // writeRawValue copies the string unchanged, so toJsonForSync has to return
                    // valid JSON.
                    json.writeRawValue(syncLayers.toJsonForSync());
                }
            } else {
                json.writeStringField(KEY_REPLICA_ID, replicaId);
                json.writeStringField(KEY_SYNC_MODEL, syncModel.getValue());
                json.writeStringField(KEY_SYNC_DIRECTION, syncDirection.getValue());
                if(SyncModel.GEODATABASE == syncModel) {
                    json.writeNumberField(KEY_REPLICA_SERVER_GEN, replicaServerGen);
                    json.writeNumberField(KEY_REPLICA_CLIENT_GEN, replicaClientGen);
                } else {
                    json.writeFieldName(KEY_SYNC_LAYERS);
                    json.writeRawValue(syncLayers.toJson());
                }
            }

            json.writeEndObject();
            json.close();
            
            return writer.toString();
        }


        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Folds the 64-bit generation into an int by XOR of its high and low halves; for
            // example 2^32 + 1 has high half 1 and low half 1, so it hashes to 0.
            result = prime * result + (int) (replicaClientGen ^ (replicaClientGen >>> 32));
            result = prime * result + ((replicaId == null) ? 0 : replicaId.hashCode());
            result = prime * result + (int) (replicaServerGen ^ (replicaServerGen >>> 32));
            result = prime * result + ((syncDirection == null) ? 0 : syncDirection.hashCode());
            result = prime * result + ((syncLayers == null) ? 0 : syncLayers.hashCode());
            result = prime * result + ((syncModel == null) ? 0 : syncModel.hashCode());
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
            SyncGeodatabaseInfo other = (SyncGeodatabaseInfo) obj;
            if (replicaClientGen != other.replicaClientGen)
                return false;
            if (replicaId == null) {
                if (other.replicaId != null)
                    return false;
            } else if (!replicaId.equals(other.replicaId))
                return false;
            if (replicaServerGen != other.replicaServerGen)
                return false;
            // Enum constants are single instances, so comparing references is enough here and for
            // syncModel.
            if (syncDirection != other.syncDirection)
                return false;
            if (syncLayers == null) {
                if (other.syncLayers != null)
                    return false;
            } else if (!syncLayers.equals(other.syncLayers))
                return false;
            if (syncModel != other.syncModel)
                return false;
            return true;
        }


        @Override
        public String toString() {
            return "SyncGeodatabaseInfo [_replicaId=" + replicaId + ", _replicaServerGen=" + replicaServerGen
                    + ", _replicaClientGen=" + replicaClientGen + ", _syncDirection=" + syncDirection + ", _syncLayers="
                    + syncLayers + ", _syncModel=" + syncModel + "]";
        }
    }

}
