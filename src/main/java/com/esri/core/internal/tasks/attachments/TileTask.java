/*
 * Downloads the bytes of one map tile addressed by level, row and column under a service path. The
 * request goes through the credentialed request and the task's response handling.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.HttpRequestHelper;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.security.UserCredentials;

public class TileTask extends CredentialedTask<byte[]>{

  private static final long serialVersionUID = 1L;

  public TileTask(TileKey tileKey, String servicePath, UserCredentials credentials, TaskCallback<byte[]> callback) {
    super(tileKey, servicePath, credentials, callback);
  }

  public TileTask(TileKey tileKey, String servicePath, UserCredentials credentials) {
    super(tileKey, servicePath, credentials);
  }
  
  /**
   * requestParams must be the TileKey given to a constructor; the cast is repeated for each of the
   * three path parts.
   */
  public byte[] fetchTile() throws Exception{
    // Path order is level, row, column: for service path S, level 3, row 5 and column 2 give
    // "S/tile/3/5/2". Null is passed for parameters.
    return HttpRequestHelper.requestBytesFiltered(servicePath + "/tile/" + ((TileKey) requestParams).level + "/" + ((TileKey) requestParams).row + "/" + ((TileKey) requestParams).column, null, buildRequest(), getResponse());
  }
  
  @Override
  public byte[] execute() throws Exception {
    return fetchTile();
  }
}
