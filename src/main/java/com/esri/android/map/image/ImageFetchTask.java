/*
 * Runnable that hands its one tile entry to the given layer's applyRenderer on whichever thread
 * runs it.
 */
package com.esri.android.map.image;

class ImageFetchTask
  implements Runnable
{
  final ImageLayer layer;
  final TileEntry image;

  ImageFetchTask(ImageLayer imageLayer, TileEntry tileEntry)
  {
    layer = imageLayer;
    image = tileEntry;
  }

  @Override
  public void run()
  {
    layer.applyRenderer(image);
  }
}
