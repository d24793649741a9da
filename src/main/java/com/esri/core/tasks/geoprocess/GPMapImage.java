/*
 * Describes a rendered map image returned with a geoprocessing result: its link, pixel width and
 * height, map extent, scale and spatial reference. parseFromJson fills the fields from a streaming
 * parser positioned at the image object. parseFromNode fills most of them from an already built
 * JSON tree, leaving the extent and spatial reference alone. The spatial reference has no setter
 * and is only taken from the extent during parseFromJson.
 */
package com.esri.core.tasks.geoprocess;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

import java.net.URL;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class GPMapImage {

  private URL url;
  private int width;
  private int height;
  private com.esri.core.geometry.Envelope extent;
  private double scale;
  private SpatialReference spatialReference;

  public URL getUrl() {
    return url;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public com.esri.core.geometry.Envelope getExtent() {
    return extent;
  }

  public SpatialReference getSpatialReference() {
    return spatialReference;
  }

  public double getScale() {
    return scale;
  }

  public void setUrl(URL url) {
    this.url = url;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setExtent(com.esri.core.geometry.Envelope extent) {
    this.extent = extent;
  }

  public void setScale(double scale) {
    this.scale = scale;
  }

  /**
   * Throws ServerException unless the parser is at an object start. Fields not named here are
   * skipped whole, and fields missing from the JSON keep their current values. Scale is parsed
   * from the token text, so both 1500 and "1500" give 1500.0.
   */
  public void parseFromJson(JsonParser parser) throws Exception {

    if (!EsriJsonUtils.atObjectStart(parser))
      throw new ServerException("Unable to parse the Response for this GPMapImage.");

    String name;
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      name = parser.getCurrentName();
      parser.nextToken();
      // The href text becomes a java.net.URL, so text that is not a well-formed URL raises
      // MalformedURLException.
      if ("href".equals(name))
        url = new URL(parser.getText());
      else if ("width".equals(name))
        width = parser.getIntValue();
      else if ("height".equals(name))
        height = parser.getIntValue();
      else if ("extent".equals(name)) {

        // The extent is read as a general geometry, and the cast fails with ClassCastException
        // unless it is an Envelope. The spatial reference embedded in the extent JSON becomes this
        // image's spatial reference.
        com.esri.core.geometry.ImportedGeometry importedGeom = com.esri.core.geometry.GeometryEngine.geometryFromJson(parser);
        extent = (com.esri.core.geometry.Envelope)importedGeom.getGeometry();
        spatialReference = importedGeom.getSpatialReference();
      }
      else if ("scale".equals(name))
        scale = Double.parseDouble(parser.getText());
      else
        parser.skipChildren();
    }
    return;
  }

  /**
   * Reads the values from a JSON tree node.
   */
  public void parseFromNode(JsonNode node) throws Exception {

    // Each key is looked up separately, and a missing key leaves the matching field unchanged.
    JsonNode child = null;
    child = node.get("href");
    if (child != null) url = new URL(child.getTextValue());

    child = node.get("width");
    if (child != null)  width = child.getIntValue();

    child = node.get("height");
    if (child != null) height = child.getIntValue();

    child = node.get("extent");
    if (child != null) {
      // the extent is not read from a tree node
    }

    child = node.get("scale");
    if (child != null) scale = child.getDoubleValue();
  }

  /**
   * Hashes extent, height, url, scale and width, the same fields that equals compares.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((extent == null) ? 0 : extent.hashCode());
    result = prime * result + height;
    result = prime * result + ((url == null) ? 0 : url.hashCode());
    long temp;
    temp = Double.doubleToLongBits(scale);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    result = prime * result + width;
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    GPMapImage other = (GPMapImage) obj;
    if (extent == null) {
      if (other.extent != null)
        return false;
    } else if (!extent.equals(other.extent))
      return false;
    if (height != other.height)
      return false;
    if (url == null) {
      if (other.url != null)
        return false;
    } else if (!url.equals(other.url))
      return false;
    if (Double.doubleToLongBits(scale) != Double.doubleToLongBits(other.scale))
      return false;
    if (width != other.width)
      return false;
    return true;
  }

}
