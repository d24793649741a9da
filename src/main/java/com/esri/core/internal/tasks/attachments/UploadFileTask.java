/*
 * Uploads a file in three steps: register it by file name, post its bytes as numbered parts, then
 * commit with the part id list and an MD5 checksum. Each step's reply is parsed by UploadResponse.
 * The first reply with success false stops the sequence, and that response is returned. A missing
 * file yields a new UploadResponse, whose success is false.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.MultipartFormEntity;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.tasks.CredentialedTask;
import com.esri.core.internal.tasks.TaskCallback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.HashMap;

import org.codehaus.jackson.JsonParser;

public class UploadFileTask extends CredentialedTask<UploadResponse>
{
  private static final long serialVersionUID = 1L;

  // 2M chunks
  private static final int BUFFER_SIZE = 1024 * 1024 * 2;

  public UploadFileTask(UploadParams uploadParams,
                        String serviceUrl,
                        com.esri.core.security.UserCredentials credentials)
  {
    super(uploadParams, serviceUrl, credentials);
  }

  public UploadFileTask(UploadParams uploadParams,
                        String serviceUrl,
                        com.esri.core.security.UserCredentials credentials,
                        TaskCallback<UploadResponse> callback)
  {
    super(uploadParams, serviceUrl, credentials, callback);
  }

  public UploadResponse upload() throws Exception
  {
    UploadParams params = (UploadParams) getRequestParams();
    File file = params.getFile();
    UploadResponse response = null;

    // Check if file exists. If not, return a failed UploadResponse
    if (file.exists())
    {
      // Credentials are built only when the file exists, and the same provider is shared by every
      // request in the upload.
      AuthProvider auth = buildRequest();
      // Upload content in parts.
      response = uploadInParts(file, params.getName(), auth);
    }
    else
      response = new UploadResponse();
    return response;
  }

  private UploadResponse uploadInParts(File file, String name, AuthProvider auth) throws Exception
  {
    HashMap<String, String> params = new HashMap<String, String>();

    // Despite its name, this holds the file's name. It is sent as itemName and used as the prefix
    // of each part name.
    String contentType = file.getName();
    params.put("itemName", contentType);

    JsonParser parser = null;
    UploadResponse response = null;

    try
    {
      // f=json goes in the query string because the form map holds only itemName.
      parser = RestRequest.requestPost(getServicePath() + "/uploads/register?f=json", params, false, auth);
      response = UploadResponse.parse(parser);
    }
    finally
    {
      if (parser != null)
        parser.close();
    }

    // if upload is registered, then proceed to upload parts.
    if (response.getSuccess())
    {
      // This item id from the register reply names every part and commit resource that follows.
      String itemId = response.getItemId();

      HashMap<String, Object> partParams = new HashMap<String, Object>();

      FileInputStream inputStream = null;
      // Builds a comma-separated list of part ids. For example, if the reads return 2 MiB, 2 MiB
      // and then 1 MiB, the list becomes "1,2,3".
      String stringPartIds = "";
      MessageDigest messageDigest = null;
      try
      {
        inputStream = new FileInputStream(file);
        messageDigest = MessageDigest.getInstance("MD5");

        // The digest is updated as bytes are read, so after the loop it covers exactly the bytes
        // handed to the parts.
        DigestInputStream digestInputStream = new DigestInputStream(inputStream, messageDigest);

        // One buffer is reused for every part. ByteArrayInputStream wraps it without copying, so
        // each part is fully posted before the next read overwrites it.
        final byte[] buf = new byte[BUFFER_SIZE];
        int bytes = 0;
        int id = 0;

        while (true)
        {
          bytes = digestInputStream.read(buf);
          // read returns -1 at end of file. An empty file makes no parts, leaves the id list
          // empty, and goes straight to commit.
          if (bytes <= -1)
            break;

          // Ids start at 1, so parts are named like "photo.jpg_1", "photo.jpg_2" and so on.
          String partName = contentType + "_" + (++id);

          if (!stringPartIds.isEmpty())
          {
            stringPartIds += ",";
          }
          stringPartIds += id;

          ByteArrayInputStream dataStream = new ByteArrayInputStream(buf, 0, bytes);

          // The same map is reused, with partId overwritten on each pass.
          partParams.put("partId", Integer.toString(id));
          String resource = "/uploads/" + itemId + "/uploadPart";
          MultipartFormEntity entity = new MultipartFormEntity(dataStream,
                                                               partName,
                                                               "file",
                                                               name,
                                                               partParams);

          parser = RestRequest.postMultipart(getServicePath() + resource, entity, 1, auth);
          response = UploadResponse.parse(parser);
          parser.close();

          // Stops at the first failed part. The failed response is kept, so the commit below is
          // skipped.
          if (!response.getSuccess())
            break;
        }
      }
      finally
      {
        if (inputStream != null)
          inputStream.close();

        if (parser != null)
          parser.close();
      }

      // finished. Commit the upload file
      if (response.getSuccess())
      {
        try
        {
          // Reuses the register map: itemName is swapped for the parts list and the checksum.
          params.remove("itemName");
          params.put("parts", stringPartIds);

          // Reached only after the try block above has created the digest. digest() finalizes the
          // hash of all bytes read.
          byte[] checksum = messageDigest.digest();
          // BigInteger(1, ...) reads the bytes as a positive number, and %032x pads it to 32 hex
          // digits, so leading zero bytes are kept.
          params.put("checksum", String.format("%032x", new BigInteger(1, checksum)));

          parser = RestRequest.requestPost(getServicePath() + "/uploads/" + itemId + "/commit", params, false, auth);
          response = UploadResponse.parse(parser);
        }
        finally
        {
          if (parser != null)
            parser.close();
        }
      }
    }
    // This is the register, failed part or commit reply, whichever step ran last.
    return response;
  }

  @Override
  public UploadResponse execute() throws Exception
  {
    return upload();
  }
}
