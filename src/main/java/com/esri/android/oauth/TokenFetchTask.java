/*
 * Exchanges an authorization code for credentials against the view's sharing URL on the executor
 * thread. It then reports the credentials or the failure to the view's callback; if no callback is
 * set, the result is dropped.
 */
package com.esri.android.oauth;

import com.esri.core.security.UserCredentials;

class TokenFetchTask implements Runnable{
  
  final OAuthWebViewClient client;
  final String authCode;

  TokenFetchTask(final OAuthWebViewClient _client, final String _authCode){
    client = _client;
    authCode = _authCode;
  }

  @Override
  public void run() {
    UserCredentials credentials = null;
    try{
    credentials = client.view.fetchToken(client.view.getSharingUrl(), authCode);
  }catch(Exception e){
    if(client.view.callbackListener != null)
      client.view.callbackListener.onError(e);
    return;
  }
    if(client.view.callbackListener != null){
      client.view.callbackListener.onSuccess(credentials);
    }  
  }
}
