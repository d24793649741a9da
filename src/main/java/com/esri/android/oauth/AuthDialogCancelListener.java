/*
 * Cancels the pending HTTP authentication request when the login dialog is dismissed without a
 * button, such as by the back key, so the WebView is not left waiting.
 */
package com.esri.android.oauth;

import android.content.DialogInterface;
import android.util.Log;
import android.webkit.HttpAuthHandler;

class AuthDialogCancelListener implements
    android.content.DialogInterface.OnCancelListener {
  
  final OAuthWebViewClient client;
  final HttpAuthHandler handler;
  
  AuthDialogCancelListener(final OAuthWebViewClient client, final HttpAuthHandler _handler) {
    this.client = client;
    handler = _handler;
  }
  
  public void onCancel(final DialogInterface dialog) {
    Log.i("ArcGIS", "onCancel");
    handler.cancel();
  }
}
