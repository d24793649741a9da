/*
 * Downloads whatever the given URL returns as a byte array, with credentials applied and no
 * request parameters.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.HttpRequestHelper;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.UserCredentials;

public class FetchBytesTask extends CredentialedTask<byte[]> {

  private static final long serialVersionUID = 1L;

  @Override
  public byte[] execute() throws Exception {
    return fetchBytes();
  }

  public FetchBytesTask(String inputURL, UserCredentials credentials) {
    // The two-argument form chains to the main constructor with a null callback.
    this(inputURL, credentials, null);
  }

  public FetchBytesTask(String inputURL, UserCredentials credentials, TaskCallback<byte[]> callback) {
    super(null, inputURL, credentials, callback);
  }

  public byte[] fetchBytes() throws Exception {
    // The service path is requested as is, with a null parameter map.
    return HttpRequestHelper.requestBytesWithAuth(servicePath, null, buildRequest());
  }

}
