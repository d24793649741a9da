package com.esri.core.raster;

import com.esri.core.analysis.Analysis;

import java.util.LinkedList;

/**
 * This implementation of <b>com.esri.core.raster.RasterSource</b> contains a
 * linked list of <b>com.esri.core.analysis.Analysis</b> objects.
 * 
 */
public class CompositeRaster extends RasterSource
{
  private static final long serialVersionUID = 1L;
  private LinkedList<Analysis> rasters;

  /**
   * Returns a linked list of <b>com.esri.core.analysis.Analysis</b> objects.
   * 
   * @return LinkedList<Analysis>
   */
  public LinkedList<Analysis> getRasters()
  {
    return rasters;
  }

  /**
   * Sets the linked list of <b>com.esri.core.analysis.Analysis</b> objects.
   * 
   * @param rasters
   */
  public void setRasters(LinkedList<Analysis> rasters)
  {
    this.rasters = rasters;
  }

  @Override
  public long getLastTimestamp() 
  {
    // Returns the handle of the last Analysis, or 0 when the list is null, empty or ends with a
    // null entry. BlendRenderer treats 0 as no source.
    return (null == rasters || rasters.isEmpty()) ? 0 : (rasters.getLast() == null) ? 0 : rasters.getLast().getHandle();
  }
  @Override
  public void dispose() 
  {
    // Closes each non-null Analysis. A null or empty list does nothing.
    if (null != rasters && !rasters.isEmpty()) {
      for (Analysis raster : rasters) {
        if (raster != null) {
          raster.close();
        }
      }
    }
  }
  @Override
  protected void finalize() throws Throwable 
  {
    super.finalize();
    dispose();
  }
}
