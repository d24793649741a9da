/*
 * Uploads one attachment to a single feature and returns the edit result the server reports for
 * it. fetchAttachmentResult builds the upload URL from the service path, the object id and an
 * optional geodatabase version. It sends either a file or a stream as a multipart part named
 * "attachment". It then walks the top-level JSON object looking for the "addAttachmentResult"
 * entry. execute only delegates to fetchAttachmentResult, so a synchronous call and a task run
 * take the same path.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;
import com.esri.core.map.FeatureEditResult;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class AddAttachmentTask extends CredentialedTask<FeatureEditResult> {

  private static final long serialVersionUID = 1L;
  
  public AddAttachmentTask(AttachmentsParams params, String servicePath, UserCredentials credentials, TaskCallback<FeatureEditResult> callback) {
    super(params, servicePath, credentials, callback);
  }

  public AddAttachmentTask(AttachmentsParams params, String servicePath, UserCredentials credentials) {
    super(params, servicePath, credentials);
  }
  
  public FeatureEditResult fetchAttachmentResult() throws Exception{
    FeatureEditResult result = null;
    // The cast assumes the constructor was given AttachmentsParams, since the inherited field is
    // typed as the base class.
    AttachmentsParams params = (AttachmentsParams) this.requestParams; 
    StringBuilder path = new StringBuilder(servicePath);
    
    path.append('/');
    path.append(params.getObjectId());
    path.append("/addAttachment");
    // Example: service path S, object id 7 and version "v1" give
    // "S/7/addAttachment?gdbVersion=v1"; with a null version the URL is just "S/7/addAttachment".
    path.append(params.getGdbVersion() == null ? "" : "?gdbVersion=" + params.getGdbVersion());
    
    final JsonParser resultNode;
    // A non-null file wins; only when it is null is the stream sent, using getName as the part's
    // file name.
    if (params.getFile() != null){
      resultNode = RestRequest.uploadFile(path.toString(), params.getFile(), "attachment", params.getContentType(), buildRequest());  
    }
    else{
      resultNode = RestRequest.uploadStream(path.toString(), params.getInputStream(), params.getName(), "attachment", params.getContentType(), buildRequest());
    }
    
    if (EsriJsonUtils.atObjectStart(resultNode)){
      // On each turn the current token is a field name, and nextToken moves onto its value; values
      // of other keys are consumed whole by skipChildren, so nested objects cannot derail the
      // loop. If "addAttachmentResult" never appears, null is returned.
      while (resultNode.nextToken() != JsonToken.END_OBJECT){
        String key = resultNode.getCurrentName();
        resultNode.nextToken();
        if ("addAttachmentResult".equals(key)){
          result = FeatureEditResult.fromJson(resultNode);
        }
        else{
          resultNode.skipChildren();
        }
      }
    }else{
      // A response that is not a JSON object raises ServerException instead of returning null.
      throw new ServerException("Unable to parse the Add Attachement result response.");
    }
  
    resultNode.close();
    
    return result;
  }

  @Override
  public FeatureEditResult execute() throws Exception {
    return fetchAttachmentResult();
  }
}
