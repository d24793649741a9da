/*
 * Sends a KML file's URL and options to the KML_URL conversion service and parses the JSON reply
 * into a KmlResponse. Layers and overlays are reported to the callback while parsing goes on.
 */
package com.esri.core.internal.kml;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.map.Callback;
import com.esri.core.security.ServerException;

import org.codehaus.jackson.JsonParser;

public class KmlTask extends CredentialedTask {


  static String KML_URL = "http://utility.arcgis.com/sharing/kml";
  private static final long serialVersionUID2 = 1L;
  private Callback<Object> callback2;

  @Override
  public Object execute() throws Exception {
    return loadKml();
  }

  public KmlTask(KmlRequestParams rp, Callback<Object> callback) {
    super(rp, KML_URL, null);
    this.callback2 = callback;

    // Parameters without a URL are rejected at construction, before any request is made.
    if (!rp.isPost()) {
      throw (new ServerException("KML file's URL is missing"));
    }
  }

  public KmlResponse loadKml() throws Exception {

    JsonParser parser = RestRequest.requestJsonPlain(servicePath,
        requestParams.toParams(), null);
    
    KmlResponse response = KmlResponse.parse(parser,callback2);
    // The parser is closed here once parse returns, whether or not the response is null.
    if(!parser.isClosed()){
    	parser.close();

    }
    return response;
  }
}
