/*
 * Fetches one tile's bytes from its layer on a worker thread and passes the outcome to a
 * TileCallback. That callback removes the pending-task entry and, if the key still starts with the
 * layer's label hash, forwards the bytes or the error to a TileLoadCallback.
 */
package com.esri.android.map;

class TileLoadTask implements Runnable {
  final int level;
  final int col;
  final int row;
  final TiledServiceLayer layer;
  final String key;

  TileLoadTask(TiledServiceLayer layer, String key, int level, int col, int row) {
    this.layer = layer;
    this.key = key;
    this.level = level;
    this.col = col;
    this.row = row;
  }

  @Override
  public void run() {
    @SuppressWarnings("unchecked")
    final TiledServiceLayer.TileCallback<byte[]> callback =  layer.new TileCallback<byte[]>(this.key,
        layer.new TileLoadCallback<byte[]>(layer.getLabelHash(), this.level, this.col, this.row));

    try {
      final byte[] data = layer.fetchTile(level, col, row);
      // Sub-id 1 makes TileCallback forward the data; any other id would deliver null.
      callback.onComplete((short) 1, data);
    } catch (Throwable e) {
      // Catches Throwable so that an OutOfMemoryError also reaches onException, where the load
      // callback retries the tile.
      callback.onException(e);
    }
  }
}
