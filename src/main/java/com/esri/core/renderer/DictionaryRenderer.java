/*
 * Wraps a native renderer identified by a long handle and forwards symbol scale, label visibility
 * and label scale range to native methods. Every forwarding method checks that the handle is
 * positive; otherwise getters return a fallback and setters do nothing. JSON output and
 * per-graphic symbols do not come from the native side.
 */
package com.esri.core.renderer;

import com.esri.core.map.Graphic;
import com.esri.core.map.GraphicImpl;
import com.esri.core.symbol.JsonSymbol;
import com.esri.core.symbol.RawSymbol;

public class DictionaryRenderer implements Renderer 
{
  public static final String TYPE = "dictionary";
  private static final long serialVersionUID = 1L;
  private long nativeHandle;

  /**
   * Taking a boxed Long means a null argument throws a NullPointerException on unboxing; the
   * earlier assignment of 0 is overwritten at once.
   */
  private DictionaryRenderer(Long nativeHandle) 
  {
    this.nativeHandle = 0;
    this.nativeHandle = nativeHandle;
  }
 
  public double getSymbolScaleFactor() 
  {
    if (nativeHandle > 0)
    {
      return nativeGetSymbolScaleFactor(nativeHandle);
    }
    // NaN marks a missing handle, so callers must test with Double.isNaN, since NaN never equals
    // itself.
    return Double.NaN;
  }
  private native double nativeGetSymbolScaleFactor(long handle);

  public boolean isLabelsVisible() 
  {
    if (nativeHandle > 0)
    {
      return nativeGetLabelsVisible(nativeHandle);
    }
    // Labels count as visible when there is no handle.
    return true;
  }
  private native boolean nativeGetLabelsVisible(long handle);

  public void setLabelsVisible(boolean visible) 
  {
    if (nativeHandle > 0)
    {
      nativeSetLabelsVisible(nativeHandle, visible);
    }
  }
  private native void nativeSetLabelsVisible(long handle, boolean labelsVisible);

  public double getLabelMinScale() 
  {
    if (nativeHandle > 0)
    {
      return nativeGetLabelMinScale(nativeHandle);
    }
    return Double.NaN;
  }
  private native double nativeGetLabelMinScale(long handle);

  public void setLabelMinScale(double labelMinScale) 
  {
    if (nativeHandle > 0)
    {
      nativeSetLabelMinScale(nativeHandle, labelMinScale);
    }
  }
  private native void nativeSetLabelMinScale(long handle, double labelMinScale);

  public double getLabelMaxScale() 
  {
    if (nativeHandle > 0)
    {
      return nativeGetLabelMaxScale(nativeHandle);
    }
    return Double.NaN;
  }
  private native double nativeGetLabelMaxScale(long handle);

  public void setLabelMaxScale(double labelMaxScale) 
  {
    if (nativeHandle > 0)
    {
      nativeSetLabelMaxScale(nativeHandle, labelMaxScale);
    }
  }
  private native void nativeSetLabelMaxScale(long handle, double labelMaxScale);

  @Override
  public String toJson() throws Exception 
  {
    // Returns null rather than JSON text, so callers that serialize renderers must allow for it.
    return null;
  }
 
  public JsonSymbol getSymbol(GraphicImpl graphic) 
  {
    return getSymbol((Graphic) graphic);
  }
 
  @Override
  public JsonSymbol getSymbol(Graphic graphic) 
  {
    // The graphic is ignored and a new RawSymbol is built on every call.
    return new RawSymbol();
  }
}
