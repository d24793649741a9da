/*
 * Geoprocessing data-file parameter, tagged "GPDataFile", that holds one URL. encodeValue
 * serializes the whole object through EsriJsonUtils, and decodeValue reads the url member from a
 * JSON object, skipping every other member.
 */
package com.esri.core.tasks.geoprocess;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

import java.net.MalformedURLException;
import java.net.URL;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A data file can be used as input and output for geoprocessing services.
 * <p>
 * Data files are URLs represented in JSON format as follows:
 * 
 * <pre>
 * {
 *  url: "urlToFileResource"
 * }
 * </pre>
 */
public class GpDataFile extends GPParameter {

  private static final long serialVersionUID = 1L;
  private URL url;

  public URL getUrl() {
    return url;
  }

  /**
   * A malformed string is only printed as a stack trace; the previous URL, null on a new object,
   * is kept and no exception reaches the caller.
   */
  public void setUrl(String url) {
    try {
      this.url = new URL(url);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
  }

  public GpDataFile(String paramName) {
    super();
    this.setParamName(paramName);
    this.dataType = "GPDataFile";
  }

  public GpDataFile() {
    this("");
  }

  @Override
  public String encodeValue() throws Exception {
    return EsriJsonUtils.toJson(this);
  }

  @Override
  public void decodeValue(JsonParser jp) throws Exception {
    if (!EsriJsonUtils.atObjectStart(jp))
      throw new ServerException("Unable to parse the Response for thie GPDataFile.");

    // Each pass lands on a member name, then steps to its value; skipChildren on unknown values
    // jumps past whole nested objects or arrays so the loop stays at the object's own level.
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String name = jp.getCurrentName();
      jp.nextToken();

      if ("url".equals(name)) {
        // Unlike setUrl, a malformed url here throws MalformedURLException out of decodeValue.
        this.url = new URL(jp.getText());
      } else {
        jp.skipChildren();
      }
    }
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((url == null) ? 0 : url.hashCode());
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
    GpDataFile other = (GpDataFile) obj;
    if (url == null) {
      if (other.url != null)
        return false;
    } else if (!url.equals(other.url))
      return false;
    return true;
  }
}
