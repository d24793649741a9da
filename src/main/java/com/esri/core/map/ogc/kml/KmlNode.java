package com.esri.core.map.ogc.kml;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.internal.util.EsriJsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * <code>KmlNode</code> is a node in the logical tree structure of a KML layer.
 *
 */
public class KmlNode {

  private boolean visible;
  private String name;
  private boolean highlight;
  private String popupText;
  private Envelope projectedExtent;
  private Envelope nativeEnvelope;
  /**
   * Reference to the native node. A value of 0 means there is no native object, and the guarded
   * methods then use only the parsed fields.
   */
  private long nodeHandler;
  private long nodeId;
  private NodeType nodeType;
  private GraphicType graphicType;
  private boolean childNodesPresent;
  private NodeIcon nodeIcon;
  private int childCount;

  private boolean checkHideChildren = false;
  private boolean checkOffOnly = false;
  private boolean radioFolder = false;

  private boolean partialVisibility = false;
  private int popupColor = 0;
  private int nodeColor = 0;
  private BalloonStyle balloonStyle = new BalloonStyle();

  /**
   * Check if this node has any child nodes.
   *
   * @return if this node has any child nodes.
   */
  public boolean hasChildNodes() {
    return childNodesPresent;
  }

  /**
   * Get the number of children of this node.
   *
   * @return the number of children of this node.
   */
  public int getChildCount() {
    return childCount;
  }

  /**
   * Get a list of child nodes for this node. <br>
   * Use {@link #hasChildNodes()} to check whether it has child
   * nodes before calling this method.
   *
   * @return a list of KmlNode objects, which is the child nodes of this node.
   */
  public List<KmlNode> getChildNodes() {
    List<KmlNode> nodeList;
    // Children are not cached. Each call asks the native side again and builds new KmlNode
    // objects.
    if (nodeHandler == 0 || !hasChildNodes()) {
      nodeList = Collections.emptyList();
    } else {
      nodeList = fetchChildNodes();
    }
    return nodeList;
  }

  /**
   * Get the ID of this node.
   *
   * @return the ID of this node.
   */
  public long getNodeId() {
    return nodeId;
  }

  /**
   * Get the handler of this node. This handler represents the reference to the inner data object in native code.
   *
   * @return the handler of this node.
   */
  public long getNodeHandler() {
    return nodeHandler;
  }

  /**
   * Check if this node should be shown as visible or not.
   *
   * @return true if this node should be visible.
   */
  public boolean isVisible() {
    return visible;
  }

  /**
   * Check if this node is partially visible.
   *
   * @return true if this node is partially visible.
   */
  public boolean isPartialVisibility() {
    return partialVisibility;
  }

  /**
   * Set visibility of this node.
   *
   * @param visible
   *            if this node should be visible.
   */
  public void setVisible(boolean visible) {
    this.visible = visible;
    // Without a native object only the Java field changes.
    if (nodeHandler != 0)
      nativeSetNodeVisibility(nodeHandler, visible);
  }

  /**
   * Get the name of this node.
   *
   * @return the name of this node.
   */
  public String getName() {
    return name;
  }

  /**
   * Check if this node should be highlighted or not.
   *
   * @return if this node should be highlighted or not.
   */
  public boolean isHighlight() {
    // Re-reads the flag whenever a native node exists, so the parsed value is used only while
    // nodeHandler is 0.
    if (nodeHandler != 0) {
      highlight = nativeIsHighlight(nodeHandler);
    }
    return highlight;
  }

  /**
   * Get the balloon style for this node, which holds the popup text and the popup color.
   *
   * @return the balloon style for this node.
   */
  public BalloonStyle getBalloonStyle() {
    return balloonStyle;
  }

  /**
   * Get the type of this node.
   *
   * @return the type of this node.
   */
  public NodeType getNodeType() {
    return nodeType;
  }

  /**
   * Get the graphic type of this node.
   *
   * @return the graphic type of this node.
   */
  public GraphicType getGraphicType() {
    return graphicType;
  }

  /**
   * Get the geometry of this node, which is the center of its projected extent.
   *
   * @return the geometry of this node, or null if it has no projected extent.
   */
  public Point getProjectedGeometry() {
    // The extent is cached after the first four-value result. If the native call returns null or
    // another length, nothing is cached, null is returned, and the next call asks again.
    if (projectedExtent == null) {
      double[] env = nativeGetProjectedExtent(nodeHandler);
      if (env != null && env.length == 4)
        projectedExtent = new Envelope(env[0], env[1], env[2], env[3]);
    }
    return projectedExtent != null ? projectedExtent.getCenterPoint() : null;
  }

  /**
   * Get the projected extent of this node.
   *
   * @return the projected extent of this node.
   */
  public Envelope getProjectedExtent() {
    // Shares the cache with getProjectedGeometry, so whichever runs first fills it.
    if (projectedExtent == null) {
      double[] env = nativeGetProjectedExtent(nodeHandler);
      if (env != null && env.length == 4)
        projectedExtent = new Envelope(env[0], env[1], env[2], env[3]);
    }
    return projectedExtent;
  }

  /**
   * Get the envelope of this node in the KML's defined Spatial Reference.
   *
   * @return the envelope of this node in the KML's defined Spatial Reference.
   */
  public Envelope getNativeEnvelope() {
    // Only a four-value result is kept. Otherwise null is returned and the next call asks the
    // native side again.
    if (nativeEnvelope == null) {
      double[] env = nativeGetDefaultExtent(nodeHandler);
      if (env != null && env.length == 4) {
        nativeEnvelope = new Envelope(env[0], env[1], env[2], env[3]);
      }
    }
    return nativeEnvelope;
  }

  /**
   * Get the {@link CheckType} of this node.
   *
   * @return the {@link CheckType} of this node.
   */
  public CheckType getCheckType() {
    // When several flags are set, checkOffOnly wins over radioFolder, which wins over
    // checkHideChildren.
    CheckType checkType = CheckType.CHECK;// default to CHECK
    if (checkOffOnly)
      checkType = CheckType.CHECK_OFF_ONLY;
    else if (radioFolder)
      checkType = CheckType.RADIO_FOLDER;
    else if (checkHideChildren)
      checkType = CheckType.CHECK_HIDE_CHILDREN;

     return checkType;
  }

  /**
   * Get the icon of this node.
   *
   * @return the icon of this node, or null if no icon meta data is available.
   */
  public NodeIcon getNodeIcon() {
    // A built icon is cached. On missing or malformed metadata the field is reset to null, so the
    // next call tries again.
    if (nodeIcon == null) {
      nodeIcon = new NodeIcon();
      String iconMetaDataString = nativeGetIconMetaData(nodeHandler);
      if (iconMetaDataString == null) {
        nodeIcon = null;
        return null;
      }
      // Metadata must be three comma-separated numbers, the first two being width and height.
      // Integer.valueOf throws NumberFormatException on a non-numeric part.
      String[] iconMetaData = iconMetaDataString.split(",");
      if (iconMetaData == null || iconMetaData.length != 3) {
        nodeIcon = null;
        return null;
      }
      nodeIcon.width = Integer.valueOf(iconMetaData[0]);
      nodeIcon.height = Integer.valueOf(iconMetaData[1]);
      // The third part is the flip flag, compared with 1 here.
      nodeIcon.flipped = (Integer.valueOf(iconMetaData[2]) == 1);

      nodeIcon.pixels = nativeGetIconData(nodeHandler);
      // Pixels are converted in place from ABGR to ARGB. The loop covers width*height entries, so
      // the native array must hold at least that many.
      for (int i = 0; i < nodeIcon.width * nodeIcon.height; i++) {
        nodeIcon.pixels[i] = convertColor(nodeIcon.pixels[i]);
      }
    }
    return nodeIcon;
  }

  /**
   * Get the color associated to this node.
   *
   * @return the color associated to this node.
   */
  public int getNodeColor() {
    return nodeColor;
  }

  /**
   * Returns null unless the parser reports START_OBJECT here. Otherwise it reads keys until
   * END_OBJECT.
   */
  public static KmlNode parseNode(JsonParser parser) throws Exception {
    KmlNode node = null;

    if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
      node = new KmlNode();

      while (parser.nextToken() != JsonToken.END_OBJECT) {
        String p = parser.getCurrentName();
        parser.nextToken();
        if ("handler".equals(p)) {
          node.nodeHandler = parser.getLongValue();
        } else if ("id".equals(p)) {
          node.nodeId = parser.getLongValue();
        } else if ("name".equals(p)) {
          node.name = parser.getText();
        } else if ("popup".equals(p)) {
          node.popupText = parser.getText();
        } else if ("visible".equals(p)) {
          // Flags arrive as integers, and any nonzero value counts as true.
          node.visible = parser.getIntValue() != 0 ? true : false;
        } else if ("highlight".equals(p)) {
          node.highlight = parser.getIntValue() != 0 ? true : false;
        } else if ("radioFolder".equals(p)) {
          node.radioFolder = parser.getIntValue() != 0 ? true : false;
        } else if ("checkOffOnly".equals(p)) {
          node.checkOffOnly = parser.getIntValue() != 0 ? true : false;
        } else if ("checkHideChildren".equals(p)) {
          node.checkHideChildren = parser.getIntValue() != 0 ? true : false;
        } else if ("partialVisibility".equals(p)) {
          node.partialVisibility = parser.getIntValue() != 0;
        } else if ("nodeColor".equals(p)) {
          // Colors are stored already converted from ABGR to ARGB.
          node.nodeColor = convertColor((parser.getIntValue()));
        } else if ("popupColor".equals(p)) {
          node.popupColor = convertColor((parser.getIntValue()));
        } else if ("childCount".equals(p)) {
          node.childCount = parser.getIntValue();
          // hasChildNodes depends only on this count, so a node without a childCount key reports
          // no children.
          node.childNodesPresent = (node.childCount > 0);
        } else if ("type".equals(p)) {
          // Labels are upper-cased to match constant names, so "extruded_point" gives
          // EXTRUDED_POINT. A name with no matching constant makes valueOf throw
          // IllegalArgumentException.
          node.nodeType = KmlNode.NodeType.valueOf(parser.getText().toUpperCase());
        } else if ("graphicType".equals(p)) {
          node.graphicType = KmlNode.GraphicType.valueOf(parser.getText().toUpperCase());
        } else {
          parser.skipChildren();
        }
      }
    }
    return node;
  }

  // Reorders a color packed as ABGR into ARGB.
  private final static int convertColor(int abgr) {
    // Example: ABGR 0x80FF0000 (alpha 0x80, blue 0xFF) becomes ARGB 0x800000FF. The masks drop the
    // sign bits spread by the arithmetic shift.
    return packArgb((abgr >> 24) & 0xff, abgr & 0xff, (abgr >> 8) & 0xff, (abgr >> 16) & 0xff);
  }

  private final static int packArgb(int a, int r, int g, int b) {
    // An alpha of 0x80 or more gives a negative int.
    return a << 24 | r << 16 | g << 8 | b;
  }

  private List<KmlNode> fetchChildNodes() {
    if (nodeHandler != 0) {
      String nodeListStr = nativeGetChildNodes(nodeHandler);
      try {
        return parseNodeList(nodeListStr);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return Collections.emptyList();
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("KmlNode [mVisible=");
    builder.append(visible);
    builder.append(", mName=");
    builder.append(name);
    builder.append(", mHighlight=");
    builder.append(highlight);
    builder.append(", mBalloon_popup=");
    builder.append(popupText);
    builder.append(", mProjectedExtent=");
    builder.append(projectedExtent);
    builder.append(", mNativeEnvelope=");
    builder.append(nativeEnvelope);
    builder.append(", mNodeHandler=");
    builder.append(nodeHandler);
    builder.append(", mType=");
    builder.append(nodeType);
    builder.append(", mGraphicType=");
    builder.append(graphicType);
    builder.append(", mHasChildNode=");
    builder.append(childNodesPresent);
    builder.append(", mNodeIcon=");
    builder.append(nodeIcon);
    builder.append(", mChildNodeCount=");
    builder.append(childCount);
    builder.append(", mIsPartialVisibility=");
    builder.append(partialVisibility);
    builder.append(", mPopupColor=");
    builder.append(popupColor);
    builder.append(", mBalloonStyle=");
    builder.append(balloonStyle);
    builder.append("]");
    return builder.toString();
  }

  /**
   * Input that is not a JSON array gives an empty list, never null. Null entries from parseNode
   * are dropped, and the parser is closed even when parsing throws.
   */
  private static List<KmlNode> parseNodeList(String nodeListStr) throws Exception {

    JsonParser parser = null;
    List<KmlNode> nodeList = null;
    try {
      parser = EsriJsonUtils.createStringParser(nodeListStr);
      parser.nextToken();
      if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
        nodeList = new ArrayList<KmlNode>();
        while (parser.nextToken() != JsonToken.END_ARRAY) {
          KmlNode one = parseNode(parser);
          if (one != null)
            nodeList.add(one);
        }
      }
    } finally {
      if (parser != null) {
        parser.close();
      }
    }

    return nodeList == null ? Collections.<KmlNode>emptyList() : nodeList;
  }

  /**
   * Not static, so every getter reads the owning node's current popup fields rather than a copy.
   */
  public class BalloonStyle {
    /**
     * Get the color of this BalloonStyle.
     *
     * @return the color of this BalloonStyle.
     */
    public int getColor() {
      return KmlNode.this.popupColor;
    }

    /**
     * Get the popup
     *
     * @return the popup text.
     */
    public String getPopupText() {
      return KmlNode.this.popupText;
    }
  }

  /**
   * An inner class to hold KmlNode icon data and meta data.
   *
   */
  public class NodeIcon {
    int width;
    int height;
    int[] pixels;
    boolean flipped = false;

    /**
     * Get the width of this icon.
     *
     * @return the width of this icon.
     */
    public int getWidth() {
      return width;
    }

    /**
     * Get the height of this icon.
     *
     * @return the height of this icon.
     */
    public int getHeight() {
      return height;
    }

    /**
     * Get the raw pixels of this icon.
     *
     * @return the raw pixels of this icon.
     */
    public int[] getPixels() {
      // Returns the cached array itself, so changing it changes what later getNodeIcon calls
      // return.
      return pixels;
    }

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("NodeIcon [Width=").append(width).append(",Height=").append(height).append("]");
      return sb.toString();
    }

  }

  /**
   * The enumeration for node graphic type.
   *
   */
  public static enum GraphicType {
    NONE("none"), POINT("point"), POLYLINE("polyline"), POLYGON("polygon"), EXTRUDED_POINT("extruded_point"), EXTRUDED_POLYLINE("extruded_polyline"), EXTRUDED_POLYGON(
        "extruded_polygon"), MODEL("model"), MIXED(
        "mixed");
    private String label;

    GraphicType(String s) {
      label = s;
    }

    /**
     * Returns the label rather than the constant name, so valueOf(toString()) does not round-trip.
     * parseNode upper-cases the label instead.
     */
    @Override
    public String toString() {
      return label;
    }
  }

  /**
   * The enumeration for node type.
   *
   */
  public static enum NodeType {
    UNKNOWN("Unknown"), DOCUMENT("Document"), FOLDER("Folder"), NETWORKLINK("Networklink"), PLACEMARK("Placemark"), PHOTOOVERLAY("PhotoOverlay"), GROUNDOVERLAY(
        "GroudOverlay"), SCREENOVERLAY(
            "ScreenOverlay"), TOUR("Tour");
    private String label;

    NodeType(String s) {
      label = s;
    }

    @Override
    public String toString() {
      return label;
    }
  }

  /**
   * The enumeration for check type.
   *
   */
  public static enum CheckType {
    /**
     * Labels match the flag keys that parseNode reads.
     */
    CHECK("check"), RADIO_FOLDER("radioFolder"), CHECK_OFF_ONLY("checkOffOnly"), CHECK_HIDE_CHILDREN("checkHideChildren");
    private String label;

    CheckType(String s) {
      label = s;
    }

    @Override
    public String toString() {
      return label;
    }
  }

  /**
   * Every native method takes nodeHandler as its argument.
   */
  private native boolean nativeIsHighlight(long id);

  private native void nativeSetNodeVisibility(long handler, boolean visible);

  private native String nativeGetChildNodes(long id);

  private native String nativeGetIconMetaData(long id);

  private native int[] nativeGetIconData(long id);

  private native double[] nativeGetProjectedExtent(long id);

  private native double[] nativeGetDefaultExtent(long id);
}
