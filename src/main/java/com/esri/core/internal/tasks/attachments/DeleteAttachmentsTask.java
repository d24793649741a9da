/*
 * Deletes attachments from one feature. It posts AttachmentsParams.toParams (f=json,
 * attachmentIds, gdbVersion) to servicePath/objectId/deleteAttachments. It then reads the JSON
 * reply token by token, turning each element of the "deleteAttachmentResults" array into a
 * FeatureEditResult. execute simply delegates to deleteAttachments.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.FeatureEditResult;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;

import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class DeleteAttachmentsTask extends CredentialedTask<FeatureEditResult[]>
{

  private static final long serialVersionUID = 1L;

  public DeleteAttachmentsTask(AttachmentsParams params,
                               String servicePath,
                               UserCredentials creds,
                               TaskCallback<FeatureEditResult[]> callback)
  {
    super(params, servicePath, creds, callback);
  }

  public DeleteAttachmentsTask(AttachmentsParams params, String servicePath, UserCredentials creds)
  {
    super(params, servicePath, creds);
  }

  public FeatureEditResult[] deleteAttachments() throws Exception
  {
    // Both constructors take AttachmentsParams, so this cast matches what was stored.
    AttachmentsParams params = (AttachmentsParams) requestParams;

    StringBuilder resource = new StringBuilder(servicePath);
    // For example, servicePath ".../FeatureServer/0" with objectId 12 gives
    // ".../FeatureServer/0/12/deleteAttachments".
    resource.append('/').append(params.getObjectId()).append("/deleteAttachments");
    AuthProvider auth = buildRequest();
    JsonParser parser = RestRequest.requestPost(resource.toString(), params.toParams(), false, auth);

    ArrayList<FeatureEditResult> edits = new ArrayList<FeatureEditResult>();

    // A reply that does not start with a JSON object is rejected before any field is read.
    if (!EsriJsonUtils.atObjectStart(parser))
      throw new ServerException("Unable to parse the result response.");

    String name;
    while (parser.nextToken() != JsonToken.END_OBJECT)
    {
      name = parser.getCurrentName();
      // Moves from the field name to its value, so both branches below see the value token.
      parser.nextToken();
      if ("deleteAttachmentResults".equals(name))
      {
        if (parser.getCurrentToken() == JsonToken.START_ARRAY)
        {
          // If the key appears more than once, only the last array is kept.
          edits.clear();
          while (parser.nextToken() != JsonToken.END_ARRAY)
          {
            FeatureEditResult item = FeatureEditResult.fromJson(parser);
            edits.add(item);
          }
        }
      }
      else
        parser.skipChildren();
    }
    parser.close();

    // Returns an empty array when the key is missing or its value is not an array.
    return edits.toArray(new FeatureEditResult[0]);
  }

  @Override
  public FeatureEditResult[] execute() throws Exception
  {
    return deleteAttachments();
  }

}
