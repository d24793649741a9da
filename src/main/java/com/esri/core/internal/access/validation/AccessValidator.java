package com.esri.core.internal.access.validation;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.android.map.ags.LayerInfo;
import com.esri.core.security.UserCredentials;

/**
 * Checks that the credentials open every given layer of a map service: each layer's description
 * is requested with them. A refused or unreadable request throws, which callers take as no access.
 */
public class AccessValidator {

  private final LayerInfo[] layers;
  private final String serviceUrl;
  private final UserCredentials credentials;

  public AccessValidator(LayerInfo[] layers, String serviceUrl, UserCredentials credentials) {
    this.layers = layers;
    this.serviceUrl = serviceUrl;
    this.credentials = credentials;
  }

  public boolean validate() throws Exception {
    if (layers == null) {
      return true;
    }
    for (LayerInfo layer : layers) {
      String url = serviceUrl + "/" + layer.getId();
      Map<String, String> params = new HashMap<String, String>();
      JsonParser parser = RestRequest.requestJsonWithAuth(url, params, AuthProvider.create(url, credentials));
      try {
        if (!EsriJsonUtils.atObjectStart(parser)) {
          return false;
        }
      } finally {
        parser.close();
      }
    }
    return true;
  }
}
