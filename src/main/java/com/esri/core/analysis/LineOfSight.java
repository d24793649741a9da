package com.esri.core.analysis;

import com.esri.android.map.Layer;
import com.esri.core.geometry.Point;
import com.esri.core.internal.util.StringUtils;
import com.esri.core.internal.util.TempDirUtils;
import com.esri.core.renderer.UniqueValueRenderer;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * LineOfSight analysis. Contains observer and target point, as well as the
 * input elevation raster on which analysis is performed.
 * 
 */
public class LineOfSight implements Analysis {

  static
  {
    // On Android, load the native analysis libraries.
    String runtimeName = System.getProperty("java.runtime.name");

    if (runtimeName.contains("Android")) {
      System.loadLibrary("RSSupport");
      System.loadLibrary("rs.main");
      System.loadLibrary("render_script_analysis");
    }
  }

  private long handle = 0L;
  private final String name = "Line of Sight";

  /**
   * Creates a LineOfSight object from the given pathToData parameter.
   * 
   * @param pathToData
   *          Path to the local input elevation raster used for the analysis.
   * @throws java.lang.IllegalArgumentException
   *           if the path is null or empty
   * @throws FileNotFoundException
   *           if no file exists at the path
   * @throws RuntimeException
   *           if the native analysis could not be created
   */
  public LineOfSight(String pathToData)
      throws java.lang.IllegalArgumentException, FileNotFoundException,
      RuntimeException {

    System.out
        .println("The LineOfSight class is marked as Beta functionality at the 10.2.4 release. "
            + "Please send us your feedback on this functionality through the public forums. "
            + "Please see license information.");

    if (StringUtils.isEmpty(pathToData))
      throw new IllegalArgumentException(
          "The path to the raster data cannot be null or empty string.");

    File file = new File(pathToData);
    if (!file.exists())
      throw new FileNotFoundException(
          "Could not find file located at: " + pathToData);

    try {
      this.handle = nativeCreate(pathToData, TempDirUtils.getTempDir()
          .getAbsolutePath());
    }
    catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }// LineOfSight(...)

  @Override
  public String getName() {
    return this.name;
  }

  @Override
  public long getHandle() {
    return handle;
  }

  /**
   * Returns the observer's position.
   * 
   * @return a Point representing the observer's position (x, y, z), or null
   *         if it is not available
   */
  public Point getObserver() {
    if (this.handle != 0L) {
      double[] observer = this.nativeGetObserver(this.handle);
      if (observer != null && observer.length == 3)
        return new Point(observer[0], // x
            observer[1], // y
            observer[2] // z
        );
    }
    return null;
  }// getObserver()

  /**
   * Sets the observer location to the given parameter. Replaces the current
   * observer's position. Only x and y are used.
   * 
   * @param observer
   *          Point object, specifying the new position of the observer. Null
   *          or empty points are ignored.
   */
  public void setObserver(Point observer) {
    if (this.handle != 0L)
      if (observer != null && !observer.isEmpty())
        this.nativeSetObserver(this.handle, observer.getX(), // x
            observer.getY() // y
        );
  }// setObserver(...)

  /**
   * Returns the observer's current Z-offset.
   * 
   * @return the observer's Z-offset, or -1 if the analysis is closed
   */
  public double getObserverZOffset() {
    if (this.handle != 0L)
      return this.nativeGetObserverZOffset(this.handle);
    return -1;
  }// getObserverZOffset()

  /**
   * Sets observer's Z-offset to the given value.
   * 
   * @param offset
   *          observer's height with respect to its x-y-coordinates
   */
  public void setObserverZOffset(double offset) {
    if (this.handle != 0L)
      this.nativeSetObserverZOffset(this.handle, offset);
  }// setObserverZOffset(...)

  /**
   * Returns the target's position.
   * 
   * @return a Point representing the target's position (x, y, z), or null
   *         if it is not available
   */

  public Point getTarget() {
    if (this.handle != 0L) {
      double[] target = this.nativeGetTarget(this.handle);
      if (target != null && target.length == 3)
        return new Point(target[0], // x
            target[1], // y
            target[2] // z
        );
    }
    return null;
  }// getTarget()

  /**
   * Sets the target position to the given parameter. Replaces the current
   * target's position. Only x and y are used.
   * 
   * @param target
   *          Point object, specifying the new position of the target. Null
   *          or empty points are ignored.
   */
  public void setTarget(Point target) {
    if (this.handle != 0L)
      if (target != null && !target.isEmpty())
        this.nativeSetTarget(this.handle, target.getX(), // x
            target.getY() // y
        );
  }// setTarget(...)

  /**
   * Get target's current Z-offset.
   * 
   * @return the target's Z-offset, or -1 if the analysis is closed
   */
  public double getTargetZOffset() {
    if (this.handle != 0L)
      return this.nativeGetTargetZOffset(this.handle);
    return -1;
  }

  /**
   * Set target's Z-offset to the given value.
   * 
   * @param offset
   *          target's height with respect to its x-y-coordinates
   */
  public void setTargetZOffset(double offset) {
    if (this.handle != 0L)
      this.nativeSetTargetZOffset(this.handle, offset);
  }// setTargetZOffset(...)

  /**
   * Sets renderers for visible and invisible lines. A renderer is only passed
   * on if it has unique value infos and uses the "visibility" field;
   * otherwise null is passed in its place.
   * 
   * @param visible
   *          Renderer used to draw visible line segments.
   * @param nonVisible
   *          Renderer used to draw non-visible line segments.
   * 
   */
  public void setSightRenderers(UniqueValueRenderer visible,
      UniqueValueRenderer nonVisible) {
    try {
      if (this.handle != 0L) {
        String renV = isVisibilityRenderer(visible) ? visible.toJson() : null;
        String renNV = isVisibilityRenderer(nonVisible) ? nonVisible.toJson()
            : null;

        nativeSetSightRenderers(this.handle, renV, renNV);
      }
    }
    catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }// setSightRenderers()

  private boolean isVisibilityRenderer(UniqueValueRenderer ren) {
    if (ren != null && ren.getUniqueValueInfos() != null
        && ren.getUniqueValueInfos().size() > 0)
      if ("visibility".equals(ren.getFirstField()))
        return true;
    return false;
  }// isVisibilityRenderer()

  /**
   * Returns a Layer for this LineOfSight.
   * 
   * @return a Layer.
   */
  public Layer getLayer() {
    return new AnalysisLayer(this);
  }

  @Override
  public void close() {
    if (this.handle != 0L) {
      nativeClose(handle);
      handle = 0;
    }
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    this.close();
  }

  native long nativeCreate(String pathToData, String tempDir);

  native void nativeSetSightRenderers(long lineOfSight, String visibleRenderer,
      String nonVisRenderer);

  native double[] nativeGetObserver(long handle);

  native void nativeSetObserver(long handle, double lon, double lat);

  native double nativeGetObserverZOffset(long handle);

  native void nativeSetObserverZOffset(long handle, double offset);

  native double[] nativeGetTarget(long handle);

  native void nativeSetTarget(long handle, double lon, double lat);

  native double nativeGetTargetZOffset(long handle);

  native void nativeSetTargetZOffset(long handle, double offset);

  native void nativeClose(long handle);
}
