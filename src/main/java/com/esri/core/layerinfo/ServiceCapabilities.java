/*
 * Turns a capability list string into boolean flags by substring search on its lowercased form, so
 * matching ignores case and separators. Each flag is set on its own, and a null or empty string
 * leaves all six false. toString returns the original string as given.
 */
package com.esri.core.layerinfo;

/**
 * Class representing the capabilities of the service
 * 
 */
public class ServiceCapabilities {

    /**
     * Raw string kept for toString; it may be null.
     */
    protected String capabilities;
    protected boolean supportsQuery;
    protected boolean supportsCreate;
    protected boolean supportsDelete;
    protected boolean supportsUpdate;
    protected boolean supportsEditing;
    protected boolean supportsSync;

    public ServiceCapabilities(String capabilities) {
        this.capabilities = capabilities;
        // For example, "Query,Update" sets only supportsQuery and supportsUpdate. Because matching
        // is by substring, any word that contains "sync" or "update" also sets that flag.
        if (capabilities != null && capabilities.length() > 0) {
            String capsLower = capabilities.toLowerCase();
            if (capsLower.contains("query")) {
                supportsQuery = true;
            }
            if (capsLower.contains("create")) {
                supportsCreate = true;
            }
            if (capsLower.contains("delete")) {
                supportsDelete = true;
            }
            if (capsLower.contains("update")) {
                supportsUpdate = true;
            }
            if (capsLower.contains("editing")) {
                supportsEditing = true;
            }
            if (capsLower.contains("sync")) {
                supportsSync = true;
            }
        }
    }

    public boolean isSupportsQuery() {
        return supportsQuery;
    }

    public boolean isSupportsCreate() {
        return supportsCreate;
    }

    public boolean isSupportsDelete() {
        return supportsDelete;
    }

    public boolean isSupportsUpdate() {
        return supportsUpdate;
    }

    public boolean isSupportsEditing() {
        return supportsEditing;
    }

    public boolean isSupportsSync() {
        return supportsSync;
    }

    @Override
    public String toString() {
        return this.capabilities;
    }
}
