/*
 * Drives the OAuth authorization page shown in an OAuthView. Each navigation is checked for an
 * error or an authorization code in its query string. Errors go to the view's callback, or are
 * thrown when no callback is set, and a code starts a token fetch on a background executor. Page
 * load errors follow the same report-or-throw rule, and SSL errors do too, through the view's SSL
 * listener. HTTP authentication challenges open a login dialog whose button, text and cancel
 * listeners complete or cancel the WebView's request.
 */
package com.esri.android.oauth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.esri.core.internal.tasks.ThreadPools;
import com.esri.core.security.ServerException;

class OAuthWebViewClient extends WebViewClient{

  final OAuthView view;
  final Context context;
  
  OAuthWebViewClient(final OAuthView _view, final Context _context){
    view = _view;
    context = _context;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView viewObj, String url) {
    // Returning true stops the WebView from loading the redirect that carried the code. Any other
    // URL, such as the authorize page itself, loads normally.
    boolean fetchToken = false;
    Uri uri = Uri.parse(url);
    String error = uri.getQueryParameter("error");
    String errorDesc = uri.getQueryParameter("error_description");
    String authcode = uri.getQueryParameter("code");
    
    // The error and code checks are independent, so a URL carrying both reports the error and
    // still starts a token fetch.
    if(!TextUtils.isEmpty(error)) {
      ServerException exception = new ServerException(
          "Unable to retrieve authcode due to: " +
          (!TextUtils.isEmpty(errorDesc) ? errorDesc : "unknown reason") + ".");
      if(view.callbackListener == null)
        throw exception;
      else
        view.callbackListener.onError(exception);
    }
    
    // For example, a redirect whose query has code=abc runs a TokenFetchTask for abc on the
    // compute executor. The outcome reaches the callback from that task, not from this method.
    if(!TextUtils.isEmpty(authcode)) {
      ThreadPools.computeExecutor.execute(new TokenFetchTask(this,authcode));
      fetchToken = true;
    }
    
    return fetchToken;
  }

  @Override
  public void onReceivedError(WebView viewObj, int errorCode, String description, String failingUrl) {
    // Only the description text is kept; the error code and failing URL are not passed on.
    ServerException exception = new ServerException(description);
    if(view.callbackListener == null)
      throw exception;
    else
      view.callbackListener.onError(exception);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
  }

  @Override
  public void onReceivedSslError(final WebView viewObj, final SslErrorHandler handler, final SslError error) {
    // The handler is neither allowed to proceed nor canceled here; when a listener is set, that
    // choice is left to the listener.
    if(view.sslErrorListener == null)
      throw new ServerException(-10004, error.toString());
    else
      view.sslErrorListener.onSslError(((OAuthView)viewObj), handler, error);
  }
  
  @Override
  public void onReceivedHttpAuthRequest(WebView viewObj, HttpAuthHandler handler, String host, String realm) {
    // The realm is not used; only the host is shown in the dialog.
    showAuthDialog(context, handler, host);
  }
  
  /**
   * Builds the dialog layout from top to bottom: a bold title, the host name, a one-pixel divider
   * line, then the username and password fields.
   */
  private void showAuthDialog(final Context context, final HttpAuthHandler handler, String hostName) {
    String pkgName = context.getApplicationContext().getPackageName();
    
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
    LinearLayout dialogLayout = new LinearLayout(context);
    dialogLayout.setOrientation(LinearLayout.VERTICAL);
    int gradientEndColor = Color.rgb(51, 181, 229);

    TextView title = new TextView(context);
    title.setText(getStringResource("ags_http_auth_request_dialog_title", "Authentication Required", pkgName));
    
    title.setGravity(Gravity.CENTER_HORIZONTAL);
    title.setTextSize(22);
    title.setTextColor(gradientEndColor);
    title.setTypeface(title.getTypeface(), Typeface.BOLD);
    title.setPadding(0, 10, 0, 5);
    dialogLayout.addView(title, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    
    TextView hostNameTextView = new TextView(context);
    hostNameTextView.setText(hostName);
    hostNameTextView.setTextColor(gradientEndColor);
    
    hostNameTextView.setPadding(0, 5, 0, 10);
    hostNameTextView.setGravity(Gravity.CENTER_HORIZONTAL);
    dialogLayout.addView(hostNameTextView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          
    View divider = new View(context);
    divider.setBackgroundColor(gradientEndColor);
    dialogLayout.addView(divider,LinearLayout.LayoutParams.FILL_PARENT,1);
    
    final EditText userNameEditText = new EditText(context);
    int paddingLeft = userNameEditText.getPaddingLeft();
    int paddingRight = userNameEditText.getPaddingRight();
    int paddingBottom = userNameEditText.getPaddingBottom();
    userNameEditText.setPadding(paddingLeft, 20, paddingRight, paddingBottom);
    userNameEditText.setHint(getStringResource("ags_http_auth_request_dialog_username_hint", "Username", pkgName));
    dialogLayout.addView(userNameEditText, LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
    
    final EditText passwordEditText = new EditText(context);
    passwordEditText.setHint(getStringResource("ags_http_auth_request_dialog_password_hint", "Password", pkgName));
    // The password variation masks the typed characters.
    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    dialogLayout.addView(passwordEditText,LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
    
    AuthDialogButtonListener buttonListener = new AuthDialogButtonListener(this,handler,userNameEditText,passwordEditText);
    String button1Text = getStringResource("ags_http_auth_request_dialog_button1", "Log in", pkgName);
    String button2Text = getStringResource("ags_http_auth_request_dialog_button2", "Cancel", pkgName);

    AlertDialog alert =     dialogBuilder
            .setPositiveButton(button1Text, buttonListener)
            .setNegativeButton(button2Text, buttonListener)
            .setView(dialogLayout)
            .show();
    // A touch outside would dismiss the dialog without a button. Disabling it leaves the request
    // to be settled by a button or by the cancel listener.
    alert.setCanceledOnTouchOutside(false);
    // The button is disabled after show because getButton returns null before the dialog is shown.
    // The text watcher enables it once both fields have text.
    alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    
    TextWatcher textWatcher = new AuthDialogTextWatcher(this,alert,userNameEditText,passwordEditText);
    
    userNameEditText.addTextChangedListener(textWatcher);
    passwordEditText.addTextChangedListener(textWatcher);
    
    alert.setOnCancelListener(new AuthDialogCancelListener(this,handler));
  }
    
  /**
   * Looks the string up by name in the app's own package, so an app can supply its own text.
   * getIdentifier returns 0 when no such resource exists, e.g. an app without
   * ags_http_auth_request_dialog_title gets Authentication Required.
   */
  private String getStringResource(String name, String defaultValue, String pkgName) {
    int resourceId = view.getResources().getIdentifier(name, "string", pkgName);
    return (resourceId != 0 ? view.getResources().getString(resourceId) : defaultValue);
  }
}
