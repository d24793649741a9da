package com.esri.android.map;

import android.util.Log;

import com.esri.android.map.popup.PopupLayerCallback;
import com.esri.core.map.Graphic;

/**
 *
 * A layer comprised of tiles.
 */
public abstract class TiledLayer extends Layer implements PopupLayerCallback {

    /**
     * 0xc0 is 192. setCustomDpi uses it as the render DPI cap.
     */
    static float maxAlphaLimit = 0xc0;

    /**
     *
     * TiledLayer constructor with label and visible properties.
     *
     * @param label - Represents the label for the TiledLayer.
     * @param visible - The visibility of the TiledLayer (true or false).
     *
     */
    public TiledLayer(String label, boolean visible) {
        super(visible);
        this.setLabel(label);
    }

    /**
     * TiledLayer constructor with visible property.
     *
     * @param visible - The visibility of the TiledLayer (true or false).
     *
     */
    public TiledLayer(boolean visible) {
        super(visible);

    }

    // /////////////////////////////////////////////////////////////////
    // Popup Support
    // /////////////////////////////////////////////////////////////////

    @Override
    public boolean isEditable(final Graphic graphic) {
        // Tiled content offers no popup editing, deleting or sharing.
        return false;
    }

    @Override
    public boolean isDeletable(final Graphic graphic) {
        return false;
    }

    @Override
    public boolean isShareable(final Graphic graphic) {
        return false;
    }

    // /////////////////////////////////////////////////////////////////
    // Brightness, Contrast, Gamma
    // /////////////////////////////////////////////////////////////////

    /**
     *
     * Get the brightness value for the TiledLayer.
     *
     * @return brightness value, or NaN if the layer has no native handle
     */
    public float getBrightness() {
        // NaN signals that there is no native layer yet. Callers should test with Float.isNaN, not
        // ==.
        float brightness = Float.NaN;
        if (handle != 0) {
            brightness = nativeGetBrightness(handle);
        }

        return brightness;
    }

    /**
     *
     * Set the brightness for the TiledLayer.
     *
     * @param brightness
     */
    public void setBrightness(final float brightness) {
        // Without a native handle the value is discarded, not stored for later.
        if (handle != 0) {
            this.nativeSetBrightness(handle, brightness);
        }

    }

    /**
     *
     * Get the contrast value for the TiledLayer.
     *
     * @return contrast value, or NaN if the layer has no native handle
     */
    public float getContrast() {
        float contrast = Float.NaN;
        if (handle != 0) {
            contrast = nativeGetContrast(handle);
        }

        return contrast;
    }

    /**
     *
     * Set the contrast for the TiledLayer.
     *
     * @param contrast
     */
    public void setContrast(final float contrast) {
        if (handle != 0) {
            this.nativeSetContrast(handle, contrast);
        }

    }

    /**
     *
     * Get the gamma value for the TiledLayer.
     *
     * @return gamma value, or NaN if the layer has no native handle
     */
    public float getGamma() {
        float gamma = Float.NaN;
        if (handle != 0) {
            gamma = nativeGetGamma(handle);
        }

        return gamma;

    }

    /**
     *
     * Set the gamma value for the TiledLayer.
     *
     * @param gamma
     */
    public void setGamma(final float gamma) {
        if (handle != 0) {
            this.nativeSetGamma(handle, gamma);
        }

    }

    /**
     *
     * Clear memory cache of tiles.
     */
    public void clearCache() {
        if (handle != 0) {
            // native call
            this.clearTiles(handle);
        }
    }

    /**
     *
     * Returns the level of detail (LOD) computed for the current map surface.
     *
     * @return the level of detail, or -1 if the layer has no native handle or
     * no map surface
     */
    public int computeLOD() {
        // -1 means there is no native layer or no map surface to compute a level against.
        int lod = -1;
        if (handle != 0 && mapSurface != null) {
            // native call
            lod = nativeComputeLOD(handle, mapSurface.mapHandle);
        }

        return lod;
    }

    @Override
    public void setCustomDpi(boolean isCustomDpi) {
        super.setCustomDpi(isCustomDpi);

        // check if the customized dpi is valid.
        if(getRenderPixelsPerInch() != 0) {
            float maxDpi = getRenderPixelsPerInch();
            if(isCustomDpi == true) {
                this.setRenderPixelsPerInch(maxDpi);
            }
            else {
                // Without a custom DPI, the render DPI is capped at 192. For example, 320 becomes
                // 192 and 160 stays 160. A DPI of 0 is left untouched.
                if(maxDpi >= maxAlphaLimit) {
                    // cap at the limit
                    this.setRenderPixelsPerInch(maxAlphaLimit);
                }
                else {
                    this.setRenderPixelsPerInch(maxDpi);
                }
            }
        }
    }

    // /////////////////////////////////////////////////////////////////
    // Expansion Buffer
    // /////////////////////////////////////////////////////////////////

    /*
     * default buffer factor is 1.0
     */
    protected float bufferFactor = 1;

    /**
     * Get the buffer factor.
     * 
     * @return - buffer factor of type float. The default value is 1.0 for the
     * buffer factor.
     */
    public float getBufferFactor() {
        return bufferFactor;
    }

    /**
     * Set the buffer factor which expands the original loaded extent by this
     * factor.
     * 
     * @param factor - the buffer factor of type float in the range of [1,2].
     * A factor above 2 is reset to 2, any other invalid factor is reset to 1.
     */
    public void setBufferFactor(float factor) {
        // Factors outside [1,2] are corrected and a warning is logged. For example, 2.5 becomes 2
        // and 0.5 becomes 1. NaN also becomes 1, since it fails the greater-than-2 test.
        if (factor >= 1 && factor <= 2) {
            bufferFactor = factor;
        } else {
            if (factor > 2) {
                bufferFactor = 2;
            } else {
                bufferFactor = 1;
            }
            Log.w("ArcGIS", "buffer factor is not valid, it is reset as "
                    + bufferFactor);
        }
        // The resulting factor is always passed to native, including after a correction.
        nativeSetBufferExpansionFactor(handle, bufferFactor);
    }

    /**
     * Get the flag whether the buffer is enabled to expand the map extent.
     * 
     * @return - a boolean value which is true or false depending on whether the
     * buffer is enabled.
     */
    public boolean isBufferEnabled() {
        return nativeIsBufferEnabled(handle);
    }

    /**
     * Sets the flag specifying whether the buffer is enabled.
     * 
     * @param enabled - a boolean value for enabling the buffer.
     */
    public void setBufferEnabled(boolean enabled) {
        this.nativeSetBufferEnabled(handle, enabled);
    }

    native float nativeGetBrightness(long handle);

    native float nativeGetContrast(long handle);

    native float nativeGetGamma(long handle);

    native void nativeSetBrightness(long handle, float brightness);

    native void nativeSetContrast(long handle, float contrast);

    native void nativeSetGamma(long handle, float gamma);

    native void clearTiles(long handle);

    native int nativeComputeLOD(long handle_0, long mapSurfaceHandle);

    native void nativeSetBufferExpansionFactor(long handle, float factor);

    native boolean nativeIsBufferEnabled(long handle);

    native void nativeSetBufferEnabled(long handle, boolean enabled);
}
