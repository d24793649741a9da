package com.esri.android.map.ags;

import android.util.Log;

import com.esri.android.map.DynamicLayer;
import com.esri.android.map.status.StatusListener.LayerStatus;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.ImportedGeometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.service.ImageServiceInfo;
import com.esri.core.internal.tasks.attachments.ExportImageTask;
import com.esri.core.internal.tasks.attachments.ImageParams;
import com.esri.core.internal.tasks.attachments.LayerInfoTask;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.layerinfo.LayerInfo;
import com.esri.core.map.ImageServiceParameters;
import com.esri.core.map.MosaicRule;
import com.esri.core.map.RasterFunction;
import com.esri.core.map.TimeAwareLayer;
import com.esri.core.map.TimeExtent;
import com.esri.core.map.TimeInfo;
import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.UserCredentials;

import java.io.IOException;
import java.util.concurrent.RejectedExecutionException;
import org.codehaus.jackson.JsonParser;

/**
 * A dynamic layer whose map images are exported from an ArcGIS image service.
 */
public class ArcGISImageServiceLayer extends DynamicLayer implements
    TimeAwareLayer {
  /**
   * Time extent from setTimeExtent. It goes into an export only when the service reports time
   * info.
   */
  private TimeExtent timeExtent;
  
  /**
   * Definition expression parsed in setUrl and sent as the mosaic order field. Every call to
   * setUrl resets it to null.
   */
  private String serviceTitle;
  
  /**
   * The descriptor of the image service, read during initialization.
   */
  private ImageServiceInfo serviceInfo;
  
 
  /**
   * The string set by {@link #setUrl(String)}.
   */
  private String url;
  
  /**
   * Parameters of the images exported by the image service.
   */
  private final ImageServiceParameters layerOptions;
  
  /**
   * Creates the layer and starts its initialization in the background.
   * @param url       The URL to the REST services that represents the image service.
   * @param options   The image parameters to copy.
   */
  public ArcGISImageServiceLayer(String url, ImageServiceParameters options){
    this(url, options, null, true);
  }

  /**
   * Creates the layer with credentials and starts its initialization in the background.
   * 
   * @param url           The URL to the REST services that represents the image service.
   * @param options       The image parameters to copy.
   * @param renderer      Contains credentials used to authenticate with ArcGIS Server.
   */
  public ArcGISImageServiceLayer(final String url, ImageServiceParameters options, UserCredentials renderer) {
    this(url, options, renderer, true);
  }

  /**
   * Creates the layer with credentials.
   * 
   * @param url               The URL to the REST services that represents the image service.
   * @param options           The image parameters to copy.
   * @param renderer          Contains credentials used to authenticate with ArcGIS Server.
   * @param loadImmediately   {@code true} submits the initialization to the layer's executor.
   */
  public ArcGISImageServiceLayer(final String url, ImageServiceParameters options, UserCredentials renderer, boolean loadImmediately) {
    super(url);
    // The options are copied, so the setters below change only this layer's copy and never the
    // caller's object.
    layerOptions = new ImageServiceParameters(options);
    this.credentials = renderer;
    if (loadImmediately) {
      try {
        // If the executor rejects the task, the exception is ignored and no initialization starts
        // from this constructor.
        getExecutor().submit(new DeferredLayerInitializer(this));
      } catch (final RejectedExecutionException e) {
      }
    }
  }
  
  /**
   * The native handle is created only once. If it is still zero, status -1000 is reported and the
   * service is never requested.
   */
  @Override
  protected void initCallback() {
    if (handle == 0) {
      handle = createHandle();
    }
    if (handle == 0) {
      notifyStatus(LayerStatus.fromCode(-1000));
      Log.e("ArcGIS", "initialize fail : " + LayerStatus.fromCode(-1000));
    } else {
      try {
        final LayerInfoTask task = new LayerInfoTask(getLabel(), credentials);
        // A null service info is turned into an exception below, so it is reported with -1002 like
        // other non-security failures.
        serviceInfo = (ImageServiceInfo) executeTask(task);
        if (serviceInfo != null) {
          // A name set before initialization takes precedence over the service name.
          if (getName() == null || getName().length() < 1) {
            setName(serviceInfo.getName());
          }
          final ImportedGeometry extent = serviceInfo.getExtent();
          // The spatial reference and the cached extent both come from the service extent, and
          // both are null when the service gives no extent.
          final SpatialReference spatialRef= extent != null ? extent
              .getSpatialReference() : null;
              final Envelope minExtent = extent != null ? (Envelope) extent.getGeometry() : null;

          applyScaleRange(serviceInfo.getMinScale(), serviceInfo.getMaxScale());
          setCachedExtent(minExtent);
          setSpatialReference(spatialRef);
          // With no preset initial extent, the service's extent is used. A preset extent is
          // treated as wkid 4326 and projected into the spatial reference set just above, so
          // setSpatialReference must run first.
          if (getInitialExtent() == null) {
            setInitialExtent(serviceInfo.getInitialExtent());
          } else {
            setInitialExtent((Envelope) GeometryEngine.project(getInitialExtent(),
                SpatialReference.fromWkid(4326), getSpatialReference() ));
          }
          // Runs only after all state taken from the service is set, and never runs on failure.
          super.initCallback();
        } else {
          throw new Exception(
              "layer initialization failed due to invalid URL or credential");
        }
      } catch (final Exception e) {
        Log.e("ArcGIS", "url =" + getLabel(), e);
        // Security exceptions report their own code, and every other failure reports -1002.
        if (e instanceof EsriSecurityException) {
          notifyStatus(LayerStatus.fromCode(((EsriSecurityException) e)
              .getCode()));
        } else {
          notifyStatus(LayerStatus.fromCode(-1002));
        }

      }
    }
  }

  
  /**
   * The request is built from the current options on every call, so setter changes apply to the
   * next export. The time extent is sent only when time filtering is enabled and an extent has
   * been set.
   */
  @Override
  protected byte[] renderImage(int canvasWidth, int canvasHeight, Envelope extent) throws Exception {
    
    ImageParams exportParams = new ImageParams();
    ExportImageTask exportTask = new ExportImageTask(exportParams, getLabel(), credentials);
    // Transparency follows isPopupEnabled.
    exportParams.setTransparent(isPopupEnabled());
    exportParams.setRotation(getRotation());
    exportParams.setFlipped(isFlipped());
    exportParams.setExtent(extent);
    exportParams.setExtentSpatialReference(getMapSpatialReference());
    exportParams.setWidth(canvasWidth);
    exportParams.setHeight(canvasHeight);
    exportParams.setRenderingParams(layerOptions);
    exportParams.setSpatialReference(getMapSpatialReference());
    // serviceInfo is passed as is, so it is null before initialization.
    exportParams.setMosaicRuleSource(serviceInfo);
    exportParams.setMosaicOrderField(serviceTitle);
    if (isTimeFilterEnabled() && timeExtent != null) {
      exportParams.setTimeExtent(timeExtent);
    }
    return exportTask.exportImageBytes();
  }
  
  /**
   * Sets the band indexes of the exported images.
   * @param selectedBandIds the selected band indexes
   */
  public void setBandIds(int[] selectedBandIds) {
    // This changes the layer's shared options without triggering a refresh, unlike setTimeExtent.
    this.layerOptions.setBandIds(selectedBandIds);
  }
  
  /**
   * Returns the band indexes of the exported images.
   * @return integer array specifying the selected band indexes.
   */
  public int[] getBandIds() {
    return this.layerOptions.getBandIds();
  }
  
  /**
   * Sets the compression quality of the exported images.
   * @param compressionQuality the compression quality
   */
  public void setCompressionQuality(int compressionQuality) {
    this.layerOptions.setCompressionQuality(compressionQuality);
  }
  public int getCompressionQuality(){
    return this.layerOptions.getCompressionQuality();    
  }
  
  /**
   * Sets the type of format to use when exporting a map image.
   * @param format {@code ServiceImageFormat}.
   */
  public void setImageFormat(ImageServiceParameters.ServiceImageFormat format){
    this.layerOptions.setFormat(format);
  }
  public ImageServiceParameters.ServiceImageFormat getImageFormat(){
    return this.layerOptions.getFormat();
  }
  
  /**
   * Sets the interpolation method for rendering an image.
   * @param interpolation the interpolation method.
   */
  public void setInterpolation(ImageServiceParameters.Interpolation interpolation){
    this.layerOptions.setInterpolation(interpolation);    
  }
  /**
   * Returns the interpolation method for rendering an image.  
   * @return the interpolation method.
   */
  public ImageServiceParameters.Interpolation getInterpolation(){
    return this.layerOptions.getInterpolation();          
  }
  /**
   * Sets the mosaic rule of the exported images.
   * @param mosaicRule the mosaic rule.
   * @see MosaicRule
   */
  public void setMosaicRule(MosaicRule mosaicRule){
    this.layerOptions.setMosaicRule(mosaicRule);
  }
  /**
   * Returns the mosaic rule of the exported images.
   * @return the mosaic rule instance.
   * @see MosaicRule
   */
  public MosaicRule getMosaicRule(){
    return this.layerOptions.getMosaicRule();    
  }
  
  /**
   * Sets the raster function used as rendering rule of the exported images.
   * @param rasterFunction the raster function.
   * @see RasterFunction
   */
  public void setRenderingRule(RasterFunction rasterFunction){
    this.layerOptions.setRenderingRule(rasterFunction);
  }
  /**
   * Returns the raster function used as rendering rule of the exported images.
   * @see RasterFunction
   */
  public RasterFunction getRenderingRule(){
    return this.layerOptions.getRenderingRule();    
  }
  
  /**
   * Gets the X pixel size of the image service.
   * @return the X pixel size, or 0 before initialization.
   */
  public double getPixelSizeX() {
    // Returns 0 until initialization has read the service info.
    return serviceInfo != null ? serviceInfo.getPixelSizeX() : 0;
  }

  /**
   * Gets the Y pixel size of the image service.
   * @return the Y pixel size, or 0 before initialization.
   */
  public double getPixelSizeY() {
    return serviceInfo != null ? serviceInfo.getPixelSizeY() : 0;
  }
  /**
   * Gets the pixel type of raster data.
   * @return the pixel type, or {@code null} before initialization.
   */
  public ImageServiceParameters.PixelType getPixelType() {
    return serviceInfo != null ? serviceInfo.getPixelType() : null;
  }

  /**
   * Gets the number of bands in the raster data.
   * @return the band count, or 0 before initialization.
   */
  public int getBandCount() {
    return serviceInfo != null ? serviceInfo.getBandCount() : 0;
  }

  /**
   * Gets the copyright text of the image service.
   * @return the copyright text, or {@code null} before initialization.
   */
  public String getCopyrightText() {
    return serviceInfo != null ? serviceInfo.getCopyrightText() : null;
  }
  /**
   * Gets the ImageServiceParameters that control the exported images.
   *
   * @return option {@code ImageServiceParameters} 
   */
  public ImageServiceParameters getLayerOptions(){
    // This is the layer's own options object, not a copy, so changes to it affect later exports.
    return this.layerOptions;    
  }
  /**
   * Stores the given string and, when it is not {@code null}, parses it as
   * layer JSON to read its definition expression.
   * @param url   The string to set to the layer.
   */
  public void setUrl(final String url) {
    // The string is stored and serviceTitle is cleared before parsing. After a parse failure the
    // new string stays stored, serviceTitle stays null, and a RuntimeException is thrown.
    this.url = url;
    serviceTitle = null;
    if(this.url != null){
      JsonParser parser = null;
      try {
        parser = EsriJsonUtils.createStringParser(this.url);
        LayerInfo layerInfo = LayerInfo.fromJson(parser);
        serviceTitle = layerInfo != null ? layerInfo.getDefinitionExpression() : null;
      } catch (Exception ce){
        throw new RuntimeException(ce);
      }
      finally {
        // The parser is closed on every path, and any error while closing is ignored.
        if (parser != null) {
          try {
            parser.close();
          } catch (IOException e) {
          }
        }
      }

    }
  }

  /**
   * Gets the string set by {@link #setUrl(String)}.
   * @return The stored string.
   */
  public String getUrl() {
    return this.url;
  }

  @Override
  public boolean isTimeFilterEnabled() {
    // The service info decides time support, so this is false before initialization.
    return serviceInfo != null && serviceInfo.getTimeInfo() != null;
  }

  @Override
  public TimeExtent getTimeExtent() {
    return timeExtent;
  }
  
  @Override
  public TimeExtent getDefaultTimeExtent() {
    return isTimeFilterEnabled() ? serviceInfo.getTimeInfo().getTimeExtent()
        : null;
  }

  /**
   * Sets the time extent and refreshes the layer.
   */
  @Override
  public void setTimeExtent(TimeExtent timeExtent) {
    this.timeExtent = timeExtent;
    // Refreshes so the next export uses the new extent.
    refresh();
  }
  /**
   * Gets the time info
   * @return the timeInfo
   */
  @Override
  public TimeInfo getTimeInfo() {
    return serviceInfo != null ? serviceInfo.getTimeInfo() : null;
  }
}
