/*
 * Declares static native entry points for two analyses, line of sight and viewshed, each backed by
 * a native object. A create call takes the service URL, an opacity and an authentication header,
 * and returns a long handle. Every later setter and the dispose call take that handle as their
 * first argument.
 */
package com.esri.core.internal.tasks.analysis;

public class AnalysisTaskInternal {
	  public static native long nativeLOSCreate(String lineOfSightURL, float opacity, String authenticationHeader);
	  public static native void nativeLOSSetObserverPosition(long n_cppPtr, double observerX, double observerY, double observerZ );
	  public static native void nativeLOSSetOpacity(long n_cppPtr, float opacity );
	  public static native void nativeLOSSetTargetPosition(long n_cppPtr, double observerX, double observerY, double observerZ );
	  public static native void nativeLOSDispose(long n_cppPtr);
	  
	  /**
	   * The viewshed calls follow the same handle pattern as the line-of-sight calls above.
	   */
	  public static native long nativeVSCreate(String viewshedURL, float opacity, String authenticationHeader);
	  public static native void nativeVSSetObserverPosition(long n_cppPtr, double x, double y, double z );
	  public static native void nativeVSSetViewshedColor(long n_cppPtr, int color );
	  public static native void nativeVSSetOpacity(long n_cppPtr, float opacity );
	  public static native void nativeVSDispose(long n_cppPtr);
}
