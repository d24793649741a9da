/*
 * Keeps the progress flags of one sync's upload and download steps in a small JSON file and
 * reloads them when built on an existing file. The constructor loads that file, or creates its
 * parent directory, and every mutator changes fields and then rewrites the whole file through
 * save. Setting the upload ID also marks the client delta as created and uploaded, and
 * clearDownloadStatus resets only the download fields. With a null file the state lives only in
 * memory.
 */
package com.esri.core.tasks.sync;

import com.esri.core.internal.util.EsriJsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Helper class to track the current uploads for a sync operation.
 */
class UploadStatusFile {
    private static final String KEY_SYNC_STATUS_URL = "syncStatusUrl";
    private static final String KEY_SYNC_COMPLETE = "syncComplete";
    private static final String KEY_ACKNOWLEDGED_UPLOAD = "acknowledgedUpload";
    private static final String KEY_UPLOADED_CLIENT_DELTA = "uploadedClientDelta";
    private static final String KEY_CREATED_CLIENT_DELTA = "createdClientDelta";
    private static final String KEY_CLIENT_DELTA_PATH = "clientDeltaPath";
    private static final String KEY_UPLOAD_ID = "uploadId";
    
    private String uploadId;
    private String clientDeltaPath;
    private boolean createdClientDelta;
    private boolean uploadedClientDelta;
    private boolean acknowledgedUpload;
    private boolean syncComplete;
    private String syncStatusUrl;
    private File statusFile;

    /**
     * Throws if an existing file cannot be opened or parsed; when no file exists yet, flags are
     * false and strings null until the first save writes one.
     */
    public UploadStatusFile(File statusFile) throws Exception {
        this.statusFile = statusFile;
        
        if(statusFile != null) {
            if(statusFile.exists()) {
                FileInputStream fs = new FileInputStream(statusFile);
                JsonParser parser =  EsriJsonUtils.createStreamParser(fs);
                load(parser);
                fs.close();
            } else {
                File dir = statusFile.getParentFile();
                if(!dir.exists()) {
                    dir.mkdirs();
                }
            }
        }
    }

    /**
     * Recording an upload ID implies both earlier steps, so both flags are set before the file is
     * written.
     */
    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
        createdClientDelta = true;
        uploadedClientDelta = true;
        save();
    }
    
    public boolean isCreatedClientDelta() {
        return createdClientDelta;
    }

    public void setClientDeltaPath(String path) {
        this.clientDeltaPath = path;
        createdClientDelta = true;
        save();
    }
    
    public String getClientDeltaPath() {
        return clientDeltaPath;
    }
    
    public boolean isUploadedClientDelta() {
        return uploadedClientDelta;
    }

    public String getUploadId() {
        return uploadId;
    }
    
    public boolean isAcknowledgedUpload() {
        return acknowledgedUpload;
    }

    public void acknowledgeUpload() {
        acknowledgedUpload = true;
        save();
    }
    
    public boolean isSyncComplete() {
        return syncComplete;
    }

    /**
     * Storing the status URL also marks the sync as complete, in the same write.
     */
    public void setSyncStatusUrl(String url) {
        syncComplete = true;
        syncStatusUrl = url;
        save();
    }
    
    /**
     * Clears the current status of the download. Retains the
     * information about uploads.
     */
    public void clearDownloadStatus() {
        syncStatusUrl = null;
        syncComplete = false;
        save();
    }
    
    public String getSyncStatusUrl() {
        return syncStatusUrl;
    }
    
    /**
     * Deletes every plain file in the status file's directory, then the directory; File.delete
     * does not remove non-empty subdirectories, and nothing is deleted while the current thread is
     * interrupted.
     */
    public void deleteStatusDirectory() {
        File dir = statusFile.getParentFile();
        if(dir != null && dir.exists() && !Thread.currentThread().isInterrupted()) {
            File[] files = dir.listFiles();
            if(files != null) {
                for(File file : files) {
                    file.delete();
                }
            }
            dir.delete();
        }
    }
    
    /**
     * Rewrites the file from scratch with the full JSON state; write errors are printed rather
     * than thrown, so callers go on with the in-memory state.
     */
    private void save() {
        if(statusFile == null) {
            return;
        }
        PrintStream writer = null;
        try {
            writer = new PrintStream(statusFile);
            writer.print(toJsonString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(writer != null) {
                writer.close();
            }
        }
    }
    
    private void load(JsonParser parser) throws Exception {
        if(EsriJsonUtils.atObjectStart(parser)) { 
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String key = parser.getCurrentName();
                parser.nextToken();
                
                if(key.equals(KEY_UPLOAD_ID)) {
                    // A null written by toJsonString reads back as VALUE_NULL; checking for it
                    // keeps null instead of the token's text.
                    uploadId = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getText();
                } else if(key.equals(KEY_CLIENT_DELTA_PATH)) {
                    clientDeltaPath = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getText();
                } else if(key.equals(KEY_CREATED_CLIENT_DELTA)) {
                    createdClientDelta = parser.getBooleanValue();
                } else if(key.equals(KEY_UPLOADED_CLIENT_DELTA)) {
                    uploadedClientDelta = parser.getBooleanValue();
                } else if(key.equals(KEY_ACKNOWLEDGED_UPLOAD)) {
                    acknowledgedUpload = parser.getBooleanValue();
                } else if(key.equals(KEY_SYNC_COMPLETE)) {
                    syncComplete = parser.getBooleanValue();
                } else if(key.equals(KEY_SYNC_STATUS_URL)) {
                    syncStatusUrl = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getText();
                } else {
                    parser.skipChildren();
                }
            }
        }
        
    }

    /**
     * Writes every field, nulls included, so load can restore the whole state.
     */
    private String toJsonString() throws IOException {
        StringWriter writer = new StringWriter();
        JsonGenerator json = EsriJsonUtils.createGenerator(writer);
        
        json.writeStartObject();
        json.writeStringField(KEY_UPLOAD_ID, uploadId);
        json.writeStringField(KEY_CLIENT_DELTA_PATH, clientDeltaPath);
        json.writeBooleanField(KEY_CREATED_CLIENT_DELTA, createdClientDelta);
        json.writeBooleanField(KEY_UPLOADED_CLIENT_DELTA, uploadedClientDelta);
        json.writeBooleanField(KEY_ACKNOWLEDGED_UPLOAD, acknowledgedUpload);
        json.writeBooleanField(KEY_SYNC_COMPLETE, syncComplete);
        json.writeStringField(KEY_SYNC_STATUS_URL, syncStatusUrl);
        json.writeEndObject();
        json.close();
        
        return writer.toString();
    }
}
