package com.esri.core.raster;

import java.io.Serializable;

/**
 * Abstract serializable raster source.
 */
public abstract class RasterSource implements Serializable
{
  /**
   * Implementations return 0 from getLastTimestamp when there is no handle, and BlendRenderer then
   * omits the elevation source.
   */
  private static final long serialVersionUID = 1L;

  /**
   * @return The handle associated with this object.
   */
  public abstract long getLastTimestamp();

  /**
   * Frees up the system resources used by the object associated with this rastersource.
   */
  public abstract void dispose();
}
