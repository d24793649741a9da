/*
 * Replaces one attachment. It posts a multipart form to servicePath/objectId/updateAttachment,
 * with the attachmentId and an optional gdbVersion as fields and the file or stream as the
 * "attachment" part. It then reads the "updateAttachmentResult" object from the JSON reply into a
 * single FeatureEditResult. execute delegates.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.MultipartFormEntity;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.FeatureEditResult;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;

import java.util.HashMap;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class UpdateAttachmentTask extends CredentialedTask
{
  private static final long serialVersionUID = 1L;

  public UpdateAttachmentTask(UpdateAttachmentParams params,
                              String servicePath,
                              UserCredentials creds,
                              TaskCallback<FeatureEditResult> callback)
  {
    super(params, servicePath, creds, callback);
  }

  public UpdateAttachmentTask(UpdateAttachmentParams params, String servicePath, UserCredentials creds)
  {
    super(params, servicePath, creds);
  }

  public FeatureEditResult updateAttachment() throws Exception
  {
    UpdateAttachmentParams params = (UpdateAttachmentParams) requestParams;

    StringBuilder resource = new StringBuilder(servicePath);
    resource.append('/').append(params.getObjectId()).append("/updateAttachment");

    // This local map shadows the inherited requestParams field and holds only the form fields. The
    // attachmentId goes in as a boxed long.
    HashMap<String, Object> requestParams = new HashMap<String, Object>();
    requestParams.put("attachmentId", params.getAttachmentId());
    // Only null is left out here; an empty string is still sent, unlike
    // AttachmentsParams.toParams.
    if (params.getGdbVersion() != null)
    {
      requestParams.put("gdbVersion", params.getGdbVersion());
    }

    MultipartFormEntity entity;
    // A non-null file wins. Otherwise the stream is sent with its name, even if the stream is
    // null.
    if (params.getFile() != null)
      entity = new MultipartFormEntity(params.getFile(),
                                       "attachment",
                                       params.getContentType(),
                                       requestParams);
    else
      entity = new MultipartFormEntity(params.getInputStream(),
                                       params.getName(),
                                       "attachment",
                                       params.getContentType(),
                                       requestParams);

    JsonParser parser = RestRequest.postMultipart(resource.toString(), entity, 1, buildRequest());
    // Stays null when the reply has no "updateAttachmentResult" key.
    FeatureEditResult edit = null;

    if (!EsriJsonUtils.atObjectStart(parser))
      throw new ServerException("Unable to parse the Update Attachement result response.");

    String name;
    while (parser.nextToken() != JsonToken.END_OBJECT)
    {
      name = parser.getCurrentName();
      // Advances from the field name to its value, so fromJson starts on the value token.
      parser.nextToken();
      if ("updateAttachmentResult".equals(name))
      {
        edit = FeatureEditResult.fromJson(parser);
      }
      else
        parser.skipChildren();
    }
    parser.close();
    // Returns the last parsed result if the key repeats.
    return edit;
  }

  @Override
  public Object execute() throws Exception
  {
    return updateAttachment();
  }
}
