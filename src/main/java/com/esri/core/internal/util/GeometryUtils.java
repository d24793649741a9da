/*
 * Helpers for maps whose x axis wraps around the world, based on a spatial reference's pannable
 * extent or its known world width. isOutOfBounds tests whether an x span leaves the pannable
 * extent. wrapCenterX shifts an extent by whole world widths so its center falls in the pannable
 * range, keeping its width and height.
 */
package com.esri.core.internal.util;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;

public class GeometryUtils {
  static public SpatialReference defaultReference = SpatialReference.fromWkid(SpatialReference.WGS84_WKID);

  static public double HALF_WORLD_DEGREES = 180;
  static public double WEB_MERCATOR_HALF_WIDTH = 20037508.34;

  static public boolean isOutOfBounds(double x1unq, double x2unq,
      SpatialReference spatialReference) {
    boolean cross = false;
    if (null != spatialReference) {
      Envelope pe = spatialReference.getPannableExtent();
      // Raw bounds are compared; with no reference or no pannable extent the span never counts as
      // out of bounds.
      if (null != pe && (x1unq < pe.getRawMinX() || x2unq > pe.getRawMaxX()))
        cross = true;
    }
    return cross;
  }

  static public void wrapCenterX(Envelope extent, double panMinX,
      double panMaxX, SpatialReference spatialReference) {
    // A null reference throws here, since getWorldWidth dereferences it; a zero world width leaves
    // the extent unchanged.
    if (getWorldWidth(spatialReference) != 0) {
      double worldWidth = panMaxX * 2;
      double centerX = extent.getCenterX();
      double centerY = extent.getCenterY();

      // shift the center by whole world widths until it lies within [panMinX, panMaxX]
      if (centerX > panMaxX) {
        // For example, panMaxX 180 and centerX 500 give ceil(320 / 360) = 1 cycle, which moves
        // centerX to 140.
        double numOfCycles = Math.ceil(Math.abs(centerX - panMaxX) / worldWidth);
        centerX -= numOfCycles * worldWidth;
      } else if (centerX < panMinX) {
        double numOfCycles = Math.ceil(Math.abs(centerX - panMinX) / worldWidth);
        centerX += numOfCycles * worldWidth;
      }

      double halfW = extent.getWidth() / 2;
      double halfH = extent.getHeight() / 2;

      extent.setExtent(centerX - halfW, centerY - halfH, centerX + halfW,
          centerY + halfH);
    }
  }

  static double getWorldWidth(SpatialReference spatialReference) {
    double worldWidth = 0;
    if (spatialReference.isWebMercator())
      worldWidth = WEB_MERCATOR_HALF_WIDTH * 2;
    else if (spatialReference.isWGS84()) {
      worldWidth = HALF_WORLD_DEGREES * 2;
    } else if (spatialReference.getPannableExtent() != null) {
      worldWidth = spatialReference.getPannableExtent().getMinX();
    }
    return worldWidth;
  }
}
