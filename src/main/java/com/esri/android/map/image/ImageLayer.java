/*
 * Shows downloaded pictures as a dynamic map layer. addImage takes the spatial reference and
 * extent from the first entry that initializes without error, then submits an ImageFetchTask for
 * each entry with a key. applyRenderer then downloads, decodes and optionally rotates the picture
 * and stores it with its bounds in imageBitmaps. renderImage draws each stored bitmap that matches
 * the map's spatial reference and overlaps the extent onto a render bitmap, which every instance
 * shares by map size, and returns it as PNG bytes.
 */
package com.esri.android.map.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.esri.android.map.DynamicLayer;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.auth.HttpRequestHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ImageLayer extends DynamicLayer {
 private boolean initialized;
 /**
  * Insertion-ordered, so later fetches draw over earlier ones; iterating it requires a lock on the
  * map itself.
  */
 final Map<TileEntry, Bitmap> imageBitmaps;
 Bitmap renderBitmap;

 /**
  * Keyed by width then height as text, e.g. 800 by 600 gives "800600".
  */
 static final Map<String, Bitmap> sharedBitmaps = new HashMap();
 List<TileEntry> pendingImages;

 public ImageLayer() {
  super(null);
  initialized = false;
  pendingImages = null;
  imageBitmaps = Collections.synchronizedMap(new LinkedHashMap());
  renderBitmap = null;
 }

 public void addImage(TileEntry image) {
  // If any step throws, initialized stays false and the next addImage tries again with its own
  // entry.
  if (!initialized)
   try {
    setSpatialReference(image.getSpatialRef());
    setCachedExtent(image.getExtent());
    spatialReferences = new SpatialReference[]{image
      .getSpatialRef()};
    initCallback();
    initialized = true;
   } catch (Exception e) {
    Log.w("ArcGIS", "Fails to initialize image layer!");
   }
  // The key is the address requested in applyRenderer; entries without one are never fetched.
  if (image.getKey() != null) {
    if (pendingImages == null) {
     pendingImages = new ArrayList();
    }
   pendingImages.add(image);
   getRequestExecutor().submit(new ImageFetchTask(this, image));
  }
 }

 /**
  * Failures, including bytes that cannot be decoded, are only logged and leave the entry out of
  * imageBitmaps.
  */
 void applyRenderer(TileEntry image)
 {
  try
  {
   byte[] data = HttpRequestHelper.requestBytes(image
     .getKey(), null);
   Bitmap decoded = BitmapFactory.decodeByteArray(data, 0,
     data.length);
   if (decoded == null) {
    throw new Exception("the image data could not be decoded.");
   }
   image.column = decoded.getHeight();
   image.row = decoded.getWidth();
   // A non-zero getOpacity value is used as a rotation in degrees about the bitmap centre, with
   // row as the width and column as the height.
   if (image.getOpacity() != 0.0F) {
    Matrix matrix = new Matrix();
    matrix.setRotate(-image.getOpacity(), image
      .getRow() * 0.5F, image.getColumn() * 0.5F);
    RectF rotatedRect = new RectF(0.0F, 0.0F, image.getRow(),
      image.getColumn());
    // The box around the rotated bitmap sizes the copy: 100 by 50 turned 90 degrees gives level 50
    // and index 100.
    matrix.mapRect(rotatedRect);
    image.level = Math.round(rotatedRect.width());
    image.index = Math.round(rotatedRect.height());

    Bitmap rotated = Bitmap.createBitmap(image.level, image.index, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(rotated);
    matrix.reset();
    // Rotate first, then shift by the box origin, (25, -25) in that example, so no part of the
    // picture falls outside the copy.
    matrix.setTranslate(-rotatedRect.left, -rotatedRect.top);
    matrix.preRotate(-image.getOpacity(), image
      .getRow() * 0.5F, image.getColumn() * 0.5F);
    canvas.drawBitmap(decoded, matrix, null);

    Envelope extent = image.getExtent();
    RectF extentRect = new RectF((float)extent.getRawMinX(),
      (float)extent.getRawMinY(), (float)extent
      .getRawMaxX(), (float)extent.getRawMaxY());
    Matrix extentMatrix = new Matrix();
    // The extent is turned the opposite way about its centre, and the box around it becomes the
    // bounds.
    extentMatrix.setRotate(image.getOpacity(),
      extentRect.centerX(), extentRect.centerY());
    extentMatrix.mapRect(extentRect);

    Envelope rotatedExtent = new Envelope(extentRect.left, extentRect.top,
      extentRect.right, extentRect.bottom);
    image.bounds = rotatedExtent;
    imageBitmaps.put(image, rotated);

    decoded.recycle();
    return ;
   }
   image.level = image.row;
   image.index = image.column;
   image.bounds = image.getExtent();
   imageBitmaps.put(image, decoded);
  } catch (Exception e) {
   Log.w("ArcGIS", "Fails to fetch the image!", e);
  }
 }

 public TileEntry[] getImages() {
  return imageBitmaps != null && imageBitmaps.size() > 0 ? imageBitmaps.keySet().toArray(
    new TileEntry[0]) : null;
 }

 /**
  * Bitmaps are not recycled, and a fetch still running re-adds its entry when it finishes.
  */
 public void clearImages() {
  imageBitmaps.clear();
 }

 public void removeImage(TileEntry image) {
  imageBitmaps.remove(image);
 }

 /**
  * Returns null if an interrupt is seen at any check or compression fails; Thread.interrupted
  * clears the flag each time it is checked.
  */
 @Override
 protected byte[] renderImage(int mapWidth, int mapHeight, Envelope extent)
  throws Exception
 {
  byte[] result = null;
  boolean interrupted = false;
  Canvas canvas = null;

  if (imageBitmaps == null) {
   return result;
  }

  String cacheKey = "" + getMapWidth();
  cacheKey = cacheKey + getMapHeight();
  if (Thread.interrupted())
  {
   return result;
  }
  // Lookup and creation happen under one lock, so one size never gets two bitmaps.
  synchronized (sharedBitmaps) {// get the bitmap; if not exists, then
        // create one
   if (Thread.interrupted()) {
    interrupted = true;
   } else {
    Bitmap cached = (Bitmap) sharedBitmaps.get(cacheKey);
    if (cached == null) {
     this.renderBitmap = Bitmap.createBitmap(getMapWidth(),
       getMapHeight(), Bitmap.Config.ARGB_8888);
     sharedBitmaps.put(cacheKey, this.renderBitmap);
    } else {
     this.renderBitmap = cached;
    }
    canvas = new Canvas(this.renderBitmap);
   }
  }

  if (interrupted) {
   return result;
  }

  // Held through clearing, drawing and compression so a layer sharing this bitmap cannot overwrite
  // it first; clearing removes the previous frame.
  synchronized (this.renderBitmap) {
   if (Thread.interrupted()) {
    interrupted = true;
   } else {
    canvas.drawColor(0, PorterDuff.Mode.CLEAR);

    synchronized (this.imageBitmaps) {
    Iterator iterator = this.imageBitmaps.entrySet().iterator();
    while (iterator.hasNext()) {
     Map.Entry entry = (Map.Entry) iterator.next();
     TileEntry image = (TileEntry) entry.getKey();
     Bitmap bitmap = (Bitmap) entry.getValue();
     // No reprojection: images whose latest WKID differs from the map's are skipped.
     if (image.getSpatialRef().getLatestWkid() != getMapSpatialReference().getLatestWkid())
     {
      continue;
     }

     Envelope bounds = image.bounds;
     Envelope visible = (Envelope) bounds.copy();
     if (visible.getMaxX() < extent.getMinX() || visible.getMinX() > extent.getMaxX()
       || visible.getMaxY() < extent.getMinY() || visible.getMinY() > extent.getMaxY()) {
      continue;
     }

     // visible copies the full bounds, so the source is the whole bitmap and the destination is
     // its place within the extent.
     Rect srcRect = toPixelRect(
       (Envelope) visible, bounds, bitmap
       .getWidth(), bitmap.getHeight());
     Rect destRect = toPixelRect(
       (Envelope) visible,
       extent, mapWidth, mapHeight);
     canvas.drawBitmap(bitmap, srcRect, destRect, null);
    }
    }

   }
   if (interrupted) {
    return result;
   }
   if (Thread.interrupted()) {
    interrupted = true;
   } else {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    if (this.renderBitmap.compress(
      Bitmap.CompressFormat.PNG, 100,
      stream)) {
     result = stream.toByteArray();
    } else {
     result = null;
    }
    stream.close();
   }
   if (interrupted)
    return result;
  }
  return result;
 }

 // Maps the part envelope onto pixel coordinates of a raster covering the whole envelope.
 private Rect toPixelRect(Envelope part, Envelope whole, int width, int height)
 {
  int i = (int)Math.round((part.getRawMinX() - whole.getRawMinX()) / whole.getWidth() * width);
  int j = (int)Math.round((part.getRawMaxX() - whole.getRawMinX()) / whole.getWidth() * width);
  // Pixel y grows downward, so the top is measured from maxY; e.g. whole 0..100 on both axes at
  // 200 by 200, part x 25..75, y 50..100 gives Rect(50, 0, 150, 100).
  int k = (int)Math.round((whole.getRawMaxY() - part.getRawMaxY()) / whole.getHeight() * height);
  int l = (int)Math.round((part.getRawMinY() - whole.getRawMinY()) / whole.getHeight() * height);
  return new Rect(i, k, j, height - l);
 }

 /**
  * Empty, so labels set on this layer are discarded.
  */
 @Override
 protected void setLabel(String label)
 {
 }
}
