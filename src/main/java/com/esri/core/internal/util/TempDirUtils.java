package com.esri.core.internal.util;

import java.io.File;
import java.io.IOException;

/**
 * Utility for locating the directory used for temporary files.
 */
public class TempDirUtils {
    public static File getTempDir() throws IOException {
    	File dummy = File.createTempFile("dummy", null);
    	
        File tmpdir = null;
        
        if (dummy != null) {
            tmpdir = dummy.getParentFile();
            dummy.delete();
        }
        
        return tmpdir;
    }
}
