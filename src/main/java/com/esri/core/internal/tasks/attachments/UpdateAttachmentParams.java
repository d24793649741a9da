/*
 * Holds the inputs for updating one attachment: object id, attachment id, content type, and either
 * a File or an InputStream with a name. Each public constructor picks one source and chains to the
 * private constructor for the shared fields. toParams returns null; UpdateAttachmentTask reads the
 * getters and builds its own multipart form.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.tasks.RequestParams;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

public class UpdateAttachmentParams extends RequestParams
{
  private static final long serialVersionUID = 1L;

  long objectId;
  long attachmentId;
  File file;
  String contentType;
  InputStream inputStream;
  String name;
  String gdbVersion;

  public UpdateAttachmentParams(long objectId, long attachmentId, File file, String contentType)
  {
    // The shared fields are set first; the file is the only extra field for this form.
    this(objectId, attachmentId, contentType);
    this.file = file;
  }

  public UpdateAttachmentParams(long objectId, long attachmentId, InputStream inputStream, String name, String contentType)
  {
    this(objectId, attachmentId, contentType);
    // The stream form also takes a name, which UpdateAttachmentTask passes on to the multipart
    // entity.
    this.inputStream = inputStream;
    this.name = name;
  }

  private UpdateAttachmentParams(long objectId, long attachmentId, String contentType)
  {
    this.objectId = objectId;
    this.attachmentId = attachmentId;
    this.contentType = contentType;
  }

  public long getObjectId()
  {
    return objectId;
  }

  public long getAttachmentId()
  {
    return attachmentId;
  }

  public File getFile()
  {
    return file;
  }

  public InputStream getInputStream()
  {
    return inputStream;
  }

  public String getContentType()
  {
    return contentType;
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

  /**
   * gdbVersion is set only here, never through a constructor.
   */
  public void setGdbVersion(String gdbVersion)
  {
    this.gdbVersion = gdbVersion;
  }

  @Override
  public Map<String, String> toParams() throws Exception
  {
    // Yields null, so request fields must come from the getters and not from this map.
    return null;
  }

  @Override
  public boolean isPost()
  {
    return true;
  }

}
