/*
 * Holds the inputs for the attachment requests: an object id, attachment ids, a file or a stream
 * with its name and content type, and a gdbVersion. toParams turns only some of these into form
 * fields: f=json, attachmentIds and gdbVersion. The tasks read the object id through its getter
 * and put it in the resource path. isPost is true.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.tasks.RequestParams;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttachmentsParams extends RequestParams
{
  private static final long serialVersionUID = 1L;
  /**
   * Never emitted by toParams; each task appends it to servicePath as a path segment.
   */
  long objectId;
  long[] attachmentIds;
  File file;
  String contentType;
  InputStream inputStream;
  String name;
  String gdbVersion;

  public long getObjectId()
  {
    return objectId;
  }

  public void setObjectId(long objectId)
  {
    this.objectId = objectId;
  }

  public long[] getAttachmentIds()
  {
    return attachmentIds;
  }

  public void setAttachmentIds(long[] attachmentIds)
  {
    this.attachmentIds = attachmentIds;
  }

  public File getFile()
  {
    return file;
  }

  /**
   * Sets file and contentType together and leaves the stream fields as they were.
   */
  public void setFile(File file, String contentType)
  {
    this.file = file;
    this.contentType = contentType;
  }

  /**
   * setFile and setStream both write contentType, so the later call wins.
   */
  public void setStream(InputStream inputStream, String name, String contentType)
  {
    this.inputStream = inputStream;
    this.name = name;
    this.contentType = contentType;
  }

  public InputStream getInputStream()
  {
    return inputStream;
  }

  public String getContentType()
  {
    return contentType;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public void setContentType(String contentType)
  {
    this.contentType = contentType;
  }

  public String getGdbVersion()
  {
    return gdbVersion;
  }

  public void setGdbVersion(String gdbVersion)
  {
    this.gdbVersion = gdbVersion;
  }

  @Override
  public Map<String, String> toParams() throws Exception
  {
    // A LinkedHashMap keeps insertion order, so "f" always comes first, then attachmentIds, then
    // gdbVersion.
    HashMap<String, String> params = new LinkedHashMap<String, String>();
    params.put("f", "json");

    // A null or zero-length array leaves the key out entirely.
    if (this.attachmentIds != null && this.attachmentIds.length > 0)
    {
      params.put("attachmentIds", joinIds(attachmentIds));
    }

    // An empty string is treated like null and omitted.
    if (gdbVersion != null && gdbVersion.length() > 0)
    {
      params.put("gdbVersion", gdbVersion);
    }
    return params;
  }

  /**
   * @return string delimited by commas
   * @throws Exception
   */
  String joinIds(long[] ids) throws Exception
  {
    // Negative ids are dropped, and first decides whether a comma goes before the next id. For
    // example, {3, -1, 7} gives "3,7". An array holding only negatives gives "", and toParams
    // still adds that empty value under the key.
    StringBuilder sb = new StringBuilder();
    boolean first = true;
    for (long str : (ids))
    {
      if (str >= 0)
      {
        if (first)
        {
          sb.append(str);
          first = false;
        }
        else
        {
          sb.append(',').append(str);
        }
      }
    }
    return sb.toString();
  }

  @Override
  public boolean isPost()
  {
    return true;
  }
}
