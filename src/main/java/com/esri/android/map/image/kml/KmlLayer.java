/*
 * Shows a KML document as a map layer by delegating loading, hit testing, node refresh and time
 * filtering to a KmlLayerInternal. The path is kept as the label; initCallback creates the
 * internal layer through createHandle, treats the path as remote if it starts with http in any
 * case and otherwise requires an existing file, then loads it. A local load reports INITIALIZED at
 * once, a remote one later through StatusListener and handleStatus, and NodeRefreshListener relays
 * refresh actions to an AutoRefreshListener.
 */
package com.esri.android.map.image.kml;

import android.util.Log;

import com.esri.android.map.Layer;
import com.esri.core.internal.map.KmlLayerInternal;
import com.esri.core.map.TimeAwareLayer;
import com.esri.core.map.TimeExtent;
import com.esri.core.map.TimeInfo;
import com.esri.core.map.ogc.kml.KmlNode;
import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.UserCredentials;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KmlLayer extends Layer implements TimeAwareLayer
{
  private KmlLayerInternal internalLayer;
  /**
   * Cap on hits per hitTest, shared by every instance.
   */
  private static int maxNodeCount = 5;
  private TimeExtent timeExtent;
  private AutoRefreshListener refreshListener;
  /**
   * Decides whether handleStatus reports status itself or only calls onLoaded.
   */
  private boolean remote = false;

  public KmlLayer(String path, UserCredentials credentials)
  {
    // The credentials are handed to load() in initCallback.
    this.credentials = credentials;
    // initCallback reads the path back through getLabel, so the label must be set first.
    setLabel(path);
    initCallback();
  }

  public KmlLayer(String path)
  {
    this(path, null);
  }

  public KmlNode[] queryNodes(double x, double y, int tolerance)
  {
    return queryNodes(x, y, tolerance, true);
  }

  /**
   * Query state is switched off for the hit test and back on only when restoreState is true and
   * something was hit. Null hits are dropped, and any failure, even a missing internal layer,
   * becomes a RuntimeException.
   */
  public KmlNode[] queryNodes(double x, double y, int tolerance, boolean restoreState)
  {
    try
    {
      List nodes = new ArrayList();
      internalLayer.setQueryState(false);
      int count = internalLayer.hitTest(x, y, tolerance, maxNodeCount);
      if (count > 0)
      {
        for (int i = 0; i < count; i++)
        {
          KmlNode node = internalLayer.getHitNode(i);
          if (node != null) {
            nodes.add(node);
          }
        }

        if (restoreState)
        {
          internalLayer.setQueryState(true);
        }
      }
      return (KmlNode[])nodes.toArray(new KmlNode[0]);
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Ignored for a null node or before the internal layer exists.
   */
  public void refreshNode(KmlNode node, boolean flag)
  {
    if ((node != null) && (internalLayer != null)) {
      internalLayer.refreshNode(node, flag);
    }
  }

  public void refreshNodes(KmlNode[] nodes, boolean flag)
  {
    if ((nodes != null) && (nodes.length > 0))
    {
      for (KmlNode node : nodes) {
        refreshNode(node, flag);
      }
    }
  }

  @Override
  public void release()
  {
    super.release();
  }

  public void createMainHandler()
  {
    if (internalLayer != null) {
      internalLayer.createMainHandler();
    }
  }

  /**
   * Empty when there is no internal layer; null nodes are kept, unlike in queryNodes.
   */
  public List<KmlNode> getNodes() {
    List<KmlNode> nodes = new ArrayList<>();
    try {
      if (internalLayer != null) {
        int count = internalLayer.getNodeCount();
        for (int i = 0; i < count; i++) {
          nodes.add(internalLayer.getNode(i));
        }
      }
      return nodes;
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Builds the internal layer only once, wiring its status and node callbacks to this layer.
   */
  @Override
  protected long createHandle() {
    if (internalLayer == null) {
      internalLayer = new KmlLayerInternal(new StatusListener());

      internalLayer.setNodeEventCallback(new NodeRefreshListener());
    }
    return internalLayer.getNativeHandle();
  }

  @Override
  protected void initCallback()
  {
    if (internalLayer == null) {
      handle = createHandle();
    }
    boolean valid = false;
    String path = getLabel();
    if (path != null) {
      String strLower = path.toLowerCase(Locale.ENGLISH);
      remote = strLower.startsWith("http");
      if (!remote) {
        File file = new File(path);
        if ((file.exists()) && (file.isFile()))
          valid = true;
      } else {
        valid = true;
      }
    }

    if (valid)
      try {
        if (internalLayer.load(path, credentials))
        {

          // The handle is read again after the load, and the cached extent comes from the full
          // extent.
          handle = internalLayer.getNativeHandle();
          setCachedExtent(getFullExtent());
          // Remote loads return without notifying and wait for handleStatus.
          if (!remote)
          {
            notifyStatus(com.esri.android.map.status.StatusListener.LayerStatus.INITIALIZED);
            return;
          }
        }
        else
        {
          Log.e(
                  "ArcGIS",
                  "invalid path: " + 
                  path);
          // The same failure status covers a false load, an exception and an invalid path.
          notifyStatus(com.esri.android.map.status.StatusListener.LayerStatus.fromCode(-1008));
        }
      }
      catch (Exception e)
      {
        Log.e("ArcGIS", "url =" + path, e);
        notifyStatus(com.esri.android.map.status.StatusListener.LayerStatus.fromCode(-1008));
      }
      else
      {
        Log.e(
                "ArcGIS",
                "invalid path: " + 
                path);
        notifyStatus(com.esri.android.map.status.StatusListener.LayerStatus.fromCode(-1008));
      }
  }

  @Override
  public boolean isTimeFilterEnabled()
  {
    return internalLayer != null ? internalLayer.isTimeFilterEnabled() : false;
  }

  @Override
  public TimeExtent getTimeExtent()
  {
    TimeExtent extent = null; try {
      if (internalLayer != null)
        extent = internalLayer.getTimeExtent();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
    return extent;
  }

  @Override
  public TimeExtent getDefaultTimeExtent()
  {
    // Last extent given to setTimeExtent, null before that; it is not read from the internal
    // layer.
    return timeExtent;
  }

  @Override
  public void setTimeExtent(TimeExtent extent)
  {
    // A null extent, or any extent set before the internal layer exists, is ignored.
    if ((internalLayer != null) && (extent != null)) {
      timeExtent = extent;
      internalLayer.setTimeExtent(timeExtent);
    }
  }

  @Override
  public TimeInfo getTimeInfo()
  {
    TimeInfo info = null; try {
      if (internalLayer != null)
        info = internalLayer.getTimeInfo();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
    return info;
  }

  private void dispatchRefreshEvent(String action, KmlNode node)
  {
    // Matches the action to a RefreshAction label ignoring case; unknown actions or a missing
    // listener do nothing.
    if (refreshListener != null)
      if (RefreshAction.BEGIN_NODE_AUTO_REFRESH.toString().equalsIgnoreCase(action))
        refreshListener.onBeginNodeRefresh(node);
      else if (RefreshAction.END_NODE_AUTO_REFRESH.toString().equalsIgnoreCase(action))
        refreshListener.onEndNodeRefresh(node);
  }

  /**
   * Remote: a non-negative status reports INITIALIZED then calls onLoaded; a negative one reports
   * the security exception's code if detail is one, else INITIALIZATION_FAILED, without onLoaded.
   * Local: only onLoaded.
   */
  protected void handleStatus(int status, Object detail)
  {
    if (remote) {
      if (status >= 0) {
        notifyStatus(com.esri.android.map.status.StatusListener.LayerStatus.INITIALIZED);
        super.onLoaded(status);
      } else if ((detail instanceof EsriSecurityException))
        notifyStatus(com.esri.android.map.status.StatusListener.LayerStatus.fromCode(((EsriSecurityException)detail).getCode()));
      else
        notifyStatus(com.esri.android.map.status.StatusListener.LayerStatus.INITIALIZATION_FAILED);
    }
    else {
      super.onLoaded(status);
    }
  }

  public void setRefreshListener(AutoRefreshListener listener)
  {
    // Dropped if called before the internal layer exists.
    if (internalLayer != null)
      refreshListener = listener;
  }

  public static abstract interface AutoRefreshListener
  {
    public abstract void onBeginNodeRefresh(KmlNode node);

    public abstract void onEndNodeRefresh(KmlNode node);
  }

  class StatusListener
    implements KmlLayerInternal.StatusCallback
  {
    StatusListener()
    {
    }

    @Override
    public void onStatusChanged(int status, Object detail)
    {
      handleStatus(status, detail);
    }
  }

  class NodeRefreshListener
    implements KmlLayerInternal.NodeEventCallback
  {
    NodeRefreshListener()
    {
    }

    @Override
    public void onNodeRefresh(String action, KmlNode node)
    {
      dispatchRefreshEvent(action, node);
    }
  }

  /**
   * toString gives the label that incoming action strings are compared with.
   */
  private static enum RefreshAction
  {
    END_NODE_AUTO_REFRESH("node_auto_refreshed"), BEGIN_NODE_AUTO_REFRESH("begin_node_auto_refresh");

    private String label;

    private RefreshAction(String label)
    {
      this.label = label;
    }

    @Override
    public String toString()
    {
      return label;
    }
  }
}
