/*
 * Builds the JSON for a blend raster renderer: toJson opens an object, writeJson fills it, and the
 * generator is closed before the text is returned. writeJson mixes inherited hillshade settings
 * (normalization, altitude, azimuth, z factor, pixel-size factor and power) with this class's
 * gamma, per-band min and max arrays and an elevation source. Each value is emitted only when it
 * is set, which for doubles means not NaN.
 */
package com.esri.core.renderer;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;

import com.esri.core.internal.util.ArrayUtils;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.raster.CompositeRaster;
import com.esri.core.raster.RasterSource;

public class BlendRenderer extends HillshadeRenderer 
{
  private static final String BLEND_TYPE = "blend";
  private RasterSource elevationSource;
  private double[] minValues;
  private double[] maxValues;
  /**
   * Starts at -1 rather than NaN, so gamma is written as -1 unless a caller sets it to NaN.
   */
  private double gamma = -1;
 
  @Override
  public String toJson() throws Exception 
  {
    StringWriter writer = new StringWriter();
    JsonGenerator generator = EsriJsonUtils.createGenerator(writer);
    generator.writeStartObject();
    // writeJson writes fields only, so it relies on the object being opened just before and closed
    // just after.
    writeJson(generator);
    generator.writeEndObject();
    generator.close();

    return writer.toString();
  }
  @Override
  protected void writeJson(JsonGenerator generator) throws Exception 
  {
    EsriJsonUtils.writeOptionalString(generator, "type", BLEND_TYPE);
    if (normalization != null) 
    {
      normalization.writeJson(generator);
    }
    if (!Double.isNaN(altitude)) 
    {
      EsriJsonUtils.writeDouble(generator, "altitude", altitude);
    }
    if (!Double.isNaN(azimuth)) 
    {
      EsriJsonUtils.writeDouble(generator, "azimuth", azimuth);
    }
    if (!Double.isNaN(zFactor)) 
    {
      EsriJsonUtils.writeDouble(generator, "zfactor", zFactor);
    }
    if (!Double.isNaN(pixelSizeFactor)) 
    {
      EsriJsonUtils.writeDouble(generator, "pixelSizeFactor", pixelSizeFactor);
    }
    if (!Double.isNaN(pixelSizePower)) 
    {
      EsriJsonUtils.writeDouble(generator, "pixelSizePower", pixelSizePower);
    }
    if (!Double.isNaN(gamma)) 
    {
      EsriJsonUtils.writeDouble(generator, "gamma", gamma);
    }
    if (!ArrayUtils.isEmpty(minValues)) 
    {
      EsriJsonUtils.writeDoubleArray(generator, "minValues", minValues);
    }
    if (!ArrayUtils.isEmpty(maxValues)) 
    {
      EsriJsonUtils.writeDoubleArray(generator, "maxValues", maxValues);
    }
    // The source is sent as the number from getLastTimestamp rather than as an object, and a
    // source reporting 0 is left out.
    if (null != elevationSource && 0 != elevationSource.getLastTimestamp()) 
    {
      EsriJsonUtils.writeLong(generator, "elevationSource", elevationSource.getLastTimestamp());
    }
  }
  public RasterSource getElevationSource() 
  {
    return elevationSource;
  }
  // Composite rasters are rejected with a console message and not stored.
  public void setElevationSource(RasterSource elevationSource) 
  {
    if (elevationSource instanceof CompositeRaster) 
    { 
      System.out.println("At the 10.2.4 release, BlendRenderer only supports FileRasterSources as elevation sources."); 
    } 
    else 
    { 
      // Any source that is not a CompositeRaster, null included, replaces the stored one; a
      // rejected composite leaves the previous value in place.
      this.elevationSource = elevationSource;
    }
  }
  public double[] getMinValues() 
  {
    return minValues;
  }
  public void setMinValues(double[] minValues) 
  {
    // The array is kept by reference, so later changes by the caller show up in the next toJson
    // output.
    this.minValues = minValues;
  }
  public double[] getMaxValues() 
  {
    return maxValues;
  }
  public void setMaxValues(double[] maxValues) 
  {
    this.maxValues = maxValues;
  }
  public double getGamma() 
  {
    return gamma;
  }
  public void setGamma(double gamma) 
  {
    this.gamma = gamma;
  }
}
