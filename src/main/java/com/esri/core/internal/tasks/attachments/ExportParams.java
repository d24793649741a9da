package com.esri.core.internal.tasks.attachments;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.RequestParams;
import com.esri.core.internal.util.EsriJsonUtils;

/**
 * Base of the parameters of an image export (a map service's export, an image service's
 * exportImage): how the spatial references of the extent and of the image are sent.
 */
public abstract class ExportParams extends RequestParams {

  private static final long serialVersionUID = 1L;

  /** How the exporting layer shows the image: the map's rotation in degrees, and whether it is flipped. */
  float rotation;
  boolean flipped;

  public void setRotation(float rotation) {
    this.rotation = rotation;
  }

  public void setFlipped(boolean flipped) {
    this.flipped = flipped;
  }

  /**
   * Whether the spatial references go as JSON objects rather than as WKIDs; the WKID form is the
   * one every server version reads, so it is the one sent.
   */
  protected boolean useJsonSpatialReference() {
    return false;
  }

  /** Export operations take a JSON spatial reference in bboxSR and imageSR. */
  protected boolean supportsJsonSpatialReference() {
    return true;
  }

  /** The JSON form; the WKID alone when it cannot be written. */
  protected String toSpatialReferenceJson(SpatialReference spatialReference) {
    try {
      return EsriJsonUtils.toSpatialReferenceJson(spatialReference);
    } catch (Exception e) {
      return Integer.toString(spatialReference.getWkid());
    }
  }
}
