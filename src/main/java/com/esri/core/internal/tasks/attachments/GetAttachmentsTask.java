/*
 * Lists the attachments of one feature. It requests servicePath/objectId/attachments with
 * AttachmentsParams.toParams through RestRequest.requestJsonWithAuth. It walks the top-level JSON
 * object and collects each element of the "attachmentInfos" array as an AttachmentInfo. All other
 * keys are skipped. execute delegates.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.AttachmentInfo;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;

import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class GetAttachmentsTask extends CredentialedTask<AttachmentInfo[]>
{
  private static final long serialVersionUID = 1L;

  public GetAttachmentsTask(AttachmentsParams params,
                            String servicePath,
                            UserCredentials creds,
                            TaskCallback<AttachmentInfo[]> callback)
  {
    super(params, servicePath, creds, callback);
  }

  public GetAttachmentsTask(AttachmentsParams params, String servicePath, UserCredentials creds)
  {
    super(params, servicePath, creds);
  }

  public AttachmentInfo[] getAttachments() throws Exception
  {
    AttachmentsParams params = (AttachmentsParams) requestParams;

    StringBuilder resource = new StringBuilder(servicePath);
    resource.append('/').append(params.getObjectId()).append("/attachments");
    // Passes buildRequest() straight through as the auth argument, without holding it in a local.
    JsonParser parser = RestRequest.requestJsonWithAuth(resource.toString(), requestParams.toParams(), buildRequest());

    ArrayList<AttachmentInfo> edits = new ArrayList<AttachmentInfo>();

    // Fails fast when the reply does not begin with an object.
    if (!EsriJsonUtils.atObjectStart(parser))
      throw new ServerException("Unable to parse the result response.");

    String name;
    while (parser.nextToken() != JsonToken.END_OBJECT)
    {
      name = parser.getCurrentName();
      // Advances from the field name to its value token.
      parser.nextToken();
      if ("attachmentInfos".equals(name))
      {
        if (parser.getCurrentToken() == JsonToken.START_ARRAY)
        {
          // Clearing means a repeated "attachmentInfos" key keeps only the last array.
          edits.clear();
          while (parser.nextToken() != JsonToken.END_ARRAY)
          {
            // fromJson is entered with the parser on each element's first token.
            AttachmentInfo item = AttachmentInfo.fromJson(parser);
            edits.add(item);
          }
        }
      }
      else
        parser.skipChildren();
    }
    parser.close();

    // Gives an empty array when no "attachmentInfos" array was found.
    return edits.toArray(new AttachmentInfo[0]);
  }

  @Override
  public AttachmentInfo[] execute() throws Exception
  {
    return getAttachments();
  }

}
