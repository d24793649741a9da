/*
 * Static bridge from Java to a native raster layer addressed by a long handle, where createLayer
 * returns the handle and every other call takes it. A handle of 0 means there is no layer. Most
 * calls check for 0, so getters then return NaN and setters do nothing instead of reaching native
 * code.
 */
package com.esri.core.internal.map;

import com.esri.core.renderer.JsonSerializable;

public class RasterLayerInternal {
    public static long createLayer(Object renderer) {
        return nativeCreateLayer(renderer);
    }

    /**
     * Returns false without calling native code when either handle is 0; otherwise the native call
     * decides the result.
     */
    public static boolean bindFileSource(long nativeHandle, long nativeFileSource) {
        return nativeHandle != 0 && nativeFileSource != 0 ? nativeBindFileSource(nativeHandle, nativeFileSource) : false;
    }

    /**
     * A 0 handle or a null renderer is silently ignored. Checked failures from toJson are rethrown
     * wrapped in RuntimeException, so callers need no throws clause.
     */
    public static void setRenderer(long nativeHandle, JsonSerializable renderer) {
        if (nativeHandle != 0 && renderer != null) {
            try {
                nativeSetRenderer(nativeHandle, renderer.toJson());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * NaN marks a missing layer; test it with Float.isNaN, since NaN never equals itself.
     */
    public static float getBrightness(long nativeHandle) {
        return nativeHandle != 0 ? nativeGetBrightness(nativeHandle) : Float.NaN;
    }

    public static void setBrightness(long nativeHandle, float brightness) {
        if (nativeHandle != 0) {
            nativeSetBrightness(nativeHandle, brightness);
        }
    }

    public static float getContrast(long nativeHandle) {
        return nativeHandle != 0 ? nativeGetContrast(nativeHandle) : Float.NaN;
    }

    public static void setContrast(long nativeHandle, float contrast) {
        if (nativeHandle != 0) {
            nativeSetContrast(nativeHandle, contrast);
        }
    }

    public static float getGamma(long nativeHandle) {
        return nativeHandle != 0 ? nativeGetGamma(nativeHandle) : Float.NaN;
    }

    public static void setGamma(long nativeHandle, float gamma) {
        if (nativeHandle != 0) {
            nativeSetGamma(nativeHandle, gamma);
        }
    }

    /**
     * Unlike the other accessors, this passes the handle to native code even when it is 0.
     */
    public static int getSpatialReference(long nativeHandle) {
        return nativeGetSpatialReference(nativeHandle);
    }

    private static native long nativeCreateLayer(Object renderer);

    private static native boolean nativeBindFileSource(long nativeHandle, long nativeFileSource);

    private static native void nativeSetRenderer(long nativeHandle, String json);

    private static native float nativeGetBrightness(long nativeHandle);

    private static native void nativeSetBrightness(long nativeHandle, float brightness);

    private static native float nativeGetContrast(long nativeHandle);

    private static native void nativeSetContrast(long nativeHandle, float contrast);

    private static native float nativeGetGamma(long nativeHandle);

    private static native void nativeSetGamma(long nativeHandle, float gamma);

    private static native int nativeGetSpatialReference(long nativeHandle);
}
