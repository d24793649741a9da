/*
 * Parses a REST response envelope: status and attribution fields, plus a resourceSets array whose
 * resources are built as instances of a caller-supplied class. The class passed to the constructor
 * is instantiated by reflection for each resource, and each instance then reads itself through
 * JsonReadable.readFrom with the current maxResults. setMaxResults must therefore be called before
 * parseJson to take effect.
 */
package com.esri.core.map.rest;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class RestResponse<V extends JsonReadable> {

  private String authenticationResultCode;
  private URL brandLogoUri;
  private String copyright;
  private int statusCode;
  private String statusDescription;
  private String traceId;
  private List<V> resourceSets;
  /**
   * Passed unchanged to each resource's readFrom; -1 when never set.
   */
  private int maxResults = -1;
  private Class<V> resourceClass;

  public String getAuthenticationResultCode() {
    return authenticationResultCode;
  }

  public URL getBrandLogoUri() {
    return brandLogoUri;
  }

  public String getCopyright() {
    return copyright;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public String getStatusDescription() {
    return statusDescription;
  }

  public String getTraceId() {
    return traceId;
  }

  public List<V> getResourceSets() {
    return resourceSets;
  }
  
  public int getMaxResults() {
    return maxResults;
  }
  
  public void setMaxResults(int maxResults) {
    this.maxResults = maxResults;
  }
  
  public RestResponse(Class <V> vclass)
  {
	  resourceClass = vclass;
  }

  public void parseJson(JsonParser jsonParser) throws Exception {
    if (!EsriJsonUtils.atObjectStart(jsonParser)) {
      throw new ServerException("This response cannot be parsed.");
    }

    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String name = jsonParser.getCurrentName();
      jsonParser.nextToken();
      if ("authenticationResultCode".equals(name)) {
        authenticationResultCode = jsonParser.getText();
      } else if ("brandLogoUri".equals(name)) {
        // Text that isn't a valid URL throws MalformedURLException and aborts the parse.
        brandLogoUri = new URL(jsonParser.getText());
      } else if ("copyright".equals(name)) {
        copyright = jsonParser.getText();
      } else if ("statusCode".equals(name)) {
        statusCode = jsonParser.getIntValue();
      } else if ("statusDescription".equals(name)) {
        statusDescription = jsonParser.getText();
      } else if ("traceId".equals(name)) {
        traceId = jsonParser.getText();
      } else if ("resourceSets".equals(name)) {
        // Resources from every set are appended to this one list, so it holds individual
        // resources, not one entry per set.
        resourceSets = new ArrayList<V>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String inname = jsonParser.getCurrentName();
            jsonParser.nextToken();
            if ("resources".equals(inname)) {
              while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                // Requires the resource class to have an accessible no-argument constructor;
                // otherwise newInstance throws and parsing stops.
                V t = resourceClass.newInstance();
                // readFrom starts on the resource's first token and must leave the parser on its
                // last token, so that the next nextToken finds the following resource or
                // END_ARRAY.
                t.readFrom(jsonParser, maxResults);
                resourceSets.add(t);
              }
            } else {
              jsonParser.skipChildren();
            }
          }
        }
      } else {
        jsonParser.skipChildren();
      }
    }
  }
}
