/*
 * Displays a raster source as a layer backed by a native handle, created in one of two ways. A
 * file source gets a raster layer handle bound to the file. A composite source is treated as a
 * function raster and gets an analysis layer handle. Initialization sets the spatial reference and
 * cached extent and reports INITIALIZED, or reports code -1009 on failure. Brightness, contrast
 * and gamma reach the native layer only for non-function rasters; for function rasters the getters
 * return NaN and the setters only log a warning.
 */
package com.esri.android.map;

import android.util.Log;

import com.esri.android.map.status.StatusListener.LayerStatus;
import com.esri.core.analysis.Viewshed;
import com.esri.core.analysis.ViewshedRenderers;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.map.AnalysisLayerInternal;
import com.esri.core.internal.map.RasterLayerInternal;
import com.esri.core.raster.CompositeRaster;
import com.esri.core.raster.FileRasterSource;
import com.esri.core.raster.RasterSource;
import com.esri.core.renderer.ColorMapRenderer;
import com.esri.core.renderer.JsonSerializable;
import com.esri.core.security.UserCredentials;

/**
 * Layer to display raster content.
 * 
 */
public class RasterLayer extends Layer {

  private RasterSource rasterSource;
  /**
   * Set only in initCallback, for CompositeRaster sources. Every adjustment method checks it to
   * choose its path.
   */
  private boolean isFunctionRaster = false;
  /**
   * Last renderer accepted by setRenderer3. It stays null until one is applied, and it keeps its
   * old value when a function raster rejects a renderer that is not a ColorMapRenderer.
   */
  private JsonSerializable renderer4;

 
  /**
   * A raster layer represents an image.
   * 
   * @param rasterSource
   *          the raster source to display
   * @see FileRasterSource
   */
  public RasterLayer(RasterSource rasterSource) {
    super(false);
    this.rasterSource = rasterSource;
    // Runs after rasterSource is assigned, because initCallback branches on the source's type.
    initCallback();
  }

  @Override
  protected long createHandle() {
    return RasterLayerInternal.createLayer(this);
  }

  @Override
  protected void initCallback() {
    try {
      if (rasterSource instanceof FileRasterSource) {
        // An existing non-zero handle is reused, so a repeated call rebinds the source's last
        // timestamp to the same handle.
        if (handle == 0)
          handle = createHandle();

        FileRasterSource frs = (FileRasterSource) rasterSource;
        RasterLayerInternal.bindFileSource(handle, frs.getLastTimestamp());
      } else if (rasterSource instanceof CompositeRaster) {
        // Local Function raster sources
        isFunctionRaster = true;
        if (handle == 0) {
          handle = AnalysisLayerInternal.createLayer();
        }

        CompositeRaster frs = (CompositeRaster) rasterSource;
        AnalysisLayerInternal.setAnalysisFunction(handle, frs.getLastTimestamp());
      }

      // A source of neither type creates no handle here, so unless one already exists it ends in
      // status -1009.
      if (handle != 0L) {
        SpatialReference sr = null;
        if (!isFunctionRaster) {
          int wkid = RasterLayerInternal.getSpatialReference(handle);
          sr = SpatialReference.fromWkid(wkid);
        } else { // For local function raster sources, we allow only
                 // wgs84
                 // rasters
          if (AnalysisLayerInternal.checkSpatialReference(handle, SpatialReference.WGS84_WKID))
            sr = SpatialReference.fromWkid(SpatialReference.WGS84_WKID);
        }
        setSpatialReference(sr);
        setCachedExtent(getFullExtent());
        notifyStatus(LayerStatus.INITIALIZED);
      } else {
        Log.e("ArcGIS", "Could not access the raster source.");
        notifyStatus(LayerStatus.fromCode(-1009));
      }
    } catch (Exception ex) {
      Log.e("ArcGIS", "Could not access the raster source.",ex);
      notifyStatus(LayerStatus.fromCode(-1009));
    }
  }

  
  @Override
  public void setCredentials(UserCredentials renderer){
    super.setCredentials(renderer);
  }
  /**
   * 
   * @return Brightness of the raster Layer
   */

  public float createMainHandler() {
    // NaN marks the call as unsupported. Callers must test it with Float.isNaN, since NaN never
    // equals itself.
    if (isFunctionRaster) {
      Log.w("ArcGIS", "Method getBrightness() is not yet supported for FunctionRasterSource.");
      return Float.NaN;
    }
    return RasterLayerInternal.getBrightness(handle);
  }

  /**
   * Sets the brightness value.
   * 
   * @param value
   */
  public void setBrightness2(float value) {
    if(isFunctionRaster){
      Log.w("ArcGIS", "Method setBrightness(float) is not yet supported for FunctionRasterSource.");
    }else{
      RasterLayerInternal.setBrightness(handle, value);
    }
  }

  /**
   * 
   * @return Contrast for this raster Layer
   */
  public float getContrast2() {
    if (isFunctionRaster) {
      Log.w("ArcGIS", "Method getContrast() is not yet supported for FunctionRasterSource.");
      return Float.NaN;
    }
    return RasterLayerInternal.getContrast(handle);
  }

  /**
   * 
   * @param value
   *          Sets the contrast value.
   */
  public void setContrast2(float value) {
    if(isFunctionRaster){
      Log.w("ArcGIS", "Method setContrast(float) is not yet supported for FunctionRasterSource.");
    }else{
      RasterLayerInternal.setContrast(handle, value);
    }
  }

  /**
   * 
   * @return Gamma for this raster Layer
   */
  public float getGamma2() {
    if (isFunctionRaster) {
      Log.w("ArcGIS", "Method getGamma() is not yet supported for FunctionRasterSource.");
      return Float.NaN;
    }
    return RasterLayerInternal.getGamma(handle);
  }

  /**
   * 
   * @param value
   *          Sets the gamma value.
   */
  public void setGamma2(float value) {
    if(isFunctionRaster){
      Log.w("ArcGIS", "Method setGamma(float) is not yet supported for FunctionRasterSource.");
    }else{
      RasterLayerInternal.setGamma(handle, value);
    }
  }

  /**
   * Updates the layer's image processing settings.
   * 
   * @param renderer
   *          A renderer object with image processing parameters.
   */
  public void setRenderer3(JsonSerializable renderer) {
    // For a function raster, only a ColorMapRenderer is applied. It goes to the last raster in the
    // composite, which is cast to Viewshed. A renderer of any other type is only logged and is not
    // stored.
    if(isFunctionRaster){
      if(renderer instanceof ColorMapRenderer){
        CompositeRaster rasterFunction =(CompositeRaster)rasterSource;
        Object viewshed = rasterFunction.getRasters().getLast();
        ViewshedRenderers.applyRenderer((Viewshed)viewshed, (ColorMapRenderer)renderer);
        this.renderer4 = renderer;
      }else{
        Log.w("ArcGIS", "Method setRenderer(RasterRenderer) is not yet supported for FunctionRasterSource.");
      }
    }else{
      RasterLayerInternal.setRenderer(handle, renderer);
      this.renderer4 = renderer;
    }
  }

  public JsonSerializable getRenderer4(){
    return this.renderer4;
  }
  
  @Override
  public Envelope getFullExtent() {
    return  super.getFullExtent();
  }

  public RasterSource getRasterSource() {
    return this.rasterSource;
  }
}
