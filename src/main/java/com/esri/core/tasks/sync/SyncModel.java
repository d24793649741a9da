/*
 * Maps each sync model to the string the service uses for it; fromValue is the reverse lookup and
 * returns null for any other string, null included, so callers must handle that.
 */
package com.esri.core.tasks.sync;

public enum SyncModel {
    GEODATABASE("perReplica"),
    LAYER("perLayer");
    
    private String value;
    private SyncModel(String value) {
        this.value = value;
    }
    
    public String getValue() {
        return value;
    }
    
    public static SyncModel fromValue(String value) { 
        SyncModel m = null;
        
        if("perReplica".equals(value)) { 
            m = GEODATABASE;
        } else if("perLayer".equals(value)) {
            m = LAYER;
        }
        
        return m;
    }
    
    public String toString() {
        return value;
    }
}
