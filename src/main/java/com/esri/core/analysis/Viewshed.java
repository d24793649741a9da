package com.esri.core.analysis;

import com.esri.core.geometry.Point;
import com.esri.core.internal.util.StringUtils;
import com.esri.core.internal.util.TempDirUtils;
import com.esri.core.raster.CompositeRaster;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedList;

/**
 * Viewshed analysis. Contains observer point, as well as the input elevation
 * raster on which analysis is performed.
 * 
 */

public class Viewshed implements Analysis {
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

  private long handle = 0;
  private final String name = "Viewshed";

  /**
   * Creates a Viewshed object from the given pathToData parameter.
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
  public Viewshed(String pathToData)
      throws java.lang.IllegalArgumentException, FileNotFoundException,
      RuntimeException {

    System.out
        .println("The Viewshed class is marked as Beta functionality at the 10.2.4 release. "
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
  }// Viewshed(...)

  @Override
  public String getName() {
    return this.name;
  }

  /**
   * Returns a CompositeRaster with given Viewshed set as a single element.
   * 
   * @return a CompositeRaster with a single Viewshed.
   */
  public CompositeRaster toRaster() {
    CompositeRaster ret = new CompositeRaster();
    LinkedList<Analysis> newRasters = new LinkedList<Analysis>();

    newRasters.add(this);
    ret.setRasters(newRasters);

    return ret;
  }// toRaster()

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
  }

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

  @Override
  public long getHandle() {
    return handle;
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

  native double[] nativeGetObserver(long handle);

  native void nativeSetObserver(long handle, double lon, double lat);

  native double nativeGetObserverZOffset(long handle);

  native void nativeSetObserverZOffset(long handle, double offset);

  native void nativeSetNoDataColor(long handle, int color);

  native void nativeSetNonVisibleColor(long handle, int color);

  native void nativeSetVisibleColor(long handle, int color);

  native void nativeClose(long handle);

}
