/*
 * Static bridge from Java to native analysis-layer code: createLayer returns a native handle, and
 * the other two calls take that handle and return false without reaching native code when a handle
 * is 0.
 */
package com.esri.core.internal.map;

public class AnalysisLayerInternal {
	public static long createLayer() {
		return nativeCreateLayer();
	}
	
	public static boolean setAnalysisFunction(long nativeHandle, long nativeAnalysisFunction) {
		return nativeHandle != 0 && nativeAnalysisFunction != 0 ? nativeSetAnalysisFunction(nativeHandle, nativeAnalysisFunction) : false;
	}
	
	public static boolean checkSpatialReference(long nativeHandle, int wkid) {
		return nativeHandle != 0 ? nativeCheckSpatialReference(nativeHandle, wkid) : false;
	}
	
    private static native long nativeCreateLayer();
    
    private static native boolean nativeSetAnalysisFunction(long nativeHandle, long nativeAnalysisFunction);
    
    private static native boolean nativeCheckSpatialReference(long nativeHandle, int wkid);
}
