package com.esri.core.internal.symbol.advanced;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.GraphicImpl;
import com.esri.core.symbol.advanced.Message;

/**
 * The native message processor behind MessageProcessor: it turns messages into graphics of the
 * bound message group layer, using the symbol dictionary at the given path.
 */
public class MessageProcessorInternal {

  private final long handle;

  public MessageProcessorInternal(String standard, long layerHandle, long requestCallbackHandle,
      String dictionaryPath, double symbolScaling) {
    handle = nativeCreate(standard, layerHandle, requestCallbackHandle, dictionaryPath,
        symbolScaling);
  }

  public boolean processMessage(Message message) {
    return nativeProcessMessage(handle, message);
  }

  public Message getMessageForGraphic(GraphicImpl graphic) {
    return nativeGetMessageForGraphic(handle, graphic);
  }

  public Message getMessageById(String id) {
    return nativeGetMessageById(handle, id);
  }

  public SpatialReference getSpatialReference() {
    return SpatialReference.fromWkid(nativeGetSpatialReference(handle));
  }

  public void setSpatialReference(SpatialReference spatialReference) {
    nativeSetSpatialReference(handle, spatialReference.getWkid());
  }

  public String[] getKeywords() {
    return nativeGetKeywords(handle);
  }

  public GraphicImpl getGraphicById(String id) {
    return nativeGetGraphicById(handle, id);
  }

  @Override
  protected void finalize() throws Throwable {
    nativeRelease(handle);
    super.finalize();
  }

  private static native long nativeCreate(String standard, long layerHandle,
      long requestCallbackHandle, String dictionaryPath, double symbolScaling);

  private static native boolean nativeProcessMessage(long handle, Message message);

  private static native Message nativeGetMessageForGraphic(long handle, GraphicImpl graphic);

  private static native Message nativeGetMessageById(long handle, String id);

  private static native int nativeGetSpatialReference(long handle);

  private static native void nativeSetSpatialReference(long handle, int wkid);

  private static native String[] nativeGetKeywords(long handle);

  private static native GraphicImpl nativeGetGraphicById(long handle, String id);

  private static native void nativeRelease(long handle);
}
