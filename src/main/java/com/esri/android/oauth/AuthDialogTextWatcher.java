/*
 * Keeps the login dialog's Log in button enabled only while both the username and password fields
 * hold text. It is added to both fields, so a change in either one rechecks the pair.
 */
package com.esri.android.oauth;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class AuthDialogTextWatcher implements TextWatcher {
  
  final OAuthWebViewClient client;
  final AlertDialog dialog;
  final EditText userField;
  final EditText passwordField;
  
  AuthDialogTextWatcher(final OAuthWebViewClient client, final AlertDialog dialog,
      final EditText userField, final EditText passwordField) {
    this.client = client;
    this.dialog = dialog;
    this.userField = userField;
    this.passwordField = passwordField;
  }

  public void afterTextChanged(final Editable s) {
    boolean enableLogin = (userField.getText().length() > 0)
    && (passwordField.getText().length() > 0);
    // getButton only returns the button once the dialog has been shown, which happens before this
    // watcher is attached.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(enableLogin);
  }
  
  public void beforeTextChanged(final CharSequence s, final int start,
      final int count, final int after) {
  }
  
  public void onTextChanged(final CharSequence s, final int start,
      final int before, final int count) {
  }
}
