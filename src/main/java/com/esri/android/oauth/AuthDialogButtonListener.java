/*
 * Resolves a pending HTTP authentication request from the login dialog's buttons: Cancel aborts
 * the request, and Log in passes the typed username and password back to the WebView to retry it.
 */
package com.esri.android.oauth;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

class AuthDialogButtonListener implements
    android.content.DialogInterface.OnClickListener {
  
  final OAuthWebViewClient client;
  final HttpAuthHandler handler;
  final EditText userField;
  final EditText passwordField;
  
  AuthDialogButtonListener(final OAuthWebViewClient w,
      final HttpAuthHandler _handler, final EditText _userField,
      final EditText _passwordField) {
    client = w;
    handler = _handler;
    userField = _userField;
    passwordField = _passwordField;
  }

  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
    case DialogInterface.BUTTON_NEGATIVE:
      handler.cancel();
      break;
    // Log in is only enabled while both fields are non-empty, so neither value is empty here.
    case DialogInterface.BUTTON_POSITIVE:
      String name = userField.getText().toString();
      String password = passwordField.getText().toString();
      handler.proceed(name,password);
      break;
    }
  }
}
