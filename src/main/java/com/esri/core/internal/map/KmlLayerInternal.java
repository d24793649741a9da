package com.esri.core.internal.map;

import java.util.Calendar;

import android.os.Handler;
import android.os.Looper;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.TimeExtent;
import com.esri.core.map.TimeInfo;
import com.esri.core.map.ogc.kml.KmlNode;
import com.esri.core.security.UserCredentials;

import org.codehaus.jackson.JsonParser;

/**
 * Bridge to the native KML layer: loading a KML/KMZ file or URL, hit tests, nodes and the time
 * filter. Nodes and time information cross as JSON text. The native side reports load status and
 * node refreshes through onStatus and onNodeRefresh, which are handed to the callbacks on the
 * main thread once createMainHandler has run.
 */
public class KmlLayerInternal {

  public interface StatusCallback {
    void onStatusChanged(int status, Object detail);
  }

  public interface NodeEventCallback {
    void onNodeRefresh(String action, KmlNode node);
  }

  private final long handle;
  private final StatusCallback statusCallback;
  private NodeEventCallback nodeEventCallback;
  private Handler mainHandler;

  public KmlLayerInternal(StatusCallback statusCallback) {
    this.statusCallback = statusCallback;
    handle = nativeCreateLayer();
  }

  public long getNativeHandle() {
    return handle;
  }

  public void setNodeEventCallback(NodeEventCallback callback) {
    nodeEventCallback = callback;
  }

  public void createMainHandler() {
    mainHandler = new Handler(Looper.getMainLooper());
  }

  public boolean load(String path, UserCredentials credentials) {
    return nativeLoad(handle, path, credentials == null ? null : credentials.getUsername(),
        credentials == null ? null : credentials.getPassword());
  }

  public void setQueryState(boolean restore) {
    nativeSetQueryState(handle, restore);
  }

  public int hitTest(double x, double y, int tolerance, int maxCount) {
    return nativeHitTest(handle, x, y, tolerance, maxCount);
  }

  public KmlNode getHitNode(int index) throws Exception {
    return toNode(nativeGetHitNode(handle, index));
  }

  public int getNodeCount() {
    return nativeGetNodeCount(handle);
  }

  public KmlNode getNode(int index) throws Exception {
    return toNode(nativeGetNode(handle, index));
  }

  public void refreshNode(KmlNode node, boolean flag) {
    nativeRefreshNode(handle, node.getNodeHandler(), flag);
  }

  public boolean isTimeFilterEnabled() {
    return nativeIsTimeFilterEnabled(handle);
  }

  /** The current time filter; null when the layer has none. */
  public TimeExtent getTimeExtent() {
    long[] times = nativeGetTimeExtent(handle);
    return times == null || times.length < 2 ? null : new TimeExtent(calendar(times[0]), calendar(times[1]));
  }

  public void setTimeExtent(TimeExtent extent) {
    nativeSetTimeExtent(handle, extent.getStartTime().getTimeInMillis(),
        extent.getEndTime().getTimeInMillis());
  }

  public TimeInfo getTimeInfo() throws Exception {
    String json = nativeGetTimeInfo(handle);
    if (json == null) {
      return null;
    }
    JsonParser parser = EsriJsonUtils.createStringParser(json);
    parser.nextToken();
    return TimeInfo.fromJson(parser);
  }

  /** Called by the native layer when the load status changes. */
  void onStatus(final int status, final Object detail) {
    if (statusCallback == null) {
      return;
    }
    if (mainHandler == null) {
      statusCallback.onStatusChanged(status, detail);
    } else {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          statusCallback.onStatusChanged(status, detail);
        }
      });
    }
  }

  /** Called by the native layer when a node is refreshed; the node comes as JSON text. */
  void onNodeRefresh(final String action, String nodeJson) throws Exception {
    final NodeEventCallback callback = nodeEventCallback;
    if (callback == null) {
      return;
    }
    final KmlNode node = toNode(nodeJson);
    if (mainHandler == null) {
      callback.onNodeRefresh(action, node);
    } else {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          callback.onNodeRefresh(action, node);
        }
      });
    }
  }

  private static KmlNode toNode(String json) throws Exception {
    if (json == null) {
      return null;
    }
    JsonParser parser = EsriJsonUtils.createStringParser(json);
    parser.nextToken();
    return KmlNode.parseNode(parser);
  }

  private static Calendar calendar(long millis) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(millis);
    return c;
  }

  private native long nativeCreateLayer();

  private native boolean nativeLoad(long handle, String path, String user, String password);

  private native void nativeSetQueryState(long handle, boolean restore);

  private native int nativeHitTest(long handle, double x, double y, int tolerance, int maxCount);

  private native String nativeGetHitNode(long handle, int index);

  private native int nativeGetNodeCount(long handle);

  private native String nativeGetNode(long handle, int index);

  private native void nativeRefreshNode(long handle, long nodeHandler, boolean flag);

  private native boolean nativeIsTimeFilterEnabled(long handle);

  private native long[] nativeGetTimeExtent(long handle);

  private native void nativeSetTimeExtent(long handle, long start, long end);

  private native String nativeGetTimeInfo(long handle);
}
