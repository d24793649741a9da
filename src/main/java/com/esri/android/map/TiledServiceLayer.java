package com.esri.android.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.esri.android.map.status.StatusListener.LayerStatus;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.map.Callback;
import com.esri.core.security.ServerException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * Base class for tiled layers whose tiles are fetched by subclasses and handed to the native layer.
 */
public abstract class TiledServiceLayer extends TiledLayer {

  public final static int webMercatorWkid = 102100;
  public final static int dotsPerInch = 96;

  private BitmapTransform bitmapFilter;
  /**
   * Keyed by tileKey. An entry lives from submission until TileCallback, cancelTile or
   * cancelPendingTasks removes it. requestTile uses it to drop duplicate requests.
   */
  protected final ConcurrentHashMap<String, Future<?>> pendingTasks = new ConcurrentHashMap<String, Future<?>>();
  TileInfo tileInfo;
  protected boolean serviceUnavailable = false;

  /**
   * Adapts a TaskCallback to a Callback. The pending entry is removed before forwarding, so a
   * callback that re-requests the tile is not treated as a duplicate.
   */
  class TileCallback<V> implements TaskCallback<V> {

    private final String key;
    private final Callback<V> callback;

    public TileCallback(String key, Callback<V> callback) {
      this.key = key;
      this.callback = callback;
    }

    @Override
    public void onException(Throwable cause) {
      pendingTasks.remove(key);
      callback.onError(cause);
    }

    @Override
    public void onComplete(short subId, V obj) {
      // Removal comes before the label hash check, so stale results still free their key.
      pendingTasks.remove(key);
      // skip results of tiles requested under another label hash
      if (key.startsWith(String.valueOf(getLabelHash()))) {
        // Only subId 1 carries tile data; any other value reports success with null. TileLoadTask
        // always passes 1.
        if (subId == 1) {
          callback.onSuccess(obj);
        } else {
          callback.onSuccess(null);
        }
      }
    }
  }

  /**
   * Turns a fetch outcome into a setTile call. An empty array tells the native layer the tile has
   * no image.
   */
  class TileLoadCallback<T> implements Callback<T> {

    private final int row;
    private final int col;
    private final int level;

    private int layerId;

    public TileLoadCallback(int layerId, int level, int col, int row) {
      this.layerId = layerId;
      this.level = level;
      this.row = row;
      this.col = col;
    }

    @Override
    public void onError(Throwable e) {
      // Interrupted fetches, such as those stopped by cancel(true), still hand over an empty tile
      // for the cell.
      if (e instanceof InterruptedException || e instanceof InterruptedIOException) {
        setTile(level, col, row, new byte[0]);
      } else if (e instanceof ServerException) {
        // on a server error, hand an empty tile to the native layer.
        setTile(level, col, row, new byte[0]);
        Log.w("ArcGIS.TileCache", "EsriServiceException:" + level + "," + col + "," + row + ":" + e.getMessage()
            + " Response Code=:" + ((ServerException) e).getCode());
      } else if (e instanceof OutOfMemoryError) {
        // Out of memory sets no tile. The tile is requested again unless the thread is
        // interrupted.
        Log.e("ArcGIS.TileCache", "XXX out of memory:" + level + "," + col + "," + row, e);
        retryTile();
      } else {
        setTile(level, col, row, new byte[0]);
        Log.e("ArcGIS.TileCache", "Exception occur:" + level + "," + col + "," + row, e);
      }
    }

    /**
     * requestTile would ignore a still-pending key, but TileCallback has already removed it, so
     * the retry is submitted.
     */
    private void retryTile() {
      if (!Thread.currentThread().isInterrupted()) {
        requestTile(level, col, row);
      }
    }

    @Override
    public void onSuccess(T v) {
      // An interrupted, cancelled task sets nothing.
      if (!Thread.currentThread().isInterrupted()) {
        try {
          byte[] data = (byte[]) v;
          // With a filter, the tile is decoded as mutable ARGB_8888 and re-encoded as PNG, so
          // filtered tiles always reach the native layer as PNG whatever the server sent.
          if (bitmapFilter != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inMutable = true;
            Bitmap src = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (src == null) {
              setTile(level, col, row, new byte[0]);
              return;
            }

            Bitmap filtered = bitmapFilter.transform(src);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            filtered.compress(Bitmap.CompressFormat.PNG, 100, bos);
            data = bos.toByteArray();
            try {
              bos.close();
            } catch (IOException ex) {
            }

          }

          setTile(level, col, row, data);
        } catch (OutOfMemoryError ex) {
          retryTile();
        }
      }
    }
  }

  /**
   * The arrays are stored and returned as the same references, not copied. The Point field is
   * passed to nativeInitialize as the tile origin x and y.
   */
  public static class TileInfo {
    Point spatialReference;
    double origin[];
    double[] resolutions;
    int tileWidth;
    int tileHeight;
    int dpi;
    int lodLevels;

    public TileInfo(Point spatialReference, double[] origin, double[] resolutions, int tileWidth, int tileHeight,
        int dpi, int lodLevels) {
      this.spatialReference = spatialReference;
      this.origin = origin;
      this.resolutions = resolutions;
      this.tileWidth = tileWidth;
      this.tileHeight = tileHeight;
      this.dpi = dpi;
      this.lodLevels = lodLevels;
    }

    public Point getSpatialReference() {
      return spatialReference;
    }

    public double[] getOrigin() {
      return origin;
    }

    public double[] getResolutions() {
      return resolutions;
    }

    public int getTileHeight() {
      return tileHeight;
    }

    public int getTileWidth() {
      return tileWidth;
    }

    public int getDpi() {
      return dpi;
    }

    public int getLodLevels() {
      return lodLevels;
    }
  }

  public TiledServiceLayer(String url) {
    super(url, true);
  }

  public TiledServiceLayer(boolean isServiceLayer) {
    super(isServiceLayer);
  }

  @Override
  protected long createHandle() {
    return nativeCreateLayer();
  }

  public TileInfo getTileInfo() {
    return tileInfo;
  }

  protected void setTileInfo(TileInfo tileInfo) {
    this.tileInfo = tileInfo;
  }
  
  /**
   * Sets the physical directory to which the local tile cache will be downloaded.
   */
  void setCachePath(String cachingPath) {
    // Without a native handle, the path is dropped.
    if (handle != 0L)
      nativeSetCachePath(handle, cachingPath);
  }

  /**
   * Native initialization runs only with a spatial reference and a non-empty full extent. tileInfo
   * must already be set, since it is used without a null check.
   */
  @Override
  protected void initCallback() {
    boolean success = false;
    SpatialReference sp = getSpatialReference();
    if (sp != null) {
      int wkid = sp.getWkid();
      String wkt = sp.getWkt();
      Envelope fullExtent = getFullExtent();

      if (fullExtent != null && !fullExtent.isEmpty()) {
        success = nativeInitialize(getHandle(), wkid, wkt, tileInfo.spatialReference.getX(), tileInfo.spatialReference.getY(), fullExtent
            .getRawMinX(), fullExtent.getRawMinY(), fullExtent.getRawMaxX(), fullExtent.getRawMaxY(), tileInfo.getOrigin(), tileInfo
                .getResolutions(), tileInfo.getTileWidth(), tileInfo.getTileHeight(), tileInfo.getDpi(), tileInfo.getLodLevels());
      }
    }

    if (success) {
      notifyStatus(LayerStatus.INITIALIZED);
    } else {
      // A failure reports -1005 when the service was flagged unavailable, otherwise -1001.
      if (serviceUnavailable)
        notifyStatus(LayerStatus.fromCode(-1005));
      else
        notifyStatus(LayerStatus.fromCode(-1001));
    }
  }

  /**
   * At most one task per key at a time. A rejected submission is dropped silently: no tile is set
   * and no pending entry is left.
   */
  protected void requestTile(int level, int col, int row) {
    final String key = tileKey(level, col, row);
    Future<?> pending = pendingTasks.get(key);
    if (pending != null && !pending.isDone()) {
      return;
    }
    try {
      pendingTasks.put(key, getRequestExecutor().submit(new TileLoadTask(this, key, level, col, row)));
    } catch (RejectedExecutionException ex) {
    }
  }

  /**
   * Always sets an empty tile and removes the key, even when no task was pending.
   */
  protected void cancelTile(int level, int col, int row) {
    String key = tileKey(level, col, row);
    Future<?> task = pendingTasks.get(key);
    if (task != null) {
      try {
        task.cancel(true);
      } catch (NullPointerException ex) {
      }
    }
    setTile(level, col, row, new byte[0]);
    pendingTasks.remove(key);
  }
  
  protected abstract byte[] fetchTile(int level, int col, int row) throws Exception;

  @Override
  public void release() {
    // Pending fetches are cancelled before the base release runs.
    cancelPendingTasks();

    super.release();
  }

  protected void cancelPendingTasks() {
    if (!pendingTasks.isEmpty()) {
      // Cancelled tasks may still run their callbacks and remove keys; that is harmless after the
      // clear.
      for (Map.Entry<String, Future<?>> e : pendingTasks.entrySet()) {
        Future<?> task = e.getValue();
        if (task != null) {
          try {
            task.cancel(true);
          } catch (Exception ex) {
          }
        }
      }
      pendingTasks.clear();
      Log.i("ArcGIS.ThreadPool", "cancelPendingTasks...");
    }
  }

  /**
   * Sets the byte[] for a specific tile.
   *
   * @param level  - the level of the tile to be rendered
   * @param col - the column of the tile to be rendered
   * @param row - the row of the tile to be rendered
   * @param data - The byte array of the image that represents the tile
   */
  void setTile(int level, int col, int row, byte[] data) {
    // Null data is passed with size 0. Without a native handle the call does nothing.
    if (handle != 0)
      nativeSetTile(getHandle(), level, col, row, data, data != null ? data.length : 0);
  }

  /**
   * Return unique key for a tile.
   *
   * @param level  - level for which the unique tile key is desired
   * @param col - column for which the unique tile key is desired
   * @param row - row for which the unique tile key is desired
   * @return tile key as string
   */
  String tileKey(int level, int col, int row) {
    // For example, label hash 7, level 3, column 5 and row 2 give "7,3.5.2". A new label hash
    // therefore produces new keys.
    return new StringBuilder().append(getLabelHash()).append(",").append(level).append(".").append(col).append(".").append(row).toString();
  }

  /**
   * 
   * Applies a user supplied filter to a bitmap retrieved from the server.
   * 
   * @param bitmapTransform
   *          - the Transform class to use
   * 
   */
  public void setBitmapFilter(BitmapTransform bitmapTransform) {
    // Null turns filtering off. The field is read on fetch threads in onSuccess.
    bitmapFilter = bitmapTransform;
  }

  /*
   * JNI
   */
  native long nativeCreateLayer();

  native boolean nativeInitialize(long handle, int wkid, String wkt, double originx, double originy, double mapxmin, double mapymin,
      double mapxmax, double mapymax, double origin[], double[] resolutions, int tileWidth, int tileHeight, int dpi, int lodLevels);

  native void nativeSetTile(long handle, int level, int col, int row, byte[] data, int size);
  native void nativeSetCachePath(long handle, String cachingPath);

}
