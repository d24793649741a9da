/*
 * Exposes a tile cache on local storage as a map layer through a native handle. initCallback
 * creates the handle, turns the label into a file system path and opens it natively; on success it
 * takes the spatial reference from the native side and reports INITIALIZED. getLayerInfos and
 * getThumbnail read the same label: for a directory they look for files two levels up, otherwise
 * they ask the native handle. The JSON helpers walk a streaming parser through nested objects and
 * skip every key they do not need.
 */
package com.esri.android.map.ags;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.esri.android.map.TiledLayer;
import com.esri.android.map.status.StatusListener;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.UserCredentials;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ArcGISLocalTiledLayer
  extends TiledLayer
{
  /**
   * Width and height of the bitmap getThumbnail hands to the native thumbnail call; that method
   * writes the same numbers literally.
   */
  static final int THUMBNAIL_WIDTH = 200;
  static final int THUMBNAIL_HEIGHT = 133;
  
  public ArcGISLocalTiledLayer(String url)
  {
    this(url, true);
  }
  
  /**
   * No handle is created when initialize is false, so getThumbnail's native branch returns null
   * until initCallback runs.
   */
  public ArcGISLocalTiledLayer(String localLayerPath, boolean initialize)
  {
    super(localLayerPath, true);
    if (initialize) {
      initCallback();
    }
  }
  
  @Override
  protected long createHandle()
  {
    return nativeCreateLayer();
  }
  
  @Override
  protected void initCallback()
  {
    // Reuses an existing handle so a repeated call does not create a second native layer; a handle
    // still zero after creation reports the status for code -1000 and stops.
    if (this.handle == 0L) {
      this.handle = createHandle();
    }
    if (this.handle == 0L)
    {
      notifyStatus(StatusListener.LayerStatus.fromCode(-1000));
      return;
    }
    String localLayerPath = getLabel();
    try
    {
      if (localLayerPath.startsWith("file://")) {
        localLayerPath = new URL(getLabel()).getFile();
      }
      // A missing path skips the native call; either failure logs the label and reports code
      // -1001.
      if ((!new File(localLayerPath).exists()) || (!nativeInitialize(this.handle, localLayerPath)))
      {
        Log.e("ArcGIS", "url =" + getLabel() + " is invalid path.");
        notifyStatus(StatusListener.LayerStatus.fromCode(-1001));
      }
      else
      {
        setSpatialReference(SpatialReference.fromWkid(nativeGetSpatialReference(this.handle)));
        setCachedExtent(getFullExtent());
        notifyStatus(StatusListener.LayerStatus.INITIALIZED);
      }
    }
    catch (Exception e)
    {
      Log.e("ArcGIS", "url =" + getLabel(), e);
      notifyStatus(StatusListener.LayerStatus.fromCode(-1001));
    }
  }
  
  native long nativeCreateLayer();
  
  native boolean nativeInitialize(long paramLong, String paramString);
  
  native int nativeGetSpatialReference(long paramLong);
  
  native boolean nativeGetThumbnail(long paramLong, Object paramObject);
  
  native String nativeGetLegendJson(long paramLong);
  
  native double[] nativeGetLODScales(long paramLong);
  
  @Override
  public void setCredentials(UserCredentials credentials)
  {
    super.setCredentials(credentials);
  }
  
  /**
   * Only the label changes and the credentials are dropped; the native layer keeps its old path
   * until initCallback runs again, which reuses the handle and opens the new path.
   */
  public void setLocalPath(String localPathFile)
  {
    setLabel(localPathFile);
    super.setCredentials((UserCredentials)null);
  }
  
  public List<LayerInfo> getLayerInfos()
  {
    List<LayerInfo> infos = new ArrayList();
    JsonParser parser = null;
    try
    {
      // Like initCallback, this accepts either a file:// URL or a plain path.
      String localLayerPath = getLabel();
      if (localLayerPath.startsWith("file://")) {
        localLayerPath = new URL(getLabel()).getFile();
      }
      File file = new File(localLayerPath);
      if (file.isDirectory())
      {
        // For a directory /a/b/c this reads /a/servicedescriptions/mapserver/mapserver.json; a
        // directory fewer than two levels below the root makes getParentFile return null, and the
        // resulting exception is swallowed below.
        File mapServerFile = new File(file.getParentFile().getParentFile().getAbsolutePath() + "/servicedescriptions/mapserver/mapserver.json");
        if (mapServerFile.exists())
        {
          InputStream is = new FileInputStream(mapServerFile);
          parser = EsriJsonUtils.createStreamParser(is);
          parser.nextToken();
          parseResources(parser, infos);
        }
      }
      else
      {
        // A non-directory path asks the native layer for legend JSON; null or empty JSON yields an
        // empty list.
        String legendString = nativeGetLegendJson(this.handle);
        if ((legendString != null) && (legendString.length() > 0))
        {
          parser = EsriJsonUtils.createStringParser(legendString);
          parseLayers(parser, infos);
        }
      }
    }
    catch (Exception e)
    {
      // Errors are not rethrown: the caller gets whatever layers were added before the failure.
      if (parser != null) {
        try
        {
          parser.close();
        }
        catch (IOException e1) {}
      }
    }
    return infos;
  }
  
  public Bitmap getThumbnail()
  {
    try
    {
      String localLayerPath = getLabel();
      if (localLayerPath.startsWith("file://"))
      {
        URL url = new URL(getLabel());
        localLayerPath = url.getFile();
      }
      File file = new File(localLayerPath);
      if (file.isDirectory())
      {
        // Same two-levels-up rule as getLayerInfos: /a/b/c looks for
        // /a/esriinfo/thumbnail/thumbnail.png, and a missing file returns null.
        String mapServerFile = file.getParentFile().getParentFile().getAbsolutePath() + "/esriinfo/thumbnail/thumbnail.png";
        if (new File(mapServerFile).exists()) {
          return BitmapFactory.decodeFile(mapServerFile);
        }
      }
      else if (this.handle != 0L)
      {
        // The native call fills the bitmap in place; a false result discards it and null is
        // returned.
        Bitmap bitmap = Bitmap.createBitmap(200, 133, Bitmap.Config.ARGB_8888);
        if (nativeGetThumbnail(this.handle, bitmap)) {
          return bitmap;
        }
      }
    }
    catch (Exception e)
    {
      // Logs the cause's message when there is one, so a wrapped error shows its underlying
      // reason; String.valueOf keeps a null message usable.
      Throwable cause = e.getCause();
      String message = cause != null ? cause.getMessage() : e.getMessage();
      Log.w("ArcGIS", String.valueOf(message));
    }
    return null;
  }
  
  /**
   * Feeds each element of the object's layers array to LayerInfo.parse, dropping null results; any
   * other key's value is skipped whole so nested objects cannot end the END_OBJECT loop early.
   */
  private static void parseLayers(JsonParser parser, List<LayerInfo> layers)
    throws Exception
  {
    if ((parser != null) && (EsriJsonUtils.atObjectStart(parser))) {
      while (parser.nextToken() != JsonToken.END_OBJECT)
      {
        String key = parser.getCurrentName();
        parser.nextToken();
        if ("layers".equals(key))
        {
          if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
            while (parser.nextToken() != JsonToken.END_ARRAY)
            {
              LayerInfo info = LayerInfo.parse(parser);
              if (info != null) {
                layers.add(info);
              }
            }
          }
        }
        else {
          parser.skipChildren();
        }
      }
    }
  }
  
  /**
   * Expects the mapserver.json root object; each element of its resources array goes to
   * parseContents, and a root that is not an object adds nothing.
   */
  private static void parseResources(JsonParser parser, List<LayerInfo> layers)
    throws Exception
  {
    if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
      while (parser.nextToken() != JsonToken.END_OBJECT)
      {
        String key = parser.getCurrentName();
        parser.nextToken();
        if ("resources".equals(key))
        {
          if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
            while (parser.nextToken() != JsonToken.END_ARRAY) {
              parseContents(parser, layers);
            }
          }
        }
        else {
          parser.skipChildren();
        }
      }
    }
  }
  
  /**
   * Within one resource only the contents value is parsed, so layers are read from
   * resources[i].contents.layers.
   */
  private static void parseContents(JsonParser parser, List<LayerInfo> layers)
    throws Exception
  {
    if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
      while (parser.nextToken() != JsonToken.END_OBJECT)
      {
        String key = parser.getCurrentName();
        parser.nextToken();
        if ("contents".equals(key)) {
          parseLayers(parser, layers);
        } else {
          parser.skipChildren();
        }
      }
    }
  }
}
