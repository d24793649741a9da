/*
 * Adds an uploads flag to the inherited capability flags: the parent constructor parses the same
 * string first, then uploadsSupported is set if the lowercased text contains "uploads".
 */
package com.esri.core.layerinfo;

/**
 * Class representing the capabilities of the feature
 * 
 */
public class FeatureCapabilities extends ServiceCapabilities {
    private boolean uploadsSupported;

    public FeatureCapabilities(String capabilities) {
        super(capabilities);
        if (capabilities != null && capabilities.length() > 0) {
            String capsLower = capabilities.toLowerCase();
            if (capsLower.contains("uploads")) {
                uploadsSupported = true;
            }
        }
    }

    public boolean isUploadsSupported() {
        return uploadsSupported;
    }
}
