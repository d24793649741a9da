/*
 * Fetches an attachment as a raw stream. It sends AttachmentsParams.toParams to
 * servicePath/objectId/attachments through HttpRequestHelper.requestStream and returns the
 * InputStream unparsed. execute delegates.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.HttpRequestHelper;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.security.UserCredentials;

import java.io.InputStream;

public class DownloadAttachmentTask extends CredentialedTask
{
  private static final long serialVersionUID = 1L;

  public DownloadAttachmentTask(AttachmentsParams params, String servicePath, UserCredentials creds)
  {
    super(params, servicePath, creds);
  }

  public InputStream downloadAttachment() throws Exception
  {
    AttachmentsParams params = (AttachmentsParams) requestParams;

    StringBuilder resource = new StringBuilder(servicePath);
    // Uses the same resource path as GetAttachmentsTask; only the request helper and return type
    // differ.
    resource.append('/').append(params.getObjectId()).append("/attachments");

    return HttpRequestHelper.requestStream(resource.toString(), requestParams.toParams(), buildRequest());
  }

  @Override
  public Object execute() throws Exception
  {
    return downloadAttachment();
  }

}
