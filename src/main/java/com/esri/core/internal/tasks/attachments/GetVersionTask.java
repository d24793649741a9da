package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.UserCredentials;

import org.talvezo.k;
import org.talvezo.n;

/**
 * Returns the current Portal Version
 */
public class GetVersionTask extends CredentialedTask<String> {

  private static final long serialVersionUID = 1L;

  public GetVersionTask(PortalParams requestParams, String servicePath, UserCredentials credentials) {
    super(requestParams, servicePath, credentials);
  }

  public GetVersionTask(PortalParams requestParams, String servicePath, UserCredentials credentials, TaskCallback<String> callback) {
    super(requestParams, servicePath, credentials, callback);
  }

  /**
   * Returns null when the response is not an object or has no "currentVersion" key.
   */
  public String fetchCurrentVersion() throws Exception{
    String currentVersion = null;
    final k resultNode = RestRequest.requestJsonWithAuth(this.servicePath, this.getRequestParams().toParams(), buildRequest());
    if (EsriJsonUtils.atObjectStart(resultNode)) {
      while (resultNode.d() != n.END_OBJECT) {
        String key = resultNode.m();
        resultNode.d();
        if (key.equals("currentVersion")) {
          currentVersion = resultNode.s();
          // Reading stops at the first "currentVersion"; later keys are not looked at.
          break;
        }
      }
    }
    return currentVersion;
  }
  

  @Override
  public Object execute() throws Exception {
    return fetchCurrentVersion();
  }
}
